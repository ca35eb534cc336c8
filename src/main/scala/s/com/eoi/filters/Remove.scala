/*
 * Deletes a configured list of field names from each event.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter

class Remove(removeConfig :util.Map[String,Object]) extends BaseFilter(removeConfig) {

  /**
   * The cast needs a java.util.ArrayList, so another list class in the config fails when the
   * filter is built.
   */
  val fields = removeConfig.get("fields").asInstanceOf[util.ArrayList[String]]

  override protected def prepare(): Unit = {}

  override protected def filter(event: util.Map[String, Object]): util.Map[String, Object] = {
    import scala.collection.JavaConversions._

    // Names missing from the event, or listed twice, are simply no-ops.
    for(t <- fields) {
      event.remove(t)
    }

    event
  }

  override protected def postFilter(event: util.Map[String, Object]): util.Map[String, Object] = event
}
