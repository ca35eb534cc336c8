/*
 * Checks how ITOAConfig parses YAML filter chains, that a FilterCondition passes an event only
 * when every one of its FreeMarker templates renders true, and that SFreeMarkRender fills a
 * template from an event.
 */
package s.com.eoi.common.config

import java.io.{ByteArrayInputStream, ByteArrayOutputStream, ObjectInputStream, ObjectOutputStream}
import java.nio.file.Files

import j.com.eoi.condition.{FilterCondition, SFreeMarkRender}
import org.junit.Assert._
import org.junit.Test
import s.com.eoi.TestEvents.event

import scala.collection.JavaConverters._

class ConfigAndConditionsTest {

  @Test
  def parseFilterConfigFileReadsAFileThatExists(): Unit = {
    // The chain goes to a real temp file so that the file-reading path runs; a path that does not
    // exist gives None rather than throwing.
    val file = Files.createTempFile("chain", ".yml")
    Files.write(file, "- Trim: {fields: [a]}\n- Remove: {fields: [b]}\n".getBytes("UTF-8"))
    val chain = ITOAConfig.parseFilterConfigFile(file.toString).get
    assertEquals(2, chain.size())
    assertTrue(chain.get(1).containsKey("Remove"))
    assertEquals(None, ITOAConfig.parseFilterConfigFile(file.toString + ".missing"))
    Files.delete(file)
  }

  @Test
  def parseFilterConfigTakesAMapTheFirstOfAListOrNothing(): Unit = {
    // A single mapping comes back as is, a list gives its first mapping (b, not c), and plain text
    // gives an empty result.
    assertEquals("1", ITOAConfig.parseFilterConfig("a: '1'").get("a"))
    assertEquals("2", ITOAConfig.parseFilterConfig("- b: '2'\n- c: '3'").get("b"))
    assertTrue(ITOAConfig.parseFilterConfig("just text").isEmpty)
  }

  @Test
  def parseFilterConfigListWrapsASingleMap(): Unit = {
    val chain = ITOAConfig.parseFilterConfigList("Trim: {fields: [a]}").get
    assertEquals(1, chain.size())
    assertTrue(chain.get(0).containsKey("Trim"))
  }

  @Test
  def filterConditionNeedsEveryTemplateTrue(): Unit = {
    // The second template is padded and upper case, yet it still counts as true when b is x. When
    // a is missing the first template does not hold, so the event fails instead of throwing.
    val condition = new FilterCondition(List("${(a > 1)?c}", " <#if b == 'x'>TRUE</#if> ").asJava)
    assertTrue(condition.evaluate(event("a" -> Int.box(2), "b" -> "x")))
    assertFalse(condition.evaluate(event("a" -> Int.box(2), "b" -> "y")))
    assertFalse(condition.evaluate(event("b" -> "x")))
  }

  @Test
  def verifyConditionThrowsOnASyntaxError(): Unit = {
    // A well-formed template returns true, and an unclosed directive raises FreeMarker's
    // ParseException to the caller.
    assertTrue(FilterCondition.verifyCondition(List("<#if a>ok</#if>").asJava))
    try {
      FilterCondition.verifyCondition(List("<#if a>unclosed").asJava)
      fail()
    } catch {
      case _: freemarker.core.ParseException =>
    }
  }

  @Test
  def sFreeMarkRenderRendersTheEvent(): Unit = {
    val render = new SFreeMarkRender("${user} from ${ip}")
    assertEquals("bo from 1.2.3.4", render.render(event("user" -> "bo", "ip" -> "1.2.3.4")))
    // When ip is missing, the whole render is the empty string rather than a partly filled text.
    assertEquals("", render.render(event("user" -> "bo")))
    // Serializable, as Spark ships it to its executors.
    val bytes = new ByteArrayOutputStream()
    new ObjectOutputStream(bytes).writeObject(render)
    val copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray)).readObject().asInstanceOf[SFreeMarkRender]
    assertEquals("bo from 1.2.3.4", copy.render(event("user" -> "bo", "ip" -> "1.2.3.4")))
  }
}
