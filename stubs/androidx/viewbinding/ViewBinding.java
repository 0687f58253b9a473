// Stand-in for androidx.viewbinding.ViewBinding (the AAR is not served here): the interface that
// generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
