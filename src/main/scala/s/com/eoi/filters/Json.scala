/*
 * Parses JSON held in the src field and merges its top-level keys into the event, overwriting keys
 * that already exist. JSON objects and maps are serialized to text first, and an array is turned
 * into an object keyed "src[index]". A parse failure or a non-object result is logged and sets
 * filterResult to false.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import org.json.simple.{JSONArray, JSONObject, JSONValue}

class Json(jsonConfig:util.Map[String,AnyRef]) extends BaseFilter(jsonConfig) {

  import scala.collection.JavaConverters._
  val src = jsonConfig.getOrDefault("src","@message").asInstanceOf[String]

  val to = jsonConfig.getOrDefault("to","jv").toString

  override def prepare(): Unit = {}

  override def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {

    if( event.containsKey(src)){
      try{

        val jsonText = event.get(src) match {
          case form:JSONObject => JSONValue.toJSONString(form)
          case form:JSONArray => form.toArray.zipWithIndex.map{ case (node, index) =>
            val temp = JSONValue.toJSONString(node)
            // For src "@message" holding [1,2], this builds {"@message[0]":1,"@message[1]":2}.
            raw""""$src[$index]":$temp"""
          }.mkString("{",",","}")
          case form:util.Map[_,_] => JSONValue.toJSONString(form)
          case form:Map[_,_] => JSONValue.toJSONString(form.asJava)
          case form => form.asInstanceOf[String]
        }

        val parsed = JSONValue.parseWithException(jsonText)
        event.putAll(parsed.asInstanceOf[util.Map[String,AnyRef]])
      }catch {
        case e:Exception =>
          logger.error(e.getMessage)
          filterResult = false
      }

    }
    event
  }

  override def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = event
}
