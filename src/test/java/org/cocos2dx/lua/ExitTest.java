/*
 * Checks both ways of leaving the game, the back key and the SDK exit call. Each reports the key
 * status to the native side and, after a successful init, opens an exit dialog whose cancel and
 * exit buttons are clicked through Robolectric. When init fails, the back key only reports the
 * key.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.belrevex.sdk.account.R;
import com.belrevex.support.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends GameHarness {

    @Test
    public void backKeyAndSdkExitOpenTheExitDialogWhoseCancelClosesItAndExitLeavesTheGame() {
        AppActivity activity = startGame();
        activity.onBackPressed();
        idle();
        // The back press reports status 1 to the native side, and a dialog shows.
        assertEquals("[setCCBelrevexSDKKeyBackStatus(1)]", nativeCalls("setCCBelrevexSDKKeyBackStatus").toString());
        Dialog dialog = Views.dialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.hl_cancel_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        BelrevexSDK.SDKExit();
        idle();
        Dialog exit = Views.dialog();
        // SDKExit builds a new dialog rather than reopening the one that was cancelled.
        assertNotSame(dialog, exit);
        // killProcess is only recorded under Robolectric (ShadowProcess), the test goes on
        exit.findViewById(R.id.hl_exit_btn).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
        // Leaving finishes the activity, starts the home screen and kills the process, and all
        // three are checked.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(home), home != null && home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyWithoutASuccessfulInitOnlyReportsTheKey() {
        // A 500 on the init config makes init fail, and that failure is what keeps the exit dialog
        // from showing.
        server.setFailure("/login/getInitConfig.hl", 500, "维护中");
        AppActivity activity = startGame();
        activity.onBackPressed();
        idle();
        assertEquals("[setCCBelrevexSDKKeyBackStatus(1)]", nativeCalls("setCCBelrevexSDKKeyBackStatus").toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
