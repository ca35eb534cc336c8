/*
 * Turns a string into a boxed Object; the implicit adds the safe-parse methods.
 */
package s.com.eoi.converter

trait Converter extends Serializable {
  def convert(from: String): Object
  implicit def string_parses_safely(s: String) = new SafeParsePrimitive(s)
}
