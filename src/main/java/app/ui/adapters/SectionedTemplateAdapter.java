/*
 * Turns a flat list of templates into a sectioned grid for a SuperSLiM LayoutManager. The
 * constructor and setItems walk the input in order and insert a synthetic header TemplateItem each
 * time the photo count differs from the previous item's. Each row records its section start, which
 * is the adapter position of its header. onBindViewHolder turns that data into
 * LayoutManager.LayoutParams. setColumns and setFullWidth change only header layout, so they
 * rebind only header rows.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zensalin.photocollage.model.TemplateItem;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import app.resources.AppLayouts;
import app.editor.core.DimenIds;

import java.util.ArrayList;

public class SectionedTemplateAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private final Context context;
    private final ArrayList<TemplateItem> items;
    private SectionViewHolder.OnSectionClickListener listener;
    /**
     * columns is applied only to headers, as their headerDisplay value, while the column width
     * comes from a dimension resource.
     */
    private int columns;
    private boolean fullWidth;
    private LayoutInflater inflater;

    public SectionedTemplateAdapter(Context context, int columns, ArrayList<TemplateItem> items, SectionViewHolder.OnSectionClickListener listener) {
        this.context = context;
        this.columns = columns;
        this.listener = listener;
        // The caller's list is not kept: its rows are copied into this new list, but the
        // TemplateItem objects are shared and changed in place by the setters below.
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);

        int sectionHeaderCount = 0;
        int sectionflag = -1;
        // An empty string never equals a decimal photo count, so the first item always starts a
        // section and gets a header.
        String countStr = "";
        int sectionStart = 0;

        for (int i = 0; i < items.size(); i++) {
            TemplateItem item = items.get(i);
            String currentCountStr = "" + item.getPhotoItemList().size();
            // Only adjacent items are compared, so photo counts 2, 3, 2 give three sections, not
            // two.
            if (!TextUtils.equals(countStr, currentCountStr)) {
                TemplateItem templateItem = new TemplateItem();
                // With photo counts 2, 2, 3 the rows are a header at 0 and items at 1 and 2 with
                // start 0, then a header at 3 (1 header so far plus i = 2) and the third item at 4
                // with start 3.
                sectionStart = sectionHeaderCount + i;
                templateItem.setHeader(true);
                templateItem.setHeaderTitle(currentCountStr);
                templateItem.setSectionType(1);
                templateItem.setSectionStart(sectionStart);

                this.items.add(templateItem);

                countStr = currentCountStr;
                sectionflag = 1;
                sectionHeaderCount++;
            }

            item.setSectionStart(sectionStart);
            item.setSectionType(sectionflag);
            item.setHeader(false);

            this.items.add(item);
        }
    }

    /**
     * Scans the whole row list for headers, so each call costs one pass over items.
     */
    private void notifyHeadersChanged() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isHeader()) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the section header layout in onCreateViewHolder, and 0 selects the item
        // layout.
        return items.get(position).isHeader() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        TemplateItem item = items.get(position);
        View itemView = holder.itemView;
        holder.bind(item, listener);

        LayoutManager.LayoutParams layoutParams = LayoutManager.LayoutParams.from(itemView.getLayoutParams());
        if (item.isHeader()) {
            layoutParams.headerDisplay = columns;

            // Width is MATCH_PARENT for an inline header. Otherwise it is WRAP_CONTENT, unless
            // fullWidth is set and the header is not an overlay.
            if (layoutParams.isHeaderInline()) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                if (fullWidth) {
                    if (layoutParams.isHeaderOverlay()) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            layoutParams.headerEndMarginIsAuto = !fullWidth;
            layoutParams.headerStartMarginIsAuto = !fullWidth;
        }

        // Rows with section type 0 are linear; every other row, headers included, is a grid.
        int sectionType = item.getSectionType() == 0 ? LinearSLM.ID : GridSLM.ID;
        layoutParams.setSlm(sectionType);
        layoutParams.setColumnWidth(context.getResources().getDimensionPixelSize(DimenIds.dimenResource));
        // A header and each of its items pass the same section start here, which is the header's
        // index in items.
        layoutParams.setFirstPosition(item.getSectionStart());
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 1) {
            itemView = inflater.inflate(AppLayouts.sectionHeader, parent, false);
        } else {
            itemView = inflater.inflate(AppLayouts.sectionItem, parent, false);
        }
        return new SectionViewHolder(itemView, viewType);
    }

    /**
     * Rebuilds the rows with the same grouping as the constructor, then rebinds everything. The
     * passed list is read, not stored.
     */
    public void setItems(ArrayList<TemplateItem> items) {
        this.items.clear();

        int sectionHeaderCount = 0;
        int sectionflag = -1;
        String countStr = "";
        int sectionStart = 0;
        for (int i = 0; i < items.size(); i++) {
            TemplateItem item = items.get(i);
            String currentCountStr = "" + item.getPhotoItemList().size();
            if (!TextUtils.equals(countStr, currentCountStr)) {
                TemplateItem templateItem = new TemplateItem();
                sectionStart = sectionHeaderCount + i;
                templateItem.setHeader(true);
                templateItem.setHeaderTitle(currentCountStr);
                templateItem.setSectionType(1);
                templateItem.setSectionStart(sectionStart);

                this.items.add(templateItem);

                countStr = currentCountStr;
                sectionflag = 1;
                sectionHeaderCount++;
            }

            item.setSectionStart(sectionStart);
            item.setSectionType(sectionflag);
            item.setHeader(false);

            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * In onBindViewHolder only header rows depend on columns and fullWidth, so only those
     * positions are notified.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        notifyHeadersChanged();
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        notifyHeadersChanged();
    }
}
