/*
 * Fills several callback roles with one stateless object whose only setting is type. Only accept
 * reads type, and it always throws: type 2 rethrows the given object as an IOException, and every
 * other type throws IllegalArgumentException. The other methods forward to static helpers or
 * return a constant.
 */
package adapters;

import streams.Input;
import streams.Nothing;

import providers.Defaults;
import providers.Tagged;
import providers.ValueProvider;

import android.view.View;

import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.iot.QuecIotAppSdk$a;

import io.flutter.util.ViewUtils;

import java.io.IOException;

public final class TaggedVisitor implements ViewUtils.ViewVisitor, Defaults, Tagged, ValueProvider, NetworkUtil.OnNetWorkCallback {
    // Selects the behaviour of accept()
    public final int type;

    public TaggedVisitor(int type) {
        this.type = type;
    }

    public void accept(Object obj) throws IOException {
        switch (this.type) {
            case 2:
                // The argument must already be an IOException, or the cast throws
                // ClassCastException instead.
                throw ((IOException) obj);
            default:
                // The %,d pattern formats Integer.MAX_VALUE with grouping separators for the
                // default locale, for example 2,147,483,647.
                throw new IllegalArgumentException(String.format("Cannot read more than %,d into a byte array", new Object[]{Integer.MAX_VALUE}));
        }
    }

    public boolean run(View view) {
        return ViewUtils.a(view);
    }

    public void onResult(boolean available) {
        QuecIotAppSdk$a.b(available);
    }

    public Object provide(Input key) {
        // The key is ignored, so every call returns the same Nothing.VALUE.
        return Nothing.VALUE;
    }
}
