package org.cocos2dx.lua;

import com.belrevex.support.GameHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InitTest extends GameHarness {

    @Test
    public void initReportsStatusOneWithTheInitConfig() {
        startGame();
        assertEquals(1, BelrevexSDK.SDKStatus());
        assertTrue(BelrevexSDK.SDKInitStatus());
        String call = nativeCalls("setCCBelrevexSDKInitStatus").get(0);
        assertTrue(call, call.startsWith("setCCBelrevexSDKInitStatus(1, {") && call.endsWith(", true)"));
        assertTrue(BelrevexSDK.SDKGetInitInfo().contains("\"beat\""));
    }

    @Test
    public void initFailsWithTheReasonWhenTheConfigCannotBeFetched() {
        server.setFailure("/login/getInitConfig.hl", 500, "维护中");
        startGame();
        assertEquals(2, BelrevexSDK.SDKStatus());
        assertEquals("setCCBelrevexSDKInitStatus(2, 维护中(500), false)", nativeCalls("setCCBelrevexSDKInitStatus").get(0));
    }
}
