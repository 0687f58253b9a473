/*
 * Wraps a list of display features as a value. Equality and hash code depend only on that list,
 * and equals also requires the exact WindowLayoutInfo class.
 */
package window;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class WindowLayoutInfo {
    public final Object displayFeatures;

    public WindowLayoutInfo(List list) {
        this.displayFeatures = list;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !WindowLayoutInfo.class.equals(obj.getClass())) {
            return false;
        }
        return this.displayFeatures.equals(((WindowLayoutInfo) obj).displayFeatures);
    }

    public final int hashCode() {
        return this.displayFeatures.hashCode();
    }

    public final String toString() {
        // A limit of -1 means no truncation, so the "..." marker is never added. Features A and B
        // print as WindowLayoutInfo{ DisplayFeatures[A, B] }.
        return CollectionsKt.joinToString((Iterable) this.displayFeatures, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", -1, "...", null);
    }
}
