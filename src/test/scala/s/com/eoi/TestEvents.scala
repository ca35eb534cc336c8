package s.com.eoi

import java.util

import s.com.eoi.filters.MultipleFilter

/**
 * Runs a YAML filter chain over an event made of the given fields, as users call the library.
 */
object TestEvents {
  def event(fields: (String, AnyRef)*): util.Map[String, Object] = {
    val map = new util.HashMap[String, Object]()
    fields.foreach { case (key, value) => map.put(key, value) }
    map
  }

  def run(chain: String, fields: (String, AnyRef)*): util.Map[String, Object] =
    MultipleFilter.filterProcess(chain, event(fields: _*))
}
