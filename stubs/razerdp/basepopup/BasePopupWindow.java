package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Stand-in for BasePopup's BasePopupWindow (razerdp, not served), with only the members the app
 * calls. The popup is a full-screen dialog: a mask in the background colour, and on it the
 * content view at the popup gravity, no larger than the max size. A touch on the mask dismisses
 * it when outside dismiss is on, the back key when back press is on; the show and dismiss
 * animations run on the content.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final FrameLayout box;
    private View contentView;
    private int maxWidth;
    private int maxHeight;
    private int gravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private boolean backPressEnable = true;
    /**
     * Starts at 0, a fully transparent mask; BasePopup's default mask is a translucent dark
     * colour.
     */
    private int backgroundColor;
    private Dialog dialog;

    public BasePopupWindow(Context context) {
        this.context = context;
        // holds the content within the max size
        box = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(atMost(widthSpec, maxWidth), atMost(heightSpec, maxHeight));
            }
        };
        // a touch on the content is no outside touch
        box.setClickable(true);
    }

    private static int atMost(int spec, int max) {
        if (max <= 0 || (View.MeasureSpec.getMode(spec) != View.MeasureSpec.UNSPECIFIED && View.MeasureSpec.getSize(spec) <= max)) {
            return spec;
        }
        return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
    }

    public void setContentView(int layoutId) {
        box.removeAllViews();
        contentView = LayoutInflater.from(context).inflate(layoutId, box, false);
        box.addView(contentView);
    }

    /**
     * These setters return void; BasePopup's return the popup so calls can be chained.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
    }

    public void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        if (box.getParent() != null) {
            ((ViewGroup) box.getParent()).removeView(box);
        }
        FrameLayout mask = new FrameLayout(context);
        mask.setBackgroundColor(backgroundColor);
        mask.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
        mask.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(mask);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(backPressEnable);
        dialog.show();
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            box.startAnimation(animation);
        }
    }

    /**
     * Shown no more at once; the dialog goes when the dismiss animation has run.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        Dialog shown = dialog;
        dialog = null;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            shown.dismiss();
            return;
        }
        box.startAnimation(animation);
        box.postDelayed(shown::dismiss, animation.computeDurationHint());
    }
}
