/*
 * Parses timestamps with a custom Joda pattern, sharing formatters across all instances through a
 * process-wide cache keyed by pattern, zone and locale. Each parse asks createFormat for the
 * formatter, which builds it once per key and reuses it afterwards.
 */
package s.com.eoi.dataparser

import java.util.Locale

import org.joda.time._
import org.joda.time.format.DateTimeFormat
import org.slf4j.LoggerFactory

class FormatParser(format: String, timezone: String, locale: String) extends DateParser {

  /**
   * Null arguments appear as "null" in this key, so a missing zone or locale still gives a stable
   * key.
   */
  val key: String = format + "_" + timezone + "_" + locale

  override def parser(input: String): DateTime = {
    FormatParser.createFormat(key, format, timezone, locale).parseDateTime(input)
  }
}

object FormatParser extends Serializable {

  protected val logger = LoggerFactory.getLogger(this.getClass)

  val temps = new java.util.concurrent.ConcurrentHashMap[String, org.joda.time.format.DateTimeFormatter]()

  def createFormat(key: String, format: String, timezone: String, locale: String): org.joda.time.format.DateTimeFormatter = {

    // Unlocked fast path; the repeated check inside the lock stops two threads from building the
    // same entry.
    if (temps.containsKey(key)) return temps.get(key)

    FormatParser.synchronized {
      if (!temps.containsKey(key)) {
        try {

          // A null zone keeps the offset found in the input, while a null locale falls back to a
          // fixed default language tag.
          val formatter = (timezone, locale) match {
            case (null, null) => DateTimeFormat.forPattern(format).withOffsetParsed.withLocale(Locale.forLanguageTag("zh-min"))
            case (_: String, null) => DateTimeFormat.forPattern(format).withZone(DateTimeZone.forID(timezone)).withLocale(Locale.forLanguageTag("zh-min"))
            case (null, _: String) => DateTimeFormat.forPattern(format).withOffsetParsed.withLocale(Locale.forLanguageTag(locale))
            case (_, _) => DateTimeFormat.forPattern(format).withZone(DateTimeZone.forID(timezone)).withLocale(Locale.forLanguageTag(locale))
          }

          temps.put(key, formatter)
        } catch {
          // A bad pattern or zone ID is logged, and a fixed fallback pattern is cached under the
          // same key so it is not retried.
          case e: Throwable =>
            logger.error("data formatter error", e)
            temps.put(key, DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss.SSS"))
        }
      }
    }
    temps.get(key)
  }
}
