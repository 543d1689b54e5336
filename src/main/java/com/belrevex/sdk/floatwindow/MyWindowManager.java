/*
 * Shows a draggable icon as a panel window over the game's activity, and keeps it in step with the
 * activity lifecycle and the login state. init builds the view and the window, and removeView
 * tears both down. The static fields windowManager, params, floatView, iconView and redDotView are
 * shared by every method and by DragListener. After init and after each finished touch, the
 * hideHalf task is queued on the main-thread handler; it swaps in the edge icon that isAtLeft
 * picks, and a new press cancels it. Red-dot sources collect in redDots, and refreshRedDot applies
 * them whenever a view exists.
 */
package com.belrevex.sdk.floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.EnumSet;
import java.util.Set;

/**
 * 悬浮窗（浮标）：登录后显示在游戏界面上，点击打开个人中心；可拖动，松手后贴边，静止一会儿后换成
 * 贴边半隐藏的图标。有未读消息（如客服消息）时显示红点。
 * Everything but showOrHideRedDot runs on the main thread; the red dot state is kept even while
 * no window is shown, so a dot reported before init appears with the window.
 */
public class MyWindowManager {

    /**
     * 贴边后多久换成半隐藏图标
     */
    private static final long HIDE_DELAY = 3000;

    /**
     * Bound to the main looper, so the delayed hideHalf task and red-dot changes posted from other
     * threads both touch views on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 当前需要红点的来源，只在主线程修改
     */
    private static final Set<RedDotType> redDots = EnumSet.noneOf(RedDotType.class);

    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;
    private static View floatView;
    private static ImageView iconView;
    private static View redDotView;
    private static int screenWidth;

    /**
     * Index 1 of the float icons is used at the left edge and index 2 at the right; index 0 is the
     * full icon, restored on init and on each press.
     */
    private static final Runnable hideHalf = new Runnable() {
        @Override
        public void run() {
            if (iconView != null) {
                int[] icons = UISwitchUtil.getFloatIcons();
                iconView.setImageResource(isAtLeft() ? icons[1] : icons[2]);
            }
        }
    };

    /**
     * 登录成功后显示浮标。A second call replaces the window of the first.
     */
    public static void init(Activity activity, WindowManager manager) {
        LogUtil.d("MyWindowManager init");
        // Removing any earlier window first keeps a single float view attached and cancels a
        // pending hideHalf.
        removeView();
        windowManager = manager;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // screenWidth is set only here, and isAtLeft and stickToEdge rely on it, so a width change
        // is not picked up until the next init.
        screenWidth = dm.widthPixels;

        floatView = LayoutInflater.from(activity).inflate(R.layout.hl_sdk_float_window, null);
        iconView = (ImageView) floatView.findViewById(R.id.hl_fw_icon);
        redDotView = floatView.findViewById(R.id.hl_fw_red_dot);
        iconView.setImageResource(UISwitchUtil.getFloatIcons()[0]);
        iconView.setOnTouchListener(new DragListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HLAccountSDK.accountManage();
            }
        });
        // Applies red-dot state collected before this view existed, for example a CustomerService
        // dot posted before login.
        refreshRedDot();

        // A panel of the game's window: it needs no overlay permission and goes with the game.
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = activity.getWindow().getDecorView().getWindowToken();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Starts at the left edge, a quarter of the way down; on a 1920-pixel-high screen, y is
        // 480.
        params.y = dm.heightPixels / 4;
        try {
            windowManager.addView(floatView, params);
            // The first collapse to the half-hidden icon comes HIDE_DELAY (3000 ms) after the
            // window is shown.
            handler.postDelayed(hideHalf, HIDE_DELAY);
        } catch (Exception e) {
            // Without a shown window the float window is simply absent; login goes on.
            LogUtil.e("显示浮标失败", e);
            // With the view fields null, onPause, onResume, refreshRedDot and removeView all treat
            // the window as absent.
            floatView = null;
            iconView = null;
            redDotView = null;
        }
    }

    public static void onPause() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public static void onResume() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登出时移除浮标，红点随账号一起清除
     */
    public static void onLogout() {
        // Clearing the set before removing the view means the next account's init starts with no
        // dot.
        redDots.clear();
        removeView();
    }

    public static void onDestroy() {
        removeView();
    }

    /**
     * May be called from any thread, before or after init.
     */
    public static void showOrHideRedDot(final boolean isShow, final RedDotType type) {
        // Posting, instead of changing the set here, keeps redDots confined to the main thread;
        // the change is recorded even when no view exists yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    redDots.add(type);
                } else {
                    redDots.remove(type);
                }
                refreshRedDot();
            }
        });
    }

    private static void refreshRedDot() {
        if (redDotView != null) {
            redDotView.setVisibility(redDots.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private static void removeView() {
        // Cancels the pending collapse first, so it cannot act on a view that is being removed.
        handler.removeCallbacks(hideHalf);
        if (floatView != null) {
            try {
                // A failure is only logged; the fields below are cleared either way, so no field
                // keeps pointing at a detached view.
                windowManager.removeView(floatView);
            } catch (Exception e) {
                LogUtil.e("移除浮标失败", e);
            }
        }
        floatView = null;
        iconView = null;
        redDotView = null;
    }

    private static boolean isAtLeft() {
        // Compares the icon's centre with the screen centre. For example, with x 500, width 100
        // and screenWidth 1080, 550 < 540 is false, so the right side is chosen.
        return params.x + floatView.getWidth() / 2 < screenWidth / 2;
    }

    /**
     * 松手后贴到较近的一边
     */
    private static void stickToEdge() {
        // Left snaps to x 0 and right to screenWidth minus the view width, so the icon sits fully
        // on screen; y is kept.
        params.x = isAtLeft() ? 0 : screenWidth - floatView.getWidth();
        windowManager.updateViewLayout(floatView, params);
    }

    /**
     * Moves the window while the finger drags it. A press that never leaves the touch slop is not
     * consumed, so it reaches the click listener as a tap.
     */
    private static class DragListener implements View.OnTouchListener {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moved;

        DragListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the window itself moves under the finger,
            // and view-relative coordinates would shift with it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(hideHalf);
                    iconView.setImageResource(UISwitchUtil.getFloatIcons()[0]);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    // Not consuming the down event lets the click listener still receive the
                    // press.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // Until the finger leaves the slop on either axis, the gesture can still be a
                    // tap; for example, with a slop of 16, dx 10 and dy 5 are ignored. Once moved
                    // is set, the drag continues even inside the slop.
                    if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return false;
                    }
                    moved = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(floatView, params);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moved) {
                        stickToEdge();
                    }
                    // The collapse is rescheduled after every release, whether it was a tap or a
                    // drag.
                    handler.postDelayed(hideHalf, HIDE_DELAY);
                    // Consuming the release only after a drag keeps a drag from also firing the
                    // click.
                    return moved;
                default:
                    return moved;
            }
        }
    }
}
