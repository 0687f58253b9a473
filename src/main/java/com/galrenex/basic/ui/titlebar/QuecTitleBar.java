/*
 * Custom title bar that inflates a fixed layout into itself, reads its texts and icon resources
 * from the TitleBar XML attributes, and shows or hides each slot in build(). The setters only
 * store values and return the bar for chaining, so nothing on screen changes until build() runs
 * again; code that sets up the bar in Java calls the setters and then build(). A zero or empty
 * value means a slot is unset, and build() decides every slot's visibility from the current fields
 * each time it runs.
 */
package com.galrenex.basic.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenex.basic.ui.R;

public class QuecTitleBar extends RelativeLayout {
    private TextView leftTextView, centerTextView, rightTextView;
    private ImageView leftIconView, rightIcon1View, rightIcon2View, rightIcon3View;
    private View rootView;

    private String leftText, centerText, rightText;
    /**
     * Drawable resource IDs, where 0 means no icon; 0 is also what the constructor reads when the
     * XML attribute is absent.
     */
    private int leftIcon, rightIcon1, rightIcon2, rightIcon3;
    /**
     * Text size for the left label, applied only when nonzero; the int goes to
     * TextView.setTextSize, which treats it as scaled pixels.
     */
    private int leftTextSize;
    /**
     * Background color for the bar; 0 keeps the current background, so a color whose value is 0
     * cannot be applied through this field.
     */
    private int bgColor;
    /**
     * Color for the right label; as with bgColor, 0 keeps the color the layout already gives it.
     */
    private int rightTextColor;
    /**
     * Click handlers are never read from XML; they only reach the views when build() runs after
     * they are set.
     */
    private OnClickListener backListener, rightListener, right2Listener, right3Listener;

    private Context context;

    public QuecTitleBar(Context context) {
        this(context, null);
    }

    public QuecTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuecTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    /**
     * The other constructors chain down to this one, so the layout is inflated and the attributes
     * are read once per instance.
     */
    public QuecTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Because this is passed as root, View.inflate attaches the layout to the bar and returns
        // the bar itself, so rootView is this view.
        rootView = View.inflate(context, R.layout.quec_basic_ui_layout_titlebar, this);
        leftIconView = rootView.findViewById(R.id.leftIcon);
        leftTextView = rootView.findViewById(R.id.leftText);
        centerTextView = rootView.findViewById(R.id.centerText);
        rightTextView = rootView.findViewById(R.id.rightText);
        rightIcon1View = rootView.findViewById(R.id.rightIcon1);
        rightIcon2View = rootView.findViewById(R.id.rightIcon2);
        rightIcon3View = rootView.findViewById(R.id.rightIcon3);

