/*
 * Checks the init the game runs when it starts. On success it reports status 1 with the fetched
 * config. On failure it reports status 2 with the server's message and code. It also shows the
 * announcement the config can carry. Type 1 shows a closable notice with a details button, while
 * type 2 stops init and offers only leaving the game.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.belrevex.support.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends GameHarness {

    @Test
    public void initReportsStatusOneWithTheInitConfig() {
        startGame();
        assertEquals(1, BelrevexSDK.SDKStatus());
        assertTrue(BelrevexSDK.SDKInitStatus());
        String call = nativeCalls("setCCBelrevexSDKInitStatus").get(0);
        // The native call carries the status, the init config as JSON and a true flag. Only the
        // two ends are checked, because the config body comes from the server.
        assertTrue(call, call.startsWith("setCCBelrevexSDKInitStatus(1, {") && call.endsWith(", true)"));
        assertTrue(BelrevexSDK.SDKGetInitInfo().contains("\"beat\""));
    }

    @Test
    public void initFailsWithTheReasonWhenTheConfigCannotBeFetched() {
        server.setFailure("/login/getInitConfig.hl", 500, "维护中");
        startGame();
        assertEquals(2, BelrevexSDK.SDKStatus());
        // The reason is the server's message with its code in parentheses, so message M with code
        // 500 gives "M(500)", followed by a false flag.
        assertEquals("setCCBelrevexSDKInitStatus(2, 维护中(500), false)", nativeCalls("setCCBelrevexSDKInitStatus").get(0));
    }

    @Test
    public void announcementInTheInitConfigShowsAndCanBeClosed() {
        server.setAnnouncement(1, "今晚22点停服维护", "http://127.0.0.1:18380/notice.html");
        AppActivity activity = startGame();
        assertEquals(1, BelrevexSDK.SDKStatus());
        Dialog dialog = Views.dialog();
        assertTrue(dialog.isShowing());
        assertTrue(Views.text(dialog, "今晚22点停服维护") != null);
        Views.text(dialog, "查看详情").performClick();
        // The details button opens the notice URL through an ACTION_VIEW intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18380/notice.html", view.getDataString());
        Views.text(dialog, "关闭公告").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void announcementThatCannotBeClosedStopsInitAndLeavesTheGame() {
        server.setAnnouncement(2, "服务器维护中", null);
        AppActivity activity = startGame();
        // A notice that cannot be closed reports status 2 with a fixed reason instead of the
        // config.
        assertEquals("setCCBelrevexSDKInitStatus(2, 公告不可关闭，初始化停止, false)", nativeCalls("setCCBelrevexSDKInitStatus").get(0));
        Dialog dialog = Views.dialog();
        // Without a URL, the dialog has no details button.
        assertTrue(Views.text(dialog, "查看详情") == null);
        Views.text(dialog, "退出游戏").performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
