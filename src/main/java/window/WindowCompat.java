/*
 * Three static helpers that call PrecomputedText and window layout APIs directly, with no
 * API-level check.
 */
package window;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

public abstract class WindowCompat {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        // The builder starts from the given paint's text settings.
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
}
