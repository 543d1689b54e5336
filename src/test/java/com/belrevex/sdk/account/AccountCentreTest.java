/*
 * Robolectric tests that drive the account centre, upgrade screens and float window through real
 * clicks against the fake server in GameHarness. Each test creates or logs in a player, opens a
 * BaseContentActivity, types into its fields and taps buttons. It then waits until the server or
 * the UI reflects the change. Last, it checks the toast, the saved accounts in AccountManager, the
 * native login-status calls, or the next login. The private helpers keep each click followed by
 * idle() and each asynchronous result behind waitUntil.
 */
package com.belrevex.sdk.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.floatwindow.RedDotType;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.support.GameHarness;

import org.cocos2dx.lua.BelrevexSDK;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account centre the game opens with BelrevexSDK.accountManager(), and the float window. */
public class AccountCentreTest extends GameHarness {

    /** A player who bound a phone (with a password) to a guest account on another device, verified as an adult. */
    private static Account phoneUser(String phone, String password) throws Exception {
        // The trial login uses a different device id, so the guest account isn't the one this
        // device gets from its own trial login. The uid and token from value form the query string
        // for each later call.
        JSONObject value = JSON.parseObject(post("/login/trialLogin.hl", "channelId=2001", "other-device")).getJSONObject("value");
        String user = "uid=" + value.getLongValue("uid") + "&accessToken=" + value.getString("accessToken");
        // The code must be requested before binding, because bindPhone sends the code the server
        // recorded for that phone.
        post("/login/sendCaptcha.hl", user + "&phone=" + phone, null);
        post("/login/bindPhone.hl", user + "&phone=" + phone + "&password=" + password + "&captcha=" + server.getCaptcha(phone), null);
        // The name is URL-encoded because it is sent inside a form body. The ID card is for age
        // 30.
        post("/real_name/realNameAuth.hl", user + "&name=" + URLEncoder.encode(REAL_NAME, "UTF-8")
                + "&identity=" + idCardOfAge(30) + "&isOversea=false", null);
        // The phone becomes the login name. uid and token are kept so assertLoggedIn can check
        // that a later login reaches the same player.
        Account a = new Account();
        a.uid = value.getLongValue("uid");
        a.account = phone;
        a.password = password;
        a.token = value.getString("accessToken");
        return a;
    }

    private BaseContentActivity openCentre() {
        // accountManager() returns true when the centre is started. idle() lets the start run
        // before nextActivity reads it.
        assertTrue(BelrevexSDK.accountManager());
        idle();
        BaseContentActivity centre = nextActivity(game.get(), BaseContentActivity.class);
        // The account centre is the BaseContentActivity opened with type Type_Logout.
        assertEquals(BaseContentActivity.Type_Logout, centre.getIntent().getIntExtra("type", -1));
        return centre;
    }

