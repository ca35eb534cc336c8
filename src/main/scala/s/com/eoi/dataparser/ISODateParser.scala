/*
 * Parses ISO-8601 text with a formatter built on first use. It keeps the input's offset when no
 * zone is given and otherwise converts to that zone.
 */
package s.com.eoi.dataparser

import org.joda.time._
import org.joda.time.format.ISODateTimeFormat

class ISODateParser(timeZone: String) extends DateParser {

  lazy val formatter = if (timeZone == null) {
    ISODateTimeFormat.dateTimeParser().withOffsetParsed()
  } else {
    ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forID(timeZone))
  }

  override def parser(input: String): DateTime = formatter.parseDateTime(input)
}
