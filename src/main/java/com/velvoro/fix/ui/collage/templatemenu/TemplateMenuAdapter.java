/*
 * Adapter for a horizontal expandable menu of template groups and their child templates, built on
 * the thoughtbot expandable RecyclerView library. When it is attached, it takes the
 * HorizontalRecyclerView and sizes items to a fifth of its element width. Each group and child
 * holder it creates gets that width plus a reference back to this adapter. Through that reference
 * the holders share two pieces of selection state: the selected group number and the selected
 * child position. collapseAllExcept closes every expanded group other than the given one.
 */
package com.velvoro.fix.ui.collage.templatemenu;

import timber.log.Timber;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;

import com.velvoro.fix.R;
import com.velvoro.fix.features.collage.model.ChildTemplateModel;
import com.velvoro.fix.features.collage.model.ParentTemplateList;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;


public class TemplateMenuAdapter extends ExpandableRecyclerViewAdapter<TemplateGroupViewHolder, TemplateChildViewHolder> {
    private Context context;
    /**
     * Set in onAttachedToRecyclerView; the holders created afterwards copy it into their layout
     * width.
     */
    private int itemWidth;
    private TemplateChildViewHolder.OnChildClickListener listener;
    /**
     * Comes from onAttachedToRecyclerView and is passed to every holder for scrolling.
     */
    private HorizontalRecyclerView recyclerView;
    /**
     * -1 marks no selected group; group holders compare it with their group's title number when
     * binding.
     */
    private int selectedGroupIndex = -1;
    /**
     * Written by child holders when a different template is tapped; it stays null until the first
     * such tap.
     */
    com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition selectedPosition;

    public TemplateMenuAdapter(List<? extends ExpandableGroup> list, Context context, TemplateChildViewHolder.OnChildClickListener listener) {
        super(list);
        this.context = context;
        this.listener = listener;
    }

    private void showToast(ChildTemplateModel childTemplateModel, View view) {
        // 0 is Toast.LENGTH_SHORT; the toast shows the template's asset path.
        Toast.makeText(this.context, childTemplateModel.getPath(), 0).show();
    }

    /**
     * Walks every group by index and toggles each expanded group that is not the given one,
     * comparing by reference. toggleGroup needs a flat position, so each group index is converted
     * through getFlattenedGroupIndex first.
     */
    public void collapseAllExcept(ExpandableGroup<?> expandableGroup) {
        int size = getGroups().size();
        Timber.d("number_of_groups: %s", size);
        for (int index = 0; index < size; index++) {
            ExpandableGroup otherGroup = (ExpandableGroup) getGroups().get(index);
            if (otherGroup != expandableGroup && isGroupExpanded(otherGroup)) {
                toggleGroup(expandableList.getFlattenedGroupIndex(com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition.obtain(com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition.GROUP, index, -1, -1)));
            }
        }
    }

    com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition getExpandableListPosition(int flatPosition) {
        // Turns a flat adapter position into group and child indices, e.g. with group 0 expanded
        // to three children, flat position 2 is group 0, child 1.
        return expandableList.getUnflattenedPosition(flatPosition);
    }

    public int getSelectedGroupIndex() {
        return this.selectedGroupIndex;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView attachedView) {
        super.onAttachedToRecyclerView(attachedView);
        // The cast throws ClassCastException if the adapter is attached to any RecyclerView that
        // is not a HorizontalRecyclerView.
        this.recyclerView = (HorizontalRecyclerView) attachedView;
        int elementWidth = this.recyclerView.getElementWidth();
        Timber.d("recyclerViewElementWidth %s", elementWidth);
        // Each item takes a fifth of the element width
        this.itemWidth = (int) (((float) elementWidth) * 0.2f - 0.0f);
        Timber.d("m_nItemWidth %s", this.itemWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The library picks the group or child factory below from the view type.
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public TemplateGroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tool_menu_rounded_10, viewGroup, false);
        // The inflated width is replaced with itemWidth, so five items span the element width.
        inflate.getLayoutParams().width = this.itemWidth;
        return new TemplateGroupViewHolder(this.context, inflate, this, this.recyclerView);
    }

    @Override
    public TemplateChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tool_menu_regular, viewGroup, false);
        inflate.getLayoutParams().width = this.itemWidth;
        return new TemplateChildViewHolder(this.context, inflate, this.recyclerView, this, this.listener);
    }

    @Override
    public void onBindChildViewHolder(TemplateChildViewHolder holder, int flatPosition, ExpandableGroup expandableGroup, int childIndex) {
        // The group must be a ParentTemplateList whose items are ChildTemplateModel, or these
        // casts throw ClassCastException.
        ChildTemplateModel childTemplateModel = (ChildTemplateModel) ((ParentTemplateList) expandableGroup).getItems().get(childIndex);
        holder.bind(childTemplateModel);
        // Set on each bind, so the toast always shows the path of the template currently bound to
        // this holder.
        holder.getLabel().setOnClickListener(view -> showToast(childTemplateModel, view));
    }

    @Override
    public void onBindGroupViewHolder(TemplateGroupViewHolder holder, int flatPosition, ExpandableGroup expandableGroup) {
        holder.bind((ParentTemplateList) expandableGroup);
    }

    /**
     * Pass -1 to clear the selection; the group headers read this value on their next bind.
     */
    public void setSelectedGroupIndex(int selectedGroupIndex) {
        this.selectedGroupIndex = selectedGroupIndex;
    }
}
