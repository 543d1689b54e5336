/*
 * Drives the bridge's static calls that work before any login on a started game, and checks what
 * each one leaves behind: requests caught by the harness server, calls recorded toward the native
 * side, permission requests made through Robolectric shadows, and lines in the log. Every test
 * starts with startGame. Calls that post work to the main looper are followed by idle() so that
 * their effects exist before the asserts run. The appLog helper narrows the applog log to the
 * reporting lines the asserts compare.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belrevex.stub.StubServer;
import com.belrevex.support.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's jobs that need no login. */
public class BridgeJobsTest extends GameHarness {

    @Test
    public void biDataReachesTheServer() {
        startGame();
        BelrevexSDK.SDKSendBIData("level_up", "{\"level\":3}");
        StubServer.Request request = awaitRequest("/bi/sendBIData.hl");
        // The metric and the JSON data arrive as separate, unchanged params, alongside two fixed
        // channel fields.
        assertEquals("level_up", request.params.get("metric"));
        assertEquals("{\"level\":3}", request.params.get("data"));
        assertEquals("2001", request.params.get("channelId"));
        assertEquals("belrevex", request.params.get("biChannel"));
    }

    @Test
    public void onlyMissingPermissionsAreAskedForAndEachAnswerReachesTheNativeSide() {
        AppActivity activity = startGame();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BelrevexSDK.SDKsetPermission("[\"" + Manifest.permission.READ_PHONE_STATE + "\"]");
        idle();
        // READ_PHONE_STATE is granted first, so nothing is missing, and the native side at once
        // gets an empty object "{}" rather than a list.
        assertEquals("[setCCBelrevexSDKPermissions({})]", nativeCalls("setCCBelrevexSDKPermissions").toString());

        BelrevexSDK.SDKsetPermission("[\"" + Manifest.permission.READ_PHONE_STATE + "\",\""
                + Manifest.permission.WRITE_EXTERNAL_STORAGE + "\",\"" + Manifest.permission.CAMERA + "\"]");
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Of the three permissions passed, only the two not yet granted are asked for, in the
        // order given.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(asked.requestedPermissions));
        // the player denies both; Android would explain the storage one again, the camera one is "don't ask again"
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // The two denials add two native calls, each a JSON list. The first names only the storage
        // permission, whose rationale flag is set. The second is empty. The camera permission,
        // which has no rationale, appears in neither.
        assertEquals("[setCCBelrevexSDKPermissions({}), setCCBelrevexSDKPermissions([\"" + Manifest.permission.WRITE_EXTERNAL_STORAGE
                + "\"]), setCCBelrevexSDKPermissions([])]", nativeCalls("setCCBelrevexSDKPermissions").toString());
    }

    @Test
    public void productInfoAndFacebookShareAreAnsweredAsNotSupported() {
        startGame();
        BelrevexSDK.syncProductInfo("");
        idle();
        // After syncProductInfo the product info stays an empty string.
        assertEquals("", BelrevexSDK.getProductInfo());
        BelrevexSDK.facebookShareLINK("http://127.0.0.1/share");
        BelrevexSDK.facebookShareIMAGE("img");
        BelrevexSDK.facebookShareVIDEO("video");
        // Each of the three share calls logs one line under the tag "onError ", trailing space
        // included, so the count is 3.
        assertEquals(3, ShadowLog.getLogsForTag("onError ").size());
    }

    @Test
    public void roleCreationAndLevelUpAreReportedToTouTiao() {
        startGame();
        // The init line comes from the applog stub's init and shows the config the game passes
        // when it starts.
        assertTrue(appLog().contains("init aid=164001,channel=belrevex,uriConfig=0,enablePlay=true,autoStart=true,abEnable=false"));
        BelrevexSDK.SDKsetUserExtData("3", "", "", "r1", "剑圣", "1", "7", "七区", "0", "0", "", "1.0", "1.0.1");
        BelrevexSDK.SDKsetUserExtData("2", "", "", "r1", "剑圣", "12", "7", "七区", "0", "0", "", "1.0", "1.0.1");
        BelrevexSDK.SDKsetUserExtData("1", "", "", "r1", "剑圣", "13", "7", "七区", "0", "0", "", "1.0", "1.0.1");
        idle();
        List<String> log = appLog();
        // The three calls differ only in the first argument and the level. From the registration
        // line on, the log must hold exactly these three entries, so no level-13 entry may follow.
        assertEquals(Arrays.asList("register method=belrevex,isSuccess=true", "createGameRole roleId=r1", "updateLevel level=12"),
                log.subList(log.indexOf("register method=belrevex,isSuccess=true"), log.size()));
        // not logged in: nothing reaches the server
        assertTrue(server.getRequests("/login/saveGameInfo.hl").isEmpty());
    }

    /**
     * Drops the onResume, onPause and onEventV3 lines, so the list holds only init and game-event
     * lines in the order they were logged.
     */
    private static List<String> appLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (!item.msg.startsWith("onResume") && !item.msg.startsWith("onPause") && !item.msg.startsWith("onEventV3")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
