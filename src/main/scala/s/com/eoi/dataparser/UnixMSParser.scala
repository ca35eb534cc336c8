/*
 * Reads whole epoch milliseconds; a fractional or blank value throws NumberFormatException.
 */
package s.com.eoi.dataparser

import org.joda.time._

class UnixMSParser extends DateParser {

  override def parser(input: String): DateTime = new DateTime(input.toLong)
}
