package j.com.eoi.util;

import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the ${field} references of an Arithmetic expression with the event's values.
 */
public class ExpressParser {
    private static final Pattern FIELD = Pattern.compile("\\$\\{([^}]+)}");

    /**
     * Each ${field} becomes String.valueOf the event's value; a field the event lacks throws
     * IllegalArgumentException.
     */
    public static String parse(String express, Map<String, Object> event) {
        return replace(express, event, String::valueOf);
    }

    /**
     * Each ${field} becomes its date (a Number is epoch milliseconds, anything else an ISO 8601
     * text) as a number in the unit dateFormat names: ms, ss or mm, fractions kept.
     */
    public static String dateParse(String express, Map<String, Object> event, String dateFormat) {
        final long divisor;
        switch (dateFormat) {
            case "ms":
                divisor = 1L;
                break;
            case "ss":
                divisor = 1000L;
                break;
            case "mm":
                divisor = 60000L;
                break;
            default:
                throw new IllegalArgumentException("unknown dateFormat " + dateFormat);
        }
        return replace(express, event, value -> {
            long millis = value instanceof Number ? ((Number) value).longValue()
                    : DateTime.parse(String.valueOf(value)).getMillis();
            return divisor == 1L ? String.valueOf(millis)
                    : BigDecimal.valueOf((double) millis / divisor).toPlainString();
        });
    }

    private static String replace(String express, Map<String, Object> event, Function<Object, String> format) {
        Matcher matcher = FIELD.matcher(express);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String field = matcher.group(1);
            if (!event.containsKey(field)) {
                throw new IllegalArgumentException("field " + field + " not in event");
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(format.apply(event.get(field))));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
