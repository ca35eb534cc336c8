/*
 * Casts configured event fields to target types. At construction it builds one converter per field
 * from the "fields" map. Each event's present values are converted from their string form,
 * replaced when conversion succeeds and removed when it does not.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import s.com.eoi.converter._

class Convert(convertConfig: java.util.Map[String, Object]) extends BaseFilter(convertConfig) {
  val converter = getConverter()

  override protected def prepare(): Unit = {}

  def getConverter() = {
    val fieldsSource= convertConfig.get("fields").asInstanceOf[java.util.Map[String, java.util.Map[String, AnyRef]]]
    val it = fieldsSource.entrySet().iterator()
    val converters = new java.util.HashMap[String, Converter]()
    while (it.hasNext) {
      val entry = it.next()
      val field = entry.getKey
      val value = entry.getValue
      // The "to" name is trimmed and lowercased, so " Long " works. Any other name throws
      // MatchError and fails construction.
      val convert = value.get("to").asInstanceOf[String].trim.toLowerCase match {
        case "long" => new LongConverter
        case "integer" => new IntegerConverter
        case "double" => new DoubleConverter
        case "float" => new FloatConverter
        case "string" => new StringConverter
        case "boolean" => new BooleanConverter
      }
      converters.put(field, convert)
    }
    converters
  }

  override protected def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    val it = converter.entrySet().iterator()
    while (it.hasNext) {
      val entry = it.next()
      val field = entry.getKey
      val convert = entry.getValue
      val v = event.get(field)
      // Absent or null fields are skipped. A None result removes the field instead of keeping the
      // old value.
      if (v != null) {
        convert.convert(v.toString) match {
          case Some(x) => event.put(field, x.asInstanceOf[AnyRef])
          case None => event.remove(field)
        }
      }
    }
    event
  }

  override protected def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    event
  }
}
