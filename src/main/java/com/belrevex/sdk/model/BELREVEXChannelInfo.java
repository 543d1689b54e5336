/*
 * Holds the channel settings and the current login result for one SDK session, and works out
 * device-binding state from that login. Passing a non-null LoginInfo to setUserLoginInfo runs a
 * check: when the login has a uid, its udid equals AccessHttpService.getUDID(), and it has an
 * account, phone or email, that identifier is cached as currentDeviceBindAccount. Most other
 * fields are server-set flags with plain getters and setters. setShowRealNameAuthBeforePay also
 * switches on the upgrade-before-pay flag. agreementConfig is static, so every instance shares it.
 */
package com.belrevex.sdk.model;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

public class BELREVEXChannelInfo {

	/**
	 * Only updateCurrentDeviceBindAccount assigns this, and nothing clears it, so a later login
	 * from another device leaves the previous value in place.
	 */
	private String currentDeviceBindAccount;// 当前设备，绑定的账号,没有绑定则为null
	private LoginInfo userLoginInfo;// 当前登录请求返回值
	private boolean landscape = false;// 是否横屏

	private boolean forum = false;// 是否是论坛模式
	private boolean clientShow = true;// 客户端浮标展示
	/**
	 * Starts as null, a third state apart from true and false, so callers must check for null
	 * before unboxing.
	 */
	private Boolean autoShowBindPhoneFromServer = null; // 游戏强制绑定
	private String loginController;// 登录方式（后台配置功能）
	private int showRealNameAuthAfterLogin;// 登录后是否展示实名认证
	private int showUpgradeAccountBeforePay;// 支付前是否展示游客升级
	private int showRealNameAuthBeforePay;// 支付前是否展示实名认证
	private int showRealNameAuthType; // 实名认证类型
	private int showCaptchaType;//启用手机验证码验证
	private int supportExtra;//是否接入账号注册
	/**
	 * Static, so its value is shared by all instances and outlives any single object.
	 */
	private static boolean agreementConfig=true;//用户协议等按钮

	public static boolean isAgreementConfig() {
		return agreementConfig;
	}

	public static void setAgreementConfig(boolean agreementConfig) {
		BELREVEXChannelInfo.agreementConfig = agreementConfig;
	}

	public boolean isService() {
        return false;
	}

	public boolean isBbs() {
        return false;
	}

	/**
	 * 是否展示浮标
	 * 
	 * @return
	 */
	public boolean isShowFloatWindow() {
        // Float-window visibility follows the forum flag alone; clientShow plays no part here.
        return isForum();
	}


	public boolean isForum() {
		return forum;
	}


	public void setForum(boolean forum) {
		this.forum = forum;
	}


	public Boolean getAutoShowBindPhoneFromServer() {
		return autoShowBindPhoneFromServer;
	}

	public void setAutoShowBindPhoneFromServer(
			Boolean autoShowBindPhoneFromServer) {
		this.autoShowBindPhoneFromServer = autoShowBindPhoneFromServer;
	}

	public String getLoginController() {
		return loginController;
	}

	public void setLoginController(String loginController) {
		this.loginController = loginController;
	}

	/**
	 * Returns the first non-null of account, phone and email, in that order; for example, a null
	 * account with a set phone returns the phone. Returns null when there is no login or all three
	 * are null. Only null is checked, so an empty string counts as bound.
	 */
	public String getBindPassport() {
		LoginInfo loginInfo = getUserLoginInfo();
		if (loginInfo != null) {
			if (loginInfo.getAccount() != null) {
				return loginInfo.getAccount();
			} else if (loginInfo.getPhone() != null) {
				return loginInfo.getPhone();
			} else if (loginInfo.getEmail() != null) {
				return loginInfo.getEmail();
			}
		}
		return null;
	}

	/**
	 * 当前设备没有绑定
	 * 
	 * @return
	 */
	public boolean isCurrentDeviceAccountAndNotBind() {
		// True when the login belongs to this device's UDID but has no account, phone or email.
		return isCurrentDeviceAccount() && getBindPassport() == null;
	}

	/**
	 * 当前登录账号是当前设备账号，且已绑定
	 * 
	 * @return
	 */
	private boolean isCurrentDeviceAccountAndHaveBind() {
		return isCurrentDeviceAccount() && getBindPassport() != null;
	}

	/**
	 * Called from setUserLoginInfo after each new login. It overwrites the cached account only
	 * when the login matches this device and has an identifier; otherwise the old value stays.
	 */
	private void updateCurrentDeviceBindAccount() {
		// 跟当前设备udid一致
		if (isCurrentDeviceAccountAndHaveBind()) {
			currentDeviceBindAccount = getBindPassport();
		}
	}

	// 当前登录账号，是否当前设备游客账号
	private boolean isCurrentDeviceAccount() {
		// Needs a non-null uid and a udid equal to AccessHttpService.getUDID(). A login from
		// another device, or one without a uid, gives false.
		LoginInfo loginInfo = getUserLoginInfo();
		if (loginInfo != null
				&& loginInfo.getUid() != null
				&& loginInfo.getUdid() != null
				&& loginInfo.getUdid().equals(AccessHttpService.getUDID())) {
			return true;
		}

		return false;
	}

	public LoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}



	public void setUserLoginInfo(LoginInfo loginInfo) {
		// A null argument is ignored, which keeps both the previous login and the cached bind
		// account; this setter cannot clear the login.
		if (loginInfo != null) {
			this.userLoginInfo = loginInfo;
			updateCurrentDeviceBindAccount();
		}
	}

	public boolean isClientShow() {
		return clientShow;
	}




	public void setClientShow(boolean clientShow) {
		this.clientShow = clientShow;
	}


	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}



	public String getCurrentDeviceBindAccount() {
		return currentDeviceBindAccount;
	}




	public int getShowRealNameAuthAfterLogin() {
		return showRealNameAuthAfterLogin;
	}



	public void setShowRealNameAuthAfterLogin(int showRealNameAuthAfterLogin) {
		this.showRealNameAuthAfterLogin = showRealNameAuthAfterLogin;
	}


	public int getShowUpgradeAccountBeforePay() {
		return showUpgradeAccountBeforePay;
	}



	public void setShowUpgradeAccountBeforePay(int showUpgradeAccountBeforePay) {
		this.showUpgradeAccountBeforePay = showUpgradeAccountBeforePay;
	}

	public int getShowRealNameAuthType() {
		return showRealNameAuthType;
	}

	public void setShowRealNameAuthType(int showRealNameAuthType) {
		this.showRealNameAuthType = showRealNameAuthType;
	}


	public int getShowRealNameAuthBeforePay() {
		return showRealNameAuthBeforePay;
	}




	public void setShowRealNameAuthBeforePay(int showRealNameAuthBeforePay) {
		this.showRealNameAuthBeforePay = showRealNameAuthBeforePay;
		// Any positive value also sets the upgrade-before-pay flag to 1, while zero or a negative
		// value leaves that flag alone. Order matters: a later call to
		// setShowUpgradeAccountBeforePay can overwrite the flag.
		if(showRealNameAuthBeforePay>0) {
			setShowUpgradeAccountBeforePay(1);
		}
	}

	public int getShowCaptchaType() {
		return showCaptchaType;
	}

	public void setShowCaptchaType(int showCaptchaType) {
		this.showCaptchaType = showCaptchaType;
	}

	public int getSupportExtra() {
		return supportExtra;
	}

	public void setSupportExtra(int supportExtra) {
		this.supportExtra = supportExtra;
	}
}
