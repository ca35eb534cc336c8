package j.com.eoi.common.uaparser;

/**
 * EMPTY_STRING holds two quote characters, not a zero-length string.
 */
public class Constants {

    // shared across all constants that are represented by the empty string
    public static final String EMPTY_STRING = "\"\"";
}
