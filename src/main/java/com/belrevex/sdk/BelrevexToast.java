/*
 * Builds a centered Toast without showing it; the caller must still call show().
 */
package com.belrevex.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * SDK 的提示：显示在屏幕中间的 Toast。
 */
public class BelrevexToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
