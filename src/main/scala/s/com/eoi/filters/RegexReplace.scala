/*
 * Rewrites one event field by replacing every match of a configured regular expression.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter

class RegexReplace(regexConfig :util.Map[String,Object]) extends BaseFilter(regexConfig) {

  val src = regexConfig.getOrDefault("src","@message").asInstanceOf[String]
  val regexKey = regexConfig.getOrDefault("regexKey","").asInstanceOf[String]
  val regexValue = regexConfig.getOrDefault("regexValue","").asInstanceOf[String]

  override protected def prepare(): Unit = {}

  override protected def filter(event: util.Map[String, Object]): util.Map[String, Object] = {

    if(event.containsKey(this.src)){
      // The value goes through toString, so a non-string value is stored back as a String.
      val ele = event.get(this.src).toString
      // The pattern is compiled again for each event, and regexValue follows Scala replacement
      // syntax: with key (\d+)-(\d+) and value $2-$1, "12-34" becomes "34-12".
      event.put(this.src,this.regexKey.r.replaceAllIn(ele,this.regexValue))
    }

    event
  }

  override protected def postFilter(event: util.Map[String, Object]): util.Map[String, Object] = event
}
