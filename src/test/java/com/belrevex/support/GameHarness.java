package com.belrevex.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game as the program joins it: the server stand-in on the port channel_config.json names,
 * AppActivity under Robolectric, and the native side recorded by ShadowBelrevexSDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

    private static final long WAIT_MILLIS = 20000;

    protected static StubServer server;

    protected ActivityController<AppActivity> game;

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
        ShadowBelrevexSDK.reset();
        setStatic(BelrevexSDK.class, "IS_BelrevexSDK_OK", false);
        setStatic(BelrevexSDK.class, "belrevexSDKStatus", 0);
        setStatic(BelrevexSDK.class, "belrevexSDKInitInfo", "");
        AbstractChannelInterfaceImpl.userLoginResponse = null;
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

    /** Logs in through the login screen's guest trial button; waits for login status 1. */
    protected BaseContentActivity loginAsGuest() {
        BaseContentActivity screen = openLoginScreen();
        screen.findViewById(R.id.hl_trialLogin).performClick();
        waitUntil("login status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !nativeCalls("setCCBelrevexSDKLoginStatusVar").isEmpty();
            }
        });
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
                Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
                while (intent != null && (intent.getComponent() == null
                        || !intent.getComponent().getClassName().equals(type.getName()))) {
                    intent = shadowOf(from.getApplication()).getNextStartedActivity();
                }
                started[0] = intent;
                return intent != null;
            }
        });
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        idle();
        return activity;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
