/*
 * Cuts substrings out of one source field and writes each configured slice to its own target key.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter

import scala.collection.JavaConverters._

class SubString(subStringConfig : java.util.Map[String, Object]) extends BaseFilter(subStringConfig){
  val src = subStringConfig.getOrDefault("src", "").toString
  /**
   * Each entry holds start, len and target, which default to 0, 1 and "target", and numbers are
   * parsed from their string form.
   */
  val subs = subStringConfig.getOrDefault("subs", new java.util.ArrayList[java.util.Map[String, Any]]()).asInstanceOf[java.util.ArrayList[java.util.Map[String, Any]]]

  override def prepare(): Unit = {}

  override def filter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    if(!event.containsKey(src)) return event
    val source = event.get(src).toString
    val strLen = source.length
    subs.asScala.foreach(sub => {
      val start = sub.getOrDefault("start", "0").toString.toInt
      val len = sub.getOrDefault("len", "1").toString.toInt
      val target = sub.getOrDefault("target", "target").toString
      // A slice that starts at or past the end is skipped, and one that runs past the end is cut
      // short: on "abcdef", start 4 with len 5 gives "ef", and start 6 writes nothing.
      if (strLen > start) {
        val toIndex = if (strLen > start + len) start + len else source.length
        event.put(target, source.substring(start, toIndex))
      }
    })
    event
  }

  override def postFilter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    event
  }
}
