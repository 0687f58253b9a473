package razerdp.util.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Stand-in for BasePopup's AlphaConfig (razerdp, not served): a fade, with the presets the app
 * calls.
 */
public class AlphaConfig extends BaseAnimationConfig {
    public static final AlphaConfig IN = new AlphaConfig(0f, 1f);
    public static final AlphaConfig OUT = new AlphaConfig(1f, 0f);

    private final float from;
    private final float to;

    AlphaConfig(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public Animation buildAnimation(boolean isRevert) {
        Animation animation = new AlphaAnimation(from, to);
        // The duration is fixed at 300 ms and cannot be set; BasePopup's animation configs take a
        // duration.
        animation.setDuration(300);
        animation.setFillAfter(isRevert);
        return animation;
    }
}
