package j.com.eoi.common.simple;

import java.io.IOException;
import java.io.Writer;

/**
 * Beans that support customized output of JSON text to a writer shall implement this interface.
 *
 * @see j.com.eoi.common.simple.JSONAware JSONAware
 */
public interface JSONStreamAware {

    /**
     * Writes this object's JSON text to out; write failures propagate.
     */
    void writeJSONString(Writer out) throws IOException;
}
