/*
 * Drives an account from the login form through each step that follows the server's login answer,
 * and checks what reaches the game, the server and the screen. Each test first shapes the server:
 * required codes, init config, failures or server time. It then logs in through the harness and
 * works whichever BaseContentActivity the game started next. The game's side is read from the
 * recorded native calls, so a login counts as sent once a setCCBelrevexSDKLoginStatus call is on
 * record.
 */
package com.belrevex.sdk.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.support.GameHarness;

import org.cocos2dx.lua.BelrevexSDK;
import org.cocos2dx.lua.ShadowBelrevexSDK;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What follows the server's login answer: authorization code, real name, recovery code, login toast, minors' hours. */
public class AfterLoginTest extends GameHarness {

    /**
     * Sets only the hour and minute on today's date, and seconds and milliseconds keep their
     * current values. So 21:52 can be as late as 21:52:59.999, which still leaves 22:00 more than
     * seven minutes away.
     */
    private static void serverTimeToday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        server.setServerTime(c.getTimeInMillis());
    }

    /**
     * Fills both fields, taps submit and idles, so callers can read the latest toast or the next
     * dialog once the form's own checks have run.
     */
    private static void fillRealName(BaseContentActivity form, String name, String idCard) {
        ((EditText) form.findViewById(R.id.hl_real_name)).setText(name);
        ((EditText) form.findViewById(R.id.hl_identity_card)).setText(idCard);
        form.findViewById(R.id.hl_Submit).performClick();
        idle();
    }

    /**
     * True once any setCCBelrevexSDKLoginStatus call is recorded; the call's arguments are not
     * looked at.
     */
    private static boolean loginStatusSent() {
        return !nativeCalls("setCCBelrevexSDKLoginStatus").isEmpty();
    }

    @Test
    public void authorizationCodeMustPassBeforeTheGameGetsTheLogin() throws Exception {
        // With codes required and one code registered, login stops at a code screen after the
        // password is accepted. The 30-year-old ID keeps the real-name form out of the way.
        server.setAuthorCodeRequired(true);
        server.addAuthorCode("AC2024");
        Account a = registerAccount(null, idCardOfAge(30));
        BaseContentActivity screen = loginWithForm(a);
        BaseContentActivity code = nextActivity(game.get(), BaseContentActivity.class);

        code.findViewById(R.id.hl_author_submit).performClick();
        // An empty code is refused on the screen itself, so its toast can be read at once. The
        // wrong code below goes to the server and needs waitForToast.
        assertEquals("请输入授权码", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.hl_author_code)).setText("AC0000");
        code.findViewById(R.id.hl_author_submit).performClick();
        waitForToast("授权码无效(1)");
        // Neither refusal may give the game a login.
        assertFalse(loginStatusSent());

        // closing the code screen gives up: back to a fresh login screen that does not log in by itself
        code.findViewById(R.id.Hl_Sdk_Close2).performClick();
        // destroyFinished runs the closed code screen's teardown. The login screen is checked only
        // after that: it still shows the saved account, and no login has been sent.
        destroyFinished();
        assertFalse(loginStatusSent());
        assertTrue(shown(screen, R.id.hl_Login));
        assertEquals(a.account, text(screen, R.id.hl_login_edit_account));

        // the saved account logs in again and the code is asked again
        screen.findViewById(R.id.hl_Login).performClick();
        // The second login asks for the code again, so a code screen closed without a valid code
        // leaves nothing passed.
        code = nextActivity(game.get(), BaseContentActivity.class);
        ((EditText) code.findViewById(R.id.hl_author_code)).setText("AC2024");
        code.findViewById(R.id.hl_author_submit).performClick();
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
    }

    @Test
    public void realNameFormChecksNameIdAndAgeAndTheServer() throws Exception {
        // A daytime server time, so the age-8 login at the end is not caught by the minors' hours
        // that the last test checks.
        serverTimeToday(10, 0);
        // Registered without an ID, the account is unverified, so login opens the forced real-name
        // form.
        Account a = registerAccount(null, null);
        loginWithForm(a);
        BaseContentActivity form = nextActivity(game.get(), BaseContentActivity.class);
        // the forced form: no close button, a way back to the login instead
        assertFalse(shown(form, R.id.Hl_Sdk_Close2));
        assertTrue(shown(form, R.id.hl_real_logout));

        // A one-character name and a name with a digit are both refused on the device.
        fillRealName(form, "张", idCardOfAge(30));
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        fillRealName(form, "张3", idCardOfAge(30));
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        // Keeps the first 17 characters of a valid 18-character ID and sets the last one, the
        // check character, to 0, which the form refuses as a wrong ID.
        fillRealName(form, REAL_NAME, idCardOfAge(30).substring(0, 17) + "0");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        fillRealName(form, REAL_NAME, idCardOfAge(7));
        // Under 8 is refused on the device: the ID field is emptied, and the assert below shows
        // that no real-name request reached the server.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未满8周岁"));
        assertEquals("", text(form, R.id.hl_identity_card));
        assertTrue(server.getRequests("/real_name/realNameAuth.hl").isEmpty());

        // A server refusal shows its message with the code in brackets and still sends no login.
        // The failure is cleared with code 0 and no message before the next submit.
        server.setFailure("/real_name/realNameAuth.hl", 1, "身份信息异常");
        fillRealName(form, REAL_NAME, idCardOfAge(30));
        waitForToast("身份信息异常(1)");
        assertFalse(loginStatusSent());
        server.setFailure("/real_name/realNameAuth.hl", 0, null);

        // 8 is old enough; under 18 a notice asks first (back to edit, then go on)
        fillRealName(form, REAL_NAME, idCardOfAge(8));
        // Cancelling the minor notice returns to the form without a request, so the count is still
        // the one failed request.
        clickInDialog(R.id.hl_real_cancel);
        assertEquals(1, server.getRequests("/real_name/realNameAuth.hl").size());
        form.findViewById(R.id.hl_Submit).performClick();
        idle();
        // Confirming sends the second request, at index 1, whose identity param is the age-8 ID;
        // the 8-year-old is then not adult.
        clickInDialog(R.id.hl_real_submit);
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
        assertFalse(HLAccountSDK.instance.response.isAdult());
        assertEquals(idCardOfAge(8), server.getRequests("/real_name/realNameAuth.hl").get(1).params.get("identity"));
    }

    @Test
    public void adultsOnlyConfigRefusesUnder18AndTakes18() throws Exception {
        // showRealNameAuthType 2 raises the floor to 18: 17 gets the no-service toast, while 18
        // passes and is marked adult.
        server.setInitConfig("showRealNameAuthType", 2);
        Account a = registerAccount(null, null);
        loginWithForm(a);
        BaseContentActivity form = nextActivity(game.get(), BaseContentActivity.class);
        fillRealName(form, REAL_NAME, idCardOfAge(17));
        assertEquals("您输入的身份信息未满18周岁，无法提供游戏服务", ShadowToast.getTextOfLatestToast());
        fillRealName(form, REAL_NAME, idCardOfAge(18));
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
        assertTrue(HLAccountSDK.instance.response.isAdult());
    }

    @Test
    public void overseasOptionVerifiesWithTheUid() throws Exception {
        Account a = registerAccount(null, null);
        loginWithForm(a);
        BaseContentActivity form = nextActivity(game.get(), BaseContentActivity.class);
        ((CheckBox) form.findViewById(R.id.hl_cb_protocol)).setChecked(true);
        // Ticking hl_cb_protocol opens this AlertDialog. Its positive button submits with the name
        // and ID fields left empty.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
        // The request carries isOversea=true, and the stored identity card becomes the overseas
        // label instead of an ID number.
        assertEquals("true", server.getRequests("/real_name/realNameAuth.hl").get(0).params.get("isOversea"));
        assertEquals("海外用户", HLAccountSDK.instance.response.getIdentityCard());
    }

    @Test
    public void loginToastOffersTheRealNameFormToAnUnverifiedAccount() throws Exception {
        // With these two settings login goes through without the form, and the form is offered
        // only through the login toast dialog.
        server.setInitConfig("showRealNameAuthType", 1);
        server.setInitConfig("showRealNameAuthAfterLogin", 2);
        Account a = registerAccount(null, null);
        loginWithForm(a);
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
        Dialog toast = dialogWith(R.id.id_login_toast);
        toast.findViewById(R.id.id_login_toast).performClick();
        idle();
        // Tapping the toast closes it and opens the real-name form, with openRealNameType 2 in its
        // intent.
        assertFalse(toast.isShowing());
        BaseContentActivity form = nextActivity(game.get(), BaseContentActivity.class);
        assertEquals(BaseContentActivity.Type_RealNameAuth, form.getIntent().getIntExtra("type", -1));
        assertEquals(2, form.getIntent().getIntExtra("openRealNameType", -1));
    }

    @Test
    public void minorIsStoppedAt2200AndRefusedAtNight() throws Exception {
        // The minor is 12, and the server time of 21:52 is set before login.
        server.setHeartbeat(false, 60, "/login/beat.hl");
        serverTimeToday(21, 52);
        Account a = registerAccount(null, idCardOfAge(12));
        loginWithForm(a);
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);

        // the game runs on until 22:00, then is told the login has ended and a notice blocks it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        assertEquals(Arrays.asList("setCCBelrevexSDKLoginStatusVar(1)"), nativeCalls("setCCBelrevexSDKLoginStatusVar"));
        assertNull(dialogWith(R.id.hl_real_name_msg));
        // Three more minutes pass 22:00, so status 2 follows and the notice about minors appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        idle();
        assertEquals(Arrays.asList("setCCBelrevexSDKLoginStatusVar(1)", "setCCBelrevexSDKLoginStatusVar(2)"),
                nativeCalls("setCCBelrevexSDKLoginStatusVar"));
        assertTrue(((TextView) dialogWith(R.id.hl_real_name_msg).findViewById(R.id.hl_real_name_msg)).getText().toString().contains("未成年人"));

        // "log out" on the notice logs out; a login at night is refused at once
        clickInDialog(R.id.hl_real_submit);
        // hl_real_submit on the notice logs out, and status 3 is recorded.
        assertTrue(nativeCalls("setCCBelrevexSDKLoginStatusVar").contains("setCCBelrevexSDKLoginStatusVar(3)"));
        // At 23:59 a new login is refused as soon as the server answers, and the notice shows
        // again.
        serverTimeToday(23, 59);
        // The reset lets the list below hold only this login's statuses, a single 2.
        ShadowBelrevexSDK.reset();
        BelrevexSDK.SDKLogin(false);
        idle();
        nextActivity(game.get(), BaseContentActivity.class).findViewById(R.id.hl_Login).performClick();
        waitForLoginStatus();
        assertEquals(Arrays.asList("setCCBelrevexSDKLoginStatusVar(2)"), nativeCalls("setCCBelrevexSDKLoginStatusVar"));
        assertTrue(dialogWith(R.id.hl_real_name_msg) != null);
    }
}
