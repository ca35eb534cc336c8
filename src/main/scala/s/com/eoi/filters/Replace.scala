/*
 * Overwrites an existing event field with a FreeMarker template rendered against the whole event.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.condition.FreeMarkerRender
import j.com.eoi.filters.BaseFilter

class Replace (replaceConfig :util.Map[String,Object]) extends BaseFilter(replaceConfig){

  val src = replaceConfig.get("src").asInstanceOf[String]
  val value = replaceConfig.get("value").asInstanceOf[String]
  /**
   * The template is compiled once per filter instance and reused for every event.
   */
  val render = new FreeMarkerRender(value)

  override protected def prepare(): Unit ={}

  override protected def filter(event: util.Map[String, Object]): util.Map[String, Object] = {

    // Absent fields are never created: the rendered text is stored only when src already exists.
    if(event.containsKey(src)) {
      event.put(src,render.render(event))
    }

    event
  }

  override protected def postFilter(event: util.Map[String, Object]): util.Map[String, Object] = event
}
