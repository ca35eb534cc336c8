/*
 * Turns %{NAME} and %{NAME:field} references in the configured match strings into regexes with
 * named groups, then copies what those groups capture into each event. The name-to-regex table is
 * loaded once, in the companion object, from pattern resource files. Construction expands every
 * entry of the "match" list through convertPattern. filter compiles each expanded regex through a
 * shared cache, runs one find against the src field, and puts each non-empty named group into the
 * event under the group's name.
 */
package s.com.eoi.filters

import java.io.File
import java.util.regex.{Matcher, Pattern}
import java.util.{ArrayList => jArrayList, HashMap => jHashMap, Map => jMap}

import j.com.eoi.common.exception.BaseException
import j.com.eoi.filters.BaseFilter
import org.slf4j.LoggerFactory

import scala.collection.JavaConversions._
import scala.io.Codec

class SGrok(regConfig:jMap[String, AnyRef]) extends BaseFilter(regConfig) {
  val src = regConfig.getOrDefault("src", "@message").asInstanceOf[String]
  val encoding = regConfig.getOrDefault("encoding", "UTF8").asInstanceOf[String]
  /**
   * Expanded at construction, so an unknown pattern name makes the constructor throw
   * BaseException; the "match" entry must be a java ArrayList of strings.
   */
  val matches = getMatches

  /**
   * Pulls group names out of an expanded regex, for example "(?<port>" yields "port"; only
   * word-character names are found.
   */
  val groupReg="""\(\?<(\w+)>""".r

  override protected def prepare(): Unit = {}

  def getMatches(): jArrayList[String] = {
    val matches:jArrayList[String] = new jArrayList[String]()
    regConfig.get("match").asInstanceOf[jArrayList[String]].foreach { matchString =>
      val regMatch = SGrok.convertPattern(matchString, true)
      matches.add(regMatch)
    }
    matches
  }

  override protected def filter(event: jMap[String, Object]): jMap[String, Object] = {
    if(event.containsKey(src)){
      val input = event.get(src).asInstanceOf[String]
      // Regexes run in list order and each uses only its first match, so a later regex overwrites
      // keys that an earlier one set.
      matches.map { regex =>
        if(!regex.isEmpty){
          //TODO:patternFroRegex QUOTE不区分
          val p = SGrok.getPatternFromRegex(regex)
          val mp = p.matcher(input)
          if(mp.find()){
            groupReg.findAllMatchIn(regex).map { m =>
              m.group(1)
            }.filter{g =>
              mp.group(g) != null
            }.foreach {g =>
              val group = mp.group(g)
              // Empty captures are skipped, so a key that already holds a value keeps it.
              if(group!=null && !group.isEmpty){
                event.put(g, group)
              }
            }
          }
        }
      }
    }
    event
  }

  override protected def postFilter(event: jMap[String, Object]): jMap[String, Object] = event
}

object SGrok extends Serializable {
  val logger = LoggerFactory.getLogger(getClass)
  val patternFiles = List("aws", "bacula", "bro", "exim", "firewalls",
    "grok-patterns", "haproxy", "java", "junos", "linux-syslog", "mcollective",
    "mcollective-patterns", "mongodb", "nagios", "postgresql", "rails", "redis", "ruby")
  val patterns:jMap[String, String] = getPatterns()
  /**
   * Keyed by the expanded regex string, so identical match entries share one compiled Pattern.
   */
  val patternAndRegex:jMap[String, Pattern] = new java.util.concurrent.ConcurrentHashMap[String, Pattern]()

  /**
   * A cache hit skips the lock; on a miss the key is checked again under the lock, so the first
   * Pattern stored stays in the map. MULTILINE lets ^ and $ match at each line, and DOTALL lets .
   * match newlines.
   */
  def getPatternFromRegex(regex:String):Pattern = {
    if(patternAndRegex.containsKey(regex)){
      patternAndRegex(regex)
    } else {
      patternAndRegex.synchronized{
        val p = Pattern.compile(regex, Pattern.MULTILINE | Pattern.DOTALL)
        if(!patternAndRegex.containsKey(regex)){
          patternAndRegex.put(regex, p)
        }
        p
      }
    }
  }

