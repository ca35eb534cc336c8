/*
 * Pulls space-separated hexadecimal byte pairs out of a text field with a regex, turns them into
 * bytes and stores them, decoded in the configured charset, under a new field. Bad hex or an
 * unknown charset is caught, logged and sets filterResult to false.
 */
package s.com.eoi.filters

import j.com.eoi.filters.BaseFilter

class ByteDecode(byteDecodeConfig: java.util.Map[String, AnyRef]) extends
  BaseFilter(byteDecodeConfig) {
  val field = byteDecodeConfig.getOrDefault("field", "@message").toString
  val regex = byteDecodeConfig.getOrDefault("regex", " ([0-9a-fA-F]{2} )+").toString
  val newField = byteDecodeConfig.getOrDefault("newField", "newField").toString
  val enc = byteDecodeConfig.getOrDefault("enc", "UTF-8").toString

  override def prepare(): Unit = {

  }

  override def filter(event: java.util.Map[String, AnyRef]):
  java.util.Map[String, AnyRef] = {
    if (event.containsKey(field)) {
      try {
        // The regex is wrapped in a group, so each whole match is kept: "a 48 69 b" gives " 48 69
        // ", which splits into 48 and 69 and then bytes 0x48 and 0x69. No match yields an empty
        // string.
        val bytes = s"""(?<bytes>${regex})""".r
          .findAllMatchIn(event.getOrDefault(field, "").toString)
          .map(_.group(1))
          .mkString("").split(" ")
          .filter(_.length > 0)
          .map(Integer.parseInt(_, 16).toByte)
        event.put(newField, new String(bytes, enc))
      } catch {
        case e: Exception =>
          filterResult=false
          logger.error(s"byte decode fail message:${e.getMessage}")
      }
    }
    event
  }

  override def postFilter(event: java.util.Map[String, AnyRef]):
  java.util.Map[String, AnyRef] = {
    event
  }
}
