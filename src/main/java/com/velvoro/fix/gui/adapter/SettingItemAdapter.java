/*
 * Backs a list of setting titles: each row shows the string at its position in tv_title.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvoro.fix.R;

import java.util.ArrayList;

public class SettingItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mSettingItemList;

    public SettingItemAdapter(Context context, ArrayList<String> settingItemList) {
        this.mSettingItemList = settingItemList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (mSettingItemList == null) return 0;
        return mSettingItemList.size();
    }

    @Override
    public String getItem(int i) {
        return mSettingItemList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so a new row is inflated on every call.
        View rowLayout = LayoutInflater.from(mContext).inflate(R.layout.row_setting_item, parent, false);
        TextView titleTv = (TextView) rowLayout.findViewById(R.id.tv_title);
        titleTv.setText(mSettingItemList.get(position));
        return rowLayout;
    }
}
