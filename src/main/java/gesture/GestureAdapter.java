/*
 * Routes gestures from a GestureDetector to one of several widgets, chosen by type. Type 0 scrolls
 * a wheel by inertia on fling. Type 1 and type 3 forward long presses to their hosts, and type 2
 * zooms a crop image on double tap and pans it on scroll. Any gesture a type does not handle falls
 * through to the SimpleOnGestureListener default. The target must match the class its type
 * expects, or the casts throw ClassCastException.
 */
package gesture;

import photo.LongClickHost;

import touch.ActionHost;

import wheel.InertiaTask;

import animation.ZoomAnimation;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.util.concurrent.TimeUnit;

public final class GestureAdapter extends GestureDetector.SimpleOnGestureListener {
    // Selects which kind of target receives the gestures
    public final int type;
    /**
     * Widget or host that receives the gestures; its class is fixed by type.
     */
    public final Object target;

    public GestureAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.type) {
            case 2:
                float doubleTapScale = ((GestureCropImageView) this.target).getDoubleTapTargetScale();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Clamps the zoom goal to the view's maximum: with a double-tap scale of 10 and a
                // max of 5, the goal becomes 5.
                if (doubleTapScale > ((GestureCropImageView) this.target).getMaxScale()) {
                    doubleTapScale = ((GestureCropImageView) this.target).getMaxScale();
                }
                float currentScale = ((GestureCropImageView) this.target).getCurrentScale();
                ((GestureCropImageView) this.target).post(((GestureCropImageView) this.target).x = new ZoomAnimation((GestureCropImageView) this.target, currentScale, doubleTapScale - currentScale, x, y));
                // Returns the superclass result instead of true, even though the zoom has already
                // been posted.
                return super.onDoubleTap(motionEvent);
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        switch (this.type) {
            case 0:
                WheelView wheelView = (WheelView) this.target;
                wheelView.a();
                // Starts InertiaTask at once and reruns it every 5 ms using the vertical fling
                // speed. The returned future is kept in the wheel's e field.
                wheelView.e = wheelView.d.scheduleWithFixedDelay(new InertiaTask(wheelView, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            case 1:
                LongClickHost longClickHost = (LongClickHost) this.target;
                // getClass here only throws NullPointerException if the host is null. The fling is
                // then reported as not consumed.
                longClickHost.getClass();
                return false;
            default:
                return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }
    }

    public void onLongPress(MotionEvent motionEvent) {
        switch (this.type) {
            case 1:
                LongClickHost longClickHost = (LongClickHost) this.target;
                View.OnLongClickListener onLongClickListener = longClickHost.longClickListener;
                // The long press is dropped silently when the host has no listener; otherwise the
                // host's view is passed as the clicked view.
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(longClickHost.view);
                    return;
                }
                return;
            case 3:
                ActionHost actionHost = (ActionHost) this.target;
                // handleLongPress runs only when a long-press listener is registered.
                if (actionHost.longPressListener != null) {
                    actionHost.handleLongPress();
                    return;
                }
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        switch (this.type) {
            case 2:
                ((GestureCropImageView) this.target).d(-distanceX, -distanceY);
                return true;
            default:
                return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }

    /**
     * Shortcut for a wheel target; it fixes type 0 so fling drives inertia scrolling.
     */
    public GestureAdapter(WheelView wheelView) {
        this.type = 0;
        this.target = wheelView;
    }
}
