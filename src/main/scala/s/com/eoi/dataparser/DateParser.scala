/*
 * Defines the serializable contract for turning timestamp text into a Joda DateTime.
 */
package s.com.eoi.dataparser

import org.joda.time._

trait DateParser extends java.io.Serializable {
  def parser(input: String): DateTime
}
