/*
 * Binds StoreItem rows for the store list and routes taps to the ItemClickListener given at
 * construction. getView fills a row and wires its click and long click to that row's item. When it
 * binds the last position, it calls the optional EndListListener so the screen can fetch the next
 * page.
 */
package lib.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;

import dauroi.photoeditor.api.response.StoreItem;
import imaging.core.util.BitmapUtils;

import java.util.List;

/**
 * The store's rows: thumbnail, title and whether the package is downloaded or paid. Showing the
 * last row asks for more.
 */
public class StoreItemAdapter extends ArrayAdapter<StoreItem> {
    public interface ItemClickListener {
        void onItemClick(StoreItem item);

        void onItemLongClick(StoreItem item);
    }

    public interface EndListListener {
        void onEndList(int position);
    }

    private final ItemClickListener listener;
    private EndListListener endListListener;

    public StoreItemAdapter(Context context, List<StoreItem> items, ItemClickListener listener) {
        super(context, R.layout.collage_store_item, items);
        this.listener = listener;
    }

    public void setEndListListener(EndListListener endListListener) {
        this.endListListener = endListListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; the listeners set below replace the old row's, so a tap always
        // reaches the item now shown.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.collage_store_item, parent, false);
        StoreItem item = getItem(position);
        BitmapUtils.loadImage(getContext(), (ImageView) row.findViewById(R.id.storeThumbnail), item.getThumbnail());
        ((TextView) row.findViewById(R.id.storeTitle)).setText(item.getTitle());
        // The status indexes this array directly, so it must be 0, 1 or 2: free, downloaded or
        // paid.
        int[] statuses = {R.string.collage_store_free, R.string.collage_store_downloaded, R.string.collage_store_paid};
        ((TextView) row.findViewById(R.id.storeStatus)).setText(statuses[item.getStatus()]);
        row.setOnClickListener(v -> listener.onItemClick(item));
        row.setOnLongClickListener(v -> {
            listener.onItemLongClick(item);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        // This fires every time the last row is bound, e.g. for position 19 of 20 on each scroll
        // back to it, so the listener should skip repeated requests.
        if (position == getCount() - 1 && endListListener != null) {
            endListListener.onEndList(position);
        }
        return row;
    }
}
