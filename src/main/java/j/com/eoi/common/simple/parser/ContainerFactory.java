package j.com.eoi.common.simple.parser;

import java.util.List;
import java.util.Map;

/**
 * Creates the containers used when parsing JSON text into JSON objects and arrays.
 */
public interface ContainerFactory {
	/**
	 * @return A Map instance to store JSON object.
	 */
	Map createObjectContainer();

	/**
	 * @return A List instance to store JSON array.
	 */
	List creatArrayContainer();
}
