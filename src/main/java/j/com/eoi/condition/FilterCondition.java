/*
 * Holds a list of FreeMarker templates and treats an event as matching only when every template
 * renders to the text true. verifyCondition checks the same kind of list for syntax errors without
 * building renders.
 */
package j.com.eoi.condition;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterCondition implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(FreeMarkerRender.class);

    private ArrayList<FreeMarkerRender> renders = new ArrayList<>();

    public int getRendersSize() { return renders.size(); }

    private final String TRUE = "true";

    public FilterCondition() {

    }

    public FilterCondition(List<String> renderConfig) throws Exception {
        if (renderConfig != null) {
            for (String config : renderConfig) {
                renders.add(new FreeMarkerRender(config));
            }
        }
    }

    public boolean evaluate(Map<String, Object> event) {
        // With no templates there is no condition, so every event passes.
        if (renders.isEmpty())
            return true;

        return evaluateInternal(event);
    }

    private boolean evaluateInternal(Map<String, Object> event) {
        boolean result = true;
        for (FreeMarkerRender render : renders) {
            // The match is trimmed and case-insensitive, so " TRUE " passes, while a failed render
            // yields "" and counts as false. Every template is still rendered after one has
            // failed.
            boolean middleResult = render.render(event).trim().equalsIgnoreCase(TRUE);
            result = result && middleResult;
        }

        return result;
    }

    /**
     * Returns true or throws the parse exception of the first bad template; a null list passes.
     */
    public static boolean verifyCondition(List<String> renderConfig) throws Exception {
        if (renderConfig != null) {
            for (String config : renderConfig) {
                Configuration configuration = new Configuration(Configuration.VERSION_2_3_22);

                // parsing the template is enough to detect syntax errors
                new Template("", config, configuration);
            }
        }

        return true;
    }

}
