/*
 * Adds or overwrites event fields from templates configured under "fields". Both the target field
 * name and its value are FreeMarker templates rendered against the event, so names and values can
 * depend on existing fields. Renderers are built once at construction, and filter writes each
 * rendered value back into the same event map.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.condition.{AddFreeMarkerRender, FreeMarkerRender}
import j.com.eoi.filters.BaseFilter

import scala.collection.JavaConversions._

class Add(addConfig:util.Map[String,Object]) extends BaseFilter(addConfig){

  val CLASS_ADD = classOf[AddFreeMarkerRender]
  val CLASS_NORMAL = classOf[FreeMarkerRender]
  /**
   * A value given as a map uses only its first entry as key and value of an AddFreeMarkerRender.
   * Any other value, or an empty map, throws here and falls back to a plain template of its text.
   */
  val addTemplateRenders =
    addConfig.get(Add.FIELDS).asInstanceOf[util.Map[String,Object]].toMap.map(entry =>{
      var renderer:FreeMarkerRender = null
      try{
        val valueType = entry._2.asInstanceOf[util.Map[String,String]].entrySet().iterator().next()
        renderer = new AddFreeMarkerRender(valueType.getKey,valueType.getValue)
      }catch {
        case e:Exception =>
          renderer = new FreeMarkerRender(entry._2.toString)
      }
      (entry._1, renderer)
    })
  /**
   * Built from the same keys as the value renderers, so the lookup in filter always finds an
   * entry.
   */
  val keyTemplateRenders =
    addConfig.get(Add.FIELDS).asInstanceOf[util.Map[String,Object]].toMap.map(entry =>
      (entry._1, new FreeMarkerRender(entry._1))
    )

  override def prepare(): Unit = {}

  override def filter(event: util.Map[String,Object]): util.Map[String,Object] = {
    addTemplateRenders.foreach(entry => {
      val key = keyTemplateRenders.get(entry._1).get.render(event)
      try{
        // Exact class checks keep the add renderer, a FreeMarkerRender subclass, out of the plain
        // branch. A failure on one field is logged, and the remaining fields still run.
        if(entry._2.getClass == CLASS_ADD){
          event.put(key,entry._2.asInstanceOf[AddFreeMarkerRender].addRender(event))
        }else if(entry._2.getClass == CLASS_NORMAL){
          event.put(key,entry._2.render(event))
        }
      }catch {
        case e:Exception => logger.error(e.getMessage)
      }
    })
    event
  }

  override def postFilter(event: util.Map[String,Object]): util.Map[String,Object] = event

}

object Add extends Serializable {

  val FIELDS = "fields"

}
