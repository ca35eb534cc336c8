/*
 * Tests SessionEOI. Sessions are grouped by key through Example.runSessions on Spark Streaming,
 * and calculate is called directly to check merge, join, agg and validCondition on events given
 * newest first.
 */
package s.com.eoi.session

import java.util

import org.junit.Assert._
import org.junit.Test
import s.com.eoi.TestEvents.event
import s.com.eoi.example.Example

import scala.collection.mutable

class SessionTest {
  private def user(name: String, action: String, time: String) = event("user" -> name, "action" -> action, "time" -> time)

  @Test
  def sessionsEndOnTheirEndConditionOrOnTimeout(): Unit = {
    val session = SessionEOI("""{"key": ["user"], "merge": [], "join": [{"name": "Prefix", "condition": []}],
      "agg": [], "endCondition": ["<#if action == 'out'>true</#if>"], "timeout": 1}""")
    val sessions = mutable.ListBuffer[util.Map[String, Object]]()
    Example.runSessions(session, Seq(user("a", "in", "1"), user("b", "in", "2"), user("a", "out", "3")),
      s => sessions.synchronized(sessions += s))
    // a ends on its out event and comes first; b comes out only on timeout.
    assertEquals(Seq("a", "b"), sessions.map(_.get("user")))
    // Prefix merges the events newest first, so the oldest event's values stand.
    assertEquals(Seq("1", "2"), sessions.map(_.get("time")))
  }

  @Test
  def calculateMergesJoinsAndAggregates(): Unit = {
    val session = SessionEOI("""{"key": ["user"],
      "merge": [{"name": "Rename", "condition": ["<#if action == 'in'>true</#if>"], "fields": {"time": "start"}},
                {"name": "Remove", "condition": ["<#if action == 'in'>true</#if>"], "fields": ["action"]}],
      "join": [{"name": "Prefix", "condition": []}, {"name": "Prefix", "groupKey": "g", "condition": []}],
      "agg": [{"name": "Diff", "firstKey": "start", "secondKey": "time", "target": "ms"},
              {"name": "Diff", "firstKey": "a", "secondKey": "b", "target": "long"},
              {"name": "Diff", "firstKey": "x", "secondKey": "y", "target": "double"},
              {"name": "Diff", "groupKey": "g", "firstKey": "a", "secondKey": "b", "target": "long"},
              {"name": "Diff", "firstKey": "i", "secondKey": "j", "target": "int"}],
      "validCondition": ["<#if user??>true</#if>"]}""")
    val first = user("a", "in", "2024-01-01T00:00:00Z")
    first.put("a", Long.box(1704067200000L))
    first.put("x", "1.0")
    first.put("i", Int.box(2))
    val last = user("a", "out", "2024-01-01T00:00:10.5Z")
    last.put("b", Long.box(1704067290500L))
    last.put("y", "2.5")
    last.put("j", Int.box(5))
    // Events are given newest first. Merge renames time to start and removes action only on the in
    // event, so action is out and time is the later stamp, which makes ms 10500. long is
    // 1704067290500 - 1704067200000 = 90500, double is 2.5 - 1.0 = 1.5, and int is 5 - 2 = 3,
    // returned as a Long.
    val result = session.calculate(Seq(last, first)).get
    assertEquals("out", result.get("action"))
    assertEquals(10500L, result.get("ms"))
    assertEquals(90500L, result.get("long"))
    assertEquals(1.5d, result.get("double"))
    assertEquals(3L, result.get("int"))
    // The join with groupKey g builds a nested map under g, and the Diff that has the same
    // groupKey computes inside it.
    assertEquals(90500L, result.get("g").asInstanceOf[util.Map[String, Object]].get("long"))
    // An event without user fails validCondition, so there is no session.
    assertEquals(None, session.calculate(Seq(event("action" -> "in"))))
    // merge, join and agg may be left out, and so may the condition of a merge or join.
    val renamed = user("a", "in", "1")
    SessionEOI("""{"merge": [{"name": "Rename", "fields": {"time": "start"}}, {"name": "Remove", "fields": ["action"]}]}""")
      .calculate(Seq(renamed))
    // The merge edits the given event in place: renamed itself now holds start instead of time and
    // no longer has action.
    assertEquals(event("user" -> "a", "start" -> "1"), renamed)
    assertEquals("a", SessionEOI("""{"join": [{"name": "Prefix"}]}""").calculate(Seq(user("a", "in", "1"))).get.get("user"))
  }
}
