package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import app.resources.AppLayouts;
import app.resources.ViewIds;
import app.editor.core.listeners.PackageActionListener;
import imaging.core.util.BitmapUtils;

import dauroi.photoeditor.model.ItemPackageInfo;

import java.util.List;

/**
 * Each row is inflated once in generateView and then rebound in fillValues through the holder stored as the row's tag.
 */
public class PackageListAdapter extends BaseSwipeAdapter {
    private List<ItemPackageInfo> packages;
    private PackageActionListener listener;
    private LayoutInflater inflater;
    private Context context;

    public PackageListAdapter(Context context, List<ItemPackageInfo> packages, PackageActionListener listener) {
        this.context = context;
        this.packages = packages;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Returns the same id for every position, and it is the id generateView casts to SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return ViewIds.swipeLayout;
    }

    /**
     * The view must come from generateView, because its tag is cast to PackageViewHolder. Both listeners are
     * replaced on each call and capture this position and package.
     */
    @Override
    public void fillValues(final int position, View view) {
        final ItemPackageInfo pkg = packages.get(position);
        PackageViewHolder holder = (PackageViewHolder) view.getTag();

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.onPackageRemove(position, pkg);
                }
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageSelect(position, pkg);
                }
            }
        });

        holder.titleText.setText(pkg.getTitle());
        holder.subtitleText.setText(pkg.getSubtitle());
        BitmapUtils.loadImage(context, holder.thumbnail, pkg.getThumbnail());
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    /**
     * Ids are just positions, so after removePackage the same id can refer to a different package.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View itemView = inflater.inflate(AppLayouts.packageItem, null);
        SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(ViewIds.swipeLayout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The item layout must contain a view tagged "Bottom2", which is passed to addDrag together with
        // DragEdge.Right.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewWithTag("Bottom2"));

        PackageViewHolder holder = new PackageViewHolder();
        holder.removeButton = itemView.findViewById(ViewIds.packageRemoveButton);
        holder.selectButton = itemView.findViewById(ViewIds.packageSelectButton);
        holder.thumbnail = (ImageView) itemView.findViewById(ViewIds.packageThumbnail);
        holder.titleText = (TextView) itemView.findViewById(ViewIds.packageTitle);
        holder.subtitleText = (TextView) itemView.findViewById(ViewIds.packageSubtitle);
        // fillValues reads this holder back, so every row view has to come through here.
        itemView.setTag(holder);

        return itemView;
    }

    /**
     * Removes the first entry equal to pkg. If nothing matches, the list stays unchanged but both
     * notifications still run.
     */
    public void removePackage(ItemPackageInfo pkg) {
        packages.remove(pkg);
        notifyDataSetChanged();
        closeAllItems();
    }

    private class PackageViewHolder {
        ImageView thumbnail;
        TextView titleText;
        TextView subtitleText;
        View removeButton;
        View selectButton;
    }
}
