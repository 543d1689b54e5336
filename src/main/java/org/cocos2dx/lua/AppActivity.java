package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belrevex.open.fastaccess.channel.FastSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity (the launcher). It starts the SDK through the bridge and forwards the
 * activity lifecycle, activity results, permission results and the back key to it.
 */
public class AppActivity extends Cocos2dxActivity {

    /** The running game activity; BelrevexSDK reads it on exit. */
    public static AppActivity appContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        BelrevexSDK.Init(this, new Handler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastSdk.onPause(this);
    }

    @Override
    protected void onDestroy() {
        FastSdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BelrevexSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The back key goes to the SDK (key-back status, then the exit flow) instead of closing the
     * game.
     */
    @Override
    public void onBackPressed() {
        BelrevexSDK.KeyBack();
    }
}
