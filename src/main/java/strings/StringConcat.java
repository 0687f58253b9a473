/*
 * Joins string parts in order through one StringBuilder.
 */
package strings;

/**
 * String template helper: the parts joined in order ("a" + "b" + "c").
 */
public class StringConcat {
    public static String concat(String... parts) {
        return concatToBuilder(parts).toString();
    }

    public static StringBuilder concatToBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        // A null part is appended as the text null, and no parts at all give an empty string.
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
