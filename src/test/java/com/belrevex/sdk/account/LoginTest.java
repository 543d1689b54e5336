/*
 * Opens the login screen the way the game does, through BelrevexSDK.SDKLogin or the harness
 * helpers, and follows each way in. These are guest trial, quick register, the account form, the
 * saved-account list, and a device account the server already knows. Results are checked in the
 * native calls the game got, the accounts AccountManager keeps on the device, and the requests and
 * dialogs that followed. Two tests cover the recovery-code image and its storage permission, and
 * one covers a login screen rebuilt before the SDK is set up.
 */
package com.belrevex.sdk.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.util.PermissionsActivity;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.support.GameHarness;

import org.cocos2dx.lua.BelrevexSDK;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen in each of its ways, from BelrevexSDK.SDKLogin as the game calls it. */
public class LoginTest extends GameHarness {

    /** The saved-account list the "more users" button drops down. */
    private static ListView accountList(Activity screen) {
        // The list is reached through windowView after the drop-down opens, not through the
        // screen's own views.
        screen.findViewById(R.id.more_user).performClick();
        idle();
        return (ListView) windowView(screen, R.id.layout_options_list);
    }

    /**
     * Asks the adapter for a fresh row view, with no recycled view, and clicks the child, so rows
     * are tapped without the list being laid out. The row's listeners must therefore be set in
     * getView.
     */
    private static void tapRow(ListView list, int index, int viewId) {
        list.getAdapter().getView(index, null, list).findViewById(viewId).performClick();
        idle();
    }

