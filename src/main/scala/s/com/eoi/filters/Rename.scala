/*
 * Moves event values from old field names to new ones, as given by a configured map.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter

class Rename(renameConfig :util.Map[String,Object]) extends BaseFilter(renameConfig) {

  /**
   * Each key is a current field name, and its value is the new name.
   */
  val fields = renameConfig.get("fields").asInstanceOf[util.Map[String,String]]

  override protected def prepare(): Unit = {

  }

  override protected def filter(event: util.Map[String, Object]): util.Map[String, Object] = {
    val it = this.fields.entrySet().iterator()

    while (it.hasNext) {
      val entry = it.next()
      val oldName = entry.getKey
      val newName = entry.getValue

      // remove hands back the old value, so {a:1} with a→b becomes {b:1}, overwriting any existing
      // b. Chained entries such as a→b and b→c depend on the map's iteration order.
      if(event.containsKey(oldName)) {
        event.put(newName,event.remove(oldName))
      }
    }

    event
  }

  override protected def postFilter(event: util.Map[String, Object]): util.Map[String, Object] = event
}
