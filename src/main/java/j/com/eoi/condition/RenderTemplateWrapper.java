/*
 * Supplies a parsed template on demand and is serializable with its holder.
 */
package j.com.eoi.condition;

import freemarker.template.Template;

import java.io.IOException;
import java.io.Serializable;

public interface RenderTemplateWrapper extends Serializable {
    Template create() throws IOException;
}
