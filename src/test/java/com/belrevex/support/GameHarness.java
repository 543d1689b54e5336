package com.belrevex.support;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.floatwindow.MyWindowManager;
import com.belrevex.sdk.fragment.SdkLogoutFragment;
import com.belrevex.sdk.fragment.SdkRealNameAuthFragment;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.utils.AuthorCodeUtil;
import com.belrevex.sdk.utils.IDCardChecker;
import com.belrevex.sdk.utils.ShowLoginToastUtil;
import com.belrevex.stub.StubServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BelrevexSDK;
import org.cocos2dx.lua.ShadowBelrevexSDK;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game as the program joins it: the server stand-in on the port channel_config.json names,
 * AppActivity under Robolectric, and the native side recorded by ShadowBelrevexSDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

    private static final long WAIT_MILLIS = 20000;

    /** The name the harness enters on the real-name form. */
    protected static final String REAL_NAME = "张三";

    protected static StubServer server;

    protected ActivityController<AppActivity> game;

    /** The activities open() created in this test. */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Every test starts from a game that has not been initialised yet. */
    @Before
    public void resetGame() throws Exception {
        server.reset();
        resetProcess();
    }

    /** What a new process of the game starts with: the statics the code keeps (they survive between tests here). */
    private static void resetProcess() throws Exception {
        opened.clear();
        ShadowBelrevexSDK.reset();
        setStatic(BelrevexSDK.class, "IS_BelrevexSDK_OK", false);
        setStatic(BelrevexSDK.class, "belrevexSDKStatus", 0);
        setStatic(BelrevexSDK.class, "belrevexSDKInitInfo", "");
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        // the account and pay singletons keep a login (or a login in progress) from the last test
        HLAccountSDK.instance = null;
        HLPaySDK.instance = null;
        setStatic(SdkRealNameAuthFragment.class, "callBack", null);
        setStatic(AuthorCodeUtil.class, "pendingCallback", null);
        setStatic(AuthorCodeUtil.class, "pendingResponse", null);
        setStatic(ShowLoginToastUtil.class, "needSecondAlertTab", false);
        Field taps = SdkLogoutFragment.class.getDeclaredField("timeClick");
        taps.setAccessible(true);
        ((Collection<?>) taps.get(null)).clear();
        MyWindowManager.onLogout();
    }

    /**
     * Closes the game and starts it again on the same device (saved accounts, login type and device id kept),
     * as a player does; returns the new game activity once its init answer has reached the native side.
     */
    protected AppActivity restartGame() throws Exception {
        game.pause().stop().destroy();
        idle();
        resetProcess();
        return startGame();
    }

    /** Launches AppActivity and waits until the init answer has reached the native side. */
    protected AppActivity startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        waitUntil("init answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BelrevexSDK.SDKStatus() != 0 && !nativeCalls("setCCBelrevexSDKInitStatus").isEmpty();
            }
        });
        return game.get();
    }

    /** Starts the game, asks for the login as the game does and opens the login screen. */
    protected BaseContentActivity openLoginScreen() {
        AppActivity activity = startGame();
        BelrevexSDK.SDKLogin(false);
        idle();
        return nextActivity(activity, BaseContentActivity.class);
    }

    /** {@link #loginAsGuest(String)} as an adult of 30. */
    protected AppActivity loginAsGuest() {
        return loginAsGuest(idCardOfAge(30));
    }

    /**
     * Logs in with the guest trial button (a new guest each test). Note: once the init config is loaded
     * (HLAccountSDK.initConfig always turns quick register on) the new-player layout hides that button and shows quick
     * register instead, so this taps a hidden button; a player reaches the trial login only through a saved guest
     * account. With the server's default init
     * config the real name is checked, so the real-name screen opens; it is passed with REAL_NAME and this ID number
     * (see idCardOfAge; for a minor the notice is confirmed: set a daytime server time, minors are refused from 22:00
     * to 08:00). Waits for the login status on the native side and returns the game's activity (the guest's
     * recovery-code notice is left open on it).
     */
    protected AppActivity loginAsGuest(String idCard) {
        BaseContentActivity screen = openLoginScreen();
        screen.findViewById(R.id.hl_trialLogin).performClick();
        final Intent[] realName = new Intent[1];
        waitUntil("login status or real-name screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                realName[0] = startedIntent(BaseContentActivity.class);
                return realName[0] != null || !nativeCalls("setCCBelrevexSDKLoginStatusVar").isEmpty();
            }
        });
        if (realName[0] != null) {
            submitRealNameForm(open(BaseContentActivity.class, realName[0]), REAL_NAME, idCard);
            if (IDCardChecker.getAge(idCard) < 18) {
                // the notice for minors: go on with the verification
                clickInDialog(R.id.hl_real_submit);
            }
            waitForLoginStatus();
        }
        return game.get();
    }

    /** Fills the name and ID number on the real-name screen (BaseContentActivity type 3) and taps submit. */
    protected static void submitRealNameForm(BaseContentActivity form, String name, String idCard) {
        assertEquals("real-name screen", BaseContentActivity.Type_RealNameAuth, form.getIntent().getIntExtra("type", -1));
        ((EditText) form.findViewById(R.id.hl_real_name)).setText(name);
        ((EditText) form.findViewById(R.id.hl_identity_card)).setText(idCard);
        form.findViewById(R.id.hl_Submit).performClick();
        idle();
    }

    /** The view with this id in a window added through the activity's WindowManager (popups, the float window), or null. */
    protected static View windowView(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The dialog showing now (the latest of them) that holds a view with this id, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Taps the view with this id on the dialog that shows it. */
    protected static void clickInDialog(int id) {
        Dialog dialog = dialogWith(id);
        assertTrue("no dialog shows " + id, dialog != null);
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Waits until the login status has reached the native side. */
    protected static void waitForLoginStatus() {
        waitUntil("login status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !nativeCalls("setCCBelrevexSDKLoginStatusVar").isEmpty();
            }
        });
    }

    /** A valid 18-digit ID number (GB 11643 check digit) of someone who turned the given age ten days ago. */
    protected static String idCardOfAge(int age) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_MONTH, -10);
        birth.add(Calendar.YEAR, -age);
        String first = "110101" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(birth.getTime()) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first.charAt(i) - '0') * weights[i];
        }
        return first + "10X98765432".charAt(sum % 11);
    }

    /** An account the server knows: {@link #registerAccount}. */
    public static class Account {
        public long uid;
        public String account;
        public String password;
        public String token;
    }

    /**
     * Registers an account on the server as the player did earlier (quick register, on the device with this udid or,
     * when null, on another one) and, unless idCard is null, passes its real name with that ID number.
     */
    protected static Account registerAccount(String udid, String idCard) throws IOException {
        JSONObject value = JSON.parseObject(post("/login/quickRegister.hl", "channelId=2001&productId=1001", udid)).getJSONObject("value");
        Account a = new Account();
        a.uid = value.getLongValue("uid");
        a.account = value.getJSONObject("extendInfo").getString("quickRegisterAccount");
        a.password = value.getJSONObject("extendInfo").getString("quickRegisterPassword");
        a.token = value.getString("accessToken");
        if (idCard != null) {
            post("/real_name/realNameAuth.hl", "uid=" + a.uid + "&accessToken=" + a.token + "&name="
                    + URLEncoder.encode(REAL_NAME, "UTF-8") + "&identity=" + idCard + "&isOversea=false", null);
        }
        return a;
    }

    /** Posts a form to the server stand-in (with this udid header unless null) and returns the answer. */
    protected static String post(String path, String body, String udid) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (udid != null) {
            connection.setRequestProperty("udid", udid);
        }
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        String answer = scanner.next();
        scanner.close();
        return answer;
    }

    /** The native side got login status 1 for this uid and token on the belrevex channel (and nothing else after it). */
    protected static void assertLoggedIn(long uid, String token) {
        assertLoggedIn(uid, token, false);
    }

    /** The same, for a player whose phone is bound (true) or not. */
    protected static void assertLoggedIn(long uid, String token, boolean phoneBound) {
        List<String> calls = nativeCalls("setCCBelrevexSDKLoginStatus");
        assertEquals(Arrays.asList("setCCBelrevexSDKLoginStatus(1001, " + uid + ")",
                "setCCBelrevexSDKLoginStatusAccessToken(" + token + ")",
                "setCCBelrevexSDKLoginStatusChannel(belrevex, " + uid + ")",
                "setCCBelrevexSDKLoginStatusBind(" + phoneBound + ", false)",
                "setCCBelrevexSDKLoginStatusVar(1)"), calls.subList(Math.max(0, calls.size() - 5), calls.size()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void waitForToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Fills the account + password form on the screen and taps its login button. */
    protected static void submitForm(Activity screen, String account, String password) {
        ((TextView) screen.findViewById(R.id.hl_login_account)).setText(account);
        ((TextView) screen.findViewById(R.id.hl_login_password)).setText(password);
        screen.findViewById(R.id.hl_login_submit).performClick();
        idle();
    }

    /** Logs out as the game does (status 3 reaches the native side), forgets the native calls and opens the login screen. */
    protected BaseContentActivity logoutAndOpenLoginScreen() {
        BelrevexSDK.SDKLoginOut();
        idle();
        ShadowBelrevexSDK.reset();
        BelrevexSDK.SDKLogin(false);
        idle();
        return nextActivity(game.get(), BaseContentActivity.class);
    }

    /** Opens the login screen and submits the account + password form with the account (new-player layout). */
    protected BaseContentActivity loginWithForm(Account account) {
        BaseContentActivity screen = openLoginScreen();
        screen.findViewById(R.id.hl_Belrevex_Login).performClick();
        idle();
        submitForm(screen, account.account, account.password);
        return screen;
    }

    /** Runs the main looper (and lets the HTTP threads answer) until the condition holds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    idle();
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** Waits until the stand-in server has had a request on the path and returns the first. */
    protected static StubServer.Request awaitRequest(final String path) {
        waitUntil(path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.getRequests(path).isEmpty();
            }
        });
        return server.getRequests(path).get(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recorded native calls whose text starts with the prefix, oldest first. */
    protected static List<String> nativeCalls(String prefix) {
        List<String> calls = ShadowBelrevexSDK.getCalls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (!calls.get(i).startsWith(prefix)) {
                calls.remove(i);
            }
        }
        return calls;
    }

    /** Waits for the app to ask for an activity of the given type and creates it. */
    protected <T extends Activity> T nextActivity(final Activity from, final Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = startedIntent(type);
                return started[0] != null;
            }
        });
        return open(type, started[0]);
    }

    /** The next intent the app started for the given activity type (earlier intents for other types are passed over), or null. */
    protected static Intent startedIntent(Class<? extends Activity> type) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(application).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName()))) {
            intent = shadowOf(application).getNextStartedActivity();
        }
        return intent;
    }

    /** Creates, starts and resumes the activity for a started intent. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys the opened activities that have finished, as the system does after finish(). */
    protected static void destroyFinished() {
        for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(opened)) {
            if (controller.get().isFinishing()) {
                opened.remove(controller);
                controller.pause().stop().destroy();
                idle();
            }
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
