/*
 * Renders one FreeMarker template against an event map. It parses its own copy at construction, so
 * a syntax error fails the constructor, and it keeps the text so the template can be rebuilt.
 */
package j.com.eoi.condition;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public class SFreeMarkRender implements Serializable{
    private static final Logger logger = LoggerFactory.getLogger(FreeMarkerRender.class);

    private final String template;
    // Template is not serializable; a deserialized copy parses the text again on its first render.
    private transient Template renderTemplate;

    public SFreeMarkRender(final String template) throws IOException {
        this.template = template;
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_22);

        renderTemplate = new Template("", template, configuration);
    }

    /**
     * Any failure to parse or process returns an empty string instead of throwing; a template that
     * hits a processing error, such as an undefined variable, renders as "".
     */
    public String render(Map<String, Object> event) {
        StringWriter writer = new StringWriter();
        try {
            if (renderTemplate == null) {
                renderTemplate = new Template("", template, new Configuration(Configuration.VERSION_2_3_22));
            }
            renderTemplate.process(event, writer);
            writer.close();
        } catch (Exception ex) {
            return "";
        }
        return writer.toString();
    }
}
