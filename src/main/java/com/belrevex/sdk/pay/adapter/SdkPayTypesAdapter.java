/*
 * Lists the available pay channels in a RecyclerView, with one row per ChannelModel showing its
 * logo, name, description and an optional warning. Clicking a row finishes the hosting activity
 * and passes the chosen model to the listener set through setListener.
 */
package com.belrevex.sdk.pay.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.model.ChannelModel;

import java.util.List;

/**
 * 支付方式列表：点击一项后关闭选择页，并把所选方式交给监听者
 */
public class SdkPayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.ViewHolder> {

    public interface OnPayTypeClickListener {
        void onPayTypeClick(ChannelModel channelModel);
    }

    private Activity activity;
    private List<ChannelModel> data;
    /**
     * Must be set before any row is clicked, because the click handler calls it without a null
     * check.
     */
    private OnPayTypeClickListener listener;

    public SdkPayTypesAdapter(Activity activity, List<ChannelModel> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.hl_pay_types_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChannelModel channelModel = data.get(position);
        holder.icon.setImageResource(channelModel.getLogoResId());
        holder.name.setText(channelModel.getName());
        holder.desc.setText(channelModel.getDesc());
        // The warning text is built with the activity context; when it is null or empty the view
        // is set to GONE, so it takes no space in the row.
        String warning = channelModel.getPayWarning(activity);
        holder.warning.setText(warning);
        holder.warning.setVisibility(TextUtils.isEmpty(warning) ? View.GONE : View.VISIBLE);
        // Each bind installs a fresh click handler that captures this row's model, so a recycled
        // view always reports the model it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                listener.onPayTypeClick(channelModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView warning;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.hl_iv_pay_icon);
            name = (TextView) itemView.findViewById(R.id.hl_tv_pay_name);
            desc = (TextView) itemView.findViewById(R.id.hl_tv_pay_desc);
            warning = (TextView) itemView.findViewById(R.id.hl_tv_pay_warning);
        }
    }
}
