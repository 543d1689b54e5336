/*
 * Hosts one SDK account flow per launch and chooses it from the "type" extra. start builds the
 * intent with that type plus any extra arguments. onCreate sets up a full-screen window and pushes
 * the matching first fragment. onDestroy then reports the flow's end back to HLAccountSDK for the
 * login, bind and real-name types.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.fragment.SdkAuthorizationCodeFragment;
import com.belrevex.sdk.fragment.SdkBindPhoneFragment;
import com.belrevex.sdk.fragment.SdkLoginHeadFragment;
import com.belrevex.sdk.fragment.SdkLogoutFragment;
import com.belrevex.sdk.fragment.SdkRealNameAuthFragment;

public class BaseContentActivity extends BaseActivity {

    /**
     * Stays -1 until onCreate reads the intent, so onDestroy reports nothing for an activity that
     * never got that far.
     */
    private int currentType = -1;

    public static final int Type_Login = 0;
    public static final int Type_Logout = 1;
    public static final int Type_Bind = 2;
    public static final int Type_RealNameAuth = 3;
    public static final int Type_AuthorCode = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysUtil.setFullScreen(this);
        setContentView(R.layout.hl_ac_activity_main);
        firstFragment();
    }

    private void firstFragment(){
        // A missing extra means the login flow. An unknown type adds no fragment and leaves the
        // container empty.
        currentType = getIntent().getIntExtra("type", Type_Login);
        if(currentType == Type_Login){
            addFragment(new SdkLoginHeadFragment());
        }else if(currentType == Type_Logout){
            addFragment(new SdkLogoutFragment());
        }else if(currentType == Type_Bind){
            addFragment(SdkBindPhoneFragment.getFragment(true));
        }else if(currentType == Type_RealNameAuth){
            addFragment(new SdkRealNameAuthFragment());
        }else if(currentType == Type_AuthorCode){
            addFragment(new SdkAuthorizationCodeFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("BaseContentActivity onDestroy currentType=" + currentType);
        // Every time a login screen is destroyed, whatever the reason, a login failure is
        // reported. Bind and real-name screens report their finish with their type instead.
        if(currentType == Type_Login){
            HLAccountSDK.onLoginFail("user close login page");
        }else if(currentType == Type_Bind || currentType == Type_RealNameAuth){
            HLAccountSDK.onPayCheckFinish(this, currentType);
        }
    }

    @Override
    protected int getFragmentContentId(){
        return R.id.id_content;
    }

    public static void start(Activity context, int type) {
        start(context, type, null);
    }

    /**
     * When the SDK instance is null, the call stack is logged as warnings to show who started the
     * screen early, but the activity is still started.
     */
    public static void start(Activity context, int type, Bundle extras) {
        LogUtil.d("start BaseContentActivity type="+type);
        if(HLAccountSDK.instance == null){
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                LogUtil.w(stackTraceElement.toString());
            }
        }
        Intent intent = new Intent(context, BaseContentActivity.class);
        intent.putExtra("type", type);
        // The extras are copied after "type", so an extras bundle that holds a "type" key
        // overrides the type argument.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

}
