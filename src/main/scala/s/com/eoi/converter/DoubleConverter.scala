/*
 * Parses a Double, returning None instead of throwing on malformed text.
 */
package s.com.eoi.converter

class DoubleConverter extends Converter {
  override def convert(from: String): Object = {
    from.doubleOption
  }
}
