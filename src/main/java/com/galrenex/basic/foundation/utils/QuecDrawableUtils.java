/*
 * Builds top-to-bottom two-colour gradient drawables, with each colour's alpha replaced through
 * getColorWithAlpha. The bubble variant reads two theme colours from the application instance's
 * resources, so that instance must already exist.
 */
package com.galrenex.basic.foundation.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.ui.config.ConfigR;

public final class QuecDrawableUtils {

  private QuecDrawableUtils() {}

  public static final QuecDrawableUtils INSTANCE = new QuecDrawableUtils();

  public static Drawable getGradientDrawable(int startColor, float startAlpha, int endColor,
      float endAlpha) {
    return new GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        new int[] {
            getColorWithAlpha(startAlpha, startColor),
            getColorWithAlpha(endAlpha, endColor)
        });
  }


  public static Drawable getBubbleDrawable() {
    return new GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        new int[]{
            getColorWithAlpha(0.4f, QuecBaseApp.getInstance().getResources().getColor(ConfigR.color.M1)),
            getColorWithAlpha(0.0f, QuecBaseApp.getInstance().getResources().getColor(ConfigR.color.B5))
        });
  }

  public static int getColorWithAlpha(float alpha, int baseColor) {
    // Alpha is scaled to 0..255 and clamped before being moved into the top byte; for example,
    // 0.4f gives 102, and 1.5f is capped at 255.
    int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
    int rgb = 0x00ffffff & baseColor;
    // Adding acts like a bitwise OR here, because the masked rgb leaves the top byte empty.
    return a + rgb;
  }
}
