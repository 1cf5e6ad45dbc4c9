/*
 * Pairs two ToolControlBar rows so that picking a parent item rebuilds the lower row from that
 * item's sub-items and at once selects its first entry. setItems wires both rows' index callbacks
 * before it fills the upper row. Each sub-item click is turned back into the current parent plus
 * the chosen sub-item and handed to the single outer callback. currentSelectedItem is the state
 * the two handlers share, and the upper row has no auto switch, so its indices map straight to
 * items.
 */
package com.velvoro.fix.ui.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velvoro.fix.ui.tool.ToolItem;

import databinding.DualToolControlBarBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Combination of two [ToolControlBar]. The first [ToolControlBar] is the parent item, and the second is the sub-item.
 */
public final class DualToolControlBar<T extends DualToolControlBar.ParentToolItem> extends LinearLayout {
   private final DualToolControlBarBinding binding;
   private Function2<? super T, ? super ToolItem.SubItem, Unit> itemSelectedCallback;
   /**
    * Set by the parent handler before it clicks the sub-row, so the sub-row handler always indexes
    * the sub-items of the parent that rebuilt it.
    */
   private T currentSelectedItem;

   public DualToolControlBar(Context context) {
      this(context, null, 0);
   }

   public DualToolControlBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public DualToolControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.binding = DualToolControlBarBinding.inflate(LayoutInflater.from(context), this, true);
   }

   /**
    * Nothing is selected here, so a caller must call selectItem afterwards to get the first
    * callback.
    */
   public final void setItems(final T[] items) {
      // Selecting a parent item fills the sub control bar with its sub-items and selects the first one.
      final class ParentItemSelectHandler implements Function1<Integer, Unit> {
         @Override
         public Unit invoke(Integer index) {
            currentSelectedItem = items[index];
            ToolControlBar subControlBar = binding.toolSubControlBar;
            subControlBar.setItems(currentSelectedItem.getSubItems(), false);
            // Rebuilding the sub-row left its selected index at -1, so this click always counts as
            // a change and reports sub-item 0, even if index 0 was selected before.
            binding.toolSubControlBar.clickItem(0);
            return Unit.INSTANCE;
         }
      }

      this.binding.toolControlBar.setItemSelectedCallback(new ParentItemSelectHandler());
      final class SubItemSelectHandler implements Function1<Integer, Unit> {
         @Override
         public Unit invoke(Integer index) {
            ToolItem.SubItem subControl = currentSelectedItem.getSubItems()[index];
            Function2<T, ToolItem.SubItem, Unit> callback = DualToolControlBar.this.getItemSelectedCallback();
            if (callback != null) {
               callback.invoke(currentSelectedItem, subControl);
            }

            return Unit.INSTANCE;
         }
      }

      this.binding.toolSubControlBar.setItemSelectedCallback(new SubItemSelectHandler());
      ToolControlBar toolControlBar = this.binding.toolControlBar;
      toolControlBar.setItems(items, false);
   }

   /**
    * Clicking the parent that is already selected does nothing, because the upper row only reports
    * a change of index.
    */
   public final void selectItem(int index) {
      this.binding.toolControlBar.clickItem(index);
   }

   @SuppressWarnings("unchecked")
   public final Function2<T, ToolItem.SubItem, Unit> getItemSelectedCallback() {
      // The double cast through the raw type drops the wildcards, so callers get a plainly typed
      // callback.
      return (Function2<T, ToolItem.SubItem, Unit>) (Function2) this.itemSelectedCallback;
   }

   public final void setItemSelectedCallback(Function2<? super T, ? super ToolItem.SubItem, Unit> itemSelectedCallback) {
      this.itemSelectedCallback = itemSelectedCallback;
   }

   public interface ParentToolItem extends ToolItem.SubItem {
      ToolItem.SubItem[] getSubItems();
   }
}
