/*
 * URL-decodes each configured field present in the event, using the charset named by enc, which
 * defaults to UTF-8.
 */
package s.com.eoi.filters

import java.net.URLDecoder

import j.com.eoi.filters.BaseFilter

import scala.collection.JavaConversions._
class UrlDecode(urlConfig: java.util.Map[String, AnyRef]) extends BaseFilter(urlConfig){

  val fields = urlConfig.get("fields").asInstanceOf[java.util.ArrayList[String]]
  val enc = urlConfig.getOrDefault("enc", "UTF-8").asInstanceOf[String]
  override def prepare(): Unit = {

  }

  override def filter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    fields.filter(field => {event.containsKey(field)}).foreach(field => {
      try {
        event.put(field, URLDecoder.decode(event.get(field).asInstanceOf[String], enc))
      }catch {
        // A failed decode leaves that field unchanged, sets the inherited filterResult to false
        // and logs an error, while the remaining fields are still decoded.
        case e: Exception => {
          filterResult = false
          logger.error(s"Url decode fail")
        }
      }
    })
    event
  }

  override def postFilter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    event
  }
}
