/*
 * Groups keyed events into sessions for Spark Streaming's mapWithState, configured from a map that
 * lists end conditions, a validity condition, a timeout and chains of merge, join and aggregation
 * functions loaded by class name. stateSpec wires mappingFunc to the timeout, and mappingFunc
 * buffers each key's events in State until every end condition is met or the key times out.
 * calculate then checks validity and, if it holds, runs the merges in order, combines the join
 * outputs into one map, applies the aggregations and stamps the streaming id.
 */
package s.com.eoi.session

import com.fasterxml.jackson.databind.{DeserializationFeature, ObjectMapper}
import com.fasterxml.jackson.module.scala.DefaultScalaModule
import com.fasterxml.jackson.module.scala.experimental.ScalaObjectMapper
import j.com.eoi.condition.FilterCondition
import org.apache.spark.streaming.{Seconds, State, StateSpec}

class SessionEOI(config: Map[String, Object]) extends Serializable {
  val key: List[String] = config.getOrElse("key", Seq.empty[String]).asInstanceOf[List[String]]
  val endConditionList: List[String] = config.getOrElse("endCondition", List.empty[String]).asInstanceOf[List[String]]
  /**
   * Each end-condition string becomes its own single-entry FilterCondition, so each one is tested
   * separately in mappingFunc.
   */
  val endCondition: List[FilterCondition] = endConditionList
    .map(endStr => new FilterCondition(Helper.ListToJList(List[String](endStr))))
  val timeout: Int = config.getOrElse("timeout", 30).asInstanceOf[Int]

  val aggList: List[Map[String, Object]] = config.getOrElse("agg", List.empty).asInstanceOf[List[Map[String, Object]]]
  val aggs: List[SessionFunc] = aggList.map(constructSessionFunc)

  val mergeList: List[Map[String, Object]] = config.getOrElse("merge", List.empty).asInstanceOf[List[Map[String, Object]]]
  val merges: List[MergeFunc] = mergeList.map(constructMergeFunc)

  val joinList: List[Map[String, Object]] = config.getOrElse("join", List.empty).asInstanceOf[List[Map[String, Object]]]
  val joins: List[JoinFunc] = joinList.map(constructJoinFunc)

  val validConditionList: List[String] = config.getOrElse("validCondition", List.empty[String]).asInstanceOf[List[String]]
  /**
   * Unlike the end conditions, all validity strings go into one FilterCondition.
   */
  val validCondition: FilterCondition = new FilterCondition(Helper.ListToJList(validConditionList))

  type MappingFunction =
    (String, Option[java.util.Map[String, Object]], State[Seq[java.util.Map[String, Object]]]) =>
      Option[java.util.Map[String, Object]]
  /**
   * Unknown or missing names fall back to Diff, and the chosen class must have a constructor that
   * takes a Map.
   */
  def constructSessionFunc(config: Map[String, Object]): SessionFunc = {
    val className = config.getOrElse("name", "").asInstanceOf[String]
    Class.forName(
      SessionEOI.nameMap.getOrElse(className, "s.com.eoi.session.Diff")
    ).getConstructor(classOf[Map[String, Object]])
      .newInstance(config)
      .asInstanceOf[SessionFunc]
  }

  def constructMergeFunc(config: Map[String, Object]): MergeFunc = {
    val className = config.getOrElse("name", "").asInstanceOf[String]
    // Uses the class's first public constructor and passes it the whole entry; unknown names fall
    // back to Rename.
    Class.forName(
      SessionEOI.nameMap.getOrElse(className, "s.com.eoi.session.Rename")
    ).getConstructors()(0).newInstance(config).asInstanceOf[MergeFunc]
  }

  def constructJoinFunc(config: Map[String, Object]): JoinFunc = {
    val className = config.getOrElse("name", "").asInstanceOf[String]
    // Same lookup as for merge functions, with Prefix as the fallback class.
    Class.forName(
      SessionEOI.nameMap.getOrElse(className, "s.com.eoi.session.Prefix")
    ).getConstructors()(0).newInstance(config).asInstanceOf[JoinFunc]
  }

