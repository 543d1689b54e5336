/*
 * One page of the recharge record list. The page index from newInstance is passed to the hosting
 * TradDetailActivityNew, which delivers the records through a callback. The list shows an
 * empty-state view until an adapter with rows is set. Each row shows the item name, the amount
 * divided by 100, success or failure, the creation time and the order id.
 */
package com.belrevex.sdk.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.activity.TradDetailActivityNew;
import com.belrevex.sdk.pay.model.RechargeRecordModel;

import java.util.List;

/**
 * 充值记录的一页：index 0 全部，1 成功，2 失败，数据由 TradDetailActivityNew.getDatas 提供
 */
public class TradFragment extends Fragment {

    private static final String KEY_INDEX = "index";

    /**
     * Pages must be created through this factory, because onCreateView reads the index from the
     * arguments without a null check.
     */
    public static TradFragment newInstance(int index) {
        TradFragment fragment = new TradFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_pay_fragment_trad, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.hl_lv_trad);
        listView.setEmptyView(view.findViewById(R.id.hl_tv_trad_empty));
        ((TradDetailActivityNew) getActivity()).getDatas(getArguments().getInt(KEY_INDEX),
                new TradDetailActivityNew.GetDatasResult() {
                    @Override
                    public void onSuccess(List<RechargeRecordModel> result) {
                        // 请求失败时 result 为 null，列表保持为空
                        if (result != null) {
                            listView.setAdapter(new RecordAdapter(inflater, result));
                        }
                    }
                });
        return view;
    }

    /**
     * Binds each record to a row of hl_pay_trad_item by its position.
     */
    private static class RecordAdapter extends ArrayAdapter<RechargeRecordModel> {
        private LayoutInflater inflater;

        RecordAdapter(LayoutInflater inflater, List<RechargeRecordModel> records) {
            super(inflater.getContext(), R.layout.hl_pay_trad_item, records);
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given and inflates a new one only when
            // there is none.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.hl_pay_trad_item, parent, false);
            // Amount is stored in fen and divided by 100f for display, so 1999 shows as ￥19.99 and
            // 100 as ￥1.0.
            RechargeRecordModel model = getItem(position);
            ((TextView) view.findViewById(R.id.hl_tv_trad_name)).setText(model.getItemName());
            ((TextView) view.findViewById(R.id.hl_tv_trad_amount)).setText("￥" + model.getAmount() / 100f);
            ((TextView) view.findViewById(R.id.hl_tv_trad_status)).setText(model.isSuccess() ? "成功" : "失败");
            ((TextView) view.findViewById(R.id.hl_tv_trad_time)).setText(model.getCreateTime());
            ((TextView) view.findViewById(R.id.hl_tv_trad_order)).setText(model.getOrderId());
            return view;
        }
    }
}
