package razerdp.util.animation;

import android.view.animation.Animation;

/**
 * Stand-in for BasePopup's BaseAnimationConfig (razerdp, not served): one kind of popup
 * animation, with only the members the app calls.
 */
public abstract class BaseAnimationConfig {
    /**
     * One key per kind of animation, so a popup holds one config of each kind.
     */
    public int key() {
        return getClass().getName().hashCode();
    }

    /**
     * isRevert: the animation dismisses the popup, so it keeps its end state until the popup goes.
     */
    public abstract Animation buildAnimation(boolean isRevert);
}
