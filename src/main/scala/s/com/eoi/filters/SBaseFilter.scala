/*
 * Declares a factory turning a config map into an event-transforming function.
 */
package s.com.eoi.filters

trait SBaseFilter {
  type Filter = java.util.Map[String, Object] => java.util.Map[String, Object]

  def build(config: java.util.Map[String, Object]): Filter
}
