package s.com.eoi.converter

class SafeParsePrimitive(s: String) {
  /**
   * t is by-name, so the parse runs inside the try. Only NumberFormatException becomes None, and
   * other exceptions propagate.
   */
  private def nfe[T](t : => T) : Option[T]  = {
    try {
      Some(t)
    }
    catch {
      case e:NumberFormatException => None
    }
  }

  /** Parses this string representation of a `Boolean` value as `scala.Option[scala.Boolean]`.
    *  @return an `Some(true)` if the contents of this string constitute the value "yes", "true" or "1" (case-insensitive).
    */
  def booleanOption: Option[Boolean] = s.toLowerCase match {
    case "yes" | "true" | "1" => Some(true)
    // "f" is accepted as false, but "t" is not accepted as true.
    case "no" | "false" | "0" | "f" => Some(false)
    case _ => None
  }

  /** Parses this string representation of a `Byte` value as `scala.Option[scala.Byte]`.
    */
  def byteOption : Option[Byte] = nfe(s.toByte)

  /** Parses this string representation of a `Double` value as `scala.Option[scala.Double]`.
    */
  def doubleOption: Option[Double] = nfe(s.toDouble)

  /** Parses this string representation of a `Float` value as `scala.Option[scala.Float]`.
    */
  def floatOption: Option[Float] = nfe(s.toFloat)

  /** Parses this string representation of an `Integer` in hexadecimal format as `scala.Option[java.lang.Integer]`.
    */
  def hexOption: Option[Integer] = {
    // Radix 16, so "ff" gives 255. "ffffffff" exceeds Integer.MAX_VALUE and gives None.
    nfe(Integer.valueOf(s, 16))
  }

  /** Parses this string representation of a `Long` in hexadecimal format as `scala.Option[java.lang.Long]`.
    */
  def hexLongOption: Option[java.lang.Long] = {
    nfe(java.lang.Long.valueOf(s, 16))
  }

  /** Parses this string representation of an `Int` value as `scala.Option[scala.Int]`.
    */
  def intOption: Option[Int] = nfe(s.toInt)

  /** Parses this string representation of a `Long` value as `scala.Option[scala.Long]`.
    */
  def longOption: Option[Long] = nfe(s.toLong)

  /** Parses this string representation of a `Short` value as `scala.Option[scala.Short]`.
    */
  def shortOption: Option[Short] = nfe(s.toShort)

  /** Returns this string representation as `scala.Option[java.lang.String]`.
    */
  def stringOption: Option[String] = nfe(s.toString)
}
