package s.com.eoi.filters

/**
 * Splits a location as qqwry.dat writes it, such as 江苏省南京市 or 上海市徐汇区, into province, city
 * and town; a part that is not there is "".
 */
object CnRegionInfo {
  // 北京, 天津, 上海 and 重庆 are their own city
  private val municipality = "^(北京|天津|上海|重庆)市?(.*)$".r
  // qqwry writes 内蒙古, 广西, 西藏, 宁夏 and 新疆 without 自治区
  private val province = "^(.+?(?:省|自治区|特别行政区)|内蒙古|广西|西藏|宁夏|新疆)(.*)$".r
  // a 州 followed by 市 belongs to the name, as in 广州市
  private val city = "^(.+?(?:市|州(?!市)|盟|地区))(.*)$".r
  private val town = "^(.+?(?:区|县|市|旗)).*$".r

  def getRegionDetail(location: String): (String, String, String) = location match {
    case municipality(name, rest) => (name + "市", name + "市", getTown(rest))
    case province(provinceName, rest) => rest match {
      case city(cityName, townPart) => (provinceName, cityName, getTown(townPart))
      case _ => (provinceName, "", "")
    }
    case _ => ("", "", "")
  }

  private def getTown(rest: String): String = rest match {
    case town(townName) => townName
    case _ => ""
  }
}
