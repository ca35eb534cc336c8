/*
 * Base for event filters configured by a map. The constructor reads the optional if templates and
 * the remove_field list, then calls the subclass's prepare. process runs filter and then
 * postProcess only when the condition holds. postProcess tags the event when filterResult is false
 * and deletes the listed fields. filterResult is an instance field reset on each call, shared
 * between process, the subclass's filter and postProcess.
 */
package j.com.eoi.filters;

import j.com.eoi.condition.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFilter implements Serializable {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    protected Map<String, Object> config;
    protected FilterCondition condition;
    protected boolean filterResult = true;
    private final String TAGS = "tags";
    private final String IF = "if";
    private final String TAG_ON_FAILURE = "tag_on_failure";

    protected ArrayList<String> removeFields;

    /**
     * prepare runs last so that subclasses can read config; if must hold a List of template
     * strings and remove_field an ArrayList or nothing, or the casts throw.
     */
    public BaseFilter(Map<String, Object> config) throws Exception {
        this.config = config;
        if (this.config.containsKey(IF)) {
            condition = new FilterCondition((List<String>) this.config.get(IF));
        } else {
            condition = new FilterCondition();
        }
        removeFields = (ArrayList<String>) this.config.get("remove_field");
        prepare();
    }

    protected abstract void prepare() throws Exception;

    public Map<String, Object> process(Map<String, Object> event) {
        filterResult = true;
        try {
            if (condition.evaluate(event)) {
                event = filter(event);
                event = postProcess(event);
            }
        } catch (Exception ex) {
            // When filter throws, postProcess is skipped, so this path adds no tag and removes no
            // fields.
            filterResult = false;
            logger.error("process exception: " + ex.getMessage());
        }
        return event;
    }

    protected abstract Map<String, Object> filter(Map<String, Object> event);

    protected Map<String, Object> postProcess(Map<String, Object> event) {
        event = addTagOnFailure(event);
        if (removeFields != null) {
            for (String f : removeFields) {
                event.remove(f);
            }
        }
        return event;
    }

    protected abstract Map<String, Object> postFilter(Map<String, Object> event);


    /**
     * Appends the class's simple name only when tags is exactly an ArrayList; when tags is missing
     * it becomes a new list such as [MyFilter].
     */
    private Map<String, Object> addTagOnFailure(Map<String, Object> event) {

        if (filterResult == false) {
            if (!event.containsKey(TAGS)) {
                event.put(TAGS, new ArrayList<String>(Arrays.asList(this.getClass().getSimpleName())));
            } else {
                Object tags = event.get(TAGS);
                if (tags.getClass() == ArrayList.class) {
                    ((ArrayList<String>) tags).add(this.getClass().getSimpleName());
                }
            }


        }


        return event;
    }
}
