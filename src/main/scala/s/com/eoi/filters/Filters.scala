/*
 * Builds a chain of sub-filters from the "filters" config list in prepare, then has filter run
 * each one's process on the same event map in list order. prepare must run before filter; until
 * then filterProcessors is null and events pass through unchanged.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter

class Filters(filtersConfig:util.Map[String,AnyRef]) extends BaseFilter(filtersConfig){
  import scala.collection.JavaConverters._

  var filterProcessors:List[BaseFilter] = _

  override def prepare(): Unit = {
    val filters: util.ArrayList[util.Map[String, util.HashMap[String, AnyRef]]] = filtersConfig.get("filters").asInstanceOf[util.ArrayList[util.Map[String, util.HashMap[String, AnyRef]]]]
    if(filters != null){
      // Each list entry maps filter names to configs, so one entry can add several processors.
      filterProcessors = filters.asScala.flatMap{x =>
        x.asScala.map(c =>MultipleFilter.getFilterClass(c._1,c._2))
      }.toList
    }
  }

  override def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    if(filterProcessors != null) {
      filterProcessors.foreach(bf => if (event != null) bf.process(event))
    }
    event
  }

  override def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = event
}
