/*
 * Error placeholder that inflates an icon and two tip texts into itself and turns a tap anywhere
 * on it into a reload request. The setters write straight into the child views, so changes show at
 * once. The listener is read at click time, so it can be set or replaced after the view is
 * created.
 */
package com.galrenex.basic.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrenex.basic.ui.R;

public class QuecErrorView extends ConstraintLayout {
    private ConstraintLayout rootView;
    private TextView tvErrorMainTip;
    private TextView tvErrorSecondTip;
    private ImageView ivErrorIcon;
    private OnErrorViewListener onErrorViewListener;

    public QuecErrorView(Context context) {
        super(context);
        init(context);
    }

    public QuecErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuecErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuecErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // ConstraintLayout 1.1 has no defStyleRes constructor.
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this as root, View.inflate attaches the layout and returns this view, which is why
        // the cast to ConstraintLayout holds and the click listener on rootView covers the whole
        // view.
        rootView = (ConstraintLayout) View.inflate(context, R.layout.quec_basic_ui_layout_error_view, this);
        tvErrorMainTip = rootView.findViewById(R.id.tv_error_main_tip);
        tvErrorSecondTip = rootView.findViewById(R.id.tv_error_second_tip);
        ivErrorIcon = rootView.findViewById(R.id.iv_error_icon);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener registered does nothing.
                if (onErrorViewListener != null) {
                    onErrorViewListener.reload();
                }
            }
        });
    }

    public void setErrorIcon(int errorResourceId) {
        ivErrorIcon.setImageResource(errorResourceId);
    }

    public void setErrorMainTip(String errorMainTip) {
        tvErrorMainTip.setText(errorMainTip);
    }

    public void setErrorSecondTip(String errorSecondTip) {
        tvErrorSecondTip.setText(errorSecondTip);
    }

    /**
     * Replacing the listener takes effect on the next tap, since onClick reads this field each
     * time it runs.
     */
    public void setOnErrorViewListener(OnErrorViewListener onErrorViewListener) {
        this.onErrorViewListener = onErrorViewListener;
    }

    public interface OnErrorViewListener {
        void reload();
    }
}
