/*
 * Stand-in for the game's native side (the Cocos2d-x C++ code behind BelrevexSDK's `native`
 * setCC* methods). A Robolectric shadow: it records every call as "name(arg, arg, ...)" in the
 * order the bridge makes them. src/test/resources/robolectric.properties registers it for every
 * test (shadows=) and instruments org.cocos2dx.lua (instrumentedPackages=), so the natives reach
 * it instead of a missing library.
 */
package org.cocos2dx.lua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(BelrevexSDK.class)
public class ShadowBelrevexSDK {

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** The calls the native side has received so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    /** Forgets the recorded calls (the list lives as long as the test sandbox). */
    public static void reset() {
        calls.clear();
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(args[i]);
        }
        calls.add(sb.append(')').toString());
    }

    @Implementation
    protected static void setCCBelrevexSDKInitStatus(int status, String value, boolean success) {
        record("setCCBelrevexSDKInitStatus", status, value, success);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusVar(int status) {
        record("setCCBelrevexSDKLoginStatusVar", status);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatus(int productId, String uid) {
        record("setCCBelrevexSDKLoginStatus", productId, uid);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusAccessToken(String accessToken) {
        record("setCCBelrevexSDKLoginStatusAccessToken", accessToken);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusChannel(String channel, String channelUid) {
        record("setCCBelrevexSDKLoginStatusChannel", channel, channelUid);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusBind(boolean bindPhone, boolean bindEmail) {
        record("setCCBelrevexSDKLoginStatusBind", bindPhone, bindEmail);
    }

    @Implementation
    protected static void setCCBelrevexSDKExitStatus(int status, String value) {
        record("setCCBelrevexSDKExitStatus", status, value);
    }

    @Implementation
    protected static void setCCBelrevexSDKPayStatus(int status, String value) {
        record("setCCBelrevexSDKPayStatus", status, value);
    }

    @Implementation
    protected static void setCCBelrevexSDKKeyBackStatus(int status) {
        record("setCCBelrevexSDKKeyBackStatus", status);
    }

    @Implementation
    protected static void setCCBelrevexSDKPermissions(String value) {
        record("setCCBelrevexSDKPermissions", value);
    }

    @Implementation
    protected static void setCCBelrevexSDKSpecialInvokeVar(String value) {
        record("setCCBelrevexSDKSpecialInvokeVar", value);
    }
}
