package j.com.eoi.common.simple;

/**
 * Beans that support customized output of JSON text shall implement this interface.
 * @see j.com.eoi.common.simple.JSONStreamAware JSONStreamAware
 */
public interface JSONAware {
    /**
     * Returns this object's complete JSON text as a string.
     */
    String toJSONString();
}
