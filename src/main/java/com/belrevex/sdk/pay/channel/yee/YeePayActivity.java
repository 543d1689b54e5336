/*
 * Collects prepaid-card details and submits them to chargeOpenApiUrl + "/yeepay2.hl". amount and
 * item name come from HLPaySDK.instance. callBackInfo, chargeOpenApiUrl and notifyUrl come from
 * the starting intent's extras. The user picks a card type and a face value from two spinners,
 * whose positions the click handler maps to a channel code, expected number and password lengths,
 * and an amount. Outcomes are shown only as toasts and payCallback is never called. The screen
 * closes only on a server reply that passes Util.checkHttpResponse or through the return controls.
 */
package com.belrevex.sdk.pay.channel.yee;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;

import java.util.HashMap;
import java.util.Map;

public class YeePayActivity extends Activity {
	private int amount;
	private String callBackInfo;
	private String chargeOpenApiUrl;
	private String notifyUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysUtil.setFullScreen(YeePayActivity.this);
		setContentView(R.layout.hl_pay_yee);
		
		// Both return controls just finish, without reporting anything to payCallback.
		Button returnButton=(Button) findViewById(Util.getResID(this, "hl_return_btn01", "id"));
		returnButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View returnView=findViewById(Util.getResID(this, "hl_return_view", "id"));
		returnView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Expects the callBackInfo, chargeOpenApiUrl and notifyUrl extras from whoever starts this
		// activity.
		Bundle bundle = getIntent().getExtras();
		amount = HLPaySDK.instance.amount;
		this.callBackInfo = bundle.getString("callBackInfo");
		this.chargeOpenApiUrl = bundle.getString("chargeOpenApiUrl");
		this.notifyUrl = bundle.getString("notifyUrl");
		
		TextView tvAmount = (TextView) findViewById(R.id.hl_tv_amount);
		TextView tvItemName = (TextView) findViewById(R.id.hl_tv_itemName);
		// amount is in hundredths. For example, 600 / 100f gives 6.0, displayed as "￥6.0".
		tvAmount.setText("￥"+amount/100f);
		tvItemName.setText(HLPaySDK.instance.itemName);
		
		// The plantes1 and plantes2 arrays are looked up by name. Their item order must match the
		// position switches in the click handler.
		Spinner spinner1 = (Spinner) findViewById(Util.getResID(this, "Spinner01", "id"));
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                this, Util.getResID(this, "plantes1", "array"), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter1);
        spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner1.setVisibility(View.VISIBLE);
        
        Spinner spinner2 = (Spinner) findViewById(Util.getResID(this, "Spinner02", "id"));
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this, Util.getResID(this, "plantes2", "array"), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner2.setVisibility(View.VISIBLE);
        
        Button btn_yeepay=(Button) findViewById(Util.getResID(this, "btn_yeepay", "id"));
        btn_yeepay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The input fields are resolved by name at click time, not cached in onCreate.
				TextView cardNoView = (TextView)findViewById(getResources().getIdentifier("hl_pay_account", "id", getPackageName()));
				TextView cardPwdView = (TextView)findViewById(getResources().getIdentifier("hl_pay_pwd", "id", getPackageName()));
				String p1_MerId=HLPaySDK.instance.channelInfo.getYeepay_p1_MerId();
				String pa8_cardNo=cardNoView.getText().toString();
				String pa9_cardPwd=cardPwdView.getText().toString();
				
				int cardNoLength=0;
                int cardPwdLength=0;
                String pd_FrpId=null;
                // Card type position selects the channel code and the exact lengths required. For
                // example, position 1 gives UNICOM with a 15-character number and a 19-character
                // password.
                switch (spinner1.getSelectedItemPosition()) {
				case 0:
					pd_FrpId="SZX";
					cardNoLength=17;
					cardPwdLength=18;
					break;
				case 1:
					pd_FrpId="UNICOM";
					cardNoLength=15;
					cardPwdLength=19;
					break;
				case 2:
					pd_FrpId="TELECOM";
					cardNoLength=19;
					cardPwdLength=18;
					break;
				}
                
                String pa7_cardAmt=null;
                // Positions 0 to 3 map to face values 10, 20, 30 and 100.
                switch (spinner2.getSelectedItemPosition()) {
				case 0:
					pa7_cardAmt="10";
					break;
				case 1:
					pa7_cardAmt="20";
					break;
				case 2:
					pa7_cardAmt="30";
					break;
				case 3:
					pa7_cardAmt="100";
					break;
				}
                // Face value times 100 must equal amount. For example, choosing 30 passes only
                // when amount is 3000. Checks run in order: value, then number length, then
                // password length, and only the first mismatch is shown.
                if(Integer.parseInt(pa7_cardAmt)*100!=amount){
					Toast.makeText(YeePayActivity.this, "面值必须与支付金额一致！", Toast.LENGTH_LONG).show();
				}else if(pa8_cardNo.length()!=cardNoLength){
					Toast.makeText(YeePayActivity.this, "卡号输入错误！", Toast.LENGTH_LONG).show();
				}else if(pa9_cardPwd.length()!=cardPwdLength){
					Toast.makeText(YeePayActivity.this, "密码输入错误！", Toast.LENGTH_LONG).show();
				}else{
					Map<String, String> params = new HashMap<String, String>();
					params.put("p1_MerId", p1_MerId);
					// pa_MP goes through UrlUtil.putAndUrlEncode. The other values are put as the
					// user typed them.
					UrlUtil.putAndUrlEncode(params, "pa_MP", YeePayActivity.this.callBackInfo);
					params.put("pa7_cardAmt", pa7_cardAmt);
					params.put("pa8_cardNo", pa8_cardNo);
					params.put("pa9_cardPwd", pa9_cardPwd);
					params.put("pd_FrpId", pd_FrpId);
					params.put("notifyUrl", YeePayActivity.this.notifyUrl);
					new HttpTask(YeePayActivity.this,new AsyncHttpResponse(){
						@Override
						public void getMsg(int status, String msg) {
							if (1 == status) {
								if (!Util.checkHttpResponse(msg)) {
									BelrevexToast.makeText(YeePayActivity.this,"请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
								} else {
									Log.d("fastaccess", "请求结果：" + msg);
									// The reply is parsed as JSON and its "msg" field is shown.
									// The activity finishes whatever that message says.
									JSONObject jo = JSON.parseObject(msg);
									Toast.makeText(YeePayActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
									finish();
								}
							} else {
								BelrevexToast.makeText(YeePayActivity.this, "请求失败，status=" + status, Toast.LENGTH_LONG).show();
							}
						}
					}).setUrl(chargeOpenApiUrl + "/yeepay2.hl").setParams(params).executeOnHttpTaskExecutor();
				}
			}
        });
	}
	
	/**
	 * Shared by both spinners, so the same rules apply to card type and face value.
	 */
	private class SpinnerSelectedListener implements OnItemSelectedListener {  
	  
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
        	Log.w("fastaccess", " position= "+position+" id= "+ id+" view="+view);
        	if(view==null){
        		// A null view at position 0 moves the selection to position 1, which triggers
        		// onItemSelected again for the second entry. Otherwise the selected text is turned
        		// black.
        		if(position==0){
                    parent.setSelection(1);
        		 }
        	}else{
        		((TextView) view).setTextColor(android.graphics.Color.BLACK);
        	}
        }  
  
        public void onNothingSelected(AdapterView<?> parent) {}  
    }  
}
