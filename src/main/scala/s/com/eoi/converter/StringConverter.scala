/*
 * Wraps the input in Some, returning that Option boxed as an Object.
 */
package s.com.eoi.converter

class StringConverter extends Converter {
  override def convert(from: String):Object= {
    from.stringOption
  }
}
