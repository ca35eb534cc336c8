/*
 * An immutable lookup from short filter names to fully qualified class names. All targets are in
 * s.com.eoi.filters except BaseFilter, which points to the j.com.eoi.filters package.
 */
package s.com.eoi.filters

object FilterMapper {

  val filterClassMapper = {
    // Keys are case-sensitive, so "Kv" finds nothing. apply on a missing key throws
    // NoSuchElementException while get returns None. Values are plain strings, so a misspelt class
    // name is not caught at compile time.
    Map(
      "Add" -> "s.com.eoi.filters.Add",
      "Arithmetic" -> "s.com.eoi.filters.Arithmetic",
      "ByteDecode" -> "s.com.eoi.filters.ByteDecode",
      "BaseFilter" -> "j.com.eoi.filters.BaseFilter",
      "Condition" -> "s.com.eoi.filters.Condition",
      "Convert" -> "s.com.eoi.filters.Convert",
      "Date" -> "s.com.eoi.filters.Date",
      "DateConverter" -> "s.com.eoi.filters.DateConverter",
      "Filters" -> "s.com.eoi.filters.Filters",
      "GeoIP" -> "s.com.eoi.filters.GeoIP",
      "Gsub" -> "s.com.eoi.filters.Gsub",
      "Json" -> "s.com.eoi.filters.Json",
      "KV" -> "s.com.eoi.filters.KV",
      "Lowercase" -> "s.com.eoi.filters.Lowercase",
      "RegexReplace" -> "s.com.eoi.filters.RegexReplace",
      "Remove" -> "s.com.eoi.filters.Remove",
      "Rename" -> "s.com.eoi.filters.Rename",
      "Replace" -> "s.com.eoi.filters.Replace",
      "Separator" -> "s.com.eoi.filters.Separator",
      "SGrok" -> "s.com.eoi.filters.SGrok",
      "SubString" -> "s.com.eoi.filters.SubString",
      "Translate" -> "s.com.eoi.filters.Translate",
      "Trim" -> "s.com.eoi.filters.Trim",
      "UA" -> "s.com.eoi.filters.UA",
      "Uppercase" -> "s.com.eoi.filters.Uppercase",
      "UrlDecode" -> "s.com.eoi.filters.UrlDecode",
      "XML" -> "s.com.eoi.filters.XML",
      "Sub" -> "s.com.eoi.filters.Sub"
    )
  }
}
