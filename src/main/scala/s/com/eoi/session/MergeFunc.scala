/*
 * Post-processes one aggregated session: each step keeps the events matching a FilterCondition
 * built from the config's "condition" strings and edits those maps in place, renaming or deleting
 * keys. Each step returns its input sequence, so steps can be chained.
 */
package s.com.eoi.session

import java.{util => ju}

import j.com.eoi.condition.FilterCondition

import scala.collection.JavaConversions._

//处理session聚合后的数据
trait MergeFunc extends Serializable {
  def process(session: Seq[ju.Map[String, Object]]): Seq[ju.Map[String, Object]]
}

class Rename(config: Map[String, Object]) extends MergeFunc {
  val conditionList = config.getOrElse("condition", List.empty).asInstanceOf[List[String]]
  val condition = new FilterCondition(Helper.ListToJList(conditionList))
  val fields = config.getOrElse("fields", Map.empty).asInstanceOf[Map[String, String]]
  override def process(session: Seq[ju.Map[String, Object]]): Seq[ju.Map[String, Object]] = {
    // Events failing the condition stay in the returned sequence, unedited.
    session.filter(condition.evaluate(_)).foreach(event => {
      for ((oldKey, newKey) <- fields) {
        if (event.containsKey(oldKey)) {
          val value = event.get(oldKey)
          // Removing before putting keeps the value when a key is renamed to itself. For example,
          // {"a"->1} with a->b becomes {"b"->1}, and any existing "b" is overwritten.
          event.remove(oldKey)
          event.put(newKey, value)
        }
      }
    })
    session
  }
}

class Remove(config: Map[String, Object]) extends MergeFunc {
  val conditionList = config.getOrElse("condition", List.empty).asInstanceOf[List[String]]
  val condition = new FilterCondition(Helper.ListToJList(conditionList))
  val fields = config.getOrElse("fields", List.empty).asInstanceOf[List[String]]
  override def process(session: Seq[ju.Map[String, Object]]): Seq[ju.Map[String, Object]] = {
    // A listed key that is absent is simply skipped.
    session.filter(condition.evaluate(_)).foreach(event => {
      fields.foreach(key => {
        if (event.containsKey(key)) event.remove(key)
      })
    })
    session
  }
}