    @Test
    public void guestTrialLoginReachesTheGameAndShowsAndSavesTheRecoveryCode() {
        // Storage is granted before login, so the recovery-code image can be written as soon as
        // the permission screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAsGuest();
        // The guest gets uid 100001 and the token of the stored login response, and the device
        // then keeps one saved name, "guest".
        assertLoggedIn(100001, AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
        assertEquals(Arrays.asList("guest"), AccountManager.getUserNames());

        // the recovery-code notice on the game, its image saved once storage is allowed
        Dialog notice = dialogWith(R.id.hl_commit);
        // Opens the PermissionsActivity the SDK started, with the intent it was given. With
        // storage granted, it saves the image and shows the saved toast.
        open(PermissionsActivity.class, startedIntent(PermissionsActivity.class));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AccountInfo");
        // The saved file's name starts with account_recovery_ inside Pictures/AccountInfo.
        assertTrue(dir.list()[0].startsWith("account_recovery_"));
        notice.findViewById(R.id.hl_commit).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void recoveryCodeWaitsForTheStorageAnswerWhenTheScreenTurns() {
        loginAsGuest();
        // setup runs create, start and resume; recreate then stands for a screen turn while the
        // storage question is still open.
        ActivityController<PermissionsActivity> ask = Robolectric.buildActivity(PermissionsActivity.class,
                startedIntent(PermissionsActivity.class)).setup();
        int toasts = ShadowToast.shownToastCount();
        ask.recreate();
        idle();
        // The rebuilt screen shows no toast and keeps waiting instead of finishing, so the image
        // is saved once, on the answer.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(ask.get().isFinishing());
        String[] asked = ask.get().getIntent().getStringArrayListExtra(PermissionsActivity.PermissionsKey).toArray(new String[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The permissions the screen asked for are granted on the application. The answer is then
        // delivered with request code 23 and an all-zero result array, which is
        // PackageManager.PERMISSION_GRANTED for each one.
        ask.get().onRequestPermissionsResult(23, asked, new int[asked.length]);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.get().isFinishing());
    }

    @Test
    public void loginScreenRestoredBeforeTheSdkIsReadyCloses() {
        // a new process: no SDK yet and no saved accounts
        AccountManager.init(RuntimeEnvironment.getApplication());
        // Only AccountManager is set up and the intent asks for Type_Login directly, as a restored
        // task would. Create and start are driven but not resume, since a finishing activity is
        // not resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseContentActivity.class)
                .putExtra("type", BaseContentActivity.Type_Login);
        // as on a device, an activity that finished while starting is not resumed
        assertTrue(Robolectric.buildActivity(BaseContentActivity.class, intent).create().start().get().isFinishing());
    }

    @Test
    public void quickRegisterShowsAndSavesTheCredentialsAndTheNextStartLogsInWithThem() throws Exception {
        // A fresh device offers hl_quickRegister, and tapping it registers an account and leads to
        // the real-name form.
        BaseContentActivity screen = openLoginScreen();
        assertTrue(shown(screen, R.id.hl_quickRegister));
        screen.findViewById(R.id.hl_quickRegister).performClick();
        submitRealNameForm(nextActivity(game.get(), BaseContentActivity.class), REAL_NAME, idCardOfAge(30));
        waitForLoginStatus();
        long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
        String token = AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken();
        assertLoggedIn(uid, token);

        // The new account and its generated password are the first saved entry, and the account
        // name starts with "bx".
        String account = AccountManager.getAccountByIndex(0).getAccount();
        String password = AccountManager.getAccountByIndex(0).getPassword();
        assertTrue(account.startsWith("bx"));
        Dialog credentials = dialogWith(R.id.hl_msg_text);
        // The credentials dialog shows account and password on separate lines, then a line saying
        // they were saved to the album.
        assertEquals("帐号：" + account + "\n密码：" + password + "\n\n帐号信息已保存到相册，请妥善保管。",
                ((TextView) credentials.findViewById(R.id.hl_msg_text)).getText().toString());

        // the next start logs in with the saved account without a tap
        restartGame();
        // After restartGame, SDKLogin(false) opens the screen, and the saved account logs in with
        // the same uid and token without a tap.
        BelrevexSDK.SDKLogin(false);
        idle();
        nextActivity(game.get(), BaseContentActivity.class);
        waitForLoginStatus();
        assertLoggedIn(uid, token);
    }

    @Test
    public void accountFormRefusesEmptyFieldsAndAWrongPasswordThenLogsIn() throws Exception {
        Account a = registerAccount(null, idCardOfAge(30));
        BaseContentActivity screen = openLoginScreen();
        // hl_Belrevex_Login switches the screen to the account-and-password form.
        screen.findViewById(R.id.hl_Belrevex_Login).performClick();
        idle();

        // The empty account is checked before the password, and both are checked before any
        // request, so /login/login.hl has none.
        submitForm(screen, "", "x");
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        submitForm(screen, a.account, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests("/login/login.hl").isEmpty());

        // The server's wrong-password answer shows as its message with 1002 in brackets. No login
        // status goes to the game, and the submit button stays.
        submitForm(screen, a.account, "wrong1");
        waitForToast("密码错误(1002)");
        assertTrue(nativeCalls("setCCBelrevexSDKLoginStatus").isEmpty());
        assertTrue(shown(screen, R.id.hl_login_submit));

        submitForm(screen, a.account, a.password);
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
        // a verified account goes on without the real-name form, with its name from the server
        assertEquals(REAL_NAME, HLAccountSDK.instance.response.getExtendInfo().get("realName"));
        // The account is saved only after a successful login.
        assertEquals(Arrays.asList(a.account), AccountManager.getUserNames());
    }

    @Test
    public void savedAccountListSelectsAndDeletesAccounts() throws Exception {
        // Two verified accounts, and a logs in first through the form.
        Account a = registerAccount(null, idCardOfAge(30));
        Account b = registerAccount(null, idCardOfAge(30));
        BaseContentActivity screen = openLoginScreen();
        screen.findViewById(R.id.hl_Belrevex_Login).performClick();
        idle();
        submitForm(screen, a.account, a.password);
        waitForLoginStatus();

        // with a saved account the screen offers it; the form is reached from the bottom icon
        screen = logoutAndOpenLoginScreen();
        assertEquals(a.account, text(screen, R.id.hl_login_edit_account));
        screen.findViewById(R.id.hl_faceLay_Belrevex).performClick();
        idle();
        submitForm(screen, b.account, b.password);
        waitForLoginStatus();
        assertLoggedIn(b.uid, b.token);

        // after a logout nothing logs in by itself; pick a from the list and log in with its saved password
        screen = logoutAndOpenLoginScreen();
        idle();
        // After a logout the saved account does not log in by itself.
        assertTrue(nativeCalls("setCCBelrevexSDKLoginStatus").isEmpty());
        ListView list = accountList(screen);
        // Rows run from the most recent login: b at 0 and a at 1, so tapping row 1 puts a in the
        // field.
        assertEquals(2, list.getAdapter().getCount());
        tapRow(list, 1, R.id.hl_option_item_name);
        assertEquals(a.account, text(screen, R.id.hl_login_edit_account));
        screen.findViewById(R.id.hl_Login).performClick();
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);

        // delete both: the screen falls back to the new-player layout
        screen = logoutAndOpenLoginScreen();
        // a, now the latest login, is row 0, and deleting it leaves b in the field. Deleting b
        // empties the store, and the screen swaps the account block for the quick-register layout.
        tapRow(accountList(screen), 0, R.id.hl_option_item_delete);
        assertEquals(b.account, text(screen, R.id.hl_login_edit_account));
        tapRow(accountList(screen), 0, R.id.hl_option_item_delete);
        assertEquals(0, AccountManager.getCount());
        assertFalse(shown(screen, R.id.hl_ll_account));
        assertTrue(shown(screen, R.id.hl_quickRegister));
    }

    @Test
    public void returningDeviceAccountIsOfferedAndLogsInWithItsPassword() throws Exception {
        // The game is started before getUDID is read, and the account is registered on the server
        // against that device id.
        startGame();
        Account a = registerAccount(AccessHttpService.getUDID(), idCardOfAge(30));
        restartGame();
        BelrevexSDK.SDKLogin(false);
        idle();
        BaseContentActivity screen = nextActivity(game.get(), BaseContentActivity.class);
        // The server knows the device, so the screen greets the account by name and hides quick
        // register.
        assertTrue(shown(screen, R.id.hl_welcome));
        assertTrue(text(screen, R.id.hl_welcome).contains(a.account));
        assertFalse(shown(screen, R.id.hl_quickRegister));

        // Tapping the greeting opens the form with the account filled in, but the password still
        // has to be typed.
        screen.findViewById(R.id.hl_welcome).performClick();
        idle();
        assertEquals(a.account, text(screen, R.id.hl_login_account));
        submitForm(screen, a.account, a.password);
        waitForLoginStatus();
        assertLoggedIn(a.uid, a.token);
    }
}
