/*
 * Upper-cases, in place, the String values of the event fields named in the config, skipping
 * fields the event lacks.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter

import scala.collection.JavaConversions._
class Uppercase(upperConfig : java.util.Map[String, AnyRef]) extends BaseFilter(upperConfig) {

  /**
   * The cast fails at construction if "fields" holds a list type other than ArrayList.
   */
  val fields = upperConfig.get("fields").asInstanceOf[java.util.ArrayList[String]]

  override def prepare(): Unit = { }

  override def filter(event: java.util.Map[String, AnyRef]): java.util.Map[String, AnyRef] = {
    fields.foreach(field => {
      if(event.containsKey(field)){
        // A non-String value throws ClassCastException. Case mapping follows the JVM default
        // locale.
        event.put(field,event.get(field).asInstanceOf[String].toUpperCase)
      }
    })
    // Returns the map it was given, with the changed values already in it.
    event
  }

  override def postFilter(event: java.util.Map[String, AnyRef]): java.util.Map[String, AnyRef] = {
    event
  }
}
