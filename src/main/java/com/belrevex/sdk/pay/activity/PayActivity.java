/*
 * Runs the payment screen: it shows the item and amount, fetches the available pay channels,
 * preselects one, and starts that channel's payment when the pay button is pressed. The channel
 * list and this activity as click listener are kept in static fields so PayTypeSelectActivity can
 * show the same list and send the user's choice back to onPayTypeClick. Results from the payment
 * apps arrive in onActivityResult and are passed on to HLPaySDK.instance.payCallback before the
 * screen closes. Closing with the button or the back key reports a failure through the same
 * callback.
 */
package com.belrevex.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.adapter.SdkPayTypesAdapter;
import com.belrevex.sdk.pay.model.ChannelModel;
import com.belrevex.sdk.pay.service.BelrevexService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener,SdkPayTypesAdapter.OnPayTypeClickListener {

    /**
     * Read while the activity object is built, so HLPaySDK.instance and its channelInfo must
     * already be set before this screen is started.
     */
    private boolean landscape = HLPaySDK.instance.channelInfo.isLandscape();

    /**
     * Both static fields are shared with PayTypeSelectActivity. listener is set in initDatas, and
     * data is replaced only when the channel fetch succeeds, so the select screen sees an empty
     * list until then.
     */
    static SdkPayTypesAdapter.OnPayTypeClickListener listener;
    static List<ChannelModel> data = new ArrayList<>();

    /**
     * The chosen channel. It stays null until a channel is selected, and the pay button refuses to
     * act while it is null.
     */
    private ChannelModel channelModel;

    private ImageView selectedIcon;
    private TextView selectedText;
    private TextView tvAmount;
    private TextView tvItemName;
    private TextView doPayBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFullScreen(this);
        setContentView(R.layout.hl_pay_activity_main);
        // initViews must run before initDatas, because initDatas writes into tvAmount and
        // tvItemName.
        initViews();

        BelrevexService.saveOpenLog();

        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In landscape the window is stretched to the full display width on every resume.
        if(landscape) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    private void initDatas() {
        listener = this;
        // The amount is held in hundredths, so 1999 shows as ￥19.99. The text is replaced by the
        // channel's own amount text as soon as a channel is selected.
        tvAmount.setText("￥" + (HLPaySDK.instance.amount.intValue() / 100f));
        tvItemName.setText(HLPaySDK.instance.itemName);
        BelrevexService.getRealPayChannels(PayActivity.this, new BelrevexService.HttpResult<List<ChannelModel>>() {
            @Override
            public void onSuccess(List<ChannelModel> _data) {
                data = _data;
                processSelectedPayType(_data);
            }

            @Override
            public void onFail(String desc) {
                // On failure the screen shows the message and closes without calling payCallback.
                BelrevexToast.makeText(PayActivity.this, desc, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Prefers the channel whose type equals the last pay type stored in preferences, and falls
     * back to the first channel. For types [a, b, c] with last type b it selects index 1. An empty
     * list returns -1 and leaves channelModel null, so the pay button only shows a toast.
     */
    private int processSelectedPayType(List<ChannelModel> _data) {
        char lastPayType = HLPaySDK.instance.preferencesUtil.getLastPayType();

        for(int i=0;i<_data.size();i++){
            if(_data.get(i).getType() == lastPayType){
                changePayTypeSelect(_data.get(i));
                return i;
            }
        }

        if(!_data.isEmpty() && _data.get(0) != null){
            changePayTypeSelect(_data.get(0));
            return 0;
        }

        return -1;
    }

    private void initViews() {
        this.findViewById(R.id.hl_btn_close).setOnClickListener(this);
        this.findViewById(R.id.hl_open_pay_types).setOnClickListener(this);

        doPayBtn = (TextView)findViewById(R.id.hl_btn_doPay);
        doPayBtn.setOnClickListener(this);

        tvAmount = (TextView)findViewById(R.id.hl_tv_amount);
        tvItemName = (TextView)findViewById(R.id.hl_tv_itemName);
        selectedText = (TextView)findViewById(R.id.hl_tv_pay_desc_selected);
        selectedIcon = (ImageView)findViewById(R.id.hl_iv_pay_icon_selected);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.hl_btn_close){
            // The close button reports a failure with the same message as the back key, then
            // closes.
            HLPaySDK.instance.payCallback.onFail("onKeyDown KEYCODE_BACK");
            finish();
        }else if (view.getId() == R.id.hl_open_pay_types){
            startActivity(new Intent(this, PayTypeSelectActivity.class));
        }else if(view.getId() == R.id.hl_btn_doPay){
            if(channelModel == null){
                BelrevexToast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
                return;
            }
            // The chosen channel is stored on the SDK singleton before doPay runs, so it is
            // already set when the channel starts its payment.
            HLPaySDK.instance.channelModel = channelModel;
            channelModel.doPay(this);
        }
    }

    @Override
    public void onPayTypeClick(ChannelModel channelModel) {
        // This is reached from the adapter in PayTypeSelectActivity through the static listener.
        // For direct-pay channels, callOnClick runs the pay branch of onClick straight away.
        changePayTypeSelect(channelModel);
        if(channelModel.isDirectPay())
            doPayBtn.callOnClick();
    }

    private void changePayTypeSelect(ChannelModel _channelModel) {
        this.channelModel = _channelModel;
        tvAmount.setText(_channelModel.getAmountText(this));
        selectedIcon.setImageResource(_channelModel.getLogoResId());
        selectedText.setText(_channelModel.getName());
        doPayBtn.setText(_channelModel.getPayBtnText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Handles two result formats. Request code 10 with RESULT_OK carries an int "status",
        // where 100 counts as success. Every other result is read as a "pay_result" string that is
        // compared case-insensitively against success and cancel, and any other value is reported
        // as a failure.
        if(resultCode == RESULT_OK && requestCode == 10){
            int status = data.getIntExtra("status", 0);
            String msg = data.getStringExtra("msg");
            LogUtil.d("UgtPay result, status=" + status + ",msg=" + msg);
            if(status == 100){
                HLPaySDK.instance.payCallback.onSuccess("支付成功！");
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    String biz_content=jsonObject.optString("biz_content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                HLPaySDK.instance.payCallback.onFail("支付失败！");
            }
        }else{
            // With no result Intent the method returns before finish, so the screen stays open.
            if (data == null)return;
            String pay_result = data.getStringExtra("pay_result");
            LogUtil.d("pay_result="+pay_result+",result_data="+data.getStringExtra("result_data"));
            if ("success".equalsIgnoreCase(pay_result)) {
                HLPaySDK.instance.payCallback.onSuccess("支付成功！");
            } else if ("cancel".equalsIgnoreCase(pay_result)) {
                HLPaySDK.instance.payCallback.onFail("用户取消了支付");
            } else {
                HLPaySDK.instance.payCallback.onFail("支付失败！");
            }
        }
        // Every path that reported a result closes the screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back reports a failure, closes the screen and consumes the event. Other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HLPaySDK.instance.payCallback.onFail("onKeyDown KEYCODE_BACK");
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
