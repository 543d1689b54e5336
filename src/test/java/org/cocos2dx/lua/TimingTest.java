/*
 * Checks the work that runs on timers after login: the heartbeat requests and the anti-addiction
 * limit for a minor. Time moves forward by idling Robolectric's main looper for a span of virtual
 * time, while requests to the harness server are polled for with waitUntil. The static timer state
 * in two SDK classes is cleared before each test so that an earlier login in the same process
 * cannot leak into the next test.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.util.RealNameCallBack;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.stub.StubServer;
import com.belrevex.support.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs on a timer after the login: the heartbeat and the anti-addiction timing. */
public class TimingTest extends GameHarness {

    /** The heartbeat and anti-addiction state is static and lives as long as the process: each test is a new one. */
    @Before
    public void resetTimers() throws Exception {
        // The fields are set by name, so renaming them in those classes breaks this reset.
        setStatic(LoginCallbackProxy.class, "isStart", false);
        setStatic(LoginCallbackProxy.class, "isLoginSuccess", false);
        setStatic(LoginCallbackProxy.class, "beatTime", null);
        setStatic(LoginCallbackProxy.class, "path", null);
        setStatic(RealNameCallBack.class, "handler", null);
        setStatic(RealNameCallBack.class, "context", null);
    }

    @Test
    public void heartbeatRunsEveryBeatTimeWhileLoggedIn() throws Exception {
        // The heartbeat is switched on, once every 45 seconds, to the given path.
        server.setHeartbeat(true, 45, "/login/alive.hl");
        loginAsGuest();
        awaitBeats(1);
        StubServer.Request beat = server.getRequests("/login/alive.hl").get(0);
        assertEquals(uid(), beat.params.get("uid"));
        assertEquals("2001", beat.params.get("channelId"));
        passMinutes(1.5);
        // 1.5 minutes is 90 seconds, and at 45 seconds a beat that adds two beats to the first
        // one, making 3.
        awaitBeats(3);

        BelrevexSDK.SDKLoginOut();
        passMinutes(3);
        Thread.sleep(300);
        // After logout, three more minutes on the looper must add no beat. The short real sleep
        // gives any request already sent time to reach the server before the count is checked.
        assertEquals(3, server.getRequests("/login/alive.hl").size());
    }

    @Test
    public void noHeartbeatWhenTheInitConfigDoesNotAskForIt() throws Exception {
        server.setHeartbeat(false, 45, "/login/alive.hl");
        loginAsGuest();
        passMinutes(3);
        Thread.sleep(300);
        // With the heartbeat switched off in the init config, three minutes send nothing.
        assertTrue(server.getRequests("/login/alive.hl").isEmpty());
    }

    @Test
    public void product1026TimesAMinorAndStopsPlayAfterOneAndAHalfHoursOnAWorkday() {
        Calendar wednesday = Calendar.getInstance();
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        wednesday.set(Calendar.HOUR_OF_DAY, 10);
        // The server clock is set to a Wednesday at 10:00, so the workday limit applies.
        server.setServerTime(wednesday.getTimeInMillis());
        AppActivity activity = startGame();
        // a build of product 1026
        AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().setProductId(1026);
        BelrevexSDK.SDKLogin(false);
        idle();
        nextActivity(activity, BaseContentActivity.class).findViewById(R.id.hl_trialLogin).performClick();
        // Age 16 makes the player a minor.
        submitRealNameForm(nextActivity(activity, BaseContentActivity.class), REAL_NAME, idCardOfAge(16));
        clickInDialog(R.id.hl_real_submit);
        waitForLoginStatus();
        assertEquals("[setCCBelrevexSDKLoginStatusVar(1)]", nativeCalls("setCCBelrevexSDKLoginStatusVar").toString());
        // 5 minutes a tick, 5 units a tick, 90 units on a workday
        passMinutes(80);
        // 80 minutes is 16 ticks, or 80 units, which is below the 90 limit. Ten more minutes reach
        // 90 and show one dialog.
        assertEquals(0, openAntiAddictionDialogs());
        passMinutes(10);
        assertEquals(1, openAntiAddictionDialogs());
        Dialog dialog = Views.dialog();
        assertTrue(Views.text(dialog, "    您的账号为未成年人，游戏时长已到1.5小时，我司今日将暂停对您提供游戏服务。") != null);
        Views.text(dialog, "返回登陆").performClick();
        idle();
        List<String> status = nativeCalls("setCCBelrevexSDKLoginStatusVar");
        // The button that returns to login reports login status 3 and closes the dialog.
        assertEquals("setCCBelrevexSDKLoginStatusVar(3)", status.get(status.size() - 1));
        assertTrue(!dialog.isShowing());
    }

    private static int openAntiAddictionDialogs() {
        // Counts the anti-addiction dialogs still showing, found by their title text.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Views.text(dialog, "未成年防沉迷系统") != null) {
                count++;
            }
        }
        return count;
    }

    private static String uid() {
        String call = nativeCalls("setCCBelrevexSDKLoginStatus(").get(0);
        // Takes the text after ", " without the closing parenthesis from the first login status
        // call, so "setCCBelrevexSDKLoginStatus(1001, 42)" gives "42".
        return call.substring(call.indexOf(", ") + 2, call.length() - 1);
    }

    private static void passMinutes(double minutes) {
        // Runs the looper's due tasks over that much virtual time. The cast drops fractions of a
        // second, so 1.5 minutes becomes exactly 90 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds((long) (minutes * 60)));
    }

    private static void awaitBeats(final int count) {
        waitUntil(count + " beats", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequests("/login/alive.hl").size() >= count;
            }
        });
    }
}