  private def getPatterns(): jMap[String, String] = {
    val ret:jMap[String, String] = new jHashMap[String, String]()
    val path = "/patterns"
    val filterLib = new File(SGrok.getClass.getProtectionDomain.getCodeSource.getLocation.getPath)
    // A code source location that is a plain file, such as a jar, is read by the fixed list of
    // pattern file names.
    if (filterLib.isFile) {
      logger.info("filterLib位于外部！")
      // getGrokPatterns reads each file whole, which runs the puts, and closes it. Later files
      // overwrite earlier names.
      patternFiles.flatMap{ x=>
        val inputStream = SGrok.getClass.getResourceAsStream(path + "/" + x)
        getGrokPatterns(scala.io.Source.fromInputStream(inputStream)(Codec.UTF8), ret)
      }
    } else {
      val patternsPath = SGrok.getClass.getResource(path).getFile
      if (patternsPath.contains(".jar!")) {
        logger.info("filterLib位于jar包内部！")
        patternFiles.flatMap { x =>
          val inputStream = SGrok.getClass.getClassLoader.getResourceAsStream(path + "/" + x)
          // A named file absent from the jar is reported and skipped rather than failing the load.
          if (inputStream == null) {
            println(patternsPath + "/" + x + ":file is null")
            Iterable.empty
          } else {
            getGrokPatterns(scala.io.Source.fromInputStream(inputStream)(Codec.UTF8), ret)
          }
        }
      } else {
        logger.info("filterLib位于文件夹！")
        val sourceFiles = new File(patternsPath)
        // From a directory, every file in it is read, not only the listed names.
        sourceFiles.listFiles().flatMap{f =>
          getGrokPatterns(scala.io.Source.fromFile(f)(Codec.UTF8), ret)
        }
      }
    }
    ret
  }

  private def getGrokPatterns(src:scala.io.Source, ret:jMap[String, String]) = {
    // A comment line must start with # in its first column. A line like "INT [0-9]+" stores INT,
    // while lines without a word and a space are ignored.
    val lines = src.getLines().filter { x => x.trim.length > 0 && !x.startsWith("#") }
    val grokLine = """(\w+) (.*)""".r
    // toList drains the lazy lines, running the puts, before the source is closed.
    try lines.map {
      case grokLine(name, grokregex) =>
        ret.put(name, grokregex)
      //TODO: 其他情况下如何处理？
      case _ =>
    }.toList finally src.close()
  }

  def convertPattern(matchString:String, haveReplacement:Boolean):String = {
    // Matches %{NAME}, %{NAME:field} and %{NAME:field:int|float}; the type suffix is dropped.
    val grokReference = """%\{([^}>':]+)(?::([^}>':]+)(?::(?:int|float))?)?\}""".r
    var substituted = matchString
    if(haveReplacement){
      var isReplace = false
      substituted = grokReference.replaceAllIn(matchString, {m =>
        isReplace = true
        val patternName = m.group(1)
        if(SGrok.patterns.containsKey(patternName)){
          if(m.group(2) == null){
            Matcher.quoteReplacement(SGrok.patterns.get(patternName))
          }else{
            // For example %{INT:port} becomes (?<port>...), wrapping INT's regex.
            s"""(?<${m.group(2)}>${Matcher.quoteReplacement(SGrok.patterns.get(patternName))})"""
          }
        }else{
          throw new BaseException("SGrok pattern name "+patternName+" unknown at " + m.group(0))
        }
      })
      if(isReplace){
        // The inserted regexes can hold references of their own, so passes repeat until one
        // replaces nothing.
        substituted = convertPattern(substituted, haveReplacement)
      }
    }
    substituted
  }
}
