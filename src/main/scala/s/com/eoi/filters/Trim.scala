/*
 * Strips leading and trailing whitespace from each configured field present in the event and
 * replaces the value in place.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter

import scala.collection.JavaConversions._

class Trim(trimConfig : java.util.Map[String, Object]) extends BaseFilter(trimConfig) {
  val fields = trimConfig.get("fields").asInstanceOf[java.util.ArrayList[String]]

  override protected def prepare(): Unit = {
  }

  override protected def filter(event: java.util.Map[String, AnyRef]): java.util.Map[String, AnyRef] = {
    // Absent fields are skipped, and a present value must be a String for the cast to succeed.
    fields.filter(field => event.containsKey(field)).foreach(field =>
      event.put(field, event.get(field).asInstanceOf[String].trim))
    event
  }

  override protected def postFilter(event: java.util.Map[String, AnyRef]): java.util.Map[String, AnyRef] = {
    event
  }
}
