/*
 * Binds a list of menu items to a horizontal RecyclerView of fixed-width cells and tracks one
 * selected position. A click goes from the cell container to handleItemClick and then to
 * ViewHolder.select. select restyles the tapped cell directly, asks the previous one to rebind,
 * stores the new position, reports it through onItemSelected and scrolls. bind styles each cell by
 * the kind interfaces its item implements: a toggle indicator, an accent tint when selected, or an
 * outline. onAttachedToRecyclerView must run before cells are created or selected, since it sets
 * the cell width and the view used for scrolling.
 */
package com.velvoro.fix.gui.toolmenu;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.toolmenu.kind.Activatable;
import com.velvoro.fix.gui.toolmenu.kind.Labeled;
import com.velvoro.fix.gui.toolmenu.kind.Loadable;
import com.velvoro.fix.gui.toolmenu.kind.Toggleable;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.listener.CountProvider;
import com.velvoro.fix.text.menu.FontMenuItem;
import com.velvoro.fix.util.BitmapHelper;
import com.velvoro.fix.util.ViewHelper;

import java.util.List;
import java.util.function.Consumer;

public class ToolMenuAdapter<T extends MenuItemBase> extends RecyclerView.Adapter<ToolMenuAdapter<T>.ViewHolder> implements CountProvider {

    /**
     * Starts at 1, so before any tap the second cell draws as selected.
     */
    protected int selectedPosition = 1;
    protected List<T> items;
    protected Context context;
    protected Consumer<Integer> onItemSelected;
    protected int layoutRes = R.layout.item_tool_menu_regular;
    protected final Class<T> itemClass;
    /**
     * Holds the attached HorizontalRecyclerView, used for its element width and for scrolling. It
     * stays null until onAttachedToRecyclerView runs.
     */
    protected HorizontalRecyclerView itemWidth;
    protected boolean premiumUnlocked;
    /**
     * This is the pixel width given to each inflated cell, and also the value getCount reports.
     */
    private int elementWidth;
    /**
     * On attach this is set to the recycler's full element width; getSelectedIndex returns it.
     */
    private int selectedIndex;


    public ToolMenuAdapter(Context context, Class<T> itemClass, List<T> items, boolean premiumUnlocked, Consumer<Integer> onItemSelected) {
        this.itemClass = itemClass;
        this.context = context;
        this.items = items;
        this.premiumUnlocked = premiumUnlocked;
        this.onItemSelected = onItemSelected;

    }

    private void handleItemClick(ViewHolder holder, View view) {
        ViewHelper.debounceClick(view);

        // NO_POSITION means the holder is being removed or is not laid out yet, so the tap is
        // ignored.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        holder.select(items.get(adapterPosition), adapterPosition);
    }

