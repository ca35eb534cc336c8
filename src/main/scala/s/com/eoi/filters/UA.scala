/*
 * Parses a user-agent string from one event field and writes seven new fields: the browser, OS and
 * device families, plus the browser and OS major and minor versions.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter
import ua_parser.Parser

class UA(uaConfig : java.util.Map[String, Object]) extends BaseFilter(uaConfig) {
  val src = uaConfig.getOrDefault("src", "@message").asInstanceOf[String]

  override def prepare(): Unit = {

  }

  override def filter(event: java.util.Map[String, AnyRef]): java.util.Map[String, AnyRef] = {
    if (event.containsKey(src)) {
      val clientInfo = UA.uaParser.parse(event.get(src).asInstanceOf[String])
      event.put("userAgent_family", clientInfo.userAgent.family)
      event.put("os_family", clientInfo.os.family)
      event.put("device_family", clientInfo.device.family)
      event.put("userAgent_major", clientInfo.userAgent.major)
      event.put("userAgent_minor", clientInfo.userAgent.minor)
      event.put("os_major", clientInfo.os.major)
      event.put("os_minor", clientInfo.os.minor)
    }
    event
  }

  override def postFilter(event: java.util.Map[String, AnyRef]): java.util.Map[String, AnyRef] = {
    event
  }
}

/**
 * Holds one parser shared by every UA instance, so it is built once rather than for each filter or
 * event.
 */
object UA extends Serializable {
  val uaParser = new Parser()
}
