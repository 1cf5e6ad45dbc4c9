/*
 * Builds a horizontal row of tappable item views from an array of sub-items, keeps at most one of
 * them activated and reports each change of selection as an item index. setItems clears the row
 * and, when asked, inserts an auto switch as child 0 ahead of the items; from then on selectChild
 * and clickItem shift indices by one, so callers never see the switch's slot. Item clicks go
 * through selectChild, which fires the item callback only when the index changes. The switch has
 * its own check callback and never alters the selection, and premiumEnabled is sampled at each
 * setItems to decide which badges show.
 */
package com.velvoro.fix.ui.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvoro.fix.R;
import com.velvoro.fix.ui.tool.ToolItem;

import databinding.ToolControlItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import premium.PremiumStatus;

/**
 * Radio-like control bar to select one of its items.
 * Each item is a child view; clicking it activates it and reports its index to the item selected callback.
 * An optional auto switch can be added as the first child; clicking it toggles the switch
 * without changing the selected index.
 * The <em>reset</em> method hides and unchecks the auto switch.
 */
public final class ToolControlBar extends LinearLayout {
   /**
    * Binding of the auto switch item, which is non-null exactly when child 0 is that switch; this
    * is what drives the index shift. It stays set after reset hides the switch, because the hidden
    * view is still a child.
    */
   private ToolControlItemBinding binding;
   /**
    * Child index, not item index, of the activated view; -1 means nothing is selected.
    */
   private int selectedIndex = -1;
   private Function1<? super Boolean, Unit> autoSwitchCheckChangeCallback;
   private Function1<? super Integer, Unit> itemSelectedCallback;
   private boolean premiumEnabled;

   public ToolControlBar(Context context) {
      this(context, null, 0);
   }

