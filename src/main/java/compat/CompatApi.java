/*
 * Collects static one-line pass-throughs to Android framework methods, each returning its platform
 * result unchanged. No method checks the running API level. Callers must only reach each one on a
 * platform version that has the wrapped method, or the call fails at runtime.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.concurrent.Executor;

public abstract class CompatApi {
    public static Handler createAsyncHandler(Looper looper) {
        // Messages posted through the returned Handler are asynchronous, so synchronization
        // barriers on the looper's queue do not hold them back.
        return Handler.createAsync(looper);
    }

    public static String[] digitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        // Returns the ten localized digit strings, index 0 holding the string for zero.
        return decimalFormatSymbols.getDigitStrings();
    }

    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static int iconResId(Object obj) {
        // The argument must be an Icon, and getResId is valid only for resource-backed icons.
        return ((Icon) obj).getResId();
    }

    /**
     * The safe-inset getters each return a pixel distance that content should keep from the cutout
     * on one edge.
     */
    public static int safeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static int safeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static int safeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static int safeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

    public static int hoverSlop(ViewConfiguration viewConfiguration) {
        // The slop is already scaled to the display density, so it is in pixels.
        return viewConfiguration.getScaledHoverSlop();
    }

    public static PrecomputedText.Params textMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static boolean isLocationEnabled(LocationManager locationManager) {
        return locationManager.isLocationEnabled();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        // The height is in pixels and sets the distance from the view's top to the first line's
        // baseline.
        textView.setFirstBaselineToTopHeight(height);
    }

    public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration viewConfiguration) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
