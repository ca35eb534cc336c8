/*
 * Maps the value of a source field through a lookup dictionary and stores any match in a target
 * field.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import org.json.simple.JSONValue

class Translate(translateConfig : java.util.Map[String, AnyRef]) extends BaseFilter(translateConfig){

  val src = translateConfig.get("src").asInstanceOf[String]
  val target = translateConfig.get("target").asInstanceOf[String]
  /**
   * The dictionary is loaded once, when the filter is built, and every event lookup reuses it.
   */
  val dictionary = loadDictionary()

  override protected def prepare(): Unit = {

  }

  override protected def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    if (dictionary != null && event.containsKey(src)) {
      // The lookup uses the value's string form, and when there is no entry the target is left
      // untouched.
      if(dictionary.get(event.get(src).toString) != null){
        event.put(target, dictionary.get(event.get(src).toString))
      }
    }
    event
  }

  override protected def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    event
  }

  // the dictionary is given either as a map or as a JSON string
  private def loadDictionary(): java.util.Map[String, AnyRef] = {

    // A missing setting, or any type other than a map or a string, fails with a MatchError at
    // construction, and malformed JSON throws from parseWithException.
    translateConfig.get("dicDataSource") match {
      case map: java.util.Map[_, _] => map.asInstanceOf[java.util.Map[String, AnyRef]]
      case jsonString: String =>
        JSONValue.parseWithException(jsonString).asInstanceOf[java.util.Map[String, AnyRef]]
    }
  }
}
