/*
 * Computes one value from a configured expression over the event and stores it under a result key.
 * Settings come from the "field" map, with defaults for type, date format, expression and result
 * key. Filter picks a branch by type: numeric evaluation, date evaluation rounded to two decimals,
 * or text with plus signs stripped. Failures are logged and leave the event unchanged.
 */
package s.com.eoi.filters

import java.util

import com.googlecode.aviator.AviatorEvaluator
import com.googlecode.aviator.exception.ExpressionRuntimeException
import j.com.eoi.filters.BaseFilter
import j.com.eoi.util.ExpressParser

class Arithmetic(arithmeticConfig:util.Map[String,Object]) extends BaseFilter(arithmeticConfig){

  /**
   * Type names match case-sensitively; any value other than NUMBER, DATE or STRING makes filter do
   * nothing.
   */
  val arithmeticType = arithmeticConfig.get(Arithmetic.FIELDS).asInstanceOf[util.Map[String, Object]]
    .getOrDefault(Arithmetic.TYPE, Arithmetic.TYPE_NUMBER).toString
  /**
   * Only the DATE branch uses this value, passing it to ExpressParser.dateParse.
   */
  val dateFormat = arithmeticConfig.get(Arithmetic.FIELDS).asInstanceOf[util.Map[String, Object]]
    .getOrDefault(Arithmetic.DATE_FORMAT, "ms").toString
  val express = arithmeticConfig.get(Arithmetic.FIELDS).asInstanceOf[util.Map[String, Object]]
    .getOrDefault(Arithmetic.EXPRESS, "${firstNum} + (${secondNum} - ${thirdNum})").toString
  val result = arithmeticConfig.get(Arithmetic.FIELDS).asInstanceOf[util.Map[String, Object]]
    .getOrDefault(Arithmetic.RESULT, "Result").toString

  override def prepare(): Unit = {}

  override def filter(event: util.Map[String,Object]): util.Map[String,Object] = {
    try{
      arithmeticType match {
        case Arithmetic.TYPE_NUMBER =>
          event.put(result, AviatorEvaluator.execute(ExpressParser.parse(express, event)))
        case Arithmetic.TYPE_DATE =>
          val executeResult = AviatorEvaluator.execute(ExpressParser.dateParse(express, event, dateFormat))
          // Going through toString keeps the decimal text exact. With HALF_UP, 2.675 rounds to
          // 2.68 and 3.14159 rounds to 3.14.
          event.put(result, BigDecimal(executeResult.toString).setScale(2, BigDecimal.RoundingMode.HALF_UP))
        case Arithmetic.TYPE_STRING =>
          // The result is not evaluated: the parsed text is stored with every plus sign removed,
          // so "x + y" becomes "x  y".
          event.put(result, ExpressParser.parse(express, event).replace("+", ""))
        case _ =>
      }
    }catch {
      // Expression runtime errors log just the message; any other exception also logs its stack
      // trace.
      case e:ExpressionRuntimeException =>
        logger.error(s"arithmetic fail message:${e.getMessage}")
      case e:Exception =>
        logger.error(s"arithmetic fail message:${e.getMessage}", e)
    }
    event
  }

  override def postFilter(event: util.Map[String,Object]): util.Map[String,Object] = event

}

object Arithmetic extends Serializable {

  /**
   * The config section key is the singular "field", unlike Add's "fields".
   */
  val FIELDS = "field"
  val RESULT = "resultKey"
  val EXPRESS = "express"
  val TYPE = "type"
  val DATE_FORMAT = "dateFormat"
  val TYPE_NUMBER = "NUMBER"
  val TYPE_STRING = "STRING"
  val TYPE_DATE = "DATE"

}
