/*
 * Parses an Int; text that fails, such as "12.5", gives None.
 */
package s.com.eoi.converter

class IntegerConverter extends Converter {
  override def convert(from: String): Object = {
    from.intOption
  }
}
