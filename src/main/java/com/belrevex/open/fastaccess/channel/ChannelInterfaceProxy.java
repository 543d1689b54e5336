/*
 * Delivers callbacks on the main thread. runGlThread runs the task at once when the caller is
 * already there, so it may finish before the call returns; otherwise it posts the task to a
 * handler bound to the main looper.
 */
package com.belrevex.open.fastaccess.channel;

import android.os.Handler;
import android.os.Looper;

/**
 * 把渠道的回调交给游戏的线程。游戏的调用都从主线程进入框架（BelrevexSDK 再经自己的 Handler
 * 转给引擎），所以回调统一放到主线程执行。
 */
public class ChannelInterfaceProxy {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 已在主线程时立即执行，否则投递到主线程
     */
    public static void runGlThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
