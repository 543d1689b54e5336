/*
 * Holds the payment-channel settings. HLPaySDK fills it by mapping the channel's extended-info
 * JSON onto it, then sets the screen orientation and values from the server config.
 */
package com.belrevex.sdk.pay;

public class BelrevexPayChannelInfo {

	private String yeepay_p1_MerId;// 易宝支付特殊配置，易宝商家Id
	private String ugt_appId;
	/**
	 * Default used until HLPaySDK.initConfig overwrites it; that method reads a missing key as 0.
	 */
	private double ugt_discountValue = 8.5;
	/**
	 * A value of 1 makes HLPaySDK.pay skip the payment-limit query and open the pay screen
	 * directly.
	 */
	private int showRealNameAuthType;
	private boolean landscape =false;

	public boolean isLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public String getYeepay_p1_MerId() {
		return yeepay_p1_MerId;
	}

	public void setYeepay_p1_MerId(String yeepay_p1_MerId) {
		this.yeepay_p1_MerId = yeepay_p1_MerId;
	}

	public String getUgt_appId() {
		return ugt_appId;
	}

	public void setUgt_appId(String ugt_appId) {
		this.ugt_appId = ugt_appId;
	}

	public double getUgt_discountValue() {
		return ugt_discountValue;
	}

	public void setUgt_discountValue(double ugt_discountValue) {
		this.ugt_discountValue = ugt_discountValue;
	}

	public int getShowRealNameAuthType() {
		return showRealNameAuthType;
	}

	public void setShowRealNameAuthType(int showRealNameAuthType) {
		this.showRealNameAuthType = showRealNameAuthType;
	}


}
