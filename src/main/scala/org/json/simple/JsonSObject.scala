/*
 * Writes a Scala Map to a Writer as JSON object text. Each key is escaped from its string form,
 * and each value is written by JSONValue.writeJSONString.
 */
package org.json.simple

import java.io.Writer
import scala.collection.JavaConverters._

object JsonSObject{
  def writeJSONStringS(map: Map[_,_], out: Writer): Unit = {
    if(map == null){
      out.write("null")
      return
    }
    var first = true
    val iter = map.asJava.entrySet().iterator()
    out.write('{')
    while(iter.hasNext) {
      // A comma goes before every entry except the first, so two entries give {"k1":v1,"k2":v2}
      // with no trailing comma.
      if(first) first = false
      else
        out.write(',')
      val entry = iter.next()
      out.write('\"')
      out.write(JSONValue.escape(String.valueOf(entry.getKey)))
      out.write('\"')
      out.write(':')
      JSONValue.writeJSONString(entry.getValue(), out)
    }
    out.write('}')
  }
}