  def mappingFunc(key: String, value: Option[java.util.Map[String, Object]],
                  state: State[Seq[java.util.Map[String, Object]]]): Option[java.util.Map[String, Object]] = {
    def addEvent(newEvent: java.util.Map[String, Object]): Option[java.util.Map[String, Object]] = {
      val existingEvents = state.getOption().getOrElse(Seq.empty[java.util.Map[String, Object]])
      // The newest event goes first, so session.head in calculate is the latest event.
      val updatedEvents = newEvent +: existingEvents
      // The session ends once every end condition is met by at least one event
      val isSessionEnd = endCondition.foldLeft(true)((agg, next) => {
        agg && updatedEvents.exists(event => next.evaluate(event))
      })

      if (isSessionEnd) {
        // State is removed before calculating, so the next event for this key starts a fresh
        // session.
        state.remove()
        calculate(updatedEvents)
      } else {
        state.update(updatedEvents)
        None
      }
    }

    value match {
      case Some(x) => addEvent(x)
      // A timeout call carries no value, so the buffered events are flushed through calculate.
      case _ if state.isTimingOut() =>
        state.getOption() match {
          case Some(events) => calculate(events)
          case _ => None
        }
    }
  }

  def stateSpec(): StateSpec[String, java.util.Map[String, Object],
    Seq[java.util.Map[String, Object]], Option[java.util.Map[String, Object]]] = {
    // Keys that stay idle for timeout seconds (default 30) reach mappingFunc as timing out.
    StateSpec.function(mappingFunc _)
      .timeout(Seconds(timeout))
  }

  def calculate(session: Seq[java.util.Map[String, Object]]): Option[java.util.Map[String, Object]] = {
    def realCalculate(session: Seq[java.util.Map[String, Object]]): java.util.Map[String, Object] = {
      val streamingId =
        // The session is non-empty here because validCondition matched one of its events; a
        // missing id becomes an empty string.
        session.head
          .getOrDefault("@@streamingid", "")
          .toString
      val mergeResult = merges.foldLeft(session)((agg, next) => next.process(agg))
      val joinResult: java.util.Map[String, Object] = new java.util.HashMap[String, Object]()
      joins.foreach(join => {
        val next = join.process(mergeResult)
        // When a join returns an empty name, its entries are merged flat into the result;
        // otherwise its value is nested under that name, so a later join can overwrite an earlier
        // key.
        if (next._1.isEmpty) {
          joinResult.putAll(next._2)
        } else {
          joinResult.put(next._1, next._2)
        }
      })
      val aggResult = aggs.foldLeft(joinResult)((agg, next) => next.process(agg))
      // Written after the aggregations, so they cannot change or drop the streaming id.
      aggResult.put("@@streamingid", streamingId)
      aggResult
    }

    // A session in which no event matches validCondition yields None and is discarded.
    session.find(event => validCondition.evaluate(event)) match {
      case Some(_) =>
        Some(realCalculate(session))
      case None => None
    }
  }
}

object SessionEOI extends Serializable {

  val nameMap = Map[String, String](
    "Diff" -> "s.com.eoi.session.Diff",
    "Remove" -> "s.com.eoi.session.Remove",
    "Rename" -> "s.com.eoi.session.Rename",
    "Prefix" -> "s.com.eoi.session.Prefix"
  )
  def apply(config: String): SessionEOI = {
    val defaultObjectMapper = new ObjectMapper() with ScalaObjectMapper
    defaultObjectMapper.registerModule(DefaultScalaModule)
    defaultObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    // Parses the JSON text into the Map that the class constructor reads its keys from.
    val mapConfig = defaultObjectMapper.readValue[Map[String, Object]](config)
    new SessionEOI(mapConfig)
  }
}
