package com.velvoro.fix.ui.tool.view;

import android.view.View;

import databinding.ToolControlItemBinding;

/**
 * Click listener that toggles the auto switch, ignoring clicks closer than 400 ms apart.
 */
public final class ToggleClickListener implements View.OnClickListener {
   private long lastClickTime;
   final ToolControlItemBinding binding;

   @Override
   public void onClick(View v) {
      long currentClickTime = System.currentTimeMillis();
      // A click within 400 ms of the last accepted one is ignored. toggle fires the switch's
      // checked-change listener.
      if (currentClickTime - this.lastClickTime > 400L) {
         binding.autoSwitch.toggle();
         this.lastClickTime = currentClickTime;
      }

   }

   public ToggleClickListener(ToolControlItemBinding binding) {
      this.binding = binding;
   }
}
