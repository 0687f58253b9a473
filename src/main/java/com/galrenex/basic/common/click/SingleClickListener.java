/*
 * Filters rapid repeat clicks: onClick forwards to onSingleClick only when more than
 * getIntervalTime milliseconds have passed since the previous click, even a blocked one.
 */
package com.galrenex.basic.common.click;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // 距上次点击超过间隔才响应，每次点击都会刷新上次点击时间
        if (currentClickTime - mLastClickTime > getIntervalTime()) {
            onSingleClick(v);
        }
        mLastClickTime = currentClickTime;
    }

    /**
     * Window in milliseconds; subclasses override this to change the default 500.
     */
    public long getIntervalTime() {
        return 500;
    }

    public abstract void onSingleClick(View v);
}