    private static void type(BaseContentActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(BaseContentActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after every click lets posted work and newly started screens settle before the
        // next check.
        idle();
    }

    /** Taps the send-code button and types the code the server sent to the phone. */
    private static void sendCaptcha(BaseContentActivity screen, int sendId, int codeId, final String phone) {
        tap(screen, sendId);
        // The code is sent through an asynchronous HTTP call, so the test polls the server until
        // it has one for this phone.
        waitUntil("code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getCaptcha(phone) != null;
            }
        });
        type(screen, codeId, server.getCaptcha(phone));
    }

    /** Taps the page's submit button and waits until the centre is back with the view shown (true) or hidden. */
    private static void submitUntil(final BaseContentActivity centre, int button, final int id, final boolean visible) {
        tap(centre, button);
        waitUntil("centre refreshed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the centre rebuilds its page, the view can briefly be missing, so null
                // counts as not ready.
                View view = centre.findViewById(id);
                return view != null && view.isShown() == visible;
            }
        });
    }

    private static String lastLoginStatus() {
        List<String> calls = nativeCalls("setCCBelrevexSDKLoginStatusVar");
        // Returns the latest recorded call and throws if there is none.
        return calls.get(calls.size() - 1);
    }

    private void logoutAndLoginWithTheSavedAccount() {
        // hl_Login on the login screen submits with the saved account already filled in.
        logoutAndOpenLoginScreen().findViewById(R.id.hl_Login).performClick();
        waitForLoginStatus();
    }

    @Test
    public void centreShowsTheAccountTheVersionDialogAndLogsOut() throws Exception {
        Account a = registerAccount(null, idCardOfAge(30));
        loginWithForm(a);
        waitForLoginStatus();
        BaseContentActivity centre = openCentre();
        assertEquals(a.account, text(centre, R.id.hl_TextView_Account));
        assertTrue(shown(centre, R.id.hl_sdk_change_pwd));
        assertFalse(shown(centre, R.id.hl_sdk_bind_account));
        assertFalse(shown(centre, R.id.hl_sdk_change_id));
        // The float window icon is not in the game window while the centre is open.
        assertNull(windowView(game.get(), R.id.hl_fw_icon));

        // five taps on the head count up, the next one within five seconds opens the version dialog
        for (int i = 0; i < 5; i++) {
            tap(centre, R.id.hl_iv_head);
        }
        // After five taps, the dialog is still closed.
        assertNull(dialogWith(R.id.hl_msg_text));
        tap(centre, R.id.hl_iv_head);
        Dialog version = dialogWith(R.id.hl_msg_text);
        String info = ((TextView) version.findViewById(R.id.hl_msg_text)).getText().toString();
        // The dialog text must include both the uid and the device UDID.
        assertTrue(info, info.contains("uid：" + a.uid) && info.contains("UDID：" + AccessHttpService.getUDID()));
        // The button copies the whole text to the clipboard and closes the dialog.
        version.findViewById(R.id.hl_commit).performClick();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(version.isShowing());

        tap(centre, R.id.hl_sdk_logout);
        // Logging out from the centre sends status 3 to the native side and finishes the centre.
        assertEquals("setCCBelrevexSDKLoginStatusVar(3)", lastLoginStatus());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void guestBindsAPhoneAndLogsInWithItNextTime() throws Exception {
        loginAsGuest();
        long uid = HLAccountSDK.instance.response.getUid();
        BaseContentActivity centre = openCentre();
        // A guest has no password, so the change-password entry is hidden.
        assertFalse(shown(centre, R.id.hl_sdk_change_pwd));
        tap(centre, R.id.hl_sdk_bind_phone);
        type(centre, R.id.hl_center_phone, "13800000001");
        sendCaptcha(centre, R.id.hl_center_send_captcha, R.id.hl_center_captcha, "13800000001");
        type(centre, R.id.hl_center_password, "pass123");
        // The test waits until the replace-phone entry appears, which shows the centre has
        // refreshed as a phone account.
        submitUntil(centre, R.id.hl_center_commit, R.id.hl_sdk_replace_phone, true);

        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(centre, R.id.hl_sdk_bind_phone));
        assertTrue(shown(centre, R.id.hl_sdk_change_pwd));
        assertTrue(text(centre, R.id.hl_sdk_notice).endsWith("13800000001"));
        // The saved list now holds only the phone, and the guest's entry is gone.
        assertEquals(Arrays.asList("13800000001"), AccountManager.getUserNames());

        logoutAndLoginWithTheSavedAccount();
        // The first recorded login status after logging back in carries 1001 and the same uid.
        assertEquals("setCCBelrevexSDKLoginStatus(1001, " + uid + ")", nativeCalls("setCCBelrevexSDKLoginStatus(").get(0));
        assertLoggedIn(uid, HLAccountSDK.instance.response.getAccessToken(), true);
    }

    @Test
    public void guestUpgradedFromTheLoginToastIsAskedForTheRealNameOnlyThatTime() throws Exception {
        // With these three settings, real-name checking is on, along with an upgrade prompt before
        // paying.
        server.setInitConfig("showRealNameAuthType", 1);
        server.setInitConfig("showRealNameAuthAfterLogin", 2);
        server.setInitConfig("showUpgradeAccountBeforePay", 1);
        // Round 0 upgrades from the login toast with a phone. Round 1 is another guest login that
        // is asked to upgrade again when paying, and it upgrades with an account name.
        for (int round = 0; round < 2; round++) {
            loginAsGuest();
            // the native side still holds the first round's login status
            waitUntil("logged in", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return HLAccountSDK.isLogined();
                }
            });
            if (round == 0) {
                dialogWith(R.id.id_login_toast).findViewById(R.id.id_login_toast).performClick();
            } else {
                // still the device's trial login: asked to upgrade again when paying
                BelrevexSDK.SDKPayAndroid("钻石", 600, "cb", "item1", "CHINA", false);
            }
            idle();
            // Both paths open the bind screen with type Type_Bind.
            final BaseContentActivity upgrade = nextActivity(game.get(), BaseContentActivity.class);
            assertEquals(BaseContentActivity.Type_Bind, upgrade.getIntent().getIntExtra("type", -1));
            View page = upgrade.findViewById(R.id.hl_center_phone);
            if (round == 0) {
                type(upgrade, R.id.hl_center_phone, "13800000010");
                sendCaptcha(upgrade, R.id.hl_center_send_captcha, R.id.hl_center_captcha, "13800000010");
            } else {
                // the account page opens over the phone page
                tap(upgrade, R.id.hl_center_upgrade_by_account);
                type(upgrade, R.id.hl_center_account, "player02");
                page = upgrade.findViewById(R.id.hl_center_account);
            }
            // The test walks up from the visible field to the container that holds that page's
            // commit button, because two pages may both have one.
            while (page.findViewById(R.id.hl_center_commit) == null) {
                page = (View) page.getParent();
            }
            ((EditText) page.findViewById(R.id.hl_center_password)).setText("pass123");
            page.findViewById(R.id.hl_center_commit).performClick();
            idle();
            waitUntil("upgraded", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return upgrade.isFinishing();
                }
            });
            Intent realName = startedIntent(BaseContentActivity.class);
            // The real-name screen starts only after the first upgrade.
            assertEquals(round == 0, realName != null && realName.getIntExtra("type", -1) == BaseContentActivity.Type_RealNameAuth);
            // Logging out here makes the next round start from the login again.
            BelrevexSDK.SDKLoginOut();
            idle();
        }
    }

    @Test
    public void phoneUserBindsAnAccountAndReplacesThePhone() throws Exception {
        Account a = phoneUser("13800000002", "pass123");
        loginWithForm(a);
        waitForLoginStatus();
        BaseContentActivity centre = openCentre();
        assertTrue(shown(centre, R.id.hl_sdk_bind_account));

        tap(centre, R.id.hl_sdk_bind_account);
        // The account page needs no password, since the phone bind already set one.
        assertFalse(shown(centre, R.id.hl_center_password));
        type(centre, R.id.hl_center_account, "player01");
        // The test waits until the bind-account entry is hidden, which shows the account name was
        // accepted.
        submitUntil(centre, R.id.hl_center_commit, R.id.hl_sdk_bind_account, false);
        assertEquals("绑定帐号成功", ShadowToast.getTextOfLatestToast());

        tap(centre, R.id.hl_sdk_replace_phone);
        // Replacing the phone needs one code for the old number and one for the new number.
        sendCaptcha(centre, R.id.hl_center_old_send_captcha, R.id.hl_center_old_captcha, "13800000002");
        type(centre, R.id.hl_center_phone, "13900000003");
        sendCaptcha(centre, R.id.hl_center_send_captcha, R.id.hl_center_captcha, "13900000003");
        tap(centre, R.id.hl_center_commit);
        waitUntil("new phone shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centre.findViewById(R.id.hl_sdk_notice) != null && text(centre, R.id.hl_sdk_notice).endsWith("13900000003");
            }
        });
        // The saved login name follows the new phone.
        assertEquals(Arrays.asList("13900000003"), AccountManager.getUserNames());

        // the account name now logs in too
        BaseContentActivity screen = logoutAndOpenLoginScreen();
        // This switches to the account-and-password form, so player01 must reach the same uid and
        // token.
        tap(screen, R.id.hl_faceLay_Belrevex);
        submitForm(screen, "player01", "pass123");
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token, true);
    }

    @Test
    public void changedPasswordIsRefusedWithAWrongOldOneAndLogsInNextTime() throws Exception {
        Account a = registerAccount(null, idCardOfAge(30));
        loginWithForm(a);
        waitForLoginStatus();
        BaseContentActivity centre = openCentre();
        tap(centre, R.id.hl_sdk_change_pwd);
        type(centre, R.id.hl_center_old_password, "nope12");
        type(centre, R.id.hl_center_password, "newpass1");
        tap(centre, R.id.hl_center_commit);
        // A wrong old password produces the server's error toast with code 1002 and leaves the
        // password unchanged.
        waitForToast("原密码错误(1002)");
        type(centre, R.id.hl_center_old_password, a.password);
        submitUntil(centre, R.id.hl_center_commit, R.id.hl_sdk_change_pwd, true);
        // After the change, the saved account at index 0 holds the new password.
        assertEquals("newpass1", AccountManager.getAccountByIndex(0).getPassword());

        logoutAndLoginWithTheSavedAccount();
        assertLoggedIn(a.uid, a.token);
    }

    @Test
    public void realNameFromTheCentreVerifiesAndRefreshesIt() throws Exception {
        server.setInitConfig("showRealNameAuthType", 1);
        // The account is registered without an ID card, so the centre offers real-name entry.
        Account a = registerAccount(null, null);
        loginWithForm(a);
        waitForLoginStatus();
        BaseContentActivity centre = openCentre();
        tap(centre, R.id.hl_sdk_change_id);
        type(centre, R.id.hl_real_name, REAL_NAME);
        type(centre, R.id.hl_identity_card, idCardOfAge(30));
        // The real-name entry is hidden once the centre refreshes after verification.
        submitUntil(centre, R.id.hl_Submit, R.id.hl_sdk_change_id, false);
        // Exactly one verification request reaches the server.
        assertEquals(1, server.getRequests("/real_name/realNameAuth.hl").size());
        assertTrue(HLAccountSDK.instance.response.isAdult());
    }

    @Test
    public void floatWindowOpensTheCentreAndShowsTheRedDot() throws Exception {
        // openForum is turned on in the init config before login.
        server.setInitConfig("openForum", "true");
        Account a = registerAccount(null, idCardOfAge(30));
        loginWithForm(a);
        waitForLoginStatus();
        View icon = windowView(game.get(), R.id.hl_fw_icon);
        View dot = windowView(game.get(), R.id.hl_fw_red_dot);
        // The red dot stays hidden until something asks for it.
        assertEquals(View.GONE, dot.getVisibility());

        // A customer-service notice shows the dot on the float window.
        HLAccountSDK.showOrHideRedDot(true, RedDotType.CustomerService);
        idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Tapping the icon opens the same centre that accountManager() opens.
        icon.performClick();
        idle();
        BaseContentActivity centre = nextActivity(game.get(), BaseContentActivity.class);
        assertEquals(BaseContentActivity.Type_Logout, centre.getIntent().getIntExtra("type", -1));

        tap(centre, R.id.hl_sdk_logout);
        // Logging out removes the float icon from the game window.
        assertNull(windowView(game.get(), R.id.hl_fw_icon));
    }
}
