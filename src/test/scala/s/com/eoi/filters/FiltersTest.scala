/*
 * JUnit tests that run one filter, or a short YAML chain, over a small event through
 * TestEvents.run and check the fields written back. Other tests cover the options that every
 * filter takes, the function-style builders, the filter class mapper and JsonSObject's writer.
 */
package s.com.eoi.filters

import java.io.StringWriter

import j.com.eoi.common.exception.BaseException
import j.com.eoi.filters.BaseFilter
import org.joda.time.DateTime
import org.json.simple.JsonSObject
import org.junit.Assert._
import org.junit.Test
import s.com.eoi.TestEvents.{event, run}

class FiltersTest {

  @Test
  def kvSplitsPiecesAtTheFirstValueSplit(): Unit = {
    // The piece c has no = and is skipped, so only a and b join msg, which makes three keys. b
    // keeps x=y because the split is made at the first = only.
    val event = run("- KV: {src: msg}", "msg" -> "a=1 b=x=y c")
    assertEquals("1", event.get("a"))
    assertEquals("x=y", event.get("b"))
    assertEquals(3, event.size())
  }

  @Test
  def arithmeticNumberStringAndDate(): Unit = {
    // 3 * (5 - 1) gives 12, which is stored as a Long.
    val number = run("- Arithmetic: {field: {type: NUMBER, express: '${a} * (${b} - 1)', resultKey: r}}",
      "a" -> Int.box(3), "b" -> Int.box(5))
    assertEquals(12L, number.get("r"))
    val string = run("- Arithmetic: {field: {type: STRING, express: '${first}+${last}', resultKey: r}}",
      "first" -> "John", "last" -> "Smith")
    assertEquals("JohnSmith", string.get("r"))
    // The end is 1 minute 30.5 seconds after the start. With dateFormat ss this is written as
    // 90.50 seconds.
    val date = run("- Arithmetic: {field: {type: DATE, dateFormat: ss, express: '${end} - ${start}', resultKey: r}}",
      "start" -> "2024-01-01T00:00:00Z", "end" -> "2024-01-01T00:01:30.500Z")
    assertEquals("90.50", date.get("r").toString)
  }

  @Test
  def arithmeticWithAMissingFieldWritesNoResult(): Unit = {
    // Because c is missing, no result is written. No tags appear either, so a missing field does
    // not count as a filter failure.
    val event = run("- Arithmetic: {field: {express: '${a} + ${c}', resultKey: r}}", "a" -> Int.box(1))
    assertFalse(event.containsKey("r"))
    assertFalse(event.containsKey("tags"))
  }

  @Test
  def geoIPFindsProvinceAndCity(): Unit = {
    val nanjing = run("- GeoIP: {src: ip}", "ip" -> "114.114.114.114")
    assertEquals("江苏省", nanjing.get("GeoIPprovince"))
    assertEquals("南京市", nanjing.get("GeoIPcity"))
    // GeoIPregion1 holds the province name without its 省 suffix; for the address abroad it holds
    // 其他.
    assertEquals("江苏", nanjing.get("GeoIPregion1"))
    val abroad = run("- GeoIP: {src: ip}", "ip" -> "8.8.8.8")
    assertEquals("其他", abroad.get("GeoIPregion1"))
  }

  @Test
  def addRendersTemplatesAndTypedValues(): Unit = {
    // count maps a template to a type name, so ${num} is first rendered to "42" and then converted
    // to an Integer.
    val event = run("- Add: {fields: {greeting: 'hi ${name}', count: {'${num}': integer}}}",
      "name" -> "bo", "num" -> "42")
    assertEquals("hi bo", event.get("greeting"))
    assertEquals(Integer.valueOf(42), event.get("count"))
  }

  @Test
  def byteDecodeTurnsHexPairsIntoText(): Unit = {
    assertEquals("Hi", run("- ByteDecode: {field: hex, newField: text}", "hex" -> " 48 69 ").get("text"))
  }

