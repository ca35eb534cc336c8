/*
 * Merges the session events that pass a configured filter into one map, returned paired with the
 * configured group key.
 */
package s.com.eoi.session

import j.com.eoi.condition.FilterCondition
import s.com.eoi.session.Helper._

class Prefix(config: Map[String, Object]) extends JoinFunc {
  val groupKey = config.getOrElse("groupKey", "").asInstanceOf[String]
  // condition to filter events before prefix
  // use FilterCondition as implementation
  val conditionList = config.getOrElse("condition", List.empty).asInstanceOf[List[String]]
  /**
   * Built once per instance and reused for every session passed to process.
   */
  val condition = new FilterCondition(conditionList)

  /**
   * If no event passes the filter, the result is an empty map.
   */
  override def process(session: Seq[java.util.Map[String, Object]]): (String, java.util.Map[String, Object]) = {
    (groupKey,
      session.filter(condition.evaluate).foldLeft(new java.util.HashMap[String, Object]())(
        (agg, next) => {
          // Events are merged in session order, so a later event overwrites duplicate keys; for
          // example, {a:1} then {a:2} gives {a:2}.
          agg.putAll(next)
          agg
      })
    )
  }
}
