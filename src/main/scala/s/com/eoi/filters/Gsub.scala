/*
 * Rewrites string fields of an event map using regex replacement. The "fields" config maps each
 * field name to a list holding the regex first and then the replacement. Each configured field
 * that is present in the event is overwritten in place.
 */
package s.com.eoi.filters

import java.util
import j.com.eoi.filters.BaseFilter

/*
   fields代表字段: 字段名 -> [regex, replacement]
*/
class Gsub (gsubConfig: util.Map[String, AnyRef]) extends BaseFilter (gsubConfig){
  val fields = gsubConfig.get("fields").asInstanceOf[util.Map[String, util.List[String]]]

  override protected def prepare(): Unit = {
    //nothing to do
  }

  override protected def filter(event: util.Map[String, AnyRef]): util.Map[String,AnyRef] = {
    val it = fields.entrySet().iterator()
    while (it.hasNext){
      val entry = it.next()
      val field = entry.getKey
      val regex = entry.getValue.get(0)
      val replacement = entry.getValue.get(1)
      if (event.containsKey(field)){
        // replaceAll changes every match in the text. A value that is not a String throws here.
        event.put(field, event.get(field).asInstanceOf[String].replaceAll(regex, replacement))
      }
    }
    event
  }

  override protected def postFilter(event: util.Map[String, AnyRef]): util.Map[String,AnyRef] = event

}
