/*
 * Treats the configured "field" value as a FreeMarker expression, wraps it once in an if/else
 * template, and renders that for every event into "_result".
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.condition.FreeMarkerRender
import j.com.eoi.filters.BaseFilter
import s.com.eoi.filters.Condition.{FIELD, RESULT}

class Condition(conditionConfig: java.util.Map[String, Object]) extends BaseFilter(conditionConfig) {

  val templateRender = {
    val field = conditionConfig.get(FIELD).asInstanceOf[String]
    val str = s"<#if ${field}>true<#else>false</#if>"
    new FreeMarkerRender(str)
  }

  override protected def prepare(): Unit = {}

  override protected def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    // The event map is the template's data model, so the expression can refer to its keys.
    event.put(RESULT, templateRender.render(event))
    event
  }

  override protected def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    event
  }
}

object Condition extends Serializable {
  val FIELD = "field"
  val RESULT = "_result"
}
