/*
 * Exercises bridge calls for a logged-in player, reached mostly through the harness's guest login:
 * logout, the role-data upload, the real-name answers and the account centre. Results are read
 * from recorded native calls. The private helpers turn each setCCBelrevexSDKSpecialInvokeVar call
 * into its JSON argument and wait until a given number of them exist, because these answers are
 * waited for rather than produced by idle().
 */
package org.cocos2dx.lua;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.stub.StubServer;
import com.belrevex.support.GameHarness;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bridge's jobs for a logged-in player. */
public class LoggedInJobsTest extends GameHarness {

    @Test
    public void logoutReportsLoginStatusThree() {
        loginAsGuest();
        BelrevexSDK.SDKLoginOut();
        idle();
        // Login reports 1, then logout reports 3, in that order.
        assertEquals("[setCCBelrevexSDKLoginStatusVar(1), setCCBelrevexSDKLoginStatusVar(3)]",
                nativeCalls("setCCBelrevexSDKLoginStatusVar").toString());
        // Logout also sends the login status back to (0, 0).
        assertEquals("setCCBelrevexSDKLoginStatus(0, 0)", last(nativeCalls("setCCBelrevexSDKLoginStatus(")));
    }

    @Test
    public void logoutBeforeAnyLoginReportsLoginStatusThree() {
        startGame();
        BelrevexSDK.SDKLoginOut();
        idle();
        // Logout with no login still reports 3, exactly once.
        assertEquals("[setCCBelrevexSDKLoginStatusVar(3)]", nativeCalls("setCCBelrevexSDKLoginStatusVar").toString());
    }

    @Test
    public void roleDataReachesTheServerWithTheLogin() {
        loginAsGuest();
        BelrevexSDK.SDKsetUserExtData("1", "p", "c", "r1", "剑圣", "13", "7", "七区", "100", "2", "", "1.0", "1.0.1");
        StubServer.Request request = awaitRequest("/login/saveGameInfo.hl");
        // After the role data is sent, the login status goes out again with code 1001 and the same
        // uid the server received.
        assertEquals("setCCBelrevexSDKLoginStatus(1001, " + request.params.get("uid") + ")",
                last(nativeCalls("setCCBelrevexSDKLoginStatus(")));
        assertEquals("r1", request.params.get("ROLE_ID"));
        assertEquals("剑圣", request.params.get("ROLE_NAME"));
        assertEquals("七区", request.params.get("ZONE_NAME"));
        assertEquals("13", request.params.get("ROLE_LEVEL"));
    }

    @Test
    public void realNameAnswersReachTheNativeSideAsJson() {
        loginAsGuest();
        // every login asks for the real name (getRealName)
        awaitSpecialInvoke(1);
        // The first answer is the login's own check: verified, age 30, adult, result onSuccess.
        assertEquals("{\"realName\":1,\"age\":30,\"result\":\"onSuccess\",\"adult\":1}", specialInvokes().get(0));

        // Code 3 answers with the current real-name values, without a result field.
        BelrevexSDK.specialInvoke(3);
        JSONObject value = JSON.parseObject(awaitSpecialInvoke(2));
        assertEquals(1, value.getIntValue("realName"));
        assertEquals(30, value.getIntValue("age"));
        assertEquals(1, value.getIntValue("adult"));

        // Making realNameAndAge fail with code 1003 turns the next getRealName answer into onFail
        // with every field at 0. The following code 3 answer then drops to realName 0 and adult 0,
        // with no age field.
        server.setFailure("/login/realNameAndAge.hl", 1003, "令牌无效");
        BelrevexSDK.getRealName();
        assertEquals("{\"realName\":0,\"age\":0,\"result\":\"onFail\",\"adult\":0}", awaitSpecialInvoke(3));
        BelrevexSDK.specialInvoke(3);
        assertEquals("{\"realName\":0,\"adult\":0}", awaitSpecialInvoke(4));
    }

    @Test
    public void aPassedRealNameReachesTheSpecialInvokeTwoCallback() {
        BaseContentActivity screen = openLoginScreen();
        // Code 2 is registered before the trial login, so passing the real-name form produces its
        // answer.
        BelrevexSDK.specialInvoke(2);
        screen.findViewById(R.id.hl_trialLogin).performClick();
        submitRealNameForm(nextActivity(screen, BaseContentActivity.class), REAL_NAME, idCardOfAge(30));
        waitForLoginStatus();
        // The code 2 answer has only the realName and adult fields.
        assertTrue(specialInvokes().toString(), specialInvokes().contains("{\"realName\":1,\"adult\":1}"));
    }

    @Test
    public void accountCentreOpensAndABoundPhoneReachesTheGamesCallback() {
        final List<String> calls = new ArrayList<String>();
        AppActivity activity = loginAsGuest();
        // The callback for function code 1 is how the bind result reaches the game; it records the
        // code and the success flag.
        FastSdk.invokeSpecialFunction(1, new CommonCallback() {
            @Override
            public void process(int funcCode, boolean success, Object... params) {
                calls.add(funcCode + ":" + success);
            }
        });
        assertTrue(BelrevexSDK.accountManager());
        BaseContentActivity centre = nextActivity(activity, BaseContentActivity.class);
        // The account centre opens as BaseContentActivity with the Type_Logout type extra.
        assertEquals(BaseContentActivity.Type_Logout, centre.getIntent().getIntExtra("type", -1));
        centre.findViewById(R.id.hl_sdk_bind_phone).performClick();
        idle();
        ((EditText) centre.findViewById(R.id.hl_center_phone)).setText("13800001234");
        centre.findViewById(R.id.hl_center_send_captcha).performClick();
        // The captcha only exists once the server has handled the send request, so the test polls
        // the server for this phone and then types the captcha in.
        waitUntil("captcha", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getCaptcha("13800001234") != null;
            }
        });
        ((EditText) centre.findViewById(R.id.hl_center_captcha)).setText(server.getCaptcha("13800001234"));
        ((EditText) centre.findViewById(R.id.hl_center_password)).setText("secret_123");
        centre.findViewById(R.id.hl_center_commit).performClick();
        waitUntil("bind-phone callback", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !calls.isEmpty();
            }
        });
        // Exactly one callback arrives, for code 1 with success true.
        assertEquals("[1:true]", calls.toString());
    }

    /** Waits for the count-th special-invoke answer and returns it. */
    private static String awaitSpecialInvoke(final int count) {
        // Polls until at least count answers are recorded, then returns the count-th one, counting
        // from 1, so count 2 reads index 1.
        waitUntil("special invoke answer " + count, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return specialInvokes().size() >= count;
            }
        });
        return specialInvokes().get(count - 1);
    }

    private static List<String> specialInvokes() {
        List<String> values = new ArrayList<String>();
        for (String call : nativeCalls("setCCBelrevexSDKSpecialInvokeVar(")) {
            // Cuts off the call name and the closing parenthesis, leaving the JSON argument, so
            // "setCCBelrevexSDKSpecialInvokeVar({...})" gives "{...}".
            values.add(call.substring("setCCBelrevexSDKSpecialInvokeVar(".length(), call.length() - 1));
        }
        return values;
    }

    private static String last(List<String> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }
}
