/*
 * Fills a list of setting rows from three parallel lists indexed by position. titles gives the
 * text and the row count, icons the image, and actions an ActionListener stored as the row view's
 * tag. Row views are inflated once and reused through convertView.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
    private ArrayList<String> titles;
    private ArrayList<Drawable> icons;
    private ArrayList<ActionListener> actions;
    private Context context;

    public SettingsAdapter(Context context, ArrayList<String> titles, ArrayList<Drawable> icons, ArrayList<ActionListener> actions){
        this.titles = titles;
        this.icons = icons;
        this.actions = actions;
        this.context = context;
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        if(titles == null) return 0;
        return titles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.row_setting_item, parent, false);
        }
        //set container contents
        if(position < actions.size()){
            convertView.setTag(actions.get(position));
        }
        String settingText = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title_setting);
        title.setText(settingText);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_setting);
        icon.setImageDrawable(icons.get(position));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the lists change.
        return position;
    }

    public static interface ActionListener{
        public void onAction();
    }
}