  @Test
  def conditionWritesTheResultOfItsExpression(): Unit = {
    val chain = "- Condition: {field: 'a == 1'}"
    // The expression's outcome is stored as the text "true" or "false", not as a Boolean.
    assertEquals("true", run(chain, "a" -> Int.box(1)).get("_result"))
    assertEquals("false", run(chain, "a" -> Int.box(2)).get("_result"))
  }

  @Test
  def convertToEachTypeAndRemoveRejectedValues(): Unit = {
    // Both Integer and integer are accepted as type names. bad cannot become an integer, so it is
    // removed instead of being left as text.
    val event = run("- Convert: {fields: {l: {to: long}, i: {to: Integer}, d: {to: double}, f: {to: float}, " +
      "s: {to: string}, b: {to: boolean}, bad: {to: integer}}}",
      "l" -> "7", "i" -> "8", "d" -> "1.5", "f" -> "2.5", "s" -> Int.box(3), "b" -> "yes", "bad" -> "x")
    assertEquals(7L, event.get("l"))
    assertEquals(8, event.get("i"))
    assertEquals(1.5d, event.get("d"))
    assertEquals(2.5f, event.get("f"))
    assertEquals("3", event.get("s"))
    assertEquals(true, event.get("b"))
    assertFalse(event.containsKey("bad"))
  }

  @Test
  def dateReadsEachFormat(): Unit = {
    val millis = 1704067200000L
    // Reads the written value back as millis, so each check is independent of the zone the filter
    // writes in; null means t no longer holds a value.
    def parsed(config: String, value: String): Any = {
      val date = run(s"- Date: {src: t, $config}", "t" -> value).get("t")
      if (date == null) null else DateTime.parse(date.toString).getMillis
    }
    assertEquals(millis, parsed("formats: [ISO8601]", "2024-01-01T00:00:00Z"))
    assertEquals(millis, parsed("formats: [UNIX]", "1704067200"))
    assertEquals(millis, parsed("formats: [UNIX_MS]", "1704067200000"))
    assertEquals(millis, parsed("formats: [UNIX_NS]", "1704067200000000000"))
    // 08:00 in Asia/Shanghai, which is UTC+8, is midnight UTC, the same instant as the other
    // formats.
    assertEquals(millis, parsed("formats: ['yyyy-MM-dd HH:mm:ss'], timezone: Asia/Shanghai", "2024-01-01 08:00:00"))
    // When no listed format matches, t ends up without a value.
    assertEquals(null, parsed("formats: [ISO8601, UNIX_MS]", "yesterday"))
  }

  @Test
  def dateConverterWritesEachUnit(): Unit = {
    // The instant is 1704067290500 ms. Seconds truncate to 1704067290, and minutes are 1704067290
    // / 60 = 28401121.5, truncated to 28401121.
    val event = run("- DateConverter: {src: t, field: ms}\n- DateConverter: {src: t, field: ss, format: ss}\n" +
      "- DateConverter: {src: t, field: mm, format: mm}", "t" -> "2024-01-01T00:01:30.500Z")
    assertEquals(1704067290500L, event.get("ms"))
    assertEquals(1704067290L, event.get("ss"))
    assertEquals(28401121L, event.get("mm"))
  }

  @Test
  def filtersRunsANestedChainBehindItsCondition(): Unit = {
    // The inner filters run in order, Uppercase before Rename. When kind is not web, neither runs
    // and m stays as it was.
    val chain = "- Filters:\n    if: ['${(kind == \"web\")?c}']\n    filters:\n" +
      "    - Uppercase: {fields: [m]}\n    - Rename: {fields: {m: msg}}"
    assertEquals("HI", run(chain, "kind" -> "web", "m" -> "hi").get("msg"))
    assertEquals("hi", run(chain, "kind" -> "db", "m" -> "hi").get("m"))
  }

