/*
 * Feeds a ListView from a list of LanguageItem, showing each display name and a check mark only on
 * selected items. The list is the caller's own object, so the caller changes selected flags and
 * then calls notifyDataSetChanged to redraw.
 */
package com.velvoro.fix.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LanguageItem> items;

    public LanguageAdapter(Context context, ArrayList<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LanguageItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LanguageItem item = getItem(i);
        // convertView is ignored, so each call inflates a fresh row.
        View v = LayoutInflater.from(context).inflate(R.layout.item_language, viewGroup, false);

        ((TextView) v.findViewById(R.id.tv_lang_title)).setText(item.displayName);
        ImageView accessory = (ImageView) v.findViewById(R.id.iv_lang_check);
        if (item.selected) {
            accessory.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE frees the check mark's space in the row.
            accessory.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
