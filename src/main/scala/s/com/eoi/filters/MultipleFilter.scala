package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import s.com.eoi.common.config.ITOAConfig

object MultipleFilter {

  def filterProcess(filterConfig: String, event: util.Map[String, Object]): util.Map[String, Object] = {
    // A None from the parser has no matching case, so the match throws a MatchError instead of
    // skipping filtering.
    val config = ITOAConfig.parseFilterConfigList(filterConfig) match {
      case Some(x) => x.asInstanceOf[util.ArrayList[util.Map[String, Object]]]
    }

    import scala.collection.JavaConversions._
    // Filters run in list order, each mutating the same event map, so later filters see earlier
    // changes.
    for(filter <- config) {
      // Each list entry is a map whose first key names the filter; an empty entry makes head
      // throw.
      val cName = filter.keys.head
      val baseFilter: BaseFilter = getFilterClass(cName, filter.get(cName).asInstanceOf[util.Map[String, Object]])
      // Unknown filter names give null and are skipped without error.
      if(null != baseFilter) {
        baseFilter.process(event)
      }
    }

    event
  }

  /**
   * The second argument is that filter's own config map, passed to its constructor, not the event.
   */
  def getFilterClass(cName: String,event: util.Map[String, Object]): BaseFilter = cName match {
    case "Add" => new Add(event)
    case "Arithmetic" => new Arithmetic(event)
    case "ByteDecode" => new ByteDecode(event)
    case "Condition" => new Condition(event)
    case "Convert" => new Convert(event)
    case "Date" => new Date(event)
    case "DateConverter" => new DateConverter(event)
    case "Filters" => new Filters(event)
    case "GeoIP" => new GeoIP(event)
    case "Gsub" => new Gsub(event)
    case "Json" => new Json(event)
    case "KV" => new KV(event)
    case "Lowercase" => new Lowercase(event)
    case "RegexReplace" => new RegexReplace(event)
    case "Remove" => new Remove(event)
    case "Rename" => new Rename(event)
    case "Replace" => new Replace(event)
    case "Separator" => new Separator(event)
    case "SGrok" => new SGrok(event)
    case "Sub" => new Sub(event)
    case "SubString" => new SubString(event)
    case "Translate" => new Translate(event)
    case "Trim" => new Trim(event)
    case "UA" => new UA(event)
    case "Uppercase" => new Uppercase(event)
    case "UrlDecode" => new UrlDecode(event)
    case "XML" => new XML(event)
    case _ => null
  }

}
