/*
 * Puts an activity or window into sticky immersive full screen, hiding both the status bar and the
 * navigation bar.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SysUtil {

    /**
     * Activity全屏显示，需在requestWindowFeature之后、setContentView之前调用
     */
    public static void setFullScreen(Activity activity) {
        setFullScreen(activity.getWindow());
    }

    /**
     * 窗口全屏显示：隐藏状态栏和导航栏（沉浸式）
     */
    public static void setFullScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT flags let content draw behind the bars so it does not jump when they hide,
        // and IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
