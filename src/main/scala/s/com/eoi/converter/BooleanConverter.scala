/*
 * Maps yes/true/1 to Some(true), no/false/0/f to Some(false), anything else to None.
 */
package s.com.eoi.converter

class BooleanConverter extends Converter {
  override def convert(from: String): Object = {
    from.booleanOption
  }
}
