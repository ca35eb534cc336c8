package s.com.eoi.common.config

import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

class ConfigAndConditionsTest {

  @Test
  def parseFilterConfigFileReadsAFileThatExists(): Unit = {
    val file = Files.createTempFile("chain", ".yml")
    Files.write(file, "- Trim: {fields: [a]}\n- Remove: {fields: [b]}\n".getBytes("UTF-8"))
    val chain = ITOAConfig.parseFilterConfigFile(file.toString).get
    assertEquals(2, chain.size())
    assertTrue(chain.get(1).containsKey("Remove"))
    assertEquals(None, ITOAConfig.parseFilterConfigFile(file.toString + ".missing"))
    Files.delete(file)
  }
}
