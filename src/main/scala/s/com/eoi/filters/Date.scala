/*
 * Normalizes a date field (default "logtime") by trying the configured "formats" in order. The
 * first successful parse is written back as a string, and the field is dropped when no parser
 * succeeds.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import s.com.eoi.dataparser._

import scala.collection.JavaConversions._

class Date(dateConfig: java.util.Map[String, Object]) extends BaseFilter(dateConfig) {
  val src = dateConfig.getOrDefault("src", "logtime").toString
  val timezone = dateConfig.get("timezone").asInstanceOf[String]
  val locale = dateConfig.get("locale").asInstanceOf[String]
  /**
   * This is lazy, so the "formats" list, which must be a java.util.ArrayList, is only read on the
   * first event.
   */
  lazy val parsers = getDateParser

  override protected def prepare(): Unit = {}

  def getDateParser: java.util.ArrayList[DateParser] = {
    val parsers = new java.util.ArrayList[DateParser]()
    dateConfig.get("formats").asInstanceOf[java.util.ArrayList[String]].foreach(format => {
      format match {
        case "ISO8601" => parsers.add(new ISODateParser(timezone))
        case "UNIX" => parsers.add(new UnixParser)
        case "UNIX_MS" => parsers.add(new UnixMSParser)
        case "UNIX_NS" => parsers.add(new UnixNSParser)
        // Any name other than the four keywords is treated as a pattern using timezone and locale,
        // which are null when not configured.
        case _ => parsers.add(new FormatParser(format, timezone, locale))
      }
    })
    parsers
  }

  override protected def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    if (event.containsKey(src)) {
      val input = event.get(src).toString
      var index = 0
      for (parser <- parsers) {
        index = index + 1
        try {
          val v = parser.parser(input)
          event.put(src, v.toString)
          // This return leaves filter from inside the loop closure. Scala signals it with a
          // throwable that is not an Exception, so the catch below lets it through.
          return event
        } catch {
          case e: Exception =>
            logger.debug(s"message: ${event.getOrDefault("@message", "").toString}, src: ${input},  format: ${dateConfig.getOrDefault("formats", "").toString}, exception: ${e.getMessage}")
        }
      }
      // every parser failed: drop the unparsable value
      if (index >= parsers.length) {
        // With formats [A, B] both failing, index ends at 2, the list's length. An empty list also
        // lands here.
        event.remove(src)
      }
    }
    event
  }

  override protected def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    event
  }
}
