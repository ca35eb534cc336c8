/*
 * Computes the second value minus the first for two configured fields and stores the result under
 * target. The fields are read from the event itself, or from the map nested under groupKey when
 * one is set. Both values are turned into strings and parsed by calculateDiffString. If either
 * value is missing or neither parse succeeds, target is set to null.
 */
package s.com.eoi.session

import org.joda.time.DateTime

class Diff (config: Map[String, Object]) extends SessionFunc {
  val firstKey = config.getOrElse("firstKey", "").asInstanceOf[String]
  val secondKey = config.getOrElse("secondKey", "").asInstanceOf[String]
  val target = config.getOrElse("target", "").asInstanceOf[String]
  val groupKey = config.getOrElse("groupKey", "").asInstanceOf[String]

  override def process(jointEvent: java.util.Map[String, Object]) = {
    // With a groupKey, both fields are read from and written to the nested map stored under that
    // key, not the top-level event.
    val group = if(groupKey.isEmpty) jointEvent else jointEvent.getOrDefault(groupKey, null).asInstanceOf[java.util.Map[String, Object]]
    val result = for{
      v1 <- Option(group.get(firstKey))
      v2 <- Option(group.get(secondKey))
      if v1 != null && v2 != null
    } yield (v1, v2)

    result match {
      case Some((v1, v2)) => group.put(target, calculateDiffString(v1.toString, v2.toString))
      // The target key is written as null rather than left absent, so later steps can see that the
      // diff was attempted.
      case None => group.put(target, null)
    }
    jointEvent
  }

  private def calculateDiff(v1: Object, v2: Object): Object = {
    (v1, v2) match {
      case (v1: DateTime, v2: DateTime) => {
        val d1 = v1.getMillis
        val d2 = v2.getMillis
        java.lang.Long.valueOf(d2 - d1)
      }
      case (v1: java.util.Date, v2: java.util.Date) => {
        java.lang.Long.valueOf(v2.getTime - v1.getTime)
      }
      case _ if asLong(v1).nonEmpty && asLong(v2).nonEmpty => java.lang.Long.valueOf(asLong(v2).get.longValue() - asLong(v1).get.longValue())
      case _ if asDouble(v1).nonEmpty || asDouble(v2).nonEmpty => java.lang.Double.valueOf(asDouble(v2).get - asDouble(v1).get)
      case _ => println(s"unexpected diff type is: ${v1.getClass}---------------------"); null
    }
  }

  /**
   * Tries long, then a Joda ISO date-time, then double, stopping at the first that parses for both
   * values, so plain integers are not read as ISO years. The result is always second minus first,
   * in millis for dates.
   */
  private def calculateDiffString(v1: String, v2: String): Object = {
    try {
      // For example, "100" and "250" both parse as longs, giving a Long of 150; a value such as
      // "1.5" throws here and falls through to the date attempt.
      val d1 = v1.toLong
      val d2 = v2.toLong
      java.lang.Long.valueOf(d2 - d1)
    } catch {
      case _: Throwable =>
        try {
          val d1 = org.joda.time.DateTime.parse(v1).getMillis
          val d2 = org.joda.time.DateTime.parse(v2).getMillis
          java.lang.Long.valueOf(d2 - d1)
        } catch {
          // Doubles are reached only when both the long and the date-time parses throw for at
          // least one of the values.
          case _: Throwable => try {
            val d1 = v1.toDouble
            val d2 = v2.toDouble
            java.lang.Double.valueOf(d2 - d1)
          } catch {
            case _: Throwable => null
          }
        }
    }
  }

  /**
   * Matches only boxed Integer and Long values; any other numeric type falls through to None.
   */
  private def asLong(a: Any) = a match {
    case i: Integer => Some(i)
    case l: java.lang.Long => Some(l)
    case _ => None
  }

  private def asDouble(a: Any): Option[Double] = a match {
    case d: Double => Some(d)
    case _ => None
  }
}
