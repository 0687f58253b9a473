// Stand-in for ShapeView's ShapeFrameLayout (not served here): a FrameLayout; the library's shape
// attributes are not read, the layout's own background shows instead.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShapeFrameLayout extends FrameLayout {
    /**
     * Only the inflation constructor exists here; the library class also offers a Context-only
     * one.
     */
    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
