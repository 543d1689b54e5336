package com.belrevex.sdk.account;

import com.belrevex.support.GameHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends GameHarness {

    @Test
    public void guestTrialLoginReachesTheNativeSide() {
        loginAsGuest();
        assertEquals("[setCCBelrevexSDKLoginStatusVar(1)]", nativeCalls("setCCBelrevexSDKLoginStatusVar").toString());
        System.out.println(nativeCalls(""));
    }
}
