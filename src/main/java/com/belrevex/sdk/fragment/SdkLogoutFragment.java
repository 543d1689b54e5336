/*
 * Builds the account panel shown from the SDK's logout entry, which offers logout, close, password
 * change, phone/email and account binding, real-name entry and a hidden version-info dialog.
 * onCreateView inflates the layout, sets the nickname text and then calls refreshShow, which reads
 * that text and shows or hides buttons from the login type, the LoginInfo bindings, the overseas
 * flag and the adult flag. Every button reports to onClick, which opens another fragment, logs out
 * or closes this one. Taps on the avatar are timed in a static queue; a fast run of taps opens a
 * dialog whose copy button also comes back through onClick.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 退出的UI
 */
public class SdkLogoutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; findViewById and refreshShow depend on it, so it must be set
     * before either runs.
     */
    private View baseView;
    private Activity activity;
    private ImageView headImageView;
    private TextView hl_TextView_Account;
    /**
     * Static, so tap times are shared by every instance and outlive a recreated fragment; it holds
     * at most five timestamps, because the avatar branch of onClick polls one before offering a
     * new one once five are stored.
     */
    private static final Queue<Long> timeClick = new LinkedList<Long>();
    /**
     * Holds the current version dialog so it can be dismissed before another opens, and by the
     * copy button after copying.
     */
    private AlertDialog versionDialog;

    /**
     * Looks only inside this fragment's own layout, so calling it before onCreateView has set
     * baseView fails.
     */
    public View findViewById(final int id) {
        return baseView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        baseView = inflater.inflate(R.layout.hl_sdk_logout, container, false);

        baseView.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(this);
        Button btn = (Button) baseView.findViewById(R.id.hl_sdk_logout);
        UISwitchUtil.switchLogoutBtn(btn);//根据配置，显示退出按钮样式
        btn.setOnClickListener(this);

        // The avatar's id is found by resource name at runtime, not through the R constant.
        headImageView = (ImageView) findViewById(Util.getResID(activity, "hl_iv_head", "id"));
        headImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("udid", AccessHttpService.getUDID()));
                    Toast.makeText(activity, R.string.hl_udid_copy_success, Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the long press unconsumed, so the framework can still
                // deliver a click on release, and that click counts toward the hidden avatar tap
                // sequence.
                return false;
            }
        });
        headImageView.setOnClickListener(this);
        hl_TextView_Account = (TextView) findViewById(Util.getResID(activity, "hl_TextView_Account", "id"));
        String nickName = HLAccountSDK.instance.response.getNickName();

        // Swaps the guest prefix only when AccountManager.SP_GUEST_CN is set to something other
        // than the Chinese word; for example "游客123" becomes "Guest 123". With a null or Chinese
        // value the nickname is shown unchanged.
        if (AccountManager.SP_GUEST_CN != null && !AccountManager.SP_GUEST_CN.equals("游客") &&
                !TextUtils.isEmpty(nickName) && nickName.startsWith("游客")) {
            nickName = nickName.replaceFirst("游客", "Guest ");
        }
        hl_TextView_Account.setText(nickName);

        // Must come after the nickname is set, since refreshShow reads the displayed text to
        // decide whether it is a phone number that needs updating.
        refreshShow(AccountManager.getLoginType(), HLAccountSDK.instance.channelInfo.getUserLoginInfo());//绑定界面
        return baseView;
    }


    /**
     * Public so it can be called again after a binding changes; each call resets the replace
     * button and the real-name line and then reapplies every visibility rule from the current type
     * and loginInfo.
     */
    public void refreshShow(int type, LoginInfo loginInfo) {

        String oldText = hl_TextView_Account.getText().toString();
        // The shown name is replaced only when it passes Util.checkPhone and loginInfo has a
        // different non-empty phone. The nickname stored in the response is updated as well, so
        // later screens show the new number.
        if (Util.checkPhone(oldText) && !Strings.isNullOrEmpty(loginInfo.getPhone())) {//手机号码更新
            if (!oldText.equals(loginInfo.getPhone())) {//有变化
                hl_TextView_Account.setText(loginInfo.getPhone());
                HLAccountSDK.instance.response.setNickName(loginInfo.getPhone());
            }
        }
        Button bind_phoneView = (Button) findViewById(Util.getResID(activity, "hl_sdk_bind_phone", "id"));
        Button replace_phoneView = (Button) findViewById(Util.getResID(activity, "hl_sdk_replace_phone", "id"));
        // Hidden up front; only the branches for an account user with a bound phone (not overseas)
        // show it again.
        replace_phoneView.setVisibility(View.GONE);

        UISwitchUtil.switchPhoneBtn(bind_phoneView);

        Button bindAccountView = (Button) findViewById(Util.getResID(activity, "hl_sdk_bind_account", "id"));

        bind_phoneView.setOnClickListener(this);
        replace_phoneView.setOnClickListener(this);
        bindAccountView.setOnClickListener(this);

        Button changePwdView = (Button) findViewById(Util.getResID(activity, "hl_sdk_change_pwd", "id"));

        TextView realNameView = (TextView) findViewById(R.id.hl_sdk_realname_auth);
        realNameView.setVisibility(View.GONE);
        TextView noticeView = (TextView) findViewById(Util.getResID(activity, "hl_sdk_notice", "id"));

        // Overseas builds reuse the phone buttons for email: the views and click ids stay the same
        // and only their labels change.
        boolean isOversea = HLAccountSDK.isOversea();
        if (isOversea) {//海外版
            noticeView.setText(R.string.hl_sdk_logout_tips_oversea);
            bind_phoneView.setText(R.string.hl_sdk_logout_bind_email);//绑定邮箱
            replace_phoneView.setText(R.string.hl_sdk_logout_change_email);//替换邮箱
        }

        View changeIdCardView = findViewById(Util.getResID(activity, "hl_sdk_change_id", "id"));
        boolean isAdult = HLAccountSDK.instance.response.isAdult();
        // The real-name button is shown only when the response reports the user is not an adult.
        if (!isAdult ){//未成年，加上实名
            changeIdCardView.setVisibility(View.VISIBLE);
            changeIdCardView.setOnClickListener(this);
        } else {//成年
            changeIdCardView.setVisibility(View.GONE);
        }


        // Users of a login type that still needs binding get the default icon and no password
        // change. The spacer is set INVISIBLE, not GONE, so it keeps its space in the layout.
        if (LoginTypeConstants.isNeedBind(type)) {
            headImageView.setImageResource(R.drawable.hl_sdk_user_icon);
            changePwdView.setVisibility(View.GONE);
            findViewById(Util.getResID(activity, "hl_zhanwei", "id")).setVisibility(View.INVISIBLE);


        } else if (type == LoginTypeConstants.TYPE_ACCOUNT) {//呼噜用户

            boolean isReal = HLAccountSDK.instance.response.isRealNameAuth();
            // The verified ID line needs both a completed verification and at least one channel
            // setting above zero; when shown, its top margin and the notice's are set to zero.
            if (isReal && (HLAccountSDK.instance.channelInfo.getShowRealNameAuthAfterLogin() > 0 ||
                    HLAccountSDK.instance.channelInfo.getShowRealNameAuthBeforePay() > 0)) {
                realNameView.setVisibility(View.VISIBLE);
                String ts = activity.getResources().getText(R.string.hl_real_name_authentication).toString();
                realNameView.setText(ts + HLAccountSDK.instance.response.getIdentityCard());

                if (realNameView.getLayoutParams() instanceof LinearLayout.LayoutParams)
                    ((LinearLayout.LayoutParams) realNameView.getLayoutParams()).topMargin = 0;
                if (noticeView.getLayoutParams() instanceof LinearLayout.LayoutParams)
                    ((LinearLayout.LayoutParams) noticeView.getLayoutParams()).topMargin = 0;
            } else {
                realNameView.setVisibility(View.GONE);
            }

            UISwitchUtil.switchHeader(headImageView);//根据配置显示对应的头像
            findViewById(Util.getResID(activity, "hl_zhanwei", "id")).setVisibility(View.GONE);
            changePwdView.setVisibility(View.VISIBLE);
            changePwdView.setOnClickListener(this);

            // Four binding cases are handled: both bound, only phone/email, only account, or
            // neither. When neither is bound no branch runs, so the buttons keep the visibility
            // set earlier in this method or in the layout.
            if (loginInfo.isBindPhoneOrEmail() && loginInfo.isBoundAccount()) {
                bind_phoneView.setVisibility(View.GONE);
                // Overseas users never get a replace-email button; at home, the replace-phone
                // button appears beside the notice that shows the bound number.
                if (isOversea) {
                    String pre = activity.getResources().getText(R.string.hl_sdk_replace_email_1_bind).toString();
                    noticeView.setText(pre + loginInfo.getEmail());
                    replace_phoneView.setVisibility(View.GONE);
                } else {
                    String pre = activity.getResources().getText(R.string.hl_sdk_replace_phone_1_bind).toString();
                    noticeView.setText(pre + loginInfo.getPhone());
                    replace_phoneView.setVisibility(View.VISIBLE);
                }
                bindAccountView.setVisibility(View.GONE);//隐藏按钮
            } else if (loginInfo.isBindPhoneOrEmail()) {//只绑定手机
                String pre;
                if (isOversea) {
                    pre = activity.getResources().getText(R.string.hl_sdk_replace_email_1_bind).toString();
                    noticeView.setText(pre + loginInfo.getEmail());
                    replace_phoneView.setVisibility(View.GONE);//只有一个账号不显示替换邮箱
                    ((LinearLayout.LayoutParams) bindAccountView.getLayoutParams()).leftMargin = 0;//只剩下一个Button,取消间距
                } else {
                    pre = activity.getResources().getText(R.string.hl_sdk_replace_phone_1_bind).toString();
                    noticeView.setText(pre + loginInfo.getPhone());
                    replace_phoneView.setVisibility(View.VISIBLE);
                }
                bind_phoneView.setVisibility(View.GONE);//隐藏按钮
                bindAccountView.setVisibility(View.VISIBLE);//显示按钮
            } else if (loginInfo.isBoundAccount()) {//只绑定了账号
                // With only an account bound, the phone/email bind button is the one action left.
                bind_phoneView.setVisibility(View.VISIBLE);//显示按钮
                replace_phoneView.setVisibility(View.GONE);//隐藏按钮
                bindAccountView.setVisibility(View.GONE);//不显示

            }
        } else {
            // Any other login type gets no binding controls. INVISIBLE keeps their space, so the
            // layout height does not shift.
            headImageView.setImageResource(R.drawable.hl_sdk_user_icon);
            noticeView.setVisibility(View.INVISIBLE);
            findViewById(Util.getResID(activity, "hl_ll_bind", "id")).setVisibility(View.INVISIBLE);
            changePwdView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {

        // Navigation branches each push a new fragment through addFragment; logout and close both
        // end by removing this fragment.
        int id = v.getId();
        if (id == R.id.hl_sdk_change_id) {//我要实名
            addFragment(new SdkRealNameAuthFragment());
        } else if (id == R.id.hl_sdk_bind_account) {//我要绑定账号
            addFragment(SdkBindNameFragment.getFragment(false));
        } else if (id == R.id.hl_sdk_bind_phone) {//我要绑定手机
            addFragment(SdkBindPhoneFragment.getFragment(false));
        } else if (id == R.id.hl_sdk_replace_phone) {//我要更换手机
            addFragment(new SdkReplacePhone1Fragment());
        } else if (id == R.id.hl_sdk_change_pwd) {//更换密码
            addFragment(new SdkChangePasswordFragment());

        } else if (id == R.id.hl_sdk_logout) {
            // The SDK logout runs before the panel is removed, with null passed as its second
            // argument.
            HLAccountSDK.logout(activity, null);
            removeFragment();
        } else if (id == R.id.Hl_Sdk_Close) {
            removeFragment();
        } else if (id == R.id.hl_iv_head) {
            // A tap opens the dialog only when five earlier tap times are stored and the oldest of
            // them is under 5000 ms old. Example: taps at 0, 1000, 2000, 3000 and 4000 fill the
            // queue; a tap at 4500 polls 0 and, since 4500 < 5000, opens the dialog. A tap at 6000
            // instead would poll 0, store 6000 and leave the queue as 1000 to 6000.
            long time = System.currentTimeMillis();
            if (timeClick.size() >= 5) {
                Long oldest = timeClick.poll();
                if (oldest != null && (time - oldest) < 5000) {//5s内点了5次以上的，为点中
                    // Clearing the queue means a full new run of taps is needed to open the dialog
                    // again; the current time is not stored because of the return below.
                    timeClick.clear();
                    String sdk_content = null;
                    BufferedReader reader = null;
                    try {
                        AssetManager assetManager = getHoldingActivity().getAssets();
                        // Only the first two lines of the asset are read. A missing file or read
                        // error is logged, and the dialog still opens without that text.
                        InputStream in = assetManager.open("sdk_version.txt");
                        reader = new BufferedReader(new InputStreamReader(in));
                        String content = reader.readLine();
                        if (!TextUtils.isEmpty(content)) {
                            sdk_content = content.trim().replace(":","：");

                        }
                        content = reader.readLine();
                        if (!TextUtils.isEmpty(content)) {
                            // ASCII colons become full-width ones, and the two lines are joined by
                            // a blank line; for example "a:b" and "c:d" give "a：b\n\nc：d". If the
                            // first line is empty, the second stands alone.
                            sdk_content = (sdk_content == null ? "" : sdk_content + "\n\n") + content.trim().replace(":","：");

                        }
                    } catch (Exception e) {
                        LogUtil.e("获取sdk版本文件失败",e);
                    } finally {
                        // Closing the reader also closes the asset stream under it; if open
                        // failed, the reader is still null and nothing is closed.
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    StringBuilder builder = new StringBuilder();
                    // The uid stays 0 when there is no SDK instance or response, so the dialog can
                    // still be built.
                    long uid = 0;
                    if (HLAccountSDK.instance != null && HLAccountSDK.instance.response != null) {
                        uid = HLAccountSDK.instance.response.getUid();
                    }
                    builder.append("\n").append("uid：").append(uid)
                            .append("\n");

                    if (!TextUtils.isEmpty(sdk_content)) {
                        builder.append("\n").append(sdk_content).append("\n");
                    }

                    try {
                        // If the package lookup throws, the Version line is left out and the rest
                        // of the text is kept.
                        PackageInfo packageInfo = getHoldingActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
                        builder.append("\n")
                                .append("Version：").append(packageInfo.versionName).append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.append("\n")
                            .append("UDID：").append(AccessHttpService.getUDID()).append("\n");

                    // An earlier version dialog that is still showing is closed first, so the
                    // field refers to one dialog at a time.
                    if (versionDialog != null && versionDialog.isShowing()) {
                        versionDialog.dismiss();
                    }
                    // The builder is shown with no content; the window's content is then replaced
                    // with the custom layout and its title and message are filled in.
                    versionDialog = new AlertDialog.Builder(getHoldingActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .show();
                    Window window = versionDialog.getWindow();
                    if (window != null) {
                        window.setContentView(R.layout.hl_sdk_alert_guest);
                        ((TextView) window.findViewById(R.id.hl_msg_title)).setText(R.string.hl_version_info);
                        ((TextView) window.findViewById(R.id.hl_msg_text)).setText(builder.toString());

                        Button saveBtnView = ((Button) window.findViewById(R.id.hl_commit));
                        saveBtnView.setText(R.string.hl_copy);
                        // The full text rides on the button's tag, and the fragment is its
                        // listener, so a tap reaches the hl_commit branch below with the text to
                        // copy.
                        saveBtnView.setTag(builder.toString());
                        saveBtnView.setOnClickListener(this);
                        SysUtil.setFullScreen(window);//全屏显示
                    }
                    return;
                }
            }
            timeClick.offer(time);
        } else if (id == R.id.hl_commit) {
            // Only a click carrying a String tag, as set on the dialog's button, copies anything;
            // the copy uses the version-info title as the clip label.
            if (v.getTag() instanceof String) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText(getString(R.string.hl_version_info), v.getTag() + ""));
                }
                Toast.makeText(activity, R.string.hl_copy_success, Toast.LENGTH_SHORT).show();

                if (versionDialog != null && versionDialog.isShowing()) {
                    // The listener is cleared before dismissing so a late second tap cannot copy
                    // again. versionDialog is then set to null so it no longer holds the dialog.
                    v.setOnClickListener(null);
                    versionDialog.dismiss();//不显示对话框，减少内存泄露
                    versionDialog = null;
                }
            }
        }
    }
}
