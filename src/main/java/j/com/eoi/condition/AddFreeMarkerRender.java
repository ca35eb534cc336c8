/*
 * Renders a FreeMarker template against an event and, through addRender, converts the text to the
 * type named by fieldType, reusing the template cache inherited from FreeMarkerRender.
 */
package j.com.eoi.condition;

import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

@SuppressWarnings("all")
public class AddFreeMarkerRender extends FreeMarkerRender {

    String fieldType;

    public AddFreeMarkerRender(String template) throws IOException {
        super(template);
    }

    public AddFreeMarkerRender(String template, String fieldType) throws IOException {
        super(template);
        this.fieldType = fieldType;
    }

    @Override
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

    /**
     * Matches fieldType exactly and case-sensitively, so "Integer" falls to the default and
     * returns the string; "42" with "integer" gives 42, and "yes" with "boolean" gives false. A
     * failed render yields "", which makes the numeric cases throw NumberFormatException, and
     * fieldType must be set because switching on a null string throws.
     */
    public Object addRender(Map<String, Object> event) {
        String value = render(event);
        switch (fieldType) {
            case "String":
                return value;
            case "integer":
                return Integer.parseInt(value);
            case "long":
                return Long.parseLong(value);
            case "float":
                return Float.parseFloat(value);
            case "double":
                return Double.parseDouble(value);
            case "boolean":
                return Boolean.parseBoolean(value);
            default:
                return value;
        }
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
