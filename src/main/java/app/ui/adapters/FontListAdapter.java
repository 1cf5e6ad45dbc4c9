/*
 * Fills a spinner-style list of fonts in which every row, both in the closed view and in the
 * drop-down, shows a font's name drawn in that font's own typeface. getView and getDropDownView
 * both delegate to buildView. buildView inflates a row only when no recycled view is offered, and
 * otherwise reuses the FontViewHolder stored in the view's tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zensalin.photocollage.model.FontItem;

import app.resources.AppLayouts;
import app.resources.ViewIds;
import app.collage.core.util.FontUtils;

import java.util.List;

public class FontListAdapter extends ArrayAdapter<FontItem> {
    private LayoutInflater inflater;

    public FontListAdapter(Context context, List<FontItem> fonts) {
        super(context, AppLayouts.fontItem, fonts);
        inflater = LayoutInflater.from(context);
    }

    /**
     * A non-null convertView must have been made by this method, because its tag is cast to
     * FontViewHolder.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        FontItem item = getItem(position);
        FontViewHolder holder;
        if (convertView == null) {
            holder = new FontViewHolder();
            convertView = inflater.inflate(AppLayouts.fontItem, parent, false);
            holder.nameText = (TextView) convertView.findViewById(ViewIds.fontName);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }

        holder.nameText.setText(item.getName());
        // The typeface is resolved on every bind, because a recycled row may still show another
        // font.
        holder.nameText.setTypeface(FontUtils.getTypeface(getContext(), item.getFontPath()));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    private class FontViewHolder {
        TextView nameText;
    }
}
