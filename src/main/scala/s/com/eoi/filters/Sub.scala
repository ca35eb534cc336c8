/*
 * Flattens selected nested maps: for each configured field whose value is a map, it copies that
 * map's entries to the event's top level and then removes the field.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter

import scala.collection.JavaConversions._
class Sub(subConfig : java.util.Map[String, Object]) extends BaseFilter(subConfig) {
  val fields = subConfig.get("fields").asInstanceOf[java.util.ArrayList[String]]

  override def prepare(): Unit = {

  }

  override def filter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    fields.foreach(field => {
      if (event.containsKey(field)) {
        if (event.get(field).isInstanceOf[java.util.Map[String, Object]]) {
          event.get(field).asInstanceOf[java.util.Map[String, Object]]
            .foreach(entry => event.put(entry._1, entry._2))
          event.remove(field)
        }
      }
    })
    event
  }

  override def postFilter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    event
  }
}
