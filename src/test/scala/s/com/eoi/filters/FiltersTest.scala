package s.com.eoi.filters

import org.junit.Assert._
import org.junit.Test
import s.com.eoi.TestEvents.run

class FiltersTest {

  @Test
  def kvSplitsPiecesAtTheFirstValueSplit(): Unit = {
    val event = run("- KV: {src: msg}", "msg" -> "a=1 b=x=y c")
    assertEquals("1", event.get("a"))
    assertEquals("x=y", event.get("b"))
    assertEquals(3, event.size())
  }

  @Test
  def arithmeticNumberStringAndDate(): Unit = {
    val number = run("- Arithmetic: {field: {type: NUMBER, express: '${a} * (${b} - 1)', resultKey: r}}",
      "a" -> Int.box(3), "b" -> Int.box(5))
    assertEquals(12L, number.get("r"))
    val string = run("- Arithmetic: {field: {type: STRING, express: '${first}+${last}', resultKey: r}}",
      "first" -> "John", "last" -> "Smith")
    assertEquals("JohnSmith", string.get("r"))
    val date = run("- Arithmetic: {field: {type: DATE, dateFormat: ss, express: '${end} - ${start}', resultKey: r}}",
      "start" -> "2024-01-01T00:00:00Z", "end" -> "2024-01-01T00:01:30.500Z")
    assertEquals("90.50", date.get("r").toString)
  }

  @Test
  def arithmeticWithAMissingFieldWritesNoResult(): Unit = {
    val event = run("- Arithmetic: {field: {express: '${a} + ${c}', resultKey: r}}", "a" -> Int.box(1))
    assertFalse(event.containsKey("r"))
    assertFalse(event.containsKey("tags"))
  }

  @Test
  def geoIPFindsProvinceAndCity(): Unit = {
    val nanjing = run("- GeoIP: {src: ip}", "ip" -> "114.114.114.114")
    assertEquals("江苏省", nanjing.get("GeoIPprovince"))
    assertEquals("南京市", nanjing.get("GeoIPcity"))
    assertEquals("江苏", nanjing.get("GeoIPregion1"))
    val abroad = run("- GeoIP: {src: ip}", "ip" -> "8.8.8.8")
    assertEquals("其他", abroad.get("GeoIPregion1"))
  }
}
