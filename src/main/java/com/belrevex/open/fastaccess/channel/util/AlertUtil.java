/*
 * Builds a dialog by hand from plain views. It holds a title, a one-pixel red divider, an optional
 * scrolling stack of message paragraphs and a row of up to two equal-width buttons. The dialog is
 * created before its content so it can be stored as each button's tag, which lets click listeners
 * find and dismiss it. After show(), the built layout is wrapped in a horizontally centred
 * container at a fixed 320dp width and set as the window's content view.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertUtil {

    /**
     * 显示提示弹窗
     * @param context       Activity上下文
     * @param canCancel     是否可以取消
     * @param tit           标题
     * @param ok            OK监听器
     * @param okText        OK值
     * @param cancel        Cancel监听器
     * @param cancelText    Cancel值
     * @param msg           消息体
     * @return 弹窗
     */
    public static AlertDialog showAlertDialog(final Activity context, boolean canCancel, String tit, View.OnClickListener ok, String okText, View.OnClickListener cancel, String cancelText, String... msg) {
        //实例化
        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setCancelable(canCancel).create();
        //创建Root布局
        LinearLayout linearLayoutRoot = new LinearLayout(context);
        //常用间隔尺寸
        int de15 = UpdateSdkUtil.dipToPx(context, 15);
        // All spacing is converted from dp once through UpdateSdkUtil.dipToPx and reused for the
        // paddings and margins below.
        int de20 = UpdateSdkUtil.dipToPx(context, 20);
        // de40 is used only as the fixed height of each button.
        int de40 = UpdateSdkUtil.dipToPx(context, 40);
        //设置root的padding、排布方式、排布、背景色
        linearLayoutRoot.setPadding(de15, de15, de15, de15);
        linearLayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        linearLayoutRoot.setBackgroundColor(Color.WHITE);
        //创建标题
        TextView title = new TextView(context);
        //设置标题值、标题色、标题尺寸值
        title.setText(tit);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        //放入root中
        LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutRoot.addView(title, titleLL);

        //创建线条
        View view = new View(context);
        view.setBackgroundColor(Color.RED);
        // The height of 1 is in raw pixels, not dp, so the divider stays one pixel thick on any
        // density. The 15dp and 20dp margins space it from the title above and the messages below.
        LinearLayout.LayoutParams vLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        vLL.setMargins(0, de15, 0, de20);
        linearLayoutRoot.addView(view, vLL);


        //显示文本
        LinearLayout.LayoutParams mLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The message area is added only when at least one string is passed. With none, the button
        // row sits directly under the divider.
        if (msg != null && msg.length > 0) {
            //创建Text滚动控件
            LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            // A height of 0 with weight 3 makes the scroll view's height come from the layout's
            // spare space instead of its content, with a 15dp gap below it.
            sl.weight = 3;
            sl.bottomMargin = de15;
            ScrollView textScroll = new ScrollView(context);

            //创建组件
            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            //遍历填充text改成layout
            TextView message;
            for (String s : msg) {
                // Null and empty strings are skipped, so passing "a", "" and "b" shows two
                // paragraphs.
                if (!TextUtils.isEmpty(s)) {
                    message = new TextView(context);
                    message.setText(s);
                    message.setTextColor(Color.BLACK);
                    message.setLineSpacing(0, 1.3f);
                    message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    // All message views share the one mLL instance. Setting its margins on each
                    // pass writes the same values every time.
                    mLL.setMargins(de15, 0, de15, de15);
                    textLayout.addView(message,mLL);
                }
            }
            textScroll.addView(textLayout);
            linearLayoutRoot.addView(textScroll, sl);
        }
        //创建按钮布局
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);

        //创建取消按钮
        if (cancel != null && !TextUtils.isEmpty(cancelText)) {
            //创建取消点击事件
            Button cancelBtn = new Button(context);
            // The cancel button is added before OK, so when both exist it sits on the left.
            cancelBtn.setBackgroundColor(Color.rgb(0x31, 0x89, 0xEA));
            cancelBtn.setText(cancelText);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancelBtn.setTextColor(Color.WHITE);
            cancelBtn.setOnClickListener(cancel);
            cancelBtn.setGravity(Gravity.CENTER);
            // The dialog is stored as the view's tag so the listener can get it back from the
            // clicked button and dismiss it.
            cancelBtn.setTag(alertDialog);
            //放入布局
            LinearLayout.LayoutParams cancelLP = new LinearLayout.LayoutParams(0, de40);
            cancelLP.rightMargin = UpdateSdkUtil.dipToPx(context, 10);
            cancelLP.weight = 1;
            btnLayout.addView(cancelBtn, cancelLP);
        }
        //创建OK按钮
        if (ok != null && !TextUtils.isEmpty(okText)) {
            Button okBtn = new Button(context);
            okBtn.setBackgroundColor(Color.rgb(0x31, 0x89, 0xEA));
            okBtn.setText(okText);
            okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            okBtn.setTextColor(Color.WHITE);
            okBtn.setOnClickListener(ok);
            okBtn.setGravity(Gravity.CENTER);
            okBtn.setTag(alertDialog);
            //放入布局
            LinearLayout.LayoutParams okLP = new LinearLayout.LayoutParams(0, de40);
            okLP.weight = 1;
            btnLayout.addView(okBtn, okLP);
        }
        linearLayoutRoot.addView(btnLayout);

        // Back-press cancel and outside-touch cancel are set together from canCancel, so both
        // follow the same rule.
        if (!canCancel) {
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        } else {
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
        }

        // The custom layout is installed after show(), replacing the content the dialog set up
        // while being shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The 320dp width applies to linearLayoutRoot inside a centring wrapper. The box therefore
        // keeps that width and is centred horizontally in the window.
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(UpdateSdkUtil.dipToPx(context, 320),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rootParentLayout = new LinearLayout(context);
        rootParentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootParentLayout.addView(linearLayoutRoot, rootParams);
        // If the window is null, the dialog is still returned, but it shows without this custom
        // content.
        if (window != null) {
            window.setContentView(rootParentLayout);
        }
        return alertDialog;
    }
}
