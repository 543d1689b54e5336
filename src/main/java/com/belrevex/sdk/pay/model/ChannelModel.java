/*
 * Builds a fixed, ordered registry of payment channels once, when the class loads. Each entry
 * pairs a one-character type code with a logo, label, description, optional extra-info string id
 * and a payment handler. Callers look an entry up by code, read its display text, then call doPay,
 * which hands off to the handler or shows a toast when the handler is null. Type 'd' is the only
 * type whose text depends on the discount in HLPaySDK.instance.channelInfo, and type 'c' is the
 * only one that returns a warning. Building the 'd' entry reads that discount, so
 * HLPaySDK.instance and its channelInfo must exist before this class is first used.
 */
package com.belrevex.sdk.pay.model;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.Toast;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;
import com.belrevex.sdk.pay.channel.ali.AliPayWeb;
import com.belrevex.sdk.pay.channel.baidu.BaiduPay;
import com.belrevex.sdk.pay.channel.jd.JdPay;
import com.belrevex.sdk.pay.channel.mo9.Mo9Pay;
import com.belrevex.sdk.pay.channel.ten.TenPay;
import com.belrevex.sdk.pay.channel.ugt.UgtPay;
import com.belrevex.sdk.pay.channel.union.UnionPay;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;
import com.belrevex.sdk.pay.channel.yee.YeePay;
import com.belrevex.sdk.pay.channel.yj.YjPay;
import com.belrevex.sdk.pay.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChannelModel {
	/**
	 * Insertion order is kept, and getByType scans in that order. The entries are shared static
	 * objects, so the setters below change them for every caller.
	 */
	public static final List<ChannelModel> allChannel = new ArrayList<ChannelModel>();
	static {
		allChannel.add(new ChannelModel('1', R.drawable.hl_pay_logo_ali, "支付宝支付", "推荐支付宝用户使用", new AliPayWeb()));
		allChannel.add(new ChannelModel('2', R.drawable.hl_pay_logo_yee, "充值卡支付", "", new YeePay()));
		// With a null handler, doPay only shows the unsupported-method toast. Codes '3', '9' and
		// 'b' share this logo and label but have different handlers.
		allChannel.add(new ChannelModel('3', R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", null));
		allChannel.add(new ChannelModel('4', R.drawable.hl_pay_logo_ten, "财付通支付", "推荐财付通用户使用", new TenPay()));
		allChannel.add(new ChannelModel('5', R.drawable.hl_pay_logo_yj, "银行卡支付", "支持信用卡及储蓄卡", new YjPay(false)));
		allChannel.add(new ChannelModel('7', R.drawable.hl_pay_logo_bd, "百度钱包支付", "推荐百度钱包用户使用", new BaiduPay()));
		allChannel.add(new ChannelModel('8', R.drawable.hl_pay_logo_jd, "京东支付", "推荐京东用户使用", new JdPay()));
		allChannel.add(new ChannelModel('9', R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", new YjPay(true)));
		allChannel.add(new ChannelModel('a', R.drawable.hl_pay_logo_mo9, "MO9支付", "推荐MO9用户使用", new Mo9Pay()));
		allChannel.add(new ChannelModel('b', R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", new Wxh5Pay()));
		// The extra-info id is only stored here. getPayWarning resolves the same string
		// separately, using the type code alone.
		allChannel.add(new ChannelModel('c', R.drawable.hl_pay_logo_union, "银联支付", "推荐银行卡用户使用", new UnionPay(), R.string.hl_warning_union_pay_limit));
		// The boolean constructor runs the chained constructors first, including the discount
		// check, and only then sets directPay to false.
		allChannel.add(new ChannelModel('d', R.drawable.hl_pay_logo_ugt, "UGT", "", new UgtPay(), false));
	}
	
	/**
	 * Does a linear scan and returns null for an unknown code. Each code occurs once, so the first
	 * match is the only one.
	 */
	public static ChannelModel getByType(char channelType) {
		for (ChannelModel channelModel : allChannel) {
			if (channelModel.type == channelType) return channelModel;
		}
		return null;
	}
	
	private char type;
	private int logoResId;
	private CharSequence name;
	private String desc;
	private AbstractChannelPay channelPay;
	private int anotherInfoId;
	/**
	 * Stays true unless the boolean constructor or setDirectPay changes it.
	 */
	private boolean directPay = true; // 是直接支付还是需要两步
	
	/**
	 * 
	 * @param type 支付类型
	 * @param logo 支付logo
	 * @param name 支付名
	 * @param desc 支付时描述
	 * @param channelPay 支付逻辑
	 * @param anotherInfoId 另外一条提示需要显示的
	 */
	public ChannelModel(char type, int logo, CharSequence name, String desc, AbstractChannelPay channelPay, int anotherInfoId) {
		this.type = type;
		this.logoResId = logo;
		this.name = name;
		this.desc = desc;
		this.channelPay = channelPay;
		this.anotherInfoId = anotherInfoId;
		
		// The suffix is built once, at construction. A later change to the discount updates
		// getDiscountStr and getAmountText but not the name. Example: name "UGT" with discount 8.5
		// gives "UGT(8.5折)", and the span from index 3 to the end is red.
		if (needDiscount()) {
			String str = this.name + "(" + HLPaySDK.instance.channelInfo.getUgt_discountValue() + "折)";
			SpannableStringBuilder sb = new SpannableStringBuilder(str);
			sb.setSpan(new ForegroundColorSpan(Color.RED), this.name.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.name = sb;
		}
	}
	public ChannelModel(char type, int logo, CharSequence name, String desc, AbstractChannelPay channelPay) {
		this(type, logo, name, desc, channelPay, 0);
	}
	public ChannelModel(char type, int logo, CharSequence name, String desc, AbstractChannelPay channelPay, boolean directPay) {
		this(type, logo, name, desc, channelPay);
		this.directPay = directPay;
	}
	
	public String getDiscountStr() {
		if (needDiscount()) {
			return HLPaySDK.instance.channelInfo.getUgt_discountValue() + "折";
		}
		return "";
	}
	
	public String getPayBtnText() {
		if (type == 'd') { // UGT
			return "立即兑换";
		} else {
			return "立即支付";
		}
	}
	
	public boolean needDiscount() {
		// Both bounds are exclusive, so a discount of 0 or 10 means no discount. The type check
		// comes first, so other types never read channelInfo.
		return type == 'd' &&  HLPaySDK.instance.channelInfo.getUgt_discountValue() > 0 && HLPaySDK.instance.channelInfo.getUgt_discountValue() < 10.0;
	}
	
	public String getPayWarning(Activity context) {
		if (type == 'c') { // 银联
			return context.getResources().getString(R.string.hl_warning_union_pay_limit);
		}
		return "";
	}	
	
	public CharSequence getAmountText(Activity context) {
		// Divides the amount by 100 and drops a trailing ".0". Example: 600 gives "￥6" and 650
		// gives "￥6.5".
		String str = "￥" + (HLPaySDK.instance.amount.intValue() / 100.0);
		if (str.endsWith(".0")) {
			str = str.substring(0, str.length() - 2);
		}
		if (needDiscount()) {
			// Works out amount × discount / 1000, truncated to four decimals. The +0.1 absorbs
			// floating error just below a whole number. Example: 600 at 8.5 gives (int)51000.1 =
			// 51000, then 51000 / 10000 = 5.1, shown as "￥5.1 ".
			float discountAmount = (int)(HLPaySDK.instance.amount.intValue() * HLPaySDK.instance.channelInfo.getUgt_discountValue() * 10.0 +  0.1) / 10000.0f;
			String toAppend = "￥" + discountAmount + " ";
			String sourceString= toAppend + str;
			SpannableStringBuilder sb = new SpannableStringBuilder(sourceString);
			// Only the original price after the discounted one gets the gray colour, the
			// strikethrough and the 24sp size.
			sb.setSpan(new ForegroundColorSpan(Color.LTGRAY), toAppend.length(), sourceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			sb.setSpan(new StrikethroughSpan(), toAppend.length(), sourceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sb.setSpan(new AbsoluteSizeSpan(Utils.spToPx(context, 24)), toAppend.length(), sourceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sb;
		}
		
		return str;
	}
	
	public void doPay(Activity context) {
		if (channelPay != null) {
			channelPay.process(context);
		} else {
			Toast.makeText(context, "暂时不支持此种支付方式，请选择其它支付类型", Toast.LENGTH_LONG).show();
		}
	}

	public char getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}


	public int getLogoResId() {
		return logoResId;
	}


	public CharSequence getName() {
		return name;
	}


	public int getAnotherInfoId() {
		return anotherInfoId;
	}


	public void setAnotherInfoId(int anotherInfoId) {
		this.anotherInfoId = anotherInfoId;
	}

	public boolean isDirectPay() {
		return directPay;
	}

	public void setDirectPay(boolean directPay) {
		this.directPay = directPay;
	}
}
