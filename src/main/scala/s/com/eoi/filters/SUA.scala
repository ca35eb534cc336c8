/*
 * Builds an event filter that parses a user-agent string held in the src field and writes seven
 * family, major and minor fields. A single Parser is created per build and is shared by every call
 * of the returned closure.
 */
package s.com.eoi.filters

import java.util.{Map => jMap}

import j.com.eoi.common.exception.BaseException
import ua_parser.Parser

object SUA extends SBaseFilter{
  override def build(config: jMap[String, AnyRef]): Filter = {
    val src:String = config.getOrDefault("src", "").asInstanceOf[String]
    if(src==null)throw new BaseException("src is empty")
    val uaParser:Parser = new Parser
    def filter(event:jMap[String, Object]):jMap[String, Object] = {
      if(event.containsKey(src)){
        // The value is cast to String; events without the src key pass through unchanged.
        val ua = uaParser.parse(event.get(src).asInstanceOf[String])
        event.put("userAgent_family", ua.userAgent.family)
        event.put("os_family", ua.os.family)
        event.put("device_family", ua.device.family)
        event.put("userAgent_major", ua.userAgent.major)
        event.put("userAgent_minor", ua.userAgent.minor)
        event.put("os_major", ua.os.major)
        event.put("os_minor", ua.os.minor)
      }
      event
    }
    filter
  }
}
