/*
 * Shows the SDK's first login screen and drives every login path that starts from it. On creation
 * it picks one of three layouts from the saved-account count and the device-bound account. Then,
 * once per fragment instance, it replays the last login type. Clicks lead to a saved-account
 * login, a guest trial login, a one-tap quick registration, or the separate account-login
 * fragment. Every network reply ends in the static onUserLoginResponse, which stores the account,
 * runs the authorization check and, unless channel config turns it off, the real-name check,
 * before reporting to HLAccountSDK and finishing the activity.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseActivity;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.adapter.SdkUserSelectAdapter;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.AuthorCodeUtil;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.SaveAccountInfoUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkLoginHeadFragment extends BaseFragment implements View.OnClickListener {
	private TextView accountTextView;// 帐号
	private View baseView;
	private View layout_option;
	/**
	 * Created once in initData and reused afterwards; later calls only replace its user-name list.
	 */
	private SdkUserSelectAdapter optionsAdapter;
	/**
	 * Non-null only while the dropdown of saved accounts exists; every dismissal path also nulls
	 * it, so updateOptionPop(true) can treat null as "closed".
	 */
	private PopupWindow selectPopupWindow;
	/**
	 * The account the main login button acts on; set from AccountManager by index, or to an empty
	 * AccountInfo when the last saved account is deleted.
	 */
	private AccountManager.AccountInfo curAccountInfo;

	private Button hl_quickRegister;
	private Button hl_trialLogin;
	private Button oldAccountLoginBtn;

	private Activity activity = null;

	/**
	 * 是否是第一次登陆,自动登陆
	 */
	private boolean isFirstLogin = true;
	/**
	 * Copied from the HLAccountSDK singleton at construction; onCreateView treats null as "SDK not
	 * ready" and closes the activity.
	 */
	BELREVEXChannelInfo channelInfo;
	BuildPackageInfo buildPackageInfo;

	/**
	 * The singleton may be absent, in which case both fields stay null and the view is never
	 * built.
	 */
	public SdkLoginHeadFragment() {
		if (null != HLAccountSDK.instance) {
			channelInfo = HLAccountSDK.instance.channelInfo;
			buildPackageInfo = HLAccountSDK.instance.buildPackageInfo;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Without channel data the screen cannot decide its layout, so the host activity is
		// finished and no view is returned.
		if (channelInfo == null && activity != null) {
			activity.finish();
			return null;
		}
		baseView = inflater.inflate(
				getResources().getIdentifier("hl_sdk_login_head", "layout", activity.getPackageName()),
				container, false);
		// Reads resources through the container, so this fragment must be attached with a non-null
		// parent view group.
		String title = container.getResources().getText(R.string.hl_company_name).toString();
		TitleFragment.setValues(activity, baseView, title);
		// This screen shows the alternate close button and hides the standard one from the shared
		// title layout.
		baseView.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.VISIBLE);
		baseView.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
		// Must run before switchHeadBtn below, because it assigns oldAccountLoginBtn, which that
		// call receives.
		initViews();
		hl_trialLogin = (Button) baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id"));
		hl_trialLogin.setOnClickListener(this);
		hl_quickRegister = (Button) baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id"));
		hl_quickRegister.setOnClickListener(this);

		Button button_Belrevex = (Button) baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id"));
		button_Belrevex.setOnClickListener(this);

		View hl_faceLay_Belrevex = baseView.findViewById(Util.getResID(activity, "hl_faceLay_Belrevex", "id"));
		ImageView hl_faceImg_Belrevex = (ImageView) baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id"));
		TextView hl_faceTxt_Belrevex = (TextView) baseView.findViewById(Util.getResID(activity, "hl_faceTxt_Belrevex", "id"));
		UISwitchUtil.switchBottom(hl_faceLay_Belrevex, hl_faceImg_Belrevex, hl_faceTxt_Belrevex);
		hl_faceLay_Belrevex.setOnClickListener(this);

		Button button_Login = (Button) baseView.findViewById(activity.getResources().getIdentifier("hl_Login", "id", activity.getPackageName()));
		button_Login.setOnClickListener(this);
		UISwitchUtil.switchHeadBtnText(activity, button_Belrevex);
		UISwitchUtil.switchHeadBtn(oldAccountLoginBtn, hl_trialLogin);
		//切换了按钮的背景后，调整快速注册按钮的背景色
		if (UISwitchUtil.getCompanyName().equals("指娱互动")) {
			hl_quickRegister.setBackgroundColor(Color.parseColor("#ffb000"));
		}
		UISwitchUtil.switchBtn(button_Belrevex, button_Login);

		// 帐号编辑框
		accountTextView = (TextView) baseView.findViewById(
				getResources().getIdentifier("hl_login_edit_account", "id", activity.getPackageName()));
		accountTextView.setOnClickListener(this);

		// 更多用户
		Button more_user = (Button) baseView.findViewById(Util.getResID(activity, "more_user", "id"));
		more_user.setOnClickListener(this);
		// initData selects saved account 0 and builds the dropdown before dynamicShow decides
		// which controls are visible.
		initData();
		// 在界面加载完成后初始化自动登录按钮
		dynamicShow();
		// The flag is per instance and is cleared after the first pass, so re-creating this view
		// does not log in again, but a new SdkLoginHeadFragment does.
		if (this.isFirstLogin) {
			autoLogin(button_Login);
			this.isFirstLogin = false;
		}

		return baseView;
	}

	private void initViews() {
		oldAccountLoginBtn = (Button) baseView.findViewById(Util.getResID(activity, "hl_welcome", "id"));
		oldAccountLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Resource ids are looked up by name at runtime, so the handler compares against
		// Util.getResID results rather than constants in a switch.
		int id = v.getId();
		if (id == Util.getResID(activity, "hl_welcome", "id")) {
			// The returning-user button opens the account-login fragment prefilled with the
			// account bound to this device.
			startBelrevexLogin(channelInfo.getCurrentDeviceBindAccount());
		} else if (id == Util.getResID(activity, "more_user", "id")) {
			// 更多用户
			// 显示列表
			if (AccountManager.getCount() > 0) {
				this.updateOptionPop(true);
			}
		} else if (id == Util.getResID(activity, "hl_login_edit_account", "id")) {
			// Tapping the account field closes an open dropdown and drops the reference, so the
			// next "more users" tap builds a fresh popup.
			if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
				selectPopupWindow = null;
			}
		} else if (id == Util.getResID(activity, "hl_Login", "id")) {
			// When the returning-user layout is shown, the main button opens an empty
			// account-login form instead of using curAccountInfo.
			if (oldAccountLoginBtn.getVisibility() == View.VISIBLE) {//老用户回归
				startBelrevexLogin(null);
			} else {
				// A saved guest entry is re-entered through the trial endpoint without the alert;
				// any other type logs in with its stored password.
				if (curAccountInfo.getLoginType() == LoginTypeConstants.TYPE_GUEST) {
					tryLogin(false);
				} else {
					login(curAccountInfo);
				}
			}
		} else if (id == Util.getResID(activity, "hl_faceLay_Belrevex", "id")) {
			addFragment(SdkLoginBelrevexFragment.getLoginFragment(null));
		} else if (id == Util.getResID(activity, "hl_Belrevex_Login", "id")) {
			addFragment(SdkLoginBelrevexFragment.getLoginFragment(null));
		} else if (id == Util.getResID(activity, "hl_trialLogin", "id")) {
			tryLogin(true);
		}else if (id==Util.getResID(activity, "hl_quickRegister", "id")){
			quickRegister();
		}
	}

	/**
	 * 快速注册.
	 */
	private void quickRegister() {
		// The button stays disabled until a reply arrives, so repeated taps cannot send several
		// registration requests.
		if(hl_quickRegister!=null){
		    hl_quickRegister.setEnabled(false);
		}
		final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
		view.setVisibility(View.VISIBLE);

		String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
		final String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()+"";
		Map<String,String> params=new HashMap<String, String>();
		// Both requests to the access API carry only channelId and productId; the signature goes
		// in the headers from AccessHttpService.setSignInfo.
		params.put("channelId", buildPackageInfo.getChannelInfo().getId()+"");
		params.put("productId", productId);
		new HttpTask(activity, new AsyncHttpResponse() {
			public void getMsg(int status, String response) {
				// Re-enabled and the loading overlay hidden on every reply, success or failure,
				// before the status is examined.
				if(hl_quickRegister!=null){
					hl_quickRegister.setEnabled(true);
				}
				view.setVisibility(View.GONE);
				// Any status other than 1 is treated as a transport failure and only shows the
				// network-error toast.
				if (status != 1) {
					Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
				} else {
					Log.d("fastaccess","快速注册结果："+status);
					if (!Util.checkHttpResponse(response)) {
						Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
					}
					try {
						// The generated credentials come back in the extendInfo map of the "value"
						// object under quickRegisterAccount and quickRegisterPassword.
						UserLoginResponse userLoginResponse = JSON.parseObject(response).getObject("value", UserLoginResponse.class);
						String account= userLoginResponse.getExtendInfo().get("quickRegisterAccount")+"";
						String pwd= userLoginResponse.getExtendInfo().get("quickRegisterPassword")+"";

						if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(pwd)){
							// The new credentials are handed on as an ordinary account login, so
							// they are stored by onUserLoginResponse like a typed-in account.
							boolean success  = onUserLoginResponse(activity, response, new AccountManager.AccountInfo(account, pwd), LoginTypeConstants.TYPE_ACCOUNT, null);
							// The credentials are shown to the user and saved only once the reply
							// has passed the success checks and the post-login check has started.
							if(success)	SaveAccountInfoUtil.alertAndSave(account, pwd);
						}

					} catch (Exception e) {
						// A parse failure here is only logged; the button and overlay have already
						// been restored above.
						LogUtil.e(e.getMessage(), e);
					}
				}
			}
		}).setUrl(url + "/login/quickRegister.hl").setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>())).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();

	}

	/**
	 * 带有指定账号的登录界面
	 *
	 * @param oldaccountName 预先填入的账号，可为null
	 */
	private void startBelrevexLogin(String oldaccountName) {
		// Passing null gives an empty form; a name prefills the account field.
		addFragment(SdkLoginBelrevexFragment.getLoginFragment(oldaccountName));
	}

	/**
	 * 动态变化显示，主要是hl_Login的位置问题
	 */
	private void dynamicShow() {
		// The saved-account list wins over the device-bound account: with one or more saved
		// entries, only the account row and main login button are shown.
		if (AccountManager.getCount() > 0) {//弹框列表中有数据的情况
			baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
			baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.GONE);
			baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id")).setVisibility(View.GONE);
			baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.VISIBLE);
			baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.VISIBLE);
			oldAccountLoginBtn.setVisibility(View.GONE);
		} else {
			//弹框列表没有数据的情况
			if (!Strings.isNullOrEmpty(channelInfo.getCurrentDeviceBindAccount())) {
				//老用户回归,自动带出上次登陆账号
				baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.GONE);
				baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.VISIBLE);
				LinearLayout fastLoginIcons = (LinearLayout) baseView.findViewById(Util.getResID(activity, "hl_fast_login_icons", "id"));
				// The face image is taken out of the fast-login icon row in both no-saved-account
				// layouts.
				fastLoginIcons.removeView(baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id")));
				baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
				baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.GONE);
				baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id")).setVisibility(View.GONE);
				oldAccountLoginBtn.setVisibility(View.VISIBLE);

				String oldAccount = activity.getResources().getText(R.string.hl_sdk_login_head_old_account1).toString();
				String loginStr = activity.getResources().getText(R.string.hl_sdk_login_head_login).toString();
				// The label joins the two string resources around the bound account, for example
				// prefix + "abc" + " " + login text.
				String text = oldAccount + channelInfo.getCurrentDeviceBindAccount() + " " + loginStr;
				oldAccountLoginBtn.setText(text);

			} else {
				//新用户界面
				baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.GONE);
				baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.GONE);
				LinearLayout fastLoginIcons = (LinearLayout) baseView.findViewById(Util.getResID(activity, "hl_fast_login_icons", "id"));
				fastLoginIcons.removeView(baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id")));
				// New users get exactly one of quick registration or trial login, chosen by
				// HLAccountSDK.isQuickRegister.
				if(HLAccountSDK.isQuickRegister()){
					baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.VISIBLE);
					baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.GONE);
				} else{
					baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.VISIBLE);
					baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
				}

				baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id")).setVisibility(View.VISIBLE);
				oldAccountLoginBtn.setVisibility(View.GONE);
			}
		}
	}

	private void login(final AccountManager.AccountInfo accountInfo) {
		// Shows the shared full-screen loading overlay; each login path hides it on its own terms.
		final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
		view.setVisibility(View.VISIBLE);
		final long startTime = System.currentTimeMillis();
		// The account name comes from the text field, but the password and login type come from
		// the passed AccountInfo, so the field must show the entry that curAccountInfo was set
		// from.
		final String account = accountTextView.getText().toString();
		BelrevexService.login(activity, account, accountInfo.getPassword(), accountInfo.getLoginType(), false, new BelrevexService.HttpResult() {
			@Override
			public void onSuccess(final String response) {
				view.setVisibility(View.GONE);
				// A reply that arrives in under 300 ms waits a further 500 ms; for example a 120
				// ms reply is handled at about 620 ms.
				if (System.currentTimeMillis() - startTime < 300) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				boolean success  = onUserLoginResponse(activity, response, new AccountManager.AccountInfo(account, accountInfo.getPassword()), accountInfo.getLoginType(), null);
				// A rejected login falls back to the account-login fragment with the account
				// prefilled so the user can retype the password.
				if (!success) {
					SdkLoginHeadFragment.this.addFragment(SdkLoginBelrevexFragment.getLoginFragment(account));
				}

			}

			@Override
			public void onFail() {
				// On failure only the overlay is hidden; no message is shown here.
				view.setVisibility(View.GONE);
			}
		});
	}

	private void tryLogin(final boolean needAlert) {
		// Unlike the account login, the overlay stays visible after a successful reply and is
		// hidden only when the result is rejected.
		final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
		view.setVisibility(View.VISIBLE);
		final long startTime = System.currentTimeMillis();
		String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
		final String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()+"";
		Map<String,String> params=new HashMap<String, String>();
		params.put("channelId", buildPackageInfo.getChannelInfo().getId()+"");
		params.put("productId", productId);
		new HttpTask(activity, new AsyncHttpResponse() {
			public void getMsg(int status, String response) {
				if (status != 1) {
					view.setVisibility(View.GONE);
					Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
				} else {
					Log.d("fastaccess", "试玩登录结果：" + response);
					if (System.currentTimeMillis() - startTime < 300) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Guest logins use the fixed "guest"/"guest" placeholder with TYPE_GUEST;
					// needAlert is true only for a tap on the trial button.
					boolean success  = onUserLoginResponse(activity, response, new AccountManager.AccountInfo("guest", "guest"), LoginTypeConstants.TYPE_GUEST, needAlert);
					if (!success) {
						view.setVisibility(View.GONE);
					}
				}
			}
		}).setUrl(url + "/login/trialLogin.hl").setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>())).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
	}

	/**
	 * Replays the login type AccountManager reports as last used: recovery and guest both go
	 * through the trial endpoint, account goes through the hl_Login click handler, and any other
	 * value does nothing.
	 */
	private void autoLogin(Button loginButton) {
		int type = AccountManager.getLoginType();
		switch (type) {
			case LoginTypeConstants.TYPE_RECOVERY:
				tryLogin(false);
				break;
			case LoginTypeConstants.TYPE_GUEST://游客登录
				tryLogin(false);
				break;
			case LoginTypeConstants.TYPE_ACCOUNT://模拟hl_Login按钮点击
				// callOnClick reaches onClick, which then depends on the visibility of the
				// returning-user button and on curAccountInfo set by initData.
				loginButton.callOnClick();
				break;
			default:
				break;
		}
	}

	/**
	 * 显示指定位置的已保存账号，并设为当前账号
	 *
	 * @param index
	 */
	private void setAccountAndPassword(int index) {
		// The index follows the order of AccountManager.getUserNames, which also fills the
		// dropdown, so a row position maps straight to an account.
		AccountManager.AccountInfo accountInfo = AccountManager.getAccountByIndex(index);
		this.curAccountInfo = accountInfo;
		// The guest placeholder is shown with AccountManager.SP_GUEST_CN instead of the literal
		// "guest".
		if ("guest".equals(accountInfo.getAccount())) {
			accountTextView.setText(AccountManager.SP_GUEST_CN);
		} else {
			accountTextView.setText(accountInfo.getAccount());
		}
	}

	/**
	 * Safe to call repeatedly, as onCreateView and onResume both do: the dropdown view and adapter
	 * are built only on the first call.
	 */
	public void initData() {
		if (AccountManager.getCount() > 0) {
			//如果以前登陆过，默认显示保存的账号
			setAccountAndPassword(0);
		}
		if (optionsAdapter == null) {
			// 账号列表菜单
			layout_option = activity.getLayoutInflater().inflate(
					Util.getResID(activity, "hl_sdk_layout_options", "layout"), null);
			ListView listView = (ListView) layout_option.findViewById(Util.getResID(activity, "layout_options_list", "id"));
			this.optionsAdapter = new SdkUserSelectAdapter(activity, AccountManager.getUserNames());
			optionsAdapter.setOnClicked(onItemClicked);
			listView.setAdapter(optionsAdapter);
		} else {
			this.optionsAdapter.setAndUpdate(AccountManager.getUserNames());
		}
	}

	// 更多用户界面下拉的事件
	private SdkUserSelectAdapter.OnClicked onItemClicked = new SdkUserSelectAdapter.OnClicked() {
		@Override
		public void onItemSelected(int index) {
			// Picking a row makes that account current and closes the dropdown.
			setAccountAndPassword(index);
			updateOptionPop(false);
		}

		@Override
		public void onItemDelete(int index) {
			// Compared before removal, because afterwards the same index may point at a different
			// account.
			boolean isCurrent = TextUtils.equals(AccountManager.getAccountByIndex(index).getAccount(), curAccountInfo.getAccount());
			AccountManager.removeAccountByIndex(index);
			optionsAdapter.setAndUpdate(AccountManager.getUserNames());
			// Only removing the displayed account changes it. When the list becomes empty, the
			// current account is reset to an empty AccountInfo and the layout switches to the
			// no-account state.
			if (isCurrent) {
				//如果删除的是当前账号
				if (AccountManager.getCount() > 0)
					setAccountAndPassword(0);
				else {
					accountTextView.setText("");
					curAccountInfo = new AccountManager.AccountInfo();
					dynamicShow();
				}
			}
			// The dropdown is closed after every delete, whether or not the current account
			// changed.
			updateOptionPop(false);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the account list and layout when the screen returns, such as after the
		// account-login fragment is popped.
		initData();
		dynamicShow();
	}

	// 更新选项列表PopupWindow
	public void updateOptionPop(boolean show) {

		// With show true, the call acts as a toggle: an open popup is closed, otherwise a new one
		// is built; with show false it only closes.
		if (show) {
			if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
				if (selectPopupWindow.isShowing()) {//点击更多用户缩放列表
					selectPopupWindow.dismiss();
				}
				selectPopupWindow = null;

			} else {
				// Focusable, sized to its content, and anchored below the account row.
				selectPopupWindow = new PopupWindow(layout_option,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
				selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				selectPopupWindow.showAsDropDown(baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")), 0, 0);

				// The system UI flags are applied to the popup's own root view, since the popup
				// gets a separate window from the activity.
				final View decorView = selectPopupWindow.getContentView().getRootView();
				if (null != decorView) {
					int visibility = decorView.getSystemUiVisibility();
					// Between Honeycomb and KitKat a fixed value replaces the flags; from KitKat
					// on, the hide-navigation, fullscreen and sticky-immersive flags are added to
					// the current ones.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						visibility = 8;
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
					}
					// Captured as a final copy so the listener below can restore it whenever the
					// system changes the bars.
					final int savedVisibility = visibility;
					// 系统栏状态变化时恢复为弹窗设置的显示状态
					decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							decorView.setSystemUiVisibility(savedVisibility);
						}
					});
					decorView.setSystemUiVisibility(visibility);
				}

				selectPopupWindow.setOutsideTouchable(true);
				// Applies the outside-touch setting to a popup that is already showing.
				selectPopupWindow.update();
			}
		} else {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				selectPopupWindow = null;
			}
		}
	}

	/**
	 * 进行用户登录后续操作，根据渠道包的情况弹出实名认证或者不弹出
	 *
	 * @param activity
	 * @param response
	 * @param accountInfo
	 * @param loginType
	 * @param needAlert
	 * @return 登录结果是否成功
	 */
	public static boolean onUserLoginResponse(final Activity activity,String response,final AccountManager.AccountInfo accountInfo, final int loginType,final Boolean needAlert) {
		try {
			// Two rejections, a reply that fails Util.checkHttpResponse and one whose ReturnValue
			// is not successful, show a toast and return false without storing anything.
			if (!Util.checkHttpResponse(response)) {
				Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
				return false;
			}
			ReturnValue returnValue = JSON.parseObject(response, ReturnValue.class);
			if (!returnValue.isSuccess()) {
				BelrevexToast.makeText(activity, Util.createFailInfo(JSON.parseObject(response)), Toast.LENGTH_LONG).show();
				return false;
			}
			//实名认证信息处理
			BelrevexUserLoginResponse userLoginResponse = JSON.parseObject(response).getObject("value", BelrevexUserLoginResponse.class);
			if (LoginTypeConstants.isBelrevexLogin(loginType)) {
				// Only accounts whose type passes isBelrevexLogin are saved to the local account
				// list, and they are saved before the authorization check runs. The guest flow
				// passes -2, so whether the placeholder guest account is stored depends on
				// isBelrevexLogin.
				AccountManager.storeAccount(userLoginResponse.getUid(), accountInfo.getAccount(), accountInfo.getPassword(), loginType);
			}
			// The check runs against the game activity from HLAccountSDK, not the passed activity,
			// which may be finished during the flow.
			AuthorCodeUtil.checkAuthor(HLAccountSDK.getGameActivity(), userLoginResponse, new CommonCallback() {
				@Override
				public void process(int action, boolean result, Object... datas) {
					if (result) {
						//游戏是否进行实名认证
						if(HLAccountSDK.instance.channelInfo.getShowRealNameAuthType()== 1){
						    //不进行实名认证
                            RealNameUtil.sendRealNameBi(HLAccountSDK.getGameActivity(),userLoginResponse.getUid(),"real_name","pass_config_4.5.2","27");
                            // A null needAlert, as the account paths pass, is reported as false.
                            HLAccountSDK.onLoginFinish(true, userLoginResponse, accountInfo.getAccount(), loginType,needAlert!=null?needAlert:false,null);
                            if(activity!=null&&!activity.isFinishing()){
                                activity.finish();
                            }
                        }else {
						    //已开启实名认证
                            RealNameUtil.sendRealNameBi(HLAccountSDK.getGameActivity(),userLoginResponse.getUid(),"real_name","identity_check_4.5.2","27");
                            // Fetches the user's real-name record; its onSuccess and onFail below
                            // decide whether the login finishes or the user is sent back or to
                            // verification.
                            RealNameUtil.getRealNameInfo(HLAccountSDK.getGameActivity(), userLoginResponse, new RealNameCallBack() {
                                @Override
                                public void onFail(String msg) {
                                    RealNameUtil.sendRealNameBi(HLAccountSDK.getGameActivity(),userLoginResponse.getUid(),"get_realName_info_result",msg,"91");
                                    // "return_login" sends the user back to a fresh login screen
                                    // in the current activity instead of opening verification.
                                    if("return_login".equals(msg)){
                                        if (activity instanceof BaseActivity && !activity.isFinishing()) {
                                            ((BaseActivity) activity).cleanFragmentShowOnly(new SdkLoginHeadFragment());
                                        }
                                    }else{
                                        Toast.makeText(HLAccountSDK.getGameActivity(), msg, Toast.LENGTH_SHORT).show();
                                        // Any other failure message opens the real-name
                                        // verification screen with the serialized login response,
                                        // type 1 in the bundle.
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("openRealNameType",1);
                                        bundle.putString("openRealNameData", JSON.toJSONString(userLoginResponse));
                                        BaseContentActivity.start(HLAccountSDK.getGameActivity(),BaseContentActivity.Type_RealNameAuth,bundle);
                                        // Registers this same callback so the verification
                                        // screen's result comes back through these onSuccess and
                                        // onFail methods.
                                        SdkRealNameAuthFragment.setCallBack(this);
                                    }
                                }

                                @Override
                                public void onSuccess(boolean hasRealName, boolean adult ,int identityCardType, Integer age,String identityCard,String realName) {
                                    // A missing real name and, under setting 2, a minor are both
                                    // routed to onFail with a message, which opens the
                                    // verification screen.
                                    if (!hasRealName){
                                        onFail(HLAccountSDK.getGameActivity().getString(R.string.hl_real_name_authentication_old));
                                    }else if(!adult&&HLAccountSDK.instance.channelInfo.getShowRealNameAuthType()== 2){
                                        //设置只有成年人才可以玩游戏
                                        onFail(HLAccountSDK.getGameActivity().getString(R.string.hl_real_name_adult_fail));
                                    }else{
                                        // Age data is set only when an age is present; the adult
                                        // flag picks Constants.ADULT_ALREADY or ADULT_ADOLESCENT.
                                        if(age!=null){
                                            userLoginResponse.setAdultInfo(adult?Constants.ADULT_ALREADY:Constants.ADULT_ADOLESCENT,age,identityCardType);
                                        }
                                        // Name and ID number are attached only when both are
                                        // non-empty.
                                        if(!TextUtils.isEmpty(identityCard)&&!TextUtils.isEmpty(realName)){
                                            userLoginResponse.onRealNameAuthSuccess(realName,identityCard);
                                        }
                                        HLAccountSDK.onLoginFinish(true, userLoginResponse, accountInfo.getAccount(), loginType,needAlert==null?false:needAlert,null);
                                        if(activity!=null&&!activity.isFinishing()){
                                            activity.finish();
                                        }
                                        RealNameUtil.sendRealNameBi(HLAccountSDK.getGameActivity(),userLoginResponse.getUid(),"get_realName_info_result","success,adult:"+adult,"91");
                                    }
                                }

                            });
                        }
					}else{
						// A rejected authorization returns to a fresh login screen only when the
						// first callback datum is "return_login" and the host is a BaseActivity;
						// otherwise nothing happens here.
						if (activity instanceof BaseActivity&&datas!=null&&datas.length>0&&"return_login".equals(datas[0])){
							if (!activity.isFinishing()){
								((BaseActivity) activity).cleanFragmentShowOnly(new SdkLoginHeadFragment());
							}
						}
					}
				}
			});
			return true;
		} catch (Exception e) {
			// Any exception while parsing or dispatching is logged and reported as a failed login
			// through the false below.
			LogUtil.e(e.getMessage(), e);
		}
		return false;
	}
}
