/*
 * Reads epoch seconds, fractions allowed: "1500000000.5" becomes 1500000000500 ms.
 */
package s.com.eoi.dataparser

import org.joda.time._

class UnixParser extends DateParser {

  override def parser(input: String): DateTime = new DateTime((input.toDouble * 1000).toLong)
}
