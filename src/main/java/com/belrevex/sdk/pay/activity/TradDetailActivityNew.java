/*
 * Shows recharge records on swipeable pages labelled by an indicator: all, successful and failed.
 * One TradFragment is created per indicator child. The fragments call getDatas with their index to
 * get their list. The records are fetched once, split into three cached lists, and the indicator
 * titles are updated with the counts.
 */
package com.belrevex.sdk.pay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.fragment.TradFragment;
import com.belrevex.sdk.pay.model.RechargeRecordModel;
import com.belrevex.sdk.pay.service.BelrevexService;
import com.belrevex.sdk.pay.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TradDetailActivityNew extends FragmentActivity {

    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private List<TradFragment> contents = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    /**
     * The cache keys are 0 for all records, 1 for successful ones and 2 for failed ones. It stays
     * empty until the first fetch succeeds.
     */
    SparseArray<List<RechargeRecordModel>> sparseArray = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysUtil.setFullScreen(this);
        setContentView(R.layout.hl_pay_activity_trad_detail);
        initViews();
        // initViews must come first, because initDatas counts the indicator's children to decide
        // how many pages to make. The adapter is attached only after initDatas has built it.
        initDatas();
        viewPager.setAdapter(adapter);
        viewPagerIndicator.setViewPager(viewPager,0);
    }

    private void initDatas() {
        // One fragment per indicator child, each given its page index.
        for (int i=0;i<viewPagerIndicator.getChildCount();i++){
            contents.add(TradFragment.newInstance(i));
        }

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {


            @Override
            public Fragment getItem(int position) {
                return contents.get(position);
            }

            @Override
            public int getCount() {
                return contents.size();
            }
        };
    }

    private void initViews() {
        viewPagerIndicator = (ViewPagerIndicator) findViewById(Util.getResID(this, "id_indicator", "id"));
        viewPager = (ViewPager)findViewById(Util.getResID(this, "id_viewPager", "id"));
        View returnBtn = findViewById(Util.getResID(this, "hl_return_btn01", "id"));
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Every record goes into the all list and into exactly one of the success or fail lists. For
     * example, 5 records with 3 successes give counts 5, 3 and 2.
     */
    private void putData(List<RechargeRecordModel> list){
        List<RechargeRecordModel> list_All = new ArrayList<>();
        List<RechargeRecordModel> list_Success = new ArrayList<>();
        List<RechargeRecordModel> list_Fail = new ArrayList<>();
        for (RechargeRecordModel model : list){
            list_All.add(model);
            if(model.isSuccess()){
                list_Success.add(model);
            }else{
                list_Fail.add(model);
            }
        }
        sparseArray.put(0, list_All);
        sparseArray.put(1,list_Success);
        sparseArray.put(2,list_Fail);
    }

    public void getDatas(final int index, final GetDatasResult result) {
        // The first call fetches from the server, and later calls are answered from the cache. A
        // failed fetch leaves the cache empty, so the next call requests again. Until the first
        // fetch succeeds, every call starts its own request.
        if (sparseArray == null || sparseArray.size()==0){
            BelrevexService.getRechargeRecords(this, new BelrevexService.HttpResult<List<RechargeRecordModel>>() {

                @Override
                public void onSuccess(List<RechargeRecordModel> data) {
                    putData(data);
                    // The titles show the size of each list in brackets.
                    viewPagerIndicator.setTitles("全部（" + sparseArray.get(0).size() + "）",
                            "成功（" + sparseArray.get(1).size() + "）",
                            "失败（" + sparseArray.get(2).size() + "）");
                    result.onSuccess(sparseArray.get(index));
                }

                @Override
                public void onFail(String desc) {
                    BelrevexToast.makeText(TradDetailActivityNew.this, desc, Toast.LENGTH_LONG).show();
                    // On failure the caller receives null instead of a list, after a toast with
                    // the message.
                    result.onSuccess(null);
                }
            });
        }else {
            result.onSuccess(sparseArray.get(index));
        }

    }

    public interface GetDatasResult{
        void onSuccess(List<RechargeRecordModel> result);
    }

}
