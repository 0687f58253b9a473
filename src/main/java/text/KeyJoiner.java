package text;

/**
 * String template helper: a builder that starts with the given text.
 */
public class KeyJoiner {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
