/*
 * Runs one event map through a chain of filters described by a config string, in the order of the
 * parsed list. filterProcess parses the string and reads each entry's first key as a filter name.
 * It passes the nested map under that key to getFilterClass, which builds a new filter instance on
 * every call. Each built filter gets the same event object, so later filters see changes made by
 * earlier ones, and that same map is returned.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import s.com.eoi.common.config.ITOAConfig

object MultipleFilter {

  def filterProcess(filterConfig: String, event: util.Map[String, Object]): util.Map[String, Object] = {
    // A None from parsing matches no case and throws a MatchError, so an unparsable string stops
    // the whole chain before any filter runs.
    val config = ITOAConfig.parseFilterConfigList(filterConfig) match {
      case Some(x) => x
    }

    import scala.collection.JavaConversions._
    for(filter <- config) {
      // Only keys.head is used, so an entry holding two names builds just one filter.
      val cName = filter.keys.head
      val baseFilter: BaseFilter = getFilterClass(cName, filter.get(cName).asInstanceOf[util.Map[String, Object]])
      // Unknown names come back as null and are skipped silently.
      if(null != baseFilter) {
        baseFilter.process(event)
      }
    }

    event
  }

  /**
   * config is that filter's own config map, passed to its constructor.
   */
  def getFilterClass(cName: String,config: util.Map[String, Object]): BaseFilter = cName match {
    case "Add" => new Add(config)
    case "Arithmetic" => new Arithmetic(config)
    case "ByteDecode" => new ByteDecode(config)
    case "Condition" => new Condition(config)
    case "Convert" => new Convert(config)
    case "Date" => new Date(config)
    case "DateConverter" => new DateConverter(config)
    case "Filters" => new Filters(config)
    case "GeoIP" => new GeoIP(config)
    case "Gsub" => new Gsub(config)
    case "Json" => new Json(config)
    case "KV" => new KV(config)
    case "Lowercase" => new Lowercase(config)
    case "RegexReplace" => new RegexReplace(config)
    case "Remove" => new Remove(config)
    case "Rename" => new Rename(config)
    case "Replace" => new Replace(config)
    case "Separator" => new Separator(config)
    case "SGrok" => new SGrok(config)
    case "Sub" => new Sub(config)
    case "SubString" => new SubString(config)
    case "Translate" => new Translate(config)
    case "Trim" => new Trim(config)
    case "UA" => new UA(config)
    case "Uppercase" => new Uppercase(config)
    case "UrlDecode" => new UrlDecode(config)
    case "XML" => new XML(config)
    // Matching is exact, so a name in different letter case, such as "add", also ends up here and
    // is skipped.
    case _ => null
  }

}
