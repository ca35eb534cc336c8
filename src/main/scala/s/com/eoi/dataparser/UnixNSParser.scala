/*
 * Reads epoch nanoseconds and truncates to milliseconds: "1500000000123456" gives 1500000000.
 */
package s.com.eoi.dataparser

import org.joda.time._

class UnixNSParser extends DateParser {

  override def parser(input: String): DateTime = new DateTime((input.toDouble / 1000000).toLong)
}
