/*
 * Base for account pages that reach their host BaseActivity and forward page-stack changes to it;
 * addFragment and removeFragment do nothing once the fragment has no activity.
 */
package com.belrevex.sdk.fragment;

import android.app.Fragment;

import com.belrevex.sdk.activity.BaseActivity;

/**
 * 帐号界面的基类：由 BaseActivity 管理的 Fragment 栈中的一页。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 承载本界面的 BaseActivity；界面已移除时为 null。
     */
    protected BaseActivity getHoldingActivity() {
        // The cast assumes the host is a BaseActivity; any other host type throws
        // ClassCastException.
        return (BaseActivity) getActivity();
    }

    /**
     * 在当前界面之上打开一页（加入返回栈）。
     */
    protected void addFragment(BaseFragment fragment) {
        BaseActivity activity = getHoldingActivity();
        if (activity != null) {
            activity.addFragment(fragment);
        }
    }

    /**
     * 关闭当前页；最后一页时关闭整个 Activity。
     */
    protected void removeFragment() {
        BaseActivity activity = getHoldingActivity();
        if (activity != null) {
            activity.removeFragment();
        }
    }

    protected String getPackageName() {
        return getActivity().getPackageName();
    }
}
