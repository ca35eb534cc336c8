/*
 * Adds IP location fields to events. The companion object copies the bundled qqwry.dat resource to
 * a file in the working directory once, and opens one IPSeeker on it that every GeoIP instance
 * shares. filter reads an IPv4 string from the src field. It writes the area, the full location, a
 * matched province name, and the province, city and town from CnRegionInfo, each under a key made
 * by appending a suffix to target.
 */
package s.com.eoi.filters

import java.nio.file.{Files, Paths, StandardCopyOption}
import java.util

import j.com.eoi.filters.BaseFilter
import j.com.eoi.util.IPSeeker

object GeoIP {
  private val initialStream =  getClass.getResourceAsStream("/qqwry.dat")

  private val fileName = "eoiipdatas.dat"
  // A failed copy is swallowed, and the seeker is still built from the file name.
  try Files.copy(initialStream, Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING)
  catch {
    case e:Exception => //ignore
  } finally {
    if (initialStream != null) initialStream.close()
  }
  val ipSeeker = new IPSeeker(fileName)
}
class GeoIP(geoIPConfig:util.Map[String,AnyRef]) extends BaseFilter(geoIPConfig) {
  override def prepare(): Unit = {}

  val src = geoIPConfig.getOrDefault("src","@message")

  val target = geoIPConfig.getOrDefault("target","GeoIP").asInstanceOf[String]

  val provinces = List("台湾","河北","山西","内蒙古","辽宁","吉林","黑龙江"
    ,"江苏","浙江","安徽","福建","江西","山东","河南","湖北"
    ,"湖南","广东","广西","海南","四川","贵州","云南","西藏"
    ,"陕西","甘肃","青海","宁夏","新疆","北京","天津","上海","重庆","香港","澳门")

  override def filter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = {
    if(event.containsKey(src)){
      val ipAddress = event.get(src).asInstanceOf[String]
      try {
        if (checkIp(ipAddress)) {
          // Keys are joined with no separator, so the default target gives "GeoIPisp",
          // "GeoIPregion2" and so on.
          event.put(target+"isp", GeoIP.ipSeeker getArea ipAddress)
          val location = GeoIP.ipSeeker getCountry ipAddress
          //中国 上海 上海 徐汇区 电信
          val province = provinces.find(o => location.contains(o))
          event.put(target+"region2", location)
          province match {
            case Some(a) => event.put(target+"region1", a)
            case None => event.put(target+"region1", "其他")
          }
          //解析省市区信息
          val regionInfo = CnRegionInfo.getRegionDetail(location)
          event.put(target+"province", regionInfo._1)
          event.put(target+"city", regionInfo._2)
          event.put(target+"town", regionInfo._3)

        }
      }catch {
        case e:Exception => logger.error(e.getMessage)
      }
    }
   event
  }
  /*

检查ip地址合法性

   */
  private def checkIp(ip:String): Boolean = {
    if (ip.isEmpty) return false
    val addr = ip.split("\\.")
    if (addr.length != 4)
      return false
    for(i <- 0 until 4){
      // toInt throws on parts such as "1a". filter's handler logs it, and no fields are added,
      // because checkIp runs before any put.
      if (addr(i).isEmpty || addr(i).toInt < 0 || addr(i).toInt > 255)
        return false
    }
    true
  }

  override def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = event
}
