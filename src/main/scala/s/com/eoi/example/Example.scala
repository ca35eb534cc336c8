package s.com.eoi.example

import java.nio.file.{Files, Paths}
import java.util

import org.apache.spark.SparkConf
import org.apache.spark.rdd.RDD
import org.apache.spark.streaming.{Seconds, StreamingContext}
import org.json.simple.JSONValue
import s.com.eoi.filters.MultipleFilter
import s.com.eoi.session.SessionEOI

import scala.collection.JavaConverters._
import scala.collection.mutable

/**
 * Runs a filter chain over a file of JSON events and, given a session config, groups the filtered
 * events into sessions on Spark Streaming in local mode.
 *
 * Arguments: chain.yml events.json [session.json]
 */
object Example {
  def main(args: Array[String]): Unit = {
    val chain = read(args(0))
    val events = Files.readAllLines(Paths.get(args(1))).asScala.filter(_.trim.nonEmpty).map { line =>
      MultipleFilter.filterProcess(chain, JSONValue.parse(line).asInstanceOf[util.Map[String, Object]])
    }
    events.foreach(event => println(JSONValue.toJSONString(event)))
    if (args.length > 2) runSessions(SessionEOI(read(args(2))), events, s => println(JSONValue.toJSONString(s)))
  }

  private def read(path: String): String = new String(Files.readAllBytes(Paths.get(path)), "UTF-8")

  /**
   * Hands every session that comes out to out.
   */
  def runSessions(session: SessionEOI, events: Seq[util.Map[String, Object]],
                  out: util.Map[String, Object] => Unit): Unit = {
    val conf = new SparkConf().setMaster("local[2]").setAppName("Example")
      .set("spark.driver.host", "localhost").set("spark.ui.enabled", "false")
    val ssc = new StreamingContext(conf, Seconds(1))
    ssc.sparkContext.setLogLevel("WARN")
    ssc.checkpoint(Files.createTempDirectory("example-checkpoint").toString)
    val keyed = events.map(event => (session.key.map(k => String.valueOf(event.get(k))).mkString("_"), event))
    // One batch in one partition, so the events of a key keep the file's order.
    val queue = mutable.Queue[RDD[(String, util.Map[String, Object])]](ssc.sparkContext.parallelize(keyed, 1))
    ssc.queueStream(queue)
      .mapWithState(session.stateSpec())
      // Timed-out keys are looked for only in checkpointed batches: checkpoint each one.
      .checkpoint(Seconds(1))
      .foreachRDD(rdd => rdd.collect().flatten.foreach(out))
    ssc.start()
    // Past the timeout, so that sessions without an end event come out too.
    ssc.awaitTerminationOrTimeout((session.timeout + 5) * 1000L)
    ssc.stop(stopSparkContext = true, stopGracefully = false)
  }
}