  @Test
  def textEdits(): Unit = {
    // Replace renders its template after Lowercase and Uppercase have run, so rep picks up the
    // edited values abc and ABC.
    val event = run("- Gsub: {fields: {g: ['\\d+', '#']}}\n- Lowercase: {fields: [low]}\n" +
      "- Uppercase: {fields: [up]}\n- Trim: {fields: [pad]}\n- RegexReplace: {src: r, regexKey: '(\\w+)@(\\w+)', regexValue: '$2 at $1'}\n" +
      "- Replace: {src: rep, value: '${low}-${up}'}\n- UrlDecode: {fields: [url]}",
      "g" -> "a1b22", "low" -> "AbC", "up" -> "AbC", "pad" -> "  x ", "r" -> "me@host", "rep" -> "old", "url" -> "a%20b+c")
    // Gsub replaces every run of digits, so 1 and 22 each become one #.
    assertEquals("a#b#", event.get("g"))
    assertEquals("abc", event.get("low"))
    assertEquals("ABC", event.get("up"))
    assertEquals("x", event.get("pad"))
    assertEquals("host at me", event.get("r"))
    assertEquals("abc-ABC", event.get("rep"))
    // UrlDecode turns %20 and + alike into a space.
    assertEquals("a b c", event.get("url"))
  }

  @Test
  def fieldMoves(): Unit = {
    // Sub lifts the keys of the nested map to the top and drops inner. The second substring asks
    // for 5 characters from index 4 of abcdef and gets only ef.
    val moved = run("- Remove: {fields: [gone]}\n- Rename: {fields: {old: new}}\n- Sub: {fields: [inner]}\n" +
      "- SubString: {src: s, subs: [{start: 1, len: 2, target: mid}, {start: 4, len: 5, target: tail}]}",
      "gone" -> "x", "old" -> "v", "inner" -> event("k" -> "nested"), "s" -> "abcdef")
    assertFalse(moved.containsKey("gone"))
    assertEquals("v", moved.get("new"))
    assertEquals("nested", moved.get("k"))
    assertFalse(moved.containsKey("inner"))
    assertEquals("bc", moved.get("mid"))
    assertEquals("ef", moved.get("tail"))
  }

  @Test
  def jsonParsesAnObjectText(): Unit = {
    val event = run("- Json: {src: j}", "j" -> """{"a": 1, "b": {"c": "d"}}""")
    // JSON numbers come back as Long, and nested objects as maps.
    assertEquals(1L, event.get("a"))
    assertEquals("d", event.get("b").asInstanceOf[java.util.Map[String, Object]].get("c"))
  }

  @Test
  def separatorSplitsAtABarAndStripsQuotes(): Unit = {
    // Each part is trimmed and its quotes are removed, then stored under the autoIncrement prefix
    // with _0, _1 and so on.
    val event = run("- Separator: {src: line, separator: '|', autoIncrement: f}", "line" -> "\"a\" | b|c")
    assertEquals(Seq("a", "b", "c"), (0 to 2).map(i => event.get(s"f_$i")))
  }

  @Test
  def sGrokMatchesWithPatternsFromGrokPatterns(): Unit = {
    val event = run("- SGrok: {src: line, match: ['%{IP:client} %{WORD:method} %{URIPATHPARAM:request} %{NUMBER:bytes}']}",
      "line" -> "55.3.244.1 GET /index.html?a=1 15824")
    assertEquals("55.3.244.1", event.get("client"))
    assertEquals("GET", event.get("method"))
    assertEquals("/index.html?a=1", event.get("request"))
    assertEquals("15824", event.get("bytes"))
  }

  @Test
  def sGrokRejectsAnUnknownPatternName(): Unit = {
    try {
      run("- SGrok: {match: ['%{NO_SUCH_PATTERN:x}']}", "@message" -> "m")
      fail()
    } catch {
      // The error message names the missing pattern.
      case e: BaseException => assertTrue(e.getMessage.contains("NO_SUCH_PATTERN"))
    }
  }