        // Only the text and icon attributes come from XML; text size, colors and listeners stay at
        // 0 or null until set in code.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        leftText = typedArray.getString(R.styleable.TitleBar_leftText);
        leftIcon = typedArray.getResourceId(R.styleable.TitleBar_leftIcon, 0);
        centerText = typedArray.getString(R.styleable.TitleBar_centerText);
        rightText = typedArray.getString(R.styleable.TitleBar_rightText);
        rightIcon1 = typedArray.getResourceId(R.styleable.TitleBar_rightIcon1, 0);
        rightIcon2 = typedArray.getResourceId(R.styleable.TitleBar_rightIcon2, 0);
        rightIcon3 = typedArray.getResourceId(R.styleable.TitleBar_rightIcon3, 0);
        // This first build uses only the XML values, and every listener is still null here, so no
        // click handler is attached yet.
        build();
    }

    /**
     * Recomputes every slot from the stored fields and sets each view to VISIBLE or GONE, so it
     * can be called again after setters to refresh the bar.
     */
    public void build() {
        if (leftIcon != 0) {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setImageResource(leftIcon);
            // Only a non-null listener is attached; otherwise the view keeps whatever listener it
            // already had.
            if (backListener != null) {
                leftIconView.setOnClickListener(backListener);
            }
        } else {
            leftIconView.setVisibility(GONE);
        }

        // The left icon takes priority over the left text: with leftIcon set and leftText "Back",
        // the icon shows and the text view is GONE.
        if (!TextUtils.isEmpty(leftText) && leftIcon == 0) {
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
            if (leftTextSize != 0) {
                leftTextView.setTextSize(leftTextSize);
            }
            if (backListener != null) {
                leftTextView.setOnClickListener(backListener);
            }
        } else {
            leftTextView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(centerText)) {
            centerTextView.setVisibility(VISIBLE);
            centerTextView.setText(centerText);
        } else {
            centerTextView.setVisibility(GONE);
        }

        // Right text takes priority over all three right icons, which show only while rightText is
        // empty; for example, rightText "Save" with rightIcon1 set shows only the text.
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
            if (rightTextColor != 0)
                rightTextView.setTextColor(rightTextColor);
            if (rightListener != null) {
                rightTextView.setOnClickListener(rightListener);
            }
        } else {
            rightTextView.setVisibility(GONE);
        }

        if (rightIcon1 != 0 && TextUtils.isEmpty(rightText)) {
            rightIcon1View.setVisibility(VISIBLE);
            rightIcon1View.setImageResource(rightIcon1);
            // The first icon uses the same rightListener as the right text, so one handler serves
            // whichever of the two is visible.
            if (rightListener != null) {
                rightIcon1View.setOnClickListener(rightListener);
            }
        } else {
            rightIcon1View.setVisibility(GONE);
        }

        if (rightIcon2 != 0&& TextUtils.isEmpty(rightText)) {
            rightIcon2View.setVisibility(VISIBLE);
            rightIcon2View.setImageResource(rightIcon2);
            if (right2Listener != null) {
                rightIcon2View.setOnClickListener(right2Listener);
            }
        } else {
            rightIcon2View.setVisibility(GONE);
        }

        if (rightIcon3 != 0&& TextUtils.isEmpty(rightText)) {
            rightIcon3View.setVisibility(VISIBLE);
            rightIcon3View.setImageResource(rightIcon3);
            if (right3Listener != null) {
                rightIcon3View.setOnClickListener(right3Listener);
            }
        } else {
            rightIcon3View.setVisibility(GONE);
        }

        // Applied to rootView, which is the bar itself, and skipped when bgColor is 0.
        if (bgColor != 0) {
            rootView.setBackgroundColor(bgColor);
        }
    }

    public View.OnClickListener getBackListener() {
        return backListener;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getCenterText() {
        return centerText;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public String getLeftText() {
        return leftText;
    }

    public int getLeftTextSize() {
        return leftTextSize;
    }

    public OnClickListener getRight2Listener() {
        return right2Listener;
    }

    public OnClickListener getRight3Listener() {
        return right3Listener;
    }

    public int getRightIcon1() {
        return rightIcon1;
    }

    public int getRightIcon2() {
        return rightIcon2;
    }

    public int getRightIcon3() {
        return rightIcon3;
    }

    public OnClickListener getRightListener() {
        return rightListener;
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Each setter below only stores its value and returns this for chaining; call build()
     * afterwards to show the change.
     */
    public QuecTitleBar setBackListener(OnClickListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public QuecTitleBar setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public QuecTitleBar setCenterText(String centerText) {
        this.centerText = centerText;
        return this;
    }

    public QuecTitleBar setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    public QuecTitleBar setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public QuecTitleBar setLeftTextSize(int leftTextSize) {
        this.leftTextSize = leftTextSize;
        return this;
    }

    public QuecTitleBar setRight2Listener(OnClickListener right2Listener) {
        this.right2Listener = right2Listener;
        return this;
    }

    public QuecTitleBar setRight3Listener(OnClickListener right3Listener) {
        this.right3Listener = right3Listener;
        return this;
    }

    public QuecTitleBar setRightIcon1(int rightIcon1) {
        this.rightIcon1 = rightIcon1;
        return this;
    }

    public QuecTitleBar setRightIcon2(int rightIcon2) {
        this.rightIcon2 = rightIcon2;
        return this;
    }

    public QuecTitleBar setRightIcon3(int rightIcon3) {
        this.rightIcon3 = rightIcon3;
        return this;
    }

    public QuecTitleBar setRightListener(OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    public QuecTitleBar setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot appear in the middle of a chain; like
     * them, it needs a build() call to take effect.
     */
    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }
}
