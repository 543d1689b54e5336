/*
 * The start of the program on this machine. Robolectric stands in for the Android device: this
 * launcher starts the sign-in and billing server stand-in (StubServer), launches the game's
 * AppActivity, runs the main looper until the SDK's init answer reaches the native side (recorded
 * by ShadowBelrevexSDK), then does what the game's script does next: BelrevexSDK.SDKLogin. It
 * prints the native-side calls and the text of the screen that opens. Not a test (surefire skips
 * it unless named): mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.belrevex.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.stub.StubServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BelrevexSDK;
import org.cocos2dx.lua.ShadowBelrevexSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /** How long to wait for the server's answers. */
    private static final long WAIT_MILLIS = 20000;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            System.out.println("Server stand-in: " + server.getUrl());
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
            int seen = 0;

            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (BelrevexSDK.SDKStatus() == 0 && System.currentTimeMillis() < end) {
                runMainLooper();
            }
            runMainLooper();
            System.out.println("Init status: " + BelrevexSDK.SDKStatus() + " (1 = success, 2 = failure)");
            seen = printCalls(seen);
            printDialog();

            if (BelrevexSDK.SDKInitStatus()) {
                // The game's script asks for the login once init has succeeded.
                BelrevexSDK.SDKLogin(false);
                Activity screen = null;
                end = System.currentTimeMillis() + WAIT_MILLIS;
                while (screen == null && System.currentTimeMillis() < end) {
                    runMainLooper();
                    screen = startNextActivity(game.get().getApplication());
                }
                if (screen != null) {
                    for (int i = 0; i < 10; i++) {
                        runMainLooper();
                    }
                    printTexts("Screen " + screen.getClass().getName() + ":", screen.getWindow().getDecorView());
                } else {
                    System.out.println("No screen opened.");
                }
                printDialog();
                printCalls(seen);
            }
        } finally {
            server.stop();
        }
    }

    private static void runMainLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** Creates and shows the activity the app last asked to start (Robolectric only records it). */
    private static Activity startNextActivity(Application application) throws ClassNotFoundException {
        Intent intent = shadowOf(application).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A dialog on top (an announcement, a notice) is part of the screen too. */
    private static void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts("Dialog:", dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(String title, View root) {
        System.out.println(title);
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static int printCalls(int from) {
        List<String> calls = ShadowBelrevexSDK.getCalls();
        for (int i = from; i < calls.size(); i++) {
            System.out.println("Native side <- " + calls.get(i));
        }
        return calls.size();
    }

    /** The shown text of every visible TextView (buttons and input hints included), top to bottom. */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            } else if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
