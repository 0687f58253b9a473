/*
 * Abstract base with three hooks: a builds an Intent from host and input, b returns d_2 (null by
 * default), and c maps a returned Intent and result code to an output.
 */
package d;

import V0.d_2;

import android.content.Intent;

import androidx.fragment.app.M_2;

public abstract class a_2 {
    public a_2() {
    }

    public abstract Intent a(M_2 host, Object input);

    public d_2 b(M_2 host, Object input) {
        return null;
    }

    public abstract Object c(Intent intent, int resultCode);
}
