/*
 * Declares a serializable function that turns a session's events into a keyed map.
 */
package s.com.eoi.session

trait JoinFunc extends Serializable {
  def process(session: Seq[java.util.Map[String, Object]]): (String, java.util.Map[String, Object])
}
