/*
 * Lower-cases, in place, the values of the fields named in the config's "fields" list. Fields
 * absent from the event are skipped, and a value that is not a String makes the cast throw.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter

class Lowercase(lowerConfig:util.Map[String,AnyRef]) extends BaseFilter(lowerConfig) {

  override def prepare(): Unit = {}

  val fields:util.ArrayList[String] = lowerConfig.get("fields").asInstanceOf[util.ArrayList[String]]

  import scala.collection.JavaConverters._
  override def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    fields.asScala.foreach{
      field =>
        if(event.containsKey(field)) event.put(field, event.get(field).asInstanceOf[String].toLowerCase)
    }
    event
  }

  override def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = event
}
