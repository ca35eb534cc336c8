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

    private Template renderTemplate;

    /**
     * Parsed once here and not cached, so syntax errors throw from the constructor.
     */
    public SFreeMarkRender(final String template) throws IOException {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_22);

        renderTemplate = new Template("", template, configuration);
    }

    public String render(Map<String, Object> event) {
        StringWriter writer = new StringWriter();
        try {
            renderTemplate.process(event, writer);
            writer.close();
        } catch (Exception ex) {
            // Processing failures return "", discarding any output written so far.
            return "";
        }
        return writer.toString();
    }
}
