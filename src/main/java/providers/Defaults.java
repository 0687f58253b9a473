/*
 * Holds a shared TaggedVisitor of type 1, whose accept always throws IllegalArgumentException.
 */
package providers;

import adapters.TaggedVisitor;

public interface Defaults {
    public static final TaggedVisitor NO_OP = new TaggedVisitor(1);
}
