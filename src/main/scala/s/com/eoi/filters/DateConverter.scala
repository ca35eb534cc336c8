/*
 * Converts a date in one field (default "@timestamp") into a Long count of milliseconds, seconds
 * or minutes. The result goes to "field", which defaults to the source field, so the value is
 * overwritten in place.
 */
package s.com.eoi.filters

import org.joda.time.DateTime

import j.com.eoi.filters.BaseFilter

class DateConverter(dateConfig: java.util.Map[String, Object]) extends BaseFilter(dateConfig) {
  val src = dateConfig.getOrDefault("src", "@timestamp").asInstanceOf[String]
  val field = dateConfig.getOrDefault("field", src).asInstanceOf[String]
  val format = dateConfig.getOrDefault("format", "ms").asInstanceOf[String]

  override def prepare(): Unit = { }

  override def filter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    // Only strings that Joda's DateTime.parse accepts and DateTime values are used. Anything else,
    // a missing field included, leaves the event unchanged, and a failed parse only logs a
    // warning.
    val parsed: Option[DateTime] = event.get(src) match {
      case v: String =>
        try {
          Some(DateTime.parse(v))
        } catch {
          case e: Throwable =>
            logger.warn("Parse date string fail", e)
            None
        }
      case x: DateTime =>
        Some(x)
      case _ => None
    }
    parsed match {
      case Some(date) =>
        // Integer division truncates: 90000 ms gives 90 for "ss" and 1 for "mm". An unknown format
        // writes nothing.
        format match {
          case "ms" =>
            event.put(field, new java.lang.Long(date.getMillis))
          case "ss" =>
            event.put(field, new java.lang.Long(date.getMillis / 1000))
          case "mm" =>
            event.put(field, new java.lang.Long(date.getMillis / 1000 / 60))
          case _ =>
        }
      case _ =>
    }
    event
  }

  override def postFilter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    event
  }
}
