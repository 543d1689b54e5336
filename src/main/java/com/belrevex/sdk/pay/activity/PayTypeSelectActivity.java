/*
 * Shows the pay channels that PayActivity fetched, as a list in a small window, and passes the
 * user's tap back to PayActivity through its static listener. In landscape the list scrolls
 * horizontally and the window width grows with the number of channels.
 */
package com.belrevex.sdk.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.adapter.SdkPayTypesAdapter;
import com.belrevex.sdk.pay.util.Utils;

public class PayTypeSelectActivity extends Activity {

    /**
     * Read when the object is built, so HLPaySDK.instance must already be set.
     */
    private boolean landscape = HLPaySDK.instance.channelInfo.isLandscape();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFullScreen(this);
        setContentView(R.layout.hl_pay_types);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The width is in dip and converted to pixels. Portrait always uses 320. Landscape uses
        // 320 for fewer than 3 channels, otherwise 120 per channel capped at 5: 4 channels give
        // 480, and 7 give 600.
        int rawWidth = 320;
        if(landscape){
            int size = PayActivity.data.size();
            if(size < 3){
                rawWidth = 320;
            }else{
                if(size > 5){
                    size = 5;
                }
                rawWidth = (120 * size);
            }
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = Utils.dipToPx(this,rawWidth);
        getWindow().setAttributes(layoutParams);
    }

    private void initViews() {
        findViewById(R.id.hl_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        // The orientation matches the width rule in onResume: horizontal in landscape, vertical
        // otherwise.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                landscape ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Uses the same static list and listener as PayActivity, so taps here call
        // PayActivity.onPayTypeClick. Both fields must have been set by PayActivity first.
        SdkPayTypesAdapter sdkPayTypesAdapter = new SdkPayTypesAdapter(this, PayActivity.data);
        recyclerView.setAdapter(sdkPayTypesAdapter);
        sdkPayTypesAdapter.setListener(PayActivity.listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only closes this window and reports nothing, which returns the user to
            // PayActivity.
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
