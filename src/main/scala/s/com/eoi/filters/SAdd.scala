/*
 * Builds a function-style filter that sets event fields from FreeMarker templates, following the
 * SBaseFilter contract.
 */
package s.com.eoi.filters

import j.com.eoi.condition.FreeMarkerRender

object SAdd extends SBaseFilter {

  val FIELDS = "fields"

  override def build(config: java.util.Map[String, Object]): Filter = {
    import scala.collection.JavaConversions._
    // Templates are compiled once, when build runs, and shared by every call of the returned
    // function.
    val addTemplateRenders: Map[String, FreeMarkerRender] = config.get(FIELDS).asInstanceOf[java.util.Map[String, String]].toMap.map {
      case (key, value) =>
        (key, new FreeMarkerRender(value))
    }

    def filter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
      // The event changes inside the loop, so a template may read a field written earlier in it,
      // depending on the Map's iteration order.
      for ((key, value) <- addTemplateRenders) {
        event.put(key, value.render(event))
      }
      event
    }

    (event) => filter(event)
  }
}
