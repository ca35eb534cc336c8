/*
 * Renders a FreeMarker template string against an event map and shares parsed templates through a
 * static cache, so each distinct text is parsed once across all instances. Parsing waits until the
 * first render, so a syntax error shows up as an empty result rather than at construction.
 */
package j.com.eoi.condition;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeMarkerRender implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(FreeMarkerRender.class);

    /**
     * Keyed by the full template text, so identical texts share one parsed Template; entries are
     * never removed.
     */
    private static final ConcurrentHashMap<String, Template> temps = new ConcurrentHashMap<>();
    private static final Object lock = new Object();
    protected RenderTemplateWrapper renderTemplate;

    public FreeMarkerRender(final String template) throws IOException {
        renderTemplate = new RenderTemplateWrapper() {
            @Override
            public Template create() throws IOException {
                if (temps.containsKey(template)) {
                    return temps.get(template);
                }
                synchronized (lock) {
                    // The second check under the lock stops two threads from both parsing and
                    // storing the same text.
                    if (temps.containsKey(template)) {
                        return temps.get(template);
                    } else {
                        Configuration configuration = new Configuration(Configuration.VERSION_2_3_22);
                        // With the rethrow handler, processing errors are thrown to render's
                        // catch.
                        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
                        configuration.setLogTemplateExceptions(false);
                        Template temp = new Template("", template, configuration);
                        temps.put(template, temp);
                        return temp;
                    }
                }
            }
        };
    }

    /**
     * Returns "" on any parse or processing failure, and callers cannot tell that apart from an
     * empty render.
     */
    public String render(Map<String, Object> event) {
        StringWriter writer = new StringWriter();
        try {
            Template template = renderTemplate.create();
            if (template != null) {
                template.process(event, writer);
            }
            writer.close();
        } catch (Exception ex) {
            return "";
        }
        return writer.toString();
    }
}