   public ToolControlBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ToolControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.setOrientation(LinearLayout.HORIZONTAL);
      android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      this.setGravity(Gravity.CENTER);
      this.setLayoutParams(params);
   }

   private final void selectChild(View view) {
      int index = this.indexOfChild(view);
      if (index != this.selectedIndex) {
         // On the first selection getChildAt(-1) is out of range and yields null, so there is
         // nothing to deactivate.
         View previous = this.getChildAt(this.selectedIndex);
         if (previous != null) {
            previous.setActivated(false);
         }

         view.setActivated(true);
         this.selectedIndex = index;
         // The auto switch is the first child and is not counted as an item.
         if (this.binding != null) {
            // Example: with the switch present, tapping child 2 stores 2 but reports item 1.
            --index;
         }

         Function1<? super Integer, Unit> callback = this.itemSelectedCallback;
         if (callback != null) {
            callback.invoke(index);
         }

      }
   }

   private final void addAutoSwitch() {
      // Inflated with attach set to true, so it is appended as a child; setItems calls this before
      // adding items so that it lands at index 0.
      final ToolControlItemBinding binding = ToolControlItemBinding.inflate(LayoutInflater.from(this.getContext()), this, true);
      binding.icon.setVisibility(GONE);
      binding.autoSwitch.setVisibility(VISIBLE);
      binding.autoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
         onAutoSwitchChanged(binding, this, buttonView, isChecked);
      });
      binding.label.setText(R.string.tool_control_item_auto);
      ConstraintLayout root = binding.getRoot();
      // Tapping the cell toggles the switch instead of calling selectChild, so the item selection
      // is left as it was.
      root.setOnClickListener(new ToggleClickListener(binding));
      this.binding = binding;
   }

   private static final void onAutoSwitchChanged(ToolControlItemBinding binding, ToolControlBar bar, CompoundButton view, boolean v) {
      // The cell's activated state follows the switch, which gives it the same highlighted look as
      // a selected item.
      binding.getRoot().setActivated(v);
      Function1<? super Boolean, Unit> callback = bar.autoSwitchCheckChangeCallback;
      if (callback != null) {
         callback.invoke(v);
      }

   }

   private final void addItemView(ToolItem.SubItem itemConfig) {
      final ToolControlItemBinding binding = ToolControlItemBinding.inflate(LayoutInflater.from(this.getContext()), this, true);
      int badgeVisibility;
      // The badge shows only for premium items while premium is off, using the status read at the
      // last setItems.
      if (!this.premiumEnabled && itemConfig.isPremium()) {
         badgeVisibility = VISIBLE;
      } else {
         badgeVisibility = GONE;
      }

      binding.premiumBadge.setVisibility(badgeVisibility);
      binding.icon.setImageResource(itemConfig.getIconResId());
      binding.label.setText(itemConfig.getLabelResId());
      ConstraintLayout root = binding.getRoot();
      root.setOnClickListener(new OnClickListener() {
         private long lastClickTime;

         @Override
         public void onClick(View v) {
            long currentClickTime = System.currentTimeMillis();
            // Taps within 400 ms of the last accepted tap on the same item are dropped. Each item
            // has its own timer starting at 0, so a first programmatic click always passes.
            if (currentClickTime - this.lastClickTime > 400L) {
               ToolControlBar.this.selectChild(binding.getRoot());
               this.lastClickTime = currentClickTime;
            }

         }
      });
   }

   public final <T extends ToolItem.SubItem> void setItems(T[] items, boolean autoSwitch) {
      this.premiumEnabled = PremiumStatus.isEnabled();
      // Clearing binding and selectedIndex along with the views stops stale child indices from
      // being applied to the new children.
      if (this.getChildCount() != 0) {
         this.binding = null;
         this.selectedIndex = -1;
         this.removeAllViews();
      }

      if (autoSwitch) {
         this.addAutoSwitch();
      }

      for (T item : items) {
         this.addItemView(item);
      }
   }

   /**
    * The switch is hidden and unchecked but kept as child 0, so the index offset still holds.
    * Unchecking fires the switch listener only if the switch was on, and the callback is then told
    * false again directly, so it gets false even when the switch was already off.
    */
   public final void reset() {
      ToolControlItemBinding binding = this.binding;
      View root = binding != null ? binding.getRoot() : null;
      if (root != null) {
         root.setVisibility(GONE);
      }

      SwitchCompat autoSwitch = binding != null ? binding.autoSwitch : null;
      if (autoSwitch != null) {
         autoSwitch.setChecked(false);
      }

      Function1<? super Boolean, Unit> callback = this.autoSwitchCheckChangeCallback;
      if (callback != null) {
         callback.invoke(Boolean.FALSE);
      }

   }

   public final boolean isAutoSwitchOn() {
      ToolControlItemBinding binding = this.binding;
      if (binding != null) {
         SwitchCompat autoSwitch = binding.autoSwitch;
         if (autoSwitch != null && autoSwitch.isChecked()) {
            return true;
         }
      }

      return false;
   }

   public final void clickItem(int index) {
      if (this.binding != null) {
         // Converts an item index to a child index; for example, item 0 is child 1 when the switch
         // is present.
         ++index;
      }

      this.getChildAt(index).performClick();
   }

   /**
    * The item callback fires first, then the switch callback if setChecked changes the state.
    */
   public final void selectItem(boolean autoSwitchOn, int index) {
      this.clickItem(index);
      ToolControlItemBinding binding = this.binding;
      SwitchCompat autoSwitch = null;
      if (binding != null) {
         autoSwitch = binding.autoSwitch;
      }

      if (autoSwitch != null) {
         autoSwitch.setChecked(autoSwitchOn);
      }

   }

   public final Unit toggleAutoSwitch() {
      ToolControlItemBinding binding = this.binding;
      if (binding != null) {
         SwitchCompat autoSwitch = binding.autoSwitch;
         if (autoSwitch != null) {
            autoSwitch.toggle();
            return Unit.INSTANCE;
         }
      }

      // Returning null instead of Unit tells the caller there was no switch to toggle.
      return null;
   }

   @SuppressWarnings("unchecked")
   public final Function1<Boolean, Unit> getAutoSwitchCheckChangeCallback() {
      return (Function1<Boolean, Unit>) this.autoSwitchCheckChangeCallback;
   }

   public final void setAutoSwitchCheckChangeCallback(Function1<? super Boolean, Unit> autoSwitchCheckChangeCallback) {
      this.autoSwitchCheckChangeCallback = autoSwitchCheckChangeCallback;
   }

   @SuppressWarnings("unchecked")
   public final Function1<Integer, Unit> getItemSelectedCallback() {
      return (Function1<Integer, Unit>) this.itemSelectedCallback;
   }

   public final void setItemSelectedCallback(Function1<? super Integer, Unit> itemSelectedCallback) {
      this.itemSelectedCallback = itemSelectedCallback;
   }
}
