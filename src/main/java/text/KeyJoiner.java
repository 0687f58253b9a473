/*
 * Starts StringBuilders that already hold text, for callers to keep appending to.
 */
package text;

/**
 * String template helper: a builder that starts with the given text (or two texts).
 */
public class KeyJoiner {
    public static StringBuilder newBuilder(String start) {
        // The StringBuilder(String) constructor throws NullPointerException on null, so start must
        // not be null.
        return new StringBuilder(start);
    }

    public static StringBuilder join(String first, String second) {
        // first must not be null either; a null second is appended as the text null.
        return new StringBuilder(first).append(second);
    }
}