    @Override
    public int getCount() {
        return elementWidth;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<T> getItems() {
        return items;
    }


    public Class<T> getItemClass() {
        return itemClass;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.itemWidth = (HorizontalRecyclerView) recyclerView;
        // For example, an element width of 1000 gives cells 200 px wide, while selectedIndex keeps
        // 1000.
        int elementWidth = itemWidth.getElementWidth();
        // each item takes a fifth of the element width
        this.elementWidth = (int) (((float) elementWidth) * 0.20f - 0);
        this.selectedIndex = elementWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull ToolMenuAdapter<T>.ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, List<Object> payloads) {
        // A Labeled payload refreshes only the value text. Any other payload, including the
        // Boolean ones that selectPosition sends, falls through to super, which does a full bind.
        if (!payloads.isEmpty() && payloads.get(0) instanceof Labeled) {
            Labeled labeled = (Labeled) payloads.get(0);
            holder.value.setText(labeled.getLabel());
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // This overrides the layout's own width, so every cell is exactly elementWidth wide.
        inflate.getLayoutParams().width = elementWidth;
        ViewHolder viewHolder = new ViewHolder(inflate);
        // The position is read when the click happens, so it stays correct after items move.
        viewHolder.container.setOnClickListener(view -> handleItemClick(viewHolder, view));
        return viewHolder;
    }

    public void selectPosition(int position) {
        // -1 is ignored, and choosing the current position again does nothing, including no
        // scroll.
        if (position == -1)
            return;
        if (selectedPosition != position) {
            //unselect
            notifyItemChanged(selectedPosition, false);
            //select
            selectedPosition = position;
            // Both cells get a full bind, which redraws the outline, tint and label colour from
            // the updated selectedPosition.
            notifyItemChanged(position, true);
            //and scroll
            itemWidth.smoothScrollToPosition(position);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // This only stores the value; the caller must notify the adapter for cells to redraw.
        this.selectedPosition = selectedPosition;
    }

    public void replaceItems(List<T> items) {
        // The list given to the constructor is changed in place, so any caller holding that list
        // sees the new contents.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Caches a cell's views. icon and selectedIndicator are null-checked before use, so layouts
     * may leave them out.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView outline;
        ImageView badge;
        TextView label;
        TextView value;
        ConstraintLayout container;
        ProgressBar progressBar;
        View selectedIndicator;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            icon = itemView.findViewById(R.id.item_icon);
            outline = itemView.findViewById(R.id.item_outline);
            label = itemView.findViewById(R.id.item_label);
            value = itemView.findViewById(R.id.item_value);
            badge = itemView.findViewById(R.id.item_badge_premium);
            selectedIndicator = itemView.findViewById(R.id.selected_indicator);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }

        void bind(MenuItemBase menuItemBase) {
            // bind compares this with selectedPosition to decide whether to use the selected
            // styling.
            final int adapterPosition = getAdapterPosition();
            if (menuItemBase == null) {
                return;
            }
            Timber.d("menuItemBase_? %s", menuItemBase);
            int iconRes = menuItemBase.getIconRes();
            Bitmap iconBitmap = menuItemBase.getIconBitmap();
            String iconUrl = menuItemBase.getIconUrl();
            // Shared request options: a placeholder while loading, centerInside scaling, and
            // circleCrop when the item asks for it.
            RequestOptions baseOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_item_placeholder)
                    .centerInside();
            if (menuItemBase.isCircleCrop()) {
                baseOptions = (RequestOptions) baseOptions.circleCrop();
            }
            if (icon != null) {
                // The icon source is chosen in this order: resource id, then bitmap, then a URL
                // that is non-empty and not the text null in any case, otherwise the placeholder.
                if (iconRes != 0) {
                    if (menuItemBase instanceof Activatable && ((Activatable) menuItemBase).isActive()) {
                        if (selectedPosition == adapterPosition) {
                            // An active Activatable shows its accent-tinted icon only while
                            // selected.
                            loadIconDrawable(menuItemBase);
                        } else {
                            // This load skips baseOptions, so no placeholder, centerInside or
                            // circle crop applies.
                            Glide.with(context).load(iconRes).into(icon);
                        }
                    } else {
                        Glide.with(context).load(iconRes).apply(baseOptions).into(icon);
                    }
                } else if (iconBitmap != null) {
                    Glide.with(context).load(iconBitmap).apply(baseOptions).into(icon);
                } else if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equalsIgnoreCase("null")) {
                    Glide.with(context).load(iconUrl).apply(baseOptions).into(icon);
                } else {
                    Glide.with(context).load(R.drawable.icon_item_placeholder).apply(baseOptions).into(icon);
                }
                int bgColor = menuItemBase.getBgColor();
                if (bgColor != -1) {
                    // bgColor is a colour resource id and is resolved here.
                    icon.setBackgroundColor(ContextCompat.getColor(context, bgColor));
                }
            }
            if (!menuItemBase.hasLabel()) {
                label.setVisibility(View.GONE);
            }
            String labelName = menuItemBase.getDisplayName();
            if (labelName != null) {
                label.setText(labelName);
            }
            //textStyle
            if (menuItemBase instanceof FontMenuItem) {
                FontMenuItem fontItem = (FontMenuItem) menuItemBase;
                label.setTypeface(fontItem.getTypeface());
            }
            // A Labeled item writes its label into the value view, which is separate from the
            // display name in label.
            if (menuItemBase instanceof Labeled) {
                value.setText(((Labeled) menuItemBase).getLabel());
            }

            if (menuItemBase instanceof Loadable) {
                if (((Loadable) menuItemBase).isLoading()) {
                    // INVISIBLE rather than GONE keeps the bar's space, so the cell does not shift
                    // when loading ends.
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            //selection
            if (menuItemBase instanceof Toggleable) {
                // Toggleable takes precedence over Activatable, which takes precedence over the
                // outline style, so an item implementing both interfaces only shows the toggle
                // indicator.
                if (selectedIndicator != null) {
                    if (((Toggleable) menuItemBase).isOn()) {
                        selectedIndicator.setVisibility(View.VISIBLE);
                    } else {
                        selectedIndicator.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (menuItemBase instanceof Activatable) {
                if (((Activatable) menuItemBase).isActive()) {
                    if (selectedPosition == adapterPosition) {
                        highlightLabel();
                    } else {
                        int color = ContextCompat.getColor(context, R.color.tool_text_color);
                        label.setTextColor(color);
                    }
                }
            } else {
                if (selectedPosition == adapterPosition) {
                    outline.setVisibility(View.VISIBLE);
                } else {
                    outline.setVisibility(View.INVISIBLE);
                }
            }
            //Premium
            if (menuItemBase.isPremium() && !premiumUnlocked) {
                // The badge shows only for premium items while premium is still locked.
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.INVISIBLE);
            }
        }

        protected void loadIconDrawable(MenuItemBase menuItemBase) {
            int activeColor = ContextCompat.getColor(context, R.color.colorAccent);
            // The item's icon resource is tinted with colorAccent to mark it as active and
            // selected.
            Drawable drawable = BitmapHelper.getTintedDrawable(context, menuItemBase.getIconRes(), activeColor);
            Glide.with(context).load(drawable).into(icon);
        }

        protected void highlightLabel() {
            int color = ContextCompat.getColor(context, R.color.colorAccent);
            label.setTextColor(color);
        }

        /**
         * Runs on a tap and applies the selected look to this holder right away instead of waiting
         * for a rebind.
         */
        public void select(MenuItemBase baseMenuItem, int position) {
            //selection

            if (baseMenuItem instanceof Toggleable) {
                if (selectedIndicator != null) {
                    Toggleable toggleableItem = (Toggleable) baseMenuItem;
                    // Toggling changes the item's own state, so tapping the same cell again turns
                    // it off.
                    toggleableItem.toggle();
                    selectedIndicator.setVisibility(toggleableItem.isOn() ? View.VISIBLE : View.INVISIBLE);
                    Timber.d("((ToggleBehavior) baseMenuItem) %s", toggleableItem.isOn());
                }
            } else if (baseMenuItem instanceof Activatable) {
                if (((Activatable) baseMenuItem).isActive()) {
                    loadIconDrawable(baseMenuItem);
                    highlightLabel();
                }
            } else {
                outline.setVisibility(View.VISIBLE);
            }
            // The previous selection is notified before selectedPosition is overwritten; the
            // tapped cell itself is not notified. If the same cell is tapped again, this rebind
            // draws it as selected.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            // onItemSelected is called on every tap, so it must not be null.
            onItemSelected.accept(position);
            itemWidth.smoothScrollTowards(container, selectedPosition);
        }
    }
}
