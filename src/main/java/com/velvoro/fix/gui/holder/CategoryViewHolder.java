/*
 * Binds an expandable category row: tapping the header toggles an ExpandableLayout and reports the
 * new state with the row's position to an OnCategoryToggleListener. Expansion updates drive a
 * ThumbnailListener with the background view and the icon inherited from MenuItemViewHolder.
 * Because null goes to the superclass as its item listener, the inherited item-view click handler
 * is never installed, so only the header and the expandable area react to taps.
 */
package com.velvoro.fix.gui.holder;

import timber.log.Timber;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.listener.ThumbnailListener;

import net.cachapa.expandablelayout.ExpandableLayout;


public class CategoryViewHolder extends MenuItemViewHolder implements View.OnClickListener {

    public ConstraintLayout categoryContainer;
    public HorizontalRecyclerView menuToolsInCategory;
    public ExpandableLayout expandableLayout;
    public View bgCategoryContainer;

    public CategoryViewHolder(View itemView, ThumbnailListener listener, OnCategoryToggleListener      clickListener) {
        // A null ItemClickListener stops MenuItemViewHolder from registering itself on the item
        // view, while title, icon and badges are still looked up there.
        super(null, itemView);
        bgCategoryContainer = itemView.findViewById(R.id.bg_category_container);
        expandableLayout = itemView.findViewById(R.id.expandable_layout);
        categoryContainer = itemView.findViewById(R.id.category_container);
        menuToolsInCategory = itemView.findViewById(R.id.menu_tools_in_category);
        categoryContainer.setOnClickListener(view -> onCategoryClick(clickListener, view));
        expandableLayout.setOnExpansionUpdateListener((expansionFraction, state) -> onExpansionUpdate(listener, expansionFraction, state));
        expandableLayout.setOnClickListener(view -> Timber.d("expandableLayout_clicked"));
    }

    private void onCategoryClick(OnCategoryToggleListener clickListener, View view) {
        expandableLayout.toggle();
        if (clickListener != null) {
            // toggle() runs before isExpanded() is read, so onToggle gets the state as it stands afterwards. The index
            // may be RecyclerView.NO_POSITION while the holder is unbound.
            clickListener.onToggle(expandableLayout.isExpanded(), CategoryViewHolder.super.getAdapterPosition());
        }
        Timber.d("this.title.getText() %s", title.getText());
    }

    private void onExpansionUpdate(ThumbnailListener listener, float expansionFraction, int state) {
        // Only states 0 and 3 trigger callbacks; any other state reported while the layout
        // animates is ignored, and a null listener skips both branches.
        if (state == 0) {
            if (listener != null) {
                listener.onThumbnailHidden(bgCategoryContainer, icon);
            }
        } else if (state == 3) {
            if (listener != null) {
                // The nested horizontal list is invalidated before the listener runs, which
                // schedules it to redraw.
                menuToolsInCategory.invalidate();
                listener.onThumbnailShown(bgCategoryContainer, icon);
            }
        }
    }

    public interface OnCategoryToggleListener {
        void onToggle(boolean expanded, int index);
    }
}