  @Test
  def translateLooksUpAMapOrAJsonDictionary(): Unit = {
    // The Int 200 still finds the key '200', and the dictionary can be a YAML map or JSON text.
    assertEquals("OK", run("- Translate: {src: c, target: t, dicDataSource: {'200': OK}}", "c" -> Int.box(200)).get("t"))
    assertEquals("Not Found", run("- Translate: {src: c, target: t, dicDataSource: '{\"404\": \"Not Found\"}'}",
      "c" -> "404").get("t"))
  }

  @Test
  def uaNamesBrowserAndSystem(): Unit = {
    val event = run("- UA: {src: agent}", "agent" -> Chrome)
    assertEquals("Chrome", event.get("userAgent_family"))
    assertEquals("Windows", event.get("os_family"))
  }

  @Test
  def xmlTurnsRepeatedElementsIntoAListUnderTarget(): Unit = {
    // The leading space before the root is tolerated. The two a elements become a list, and b
    // becomes a nested map.
    val event = run("- XML: {src: x, target: doc}", "x" -> " <r><a>1</a><a>2</a><b><c>3</c></b></r>")
    val doc = event.get("doc").asInstanceOf[java.util.Map[String, Object]]
    assertEquals(java.util.Arrays.asList("1", "2"), doc.get("a"))
    assertEquals("3", doc.get("b").asInstanceOf[java.util.Map[String, Object]].get("c"))
  }

  @Test
  def optionsEveryFilterHas(): Unit = {
    // A false if skips the filter, and remove_field drops b after the filter has run.
    val skipped = run("- Uppercase: {if: ['false'], fields: [a]}", "a" -> "x")
    assertEquals("x", skipped.get("a"))
    val removed = run("- Uppercase: {fields: [a], remove_field: [b]}", "a" -> "x", "b" -> "y")
    assertEquals("X", removed.get("a"))
    assertFalse(removed.containsKey("b"))
    // Json fails on an array text and ByteDecode fails on an unknown charset. Each failing filter
    // adds its name to tags, in chain order.
    val failed = run("- Json: {src: j}\n- ByteDecode: {field: h, enc: no-such-charset}", "j" -> "[1]", "h" -> " 41 ")
    assertEquals(java.util.Arrays.asList("Json", "ByteDecode"), failed.get("tags"))
    // A filter that failed on one event tags only that event, not the ones it processes next.
    val json = new Json(event("src" -> "j"))
    assertEquals(java.util.Arrays.asList("Json"), json.process(event("j" -> "[1]")).get("tags"))
    assertFalse(json.process(event("j" -> "{}")).containsKey("tags"))
  }

  @Test
  def functionStyleFilters(): Unit = {
    // build takes the config and returns a function from event to event.
    val added = SAdd.build(event("fields" -> event("hello" -> "hi ${name}")))(event("name" -> "bo"))
    assertEquals("hi bo", added.get("hello"))
    val parsed = SUA.build(event("src" -> "agent"))(event("agent" -> Chrome))
    assertEquals("Chrome", parsed.get("userAgent_family"))
  }

  @Test
  def everyMappedFilterClassLoads(): Unit = {
    // Every class name in the mapper must load and be a subclass of BaseFilter.
    FilterMapper.filterClassMapper.values.foreach(name =>
      assertTrue(classOf[BaseFilter].isAssignableFrom(Class.forName(name))))
  }

  @Test
  def jsonSObjectWritesAScalaMap(): Unit = {
    val out = new StringWriter()
    // ListMap keeps the insertion order, so the output is predictable, and the quote inside the
    // key is escaped.
    JsonSObject.writeJSONStringS(scala.collection.immutable.ListMap("a" -> 1, "b\"" -> "x"), out)
    assertEquals("""{"a":1,"b\"":"x"}""", out.toString)
  }

  private val Chrome = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) " +
    "Chrome/120.0.0.0 Safari/537.36"
}
