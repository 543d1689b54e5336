/*
 * Base class for pages with the shared title bar; subclasses call setValues from onCreateView to
 * wire the title, logo and both close buttons on the inflated view.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseActivity;
import com.belrevex.sdk.utils.UISwitchUtil;

/**
 * 带标题栏（layout/hl_sdk_title：返回 Hl_Sdk_Close、logo、标题、关闭 Hl_Sdk_Close2）的界面基类。
 */
public abstract class TitleFragment extends BaseFragment {

    /**
     * 填写标题栏：标题文字、品牌 logo；返回键回到上一页，关闭键关闭整个界面。
     *
     * @param view  含标题栏的界面根 View
     * @param title 标题，空串时不显示文字
     */
    public static void setValues(final Activity activity, View view, String title) {
        ((TextView) view.findViewById(R.id.hl_sdk_title_text)).setText(title);
        // UISwitchUtil decides which logo image is shown, rather than the layout.
        UISwitchUtil.switchLogo((ImageView) view.findViewById(R.id.id_logo));
        view.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a BaseActivity offers removeFragment; for any other host the back button
                // finishes the activity, the same as the close button.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).removeFragment();
                } else {
                    activity.finish();
                }
            }
        });
        view.findViewById(R.id.Hl_Sdk_Close2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
