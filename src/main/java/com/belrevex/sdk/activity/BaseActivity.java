/*
 * Hosts the SDK screens as a stack of fragments in one container and routes the back key through
 * that stack. Each fragment is added under a tag equal to its class simple name. The same name is
 * used as its back-stack entry name and as its key in the callback map, so the top back-stack
 * entry can be matched to a registered back handler. Subclasses supply the container id. The add,
 * clear and remove methods keep the callback map in step with the stack, and removeFragment and
 * the back key finish the activity instead of popping the last entry.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.callback.ActivityCallBack;
import com.belrevex.sdk.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity{

    private final static String TAG = "fastaccess_account";

    /**
     * Back handlers keyed by class simple name, the same string used as fragment tag and
     * back-stack entry name, so onKeyDown can look one up from the top entry's name.
     */
    private Map<String, ActivityCallBack> callBacks = new HashMap<String, ActivityCallBack>();

    /**
     * A second callback of the same class replaces the first, because the key is only the simple
     * class name.
     */
    public void setCallBack(ActivityCallBack callBack){
        if(callBack != null){
            callBacks.put(callBack.getClass().getSimpleName(), callBack);
        }
    }


    /**
     * Does nothing for a null fragment or once the activity is finishing.
     */
    public void addFragment(BaseFragment fragment, boolean addToBackStack) {

        if (fragment == null) {
            return;
        }

        if(isFinishing()){
            return;
        }
        int count = getFragmentManager().getBackStackEntryCount();
        String tagName = fragment.getClass().getSimpleName();
        LogUtil.d(TAG, "addFragment,getBackStackEntryCount=" + count + ",tagName=" + tagName + ",addToBackStack=" + addToBackStack);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing rather than adding leaves only the new fragment in the container; the previous
        // one comes back only if its transaction was put on the back stack.
        transaction.replace(getFragmentContentId(), fragment, tagName);
        if (addToBackStack) {
            transaction.addToBackStack(tagName);
        }
        // Allowing state loss lets this run after onSaveInstanceState without throwing, at the
        // cost of the transaction possibly not being restored.
        transaction.commitAllowingStateLoss();
        // Registered under the same simple name as the tag, which is what lets the back key reach
        // this fragment's handler.
        if(fragment instanceof ActivityCallBack){
            setCallBack((ActivityCallBack)fragment);
        }
    }

    abstract protected int getFragmentContentId();

    /**
     * Defaults to pushing onto the back stack, so the back key can return to the previous screen.
     */
    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, true);

    }

    public void removeCallBack(ActivityCallBack callBack){
        if(callBack != null){
            callBacks.remove(callBack.getClass().getSimpleName());
        }
    }

    /**
     * Pops every entry from top to bottom and drops each entry's callback, then pushes the given
     * fragment; for example with 3 entries it pops 3 times, so the new fragment becomes the only
     * entry.
     */
    public void cleanFragmentShowOnly(BaseFragment fragment) {
        int count = getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            for (int i = count; i > 0; i--) {
                String tagName = getFragmentManager().getBackStackEntryAt(i - 1).getName();
                if(callBacks != null && !callBacks.isEmpty()){
                    callBacks.remove(tagName);
                }
                try {
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // popBackStack is asynchronous, so the pops are applied here before addFragment
                // queues the new transaction on top of them.
                getFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addFragment(fragment);

    }

    /**
     * Expects at least one back-stack entry, since it reads entry count - 1 before checking the
     * count.
     */
    public void removeFragment() {
        int count = getFragmentManager().getBackStackEntryCount();
        // The name is read before popping, because the callback to drop belongs to the entry that
        // is about to go.
        String tagName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
        LogUtil.d(TAG, "removeFragment,getBackStackEntryCount=" + count + ",tagName=" + tagName);
        if (count > 1) {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(callBacks != null && !callBacks.isEmpty()){
                callBacks.remove(tagName);
            }
        } else {
            finish();
        }
    }

    public Fragment getCurrentFragment() {
        // Throws on an empty back stack, and throws ClassCastException if the tagged fragment is
        // not a BaseFragment. The last entry is the fragment on top.
        String tagName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
        return (BaseFragment) getFragmentManager()
                .findFragmentByTag(tagName);

    }

    /**
     * A back press first goes to the top fragment's callback, which can consume it by returning
     * true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int count = getFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                ActivityCallBack backPressable = null;
                String tagName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
                if(callBacks != null && !callBacks.isEmpty()){
                    backPressable = callBacks.get(tagName);
                }
                if (backPressable != null) {
                    if(backPressable.onBackPressed()){
                        return true;
                    }
                }
            }

            // With one entry left, the activity finishes instead of popping, which would leave the
            // container empty.
            if(count == 1){
                finish();
                return true;
            }
        }
        // Other keys, and back presses with more than one entry, go to the default Activity
        // handling, which pops the fragment back stack.
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Keeps fontScale at 1 so the system font-size setting does not resize the SDK's text. The
     * configuration is only updated when it differs, which avoids an update on every call.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if ( res != null)
        {
            Configuration config = res.getConfiguration();
            if ( config != null)
            {
                if ( config.fontScale != 1 )//非默认值
                {
                    config.fontScale = 1; //0.9:小字体；1.0:标准字体；1.1:大字体， 大字体这个配置可以根据实际情况来配置
                    res.updateConfiguration( config, res.getDisplayMetrics() );
                }
            }
        }
        return res;
    }
}
