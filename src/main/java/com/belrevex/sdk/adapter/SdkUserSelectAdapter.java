/*
 * Adapter for the saved-account drop-down. It keeps its own copy of the names, inflates one row
 * per name, and reports a tap on a name or on its delete button as that row's index through
 * OnClicked. The list changes only through setAndUpdate, which replaces the copy and redraws.
 */
package com.belrevex.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.sdk.account.R;
import com.belrevex.sdk.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录首页“更多用户”下拉列表：已保存的帐号，点帐号选中，点删除移除。
 */
public class SdkUserSelectAdapter extends BaseAdapter {

    public interface OnClicked {
        void onItemSelected(int index);

        void onItemDelete(int index);
    }

    private final Activity activity;
    private final List<String> userNames = new ArrayList<String>();
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnClicked onClicked;

    public SdkUserSelectAdapter(Activity activity, List<String> userNames) {
        this.activity = activity;
        // Because the list is copied, later edits to the caller's list are not seen until
        // setAndUpdate is called.
        this.userNames.addAll(userNames);
    }

    public void setOnClicked(OnClicked onClicked) {
        this.onClicked = onClicked;
    }

    public void setAndUpdate(List<String> userNames) {
        this.userNames.clear();
        this.userNames.addAll(userNames);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userNames.size();
    }

    @Override
    public Object getItem(int position) {
        return userNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view keeps its old text and listeners until they are
        // reset below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.hl_sdk_layout_options_item, parent, false);
        }
        String name = userNames.get(position);
        // 游客帐号保存名为 "guest"，显示为游客
        ((TextView) convertView.findViewById(R.id.hl_option_item_name)).setText("guest".equals(name) ? AccountManager.SP_GUEST_CN : name);
        // Listeners are set again on every call so a recycled row reports its current position,
        // not the one it was first built for.
        convertView.findViewById(R.id.hl_option_item_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClicked != null) {
                    onClicked.onItemSelected(position);
                }
            }
        });
        convertView.findViewById(R.id.hl_option_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClicked != null) {
                    // Only the index is reported; the row goes away only after the listener passes
                    // a new list to setAndUpdate.
                    onClicked.onItemDelete(position);
                }
            }
        });
        return convertView;
    }
}
