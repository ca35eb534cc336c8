/*
 * Implicit conversion copying a Scala string list into a Java ArrayList.
 */
package s.com.eoi.session

object Helper {
  implicit def ListToJList(source: List[String]): java.util.List[String] = {
    val jlist = new java.util.ArrayList[String]
    source.foreach(x => {
      jlist.add(x)
    })
    jlist
  }
}
