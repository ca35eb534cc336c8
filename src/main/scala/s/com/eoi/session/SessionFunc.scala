/*
 * Declares a serializable function that transforms one joined event map into another.
 */
package s.com.eoi.session

trait SessionFunc extends Serializable {
  def process(session: java.util.Map[String, Object]): java.util.Map[String, Object]
}
