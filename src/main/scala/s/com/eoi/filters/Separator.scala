/*
 * Splits one string field of an event on a configured separator and writes each trimmed piece,
 * with any surrounding quotes removed, back into the same event under numbered keys.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter

class Separator(splitConfig: java.util.Map[String, Object]) extends BaseFilter(splitConfig) {
  val src = splitConfig.getOrDefault("src", "@message").asInstanceOf[String]
  val split = splitConfig.getOrDefault("separator", ",").asInstanceOf[String]
  /**
   * The key prefix comes from the autoIncrement setting, and pieces land at prefix_0, prefix_1 and
   * so on.
   */
  val name = splitConfig.getOrDefault("autoIncrement", s"${src}_split").asInstanceOf[String]

  override def prepare(): Unit = {

  }

  override def filter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    val strs = event.getOrDefault(src, "").toString
    // "|" is a regex metacharacter and has to be escaped for split
    (if ("|".equals(split)) {
      strs.split("\\|")
    } else {
      strs.split(split)
    }).map(field => field.trim()).zipWithIndex.foreach { case (field, index) =>
      var str = field
      if (str.startsWith("\"")) str = str.substring(1)
      if (str.endsWith("\"")) str = str.substring(0, str.length - 1)
      event.put(s"${name}_${index}", str)
    }
    event
  }

  override def postFilter(event: java.util.Map[String, Object]): java.util.Map[String, Object] = {
    event
  }
}
