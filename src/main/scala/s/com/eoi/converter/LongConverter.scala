/*
 * Parses a Long; malformed or out-of-range text gives None.
 */
package s.com.eoi.converter

class LongConverter extends  Converter {
  override def convert(from: String): Object = {
    from.longOption
  }
}
