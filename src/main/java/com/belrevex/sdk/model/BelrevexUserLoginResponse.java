/*
 * Adds binding and real-name checks to the login response, all read from its extended-info map.
 * The binding checks parse the JSON string stored under "logininfo". isRealNameAuth copies the
 * real-name data from the map into fields on demand, and isAdult and isAuthentication call it
 * first whenever no card is cached. onRealNameAuthSuccess and setAdultInfo update this cached
 * state after verification.
 */
package com.belrevex.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.channel.Constants;

import java.util.HashMap;
import java.util.Map;

public class BelrevexUserLoginResponse extends UserLoginResponse{

	private String identityCard;
	private Integer age;
	private Integer adult;
	private Integer identityCardType;

	public boolean isBindPhone(){
		return isBind("phone");
	}

	public boolean isBindEmail(){
		return isBind("email");
	}

	public boolean isBindAccount(){
		return isBind("account");
	}

	/**
	 * True when the "logininfo" entry is a JSON string whose given key holds a non-empty value. A
	 * missing map, a missing entry or an empty value gives false. The entry is cast to String.
	 */
	private boolean isBind(String type){
		Map<String, Object> extendInfo = getExtendInfo();
		if (extendInfo != null) {
			String info = (String) extendInfo.get("logininfo");
			if (info != null) {
				JSONObject jsonObject = JSON.parseObject(info);
				String value = jsonObject.getString(type);
				if (!TextUtils.isEmpty(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getIdentityCard() {
		// Masks the card for display. The overseas type shows a fixed label. Any other value
		// longer than 4 characters keeps its first 3 and last 4 characters around "****", so an
		// 18-character number becomes 3 + "****" + 4. Null or shorter values are returned
		// unchanged.
		return Constants.IDENTITY_TYPE_OVERSEA.equals(identityCardType)?"海外用户"
				:(identityCard!=null && identityCard.length()>4)
				?identityCard.substring(0,3)+"****"+identityCard.substring(identityCard.length()-4):identityCard;
	}

	/**
	 * 是否认证了
	 * @return
	 */
	public boolean isRealNameAuth() {
		// Besides answering, this refreshes identityCard, age, adult and identityCardType from the
		// map. Age, adult and type are overwritten only when stored as Integer; any other type
		// keeps the earlier values. The result is true only when both realName and identityCard
		// are non-empty.
		Map<String, Object> extendInfo = getExtendInfo();
		if (extendInfo != null) {
			String realName = (String) extendInfo.get("realName");
			identityCard = (String) extendInfo.get("identityCard");
			Object age = extendInfo.get("age");
			if(age instanceof Integer){
				this.age = (Integer) age;
			}
			Object adult = extendInfo.get("adult");
			if(adult instanceof Integer){
				this.adult = (Integer) adult;
			}
			Object type = extendInfo.get("identityCardType");
			if(type instanceof Integer){
				this.identityCardType =(Integer) type;
			}
			return !Strings.isNullOrEmpty(realName) && !Strings.isNullOrEmpty(identityCard);
		}
		return false;
	}



	public boolean isAdult(){
		// Loads the fields from the map only when no card is cached yet. An unknown adult flag
		// counts as not adult.
		if(Strings.isNullOrEmpty(identityCard)){
			isRealNameAuth();
		}
		//有成年信息时按其判断
		if(adult!=null) {

			return adult.intValue() == Constants.ADULT_ALREADY;
		}
		return false;
	}

	public boolean isAuthentication(){
		if(Strings.isNullOrEmpty(identityCard)){
			isRealNameAuth();
		}
			// The result depends only on whether an adult flag is known, not on the name or the
			// card.
			return adult!=null;//有成年信息即视为已认证

	}

	public void onRealNameAuthSuccess(String realName, String identityCard){
		// Creates and attaches a map when none exists, so later isRealNameAuth calls see the new
		// name and card. Adult data is not set here; it comes through setAdultInfo.
		Map<String, Object> extendInfo = getExtendInfo();
		if(extendInfo == null){
			extendInfo = new HashMap<String, Object>();
			setExtendInfo(extendInfo);
		}
		extendInfo.put("realName", realName);
		extendInfo.put("identityCard", identityCard);
		this.identityCard = identityCard;
	}

	public void setAdultInfo(int adult,int age,int identityCardType){
		this.adult = adult;
		this.age = age;
		this.identityCardType = identityCardType;
	}


	public int getIdentityCardType() {
		// A null type defaults to IDENTITY_TYPE_CHINA.
		return identityCardType==null?Constants.IDENTITY_TYPE_CHINA:identityCardType;
	}
}
