/*
 * Turns YAML text or a YAML file into Java maps, loading with SnakeYAML's SafeConstructor.
 * parseFilterConfig returns one map and takes the first entry of a list document. The two list
 * variants wrap a lone map in a one-element list, so either document shape comes back as a list.
 */
package s.com.eoi.common.config

import java.io.FileInputStream
import java.util

import j.com.eoi.common.io.FileHelper
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
object ITOAConfig {
  def parseFilterConfig(configStr: String): util.Map[String, Object] = {
    val yaml = new Yaml(new SafeConstructor())
    val loaded = yaml.load(configStr)
    loaded match {
      case m: java.util.Map[String,Object] =>
        m
      case l: java.util.ArrayList[util.Map[String,Object]] => l.get(0)
      // A scalar or an empty document, which loads as null, falls through to an empty map.
      case other => new util.HashMap[String,Object]()
    }
  }

  def parseFilterConfigFile(configFile: String): Option[util.ArrayList[util.Map[String, Object]]] = {
    // A missing file gives None without opening a stream.
    if (FileHelper.fileExists(configFile)) {
      val yaml = new Yaml(new SafeConstructor())
      val input = new FileInputStream(configFile)
      val loaded = try yaml.load(input) finally input.close()
      loaded match {
        case m: java.util.Map[String,Object] =>
          val l = new util.ArrayList[util.Map[String, Object]]()
          l.add(m)
          Some(l)
        case a => Some(a.asInstanceOf[java.util.ArrayList[util.Map[String, Object]]])
      }
    } else None
  }

  def parseFilterConfigList(configStr: String): Option[util.ArrayList[util.Map[String, Object]]] = {
    val yaml = new Yaml(new SafeConstructor())
    val loaded = yaml.load(configStr)
    loaded match {
      case m: java.util.Map[String,Object] => {
        val l = new util.ArrayList[util.Map[String, Object]]()
        l.add(m)
        Some(l)
      }
      case a => Some(a.asInstanceOf[java.util.ArrayList[util.Map[String, Object]]])
    }
  }
}
