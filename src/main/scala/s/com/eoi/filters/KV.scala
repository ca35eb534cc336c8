package s.com.eoi.filters

import java.util
import java.util.regex.Pattern

import j.com.eoi.filters.BaseFilter

/**
 * Splits the src text into pieces at fieldSplit and each piece at its first valueSplit, both
 * literal strings; keys and values are trimmed and put into the event as strings.
 */
class KV(kvConfig: util.Map[String, AnyRef]) extends BaseFilter(kvConfig) {
  val src = kvConfig.getOrDefault("src", "@message").asInstanceOf[String]
  val fieldSplit = kvConfig.getOrDefault("fieldSplit", " ").asInstanceOf[String]
  val valueSplit = kvConfig.getOrDefault("valueSplit", "=").asInstanceOf[String]

  override def prepare(): Unit = {}

  override def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    if (event.containsKey(src)) {
      event.get(src).toString.split(Pattern.quote(fieldSplit)).foreach { piece =>
        val index = piece.indexOf(valueSplit)
        // A piece without valueSplit or with an empty key is skipped.
        if (index >= 0) {
          val key = piece.substring(0, index).trim
          if (!key.isEmpty) event.put(key, piece.substring(index + valueSplit.length).trim)
        }
      }
    }
    event
  }

  override def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = event
}
