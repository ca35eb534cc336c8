package s.com.eoi.converter

class DoubleConverter extends Converter {
  override def convert(from: String): Object = {
    // Text that is not a number gives None.
    val to: Option[Double] = from.doubleOption
    to
  }
}
