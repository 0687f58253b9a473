/*
 * Static helpers that show short toasts with a custom layout: either a top-aligned one with an
 * icon chosen by level, or a centred one without an icon. Each call builds a new Toast on the
 * context returned by QuecBaseApp.getInstance() and replaces its view with an inflated layout. It
 * then writes the message into that layout's message TextView, because the replaced view no longer
 * shows the text that makeText set.
 */
package com.galrenex.basic.ui.toast;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.ui.R;

/**
 * 自定义Toast
 */
public class QuecIconToast {

    /**
     * These level codes choose the icon in show(msg, msgId, level); LEVEL_ERROR and
     * LEVEL_ERROR_OTHER differ only in the image they map to.
     */
    public static final int LEVEL_INFO = 1;//提示
    public static final int LEVEL_WARN = 2;//警告
    public static final int LEVEL_ERROR = 3;//错误
    public static final int LEVEL_ERROR_OTHER = 4;//错误
    /**
     * 提示信息 垂直居中
     *
     * @param msg 信息
     */
    public static void showVertical(final CharSequence msg) {
        // The 0 passed as msgId is never used here while msg is non-null, because msg takes
        // priority.
        show(msg, 0);
    }

    /**
     * 提示信息 垂直居中
     *
     * @param msgId 信息ResId
     */
    public static void showVertical(final int msgId) {
        show(null, msgId);
    }

    /**
     * 提示信息
     */
    public static void showInfo(CharSequence msg) {
        show(msg, 0, LEVEL_INFO);
    }

    /**
     * 提示信息
     */
    public static void showInfo(int msgId) {
        show(null, msgId, LEVEL_INFO);
    }

    /**
     * 警告信息
     */
    public static void showWarn(CharSequence msg) {
        show(msg, 0, LEVEL_WARN);
    }

    public static void showWarn(int msgId) {
        show(null, msgId, LEVEL_WARN);
    }

    /**
     * 错误信息
     */
    public static void showError(CharSequence msg) {
        show(msg, 0, LEVEL_ERROR);
    }

    public static void showError(int msgId) {
        show(null, msgId, LEVEL_ERROR);
    }

    public static void showOtherError(int msgId) {
        show(null, msgId, LEVEL_ERROR_OTHER);
    }


    /**
     * A non-null msg always takes priority over msgId; when msg is null, msgId must name a string
     * resource, because makeText looks it up right away.
     */
    private static void show(final CharSequence msg, final int msgId, int level) {
        Toast toast;
        if (msg != null) {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msgId, Toast.LENGTH_SHORT);
        }
        toast.setView(LayoutInflater.from(QuecBaseApp.getInstance()).inflate(R.layout.quec_basic_ui_toast, null));
        if (msg != null) {
            TextView message = toast.getView().findViewById(R.id.message);
            message.setText(msg);
        } else if (msgId != 0) {
            TextView message = toast.getView().findViewById(R.id.message);
            message.setText(QuecBaseApp.getInstance().getResources().getText(msgId));
        }
        // Any level outside 1 to 4 leaves resId at 0, and setImageResource(0) then leaves the icon
        // empty.
        int resId = 0;
        switch (level) {
            case LEVEL_INFO:
                resId = R.mipmap.quec_basic_ui_toast_info;
                break;
            case LEVEL_WARN:
                resId = R.mipmap.quec_basic_ui_toast_warn;
                break;
            case LEVEL_ERROR:
                resId = R.mipmap.quec_basic_ui_toast_error;
                break;
            case LEVEL_ERROR_OTHER:
                resId = R.mipmap.quec_basic_ui_error_other;
                break;
        }
        ((ImageView) toast.getView().findViewById(R.id.ivIcon)).setImageResource(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Top gravity with zero offsets places the toast at the top edge of the screen.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    /**
     * 提示信息
     *
     * @param msg 信息
     */
    public static void show(final CharSequence msg, final int msgId) {
        // Handles the message the same way as the version with a level, but uses the vertical
        // layout, sets no icon and centres the toast on screen.
        Toast toast;
        if (msg != null) {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(QuecBaseApp.getInstance(), msgId, Toast.LENGTH_SHORT);
        }
        toast.setView(LayoutInflater.from(QuecBaseApp.getInstance()).inflate(R.layout.quec_basic_ui_toast_vertical, null));
        if (msg != null) {
            TextView message = toast.getView().findViewById(R.id.message);
            message.setText(msg);
        } else if (msgId != 0) {
            TextView message = toast.getView().findViewById(R.id.message);
            message.setText(QuecBaseApp.getInstance().getResources().getText(msgId));
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
