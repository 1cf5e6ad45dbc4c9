/*
 * Supplies the rows of a horizontal tool menu, turning each ToolObject into either a plain tool
 * button or an expandable category that holds its own nested list of sub-tools. The constructor
 * captures the face detection state from FaceState and the build flavor. onBindViewHolder then
 * uses them to disable tools that need a face and to mark under-construction tools in non-prod
 * builds. Item width is a fifth of the list's element width, recomputed in onCreateViewHolder and
 * again for categories on bind. The HorizontalRecyclerView captured in onAttachedToRecyclerView is
 * what scrollToPosition scrolls when a category expands.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.CategoryViewHolder;
import com.velvoro.fix.gui.holder.MenuItemViewHolder;
import com.velvoro.fix.gui.listener.ItemClickListener;
import com.velvoro.fix.gui.listener.ThumbnailListener;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.tools.ToolOrderLoader;
import com.velvoro.fix.util.AppPrefs;

import java.util.ArrayList;
import java.util.stream.Collectors;


public class FilterButtonAdapter2 extends RecyclerView.Adapter<MenuItemViewHolder> implements ThumbnailListener {

    private final ItemClickListener listener;
    private ArrayList<ToolObject> items;
    private Context context;
    private int itemWidth;
    private int elementWidth;
    /**
     * True only when face detection has produced info and found no faces; while set, tools flagged
     * as needing a face are bound disabled.
     */
    private boolean noFacesDetected;
    /**
     * True for any flavor string other than "prod"; only then do under-construction tools get a
     * title prefix.
     */
    private boolean qaBuild;
    private boolean menuVisible = true;
    /**
     * Set in onAttachedToRecyclerView, not from the constructor argument, so it stays null until
     * the adapter is attached.
     */
    private HorizontalRecyclerView recyclerView;
    private boolean compact;

    public boolean isMenuVisible() {
        return menuVisible;
    }

    public FilterButtonAdapter2(Context context, ItemClickListener listener, ArrayList<ToolObject> toolsData, HorizontalRecyclerView recyclerView,
                                boolean compact, ToolType toolType) {
        this.context = context;
        this.listener = listener;
        recyclerView.invalidate();
        // Read once here, so later changes to the list's element width do not reach the item
        // widths.
        elementWidth = recyclerView.getElementWidth();
        items = toolsData;
        this.compact = compact;

        int count = FaceState.getInstance().getFaceCount();
        boolean precal = FaceState.getInstance().hasFace();
        // Example: hasFace true with a count of 0 gives true; hasFace false gives false whatever
        // the count.
        noFacesDetected = precal && count <= 0;
        Timber.d("m_nParentWidth %s", elementWidth);
        Timber.d("faces %s, faceInfoDetected %s, faceNotDetected %s", count, precal, noFacesDetected);
        String flavorName = context.getString(R.string.notification_qa_flavor);
        // The comparison ignores case, so "Prod" also counts as production.
        qaBuild = !"prod".equalsIgnoreCase(flavorName);
    }

    /**
     * Builds a category's nested list from the tool order returned by ToolOrderLoader, keeping, in
     * that order, only keys that parse to tools which are both available and sub-tools. When
     * loadToolOrder returns null, the adapter is still created, with an empty list. At the call
     * site, addPreSet receives the compact flag.
     */
    private BadgeAdapter buildToolsAdapter(Context activity, boolean addPreSet, int itemWidth,
                                    ItemClickListener listener) {
        ArrayList<String> toolsFromServer = ToolOrderLoader.loadToolOrder(activity);
        Timber.d("ToolsInMenuAdapterNew toolsFromServer: %s", toolsFromServer);
        ArrayList<ToolObject> toolObjects = new ArrayList<>();
        if (toolsFromServer != null) {
            toolObjects = ToolOrderLoader.parseToolKeys(toolsFromServer)
                    .filter(ToolObject::isAvailable)
                    .filter(ToolObject::isSubTool)
                    .collect(Collectors.toCollection(ArrayList::new));
        }

        return new BadgeAdapter(activity, toolObjects, listener, addPreSet, itemWidth);
    }

    public void setMenuVisible(boolean visible) {
        this.menuVisible = visible;
    }

    /**
     * Handed to each CategoryViewHolder as its scroll callback. It scrolls only when the category
     * is expanding, at an offset of a third of itemWidth; for example, 216 px items give 72 px. It
     * needs the adapter to be attached, because recyclerView is set only then.
     */
    private void scrollToPosition(boolean isExpanded, int position) {
        if (isExpanded) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager != null) {
                manager.scrollToPositionWithOffset(position, itemWidth / 3);
            }
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getItemCount() {
        return items != null ?
                items.size()
                : 0;
    }

    // Categories use view type 1, single tools view type 2
    @Override
    public int getItemViewType(int position) {
        return items.get(position).isCategory() ? 1 : 2;
    }

    public int getElementWidth() {
        return elementWidth;
    }

    /**
     * Like toggleNoFacesDetected, this changes only what later binds draw; rows already on screen
     * keep their enabled state until they are rebound.
     */
    public void setNoFacesDetected(boolean noFacesDetected) {
        this.noFacesDetected = noFacesDetected;
    }

    @Override
    public void onThumbnailShown(View bgThumbnailContainer, ImageView ivCategoryThumbnail) {
        Timber.d("onExpansionUpdate_ EXPANDED");
        ivCategoryThumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_close_category));
        ivCategoryThumbnail.setVisibility(View.VISIBLE);
        bgThumbnailContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_menu_category));
    }

    @Override
    public void onThumbnailHidden(View bgThumbnailContainer, ImageView ivCategoryThumbnail) {
        Timber.d("onExpansionUpdate_ COLLAPSED");
        ivCategoryThumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_eye_color));
        ivCategoryThumbnail.setVisibility(View.VISIBLE);
        bgThumbnailContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white_color));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = (HorizontalRecyclerView) recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        ToolObject toolsData = items.get(position);
        int drawableId = toolsData.getToolIconRes();
        String text = context.getString(toolsData.getToolNameRes());
        // The prefix becomes part of the text, which the rewarded-tool lookup below also reads.
        if (toolsData.isUnderConstruction() && qaBuild) {
            text = "\uD83D\uDEE0 \uFE0F" + text;
        }
        holder.title.setText(text);
        holder.icon.setImageResource(drawableId);

        // Tools that need a face are disabled when none was found
        if (noFacesDetected && toolsData.isMustHaveFace()) {
            holder.itemView.setEnabled(false);
            holder.title.setEnabled(false);
            holder.icon.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
            holder.title.setEnabled(true);
            holder.icon.setEnabled(true);
        }

        Timber.d("model_label %s", text);

        ArrayList<String> toolsUnlockByRewardedVideo = FaceState.getInstance().getRewardedTools();
        // The lookup compares the trimmed displayed title, not a key, with FaceState's rewarded
        // list; a null list marks no tool.
        boolean isVisible = toolsUnlockByRewardedVideo != null && toolsUnlockByRewardedVideo.contains(text.trim());
        // Visibility changes are posted to the icon's message queue, so they run on the UI thread
        // after this bind returns.
        holder.icon.post(new ViewVisibilityTask(holder, isVisible));
        // The badge appears only for non-premium users, outside compact mode, on tools flagged for
        // it. INVISIBLE rather than GONE keeps the row's layout the same either way.
        boolean showFreemiumBadgeCondition = !AppPrefs.isUserPremium(context) && !compact && toolsData.isWithPremiumBadge();
        if (showFreemiumBadgeCondition) {
            holder.icon.post(() -> holder.premiumBadge.setVisibility(View.VISIBLE));
        } else {
            holder.icon.post(() -> holder.premiumBadge.setVisibility(View.INVISIBLE));
        }
        // Category items get their type from getItemViewType, so they normally arrive with a
        // CategoryViewHolder; the instanceof check guards the casts below.
        if (toolsData.isCategory() && holder instanceof CategoryViewHolder) {
            if (noFacesDetected && toolsData.isMustHaveFace()) {
                ((CategoryViewHolder) holder).categoryContainer.setEnabled(
                        false);
            } else {
                ((CategoryViewHolder) holder).categoryContainer.setEnabled(
                        true);
            }

            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

            boolean isExpanded = categoryViewHolder.expandableLayout.isExpanded();
            Timber.d("isExpanded? %s", isExpanded);

            RecyclerView menuToolsInCategory = categoryViewHolder.menuToolsInCategory;
            Timber.d("populate eye_menu");
            // Same formula as in onCreateViewHolder: a 1080 px element width gives 216 px per
            // item, and the - 0 leaves the product unchanged.
            itemWidth = (int) (elementWidth * 0.2f - 0);
            // A new BadgeAdapter is built on every bind of a category, so the sub-tool order is
            // reloaded each time the row is rebound.
            menuToolsInCategory.setAdapter(buildToolsAdapter(
                    context,
                    compact,
                    itemWidth,
                    listener
            ));
            View bgThumbnailContainer = categoryViewHolder.bgCategoryContainer;
            // The thumbnail follows the holder's current expansion state, so a recycled holder
            // shows the matching icon.
            if (isExpanded) {
                onThumbnailShown(bgThumbnailContainer, holder.icon);
            } else {
                onThumbnailHidden(bgThumbnailContainer, holder.icon);
            }
        } else {
            // Only non-category rows refresh AppPrefs on bind.
            AppPrefs.refresh(context);
        }
    }


    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Timber.d("FilterButtonHolder_ viewType %s", viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each item takes a fifth of the list width
        itemWidth = (int) (elementWidth * 0.2f - 0);
        ViewGroup viewGroup;
        MenuItemViewHolder holder;
        // View type 2 is a single tool row sized to itemWidth. Any other type is a category: its
        // container gets the width, and its holder gets this adapter as ThumbnailListener and
        // scrollToPosition as its scroll callback.
        if (viewType == 2) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.filter_button_row_badge, parent, false);
            viewGroup.getLayoutParams().width = itemWidth;
            holder = new MenuItemViewHolder(listener, viewGroup);
            Timber.d("FilterButtonHolder_ m_nItemWidth %s", itemWidth);
        } else {
            Timber.d("expandable_tool_container m_nItemWidth %s", itemWidth);
            viewGroup = (ViewGroup) inflater.inflate(R.layout.expandable_tool_container, parent, false);
            CategoryViewHolder holder1 = new CategoryViewHolder(viewGroup, this, this::scrollToPosition);
            holder1.categoryContainer.getLayoutParams().width = itemWidth;
            holder = holder1;
        }

        // Storing the holder as the view's tag lets it be fetched back from the view alone.
        viewGroup.setTag(holder);
        return holder;
    }

    /**
     * Flips the flag without rebinding; see setNoFacesDetected.
     */
    public void toggleNoFacesDetected() {
        noFacesDetected = !noFacesDetected;
    }
}
