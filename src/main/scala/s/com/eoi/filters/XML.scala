/*
 * Parses XML text held in one event field into a nested map and merges it into the event, either
 * under a target key or at top level. filter reads the document, and xml2Map then walks the root's
 * child elements recursively. mapContainsKeyProcess turns repeated sibling names into lists, and
 * getAttributes adds attribute values when showArr is set. An event without the source field is
 * returned unchanged.
 */
package s.com.eoi.filters

import java.util

import j.com.eoi.filters.BaseFilter
import org.dom4j.Element
import org.dom4j.io.SAXReader

import scala.collection.JavaConversions._

class XML(xmlConfig: java.util.Map[String, Object]) extends BaseFilter(xmlConfig){
  val src = xmlConfig.getOrDefault("src", "@message").asInstanceOf[String].trim
  val target = xmlConfig.getOrDefault("target", "").asInstanceOf[String]
  /**
   * When true, attributes are merged into each element's map and leaf text is kept under the
   * "-text-Value-" key, so every element becomes a map rather than a plain string.
   */
  val showArr = xmlConfig.getOrDefault("showArr", java.lang.Boolean.FALSE).asInstanceOf[Boolean]

  override protected def prepare(): Unit = {}

  override protected def filter(event: util.Map[String, AnyRef]): util.Map[String, Object] = {
    if(event.containsKey(src)) {
      val xmlText = event.get(src)
      val reader = new SAXReader()
      // external entities and DTDs are not resolved
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false)
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
      val doc = reader.read(new java.io.StringReader(xmlText.toString().trim()))
      val rootNode = doc.getRootElement()
      // Only the root's children are converted, so the root element's name and its own text never
      // appear in the result.
      val firstLayerList = rootNode.elements().asInstanceOf[util.ArrayList[Element]]
      val eventRoot = xml2Map(firstLayerList)
      if (showArr) {
        eventRoot.putAll(getAttributes(rootNode))
      }
      // An empty target merges the parsed keys into the event itself, overwriting any existing
      // fields with the same names.
      if (target != null && !target.equalsIgnoreCase("")) {
        event.put(target, eventRoot)
      } else {
        event.putAll(eventRoot)
      }
    }
    event
  }

  override protected def postFilter(event: util.Map[String, AnyRef]): util.Map[String, AnyRef] = event

  private def xml2Map(elements: util.ArrayList[Element]):util.Map[String, Object]  = {
    val event:util.Map[String, Object] = new util.HashMap[String, Object]()
    for (node <- elements ) {
      if(node.elements().size() > 0) {
        val children = xml2Map(node.elements().asInstanceOf[util.ArrayList[Element]])
        if(showArr) {
          // Attributes are added after the child elements, so an attribute replaces a child
          // element that has the same name.
          children.putAll(getAttributes(node))
          mapContainsKeyProcess(node.getName, event, children)
        } else {
          mapContainsKeyProcess(node.getName, event, children)
        }
      } else {
        if(showArr) {
          val attrs = getAttributes(node)
          if(!node.getTextTrim.isEmpty) {
            attrs.put("-text-Value-", node.getTextTrim)
          }
          mapContainsKeyProcess(node.getName, event, attrs)
        } else if(!node.getTextTrim.isEmpty) {
          mapContainsKeyProcess(node.getName, event, node.getTextTrim)
        }
      }
    }
    event
  }

  private def mapContainsKeyProcess(xKey:String, event:util.Map[String, Object], obj:Object):util.Map[String, Object] = {
    // Repeated names collect into a list in document order; for example, <a>1</a><a>2</a><a>3</a>
    // yields a -> ["1","2","3"].
    if(event.containsKey(xKey)) {
      val old = event.get(xKey)
      if(old.isInstanceOf[util.ArrayList[Object]]) {
        old.asInstanceOf[util.ArrayList[Object]].add(obj)
      } else {
        val array = new util.ArrayList[Object]()
        array.add(old)
        array.add(obj)
        event.put(xKey, array)
      }
    } else {
      event.put(xKey, obj)
    }
    event
  }

  private def getAttributes(node:Element):util.Map[String, Object] = {
    val attributes = new util.HashMap[String, Object]()
    // Attributes with empty values are left out.
    for(att <- node.attributes() if !att.getValue.isEmpty) {
      attributes.put(att.getName, att.getValue)
    }
    attributes
  }
}
