/*
 * Builds a modal waiting dialog in code, without a layout resource: a white horizontal row holding
 * a spinner and a message in black 14sp text. The back key and outside touches do not close it, so
 * whoever shows it must dismiss it.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.UpdateSdkUtil;

/**
 * 网络请求时的等待框：转圈加一行提示文字，不可取消
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Activity activity, String message) {
        super(activity);
        // Android requires window features before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 15dp converted to pixels for this screen, used for the padding and the gap between
        // spinner and text.
        int de15 = UpdateSdkUtil.dipToPx(activity, 15);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(de15, de15, de15, de15);
        root.setBackgroundColor(Color.WHITE);

        root.addView(new ProgressBar(activity));

        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLP.leftMargin = de15;
        root.addView(text, textLP);

        setContentView(root);
    }
}
