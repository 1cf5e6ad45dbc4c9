/*
 * Shows a tool's title with a help button that opens the tutorials feed for that tool.
 * setToolObject fills in the title, makes the help button visible and binds its click. The click
 * passes the tool object to the activity as an intent extra.
 */
package com.velvoro.fix.ui.tool.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.gui.tutorials.TutorialsFeedActivity;

import databinding.ToolInfoBarBinding;

import tools.ToolObject;

/**
 * Tool information bar showing the title of the current tool and a help button
 * that opens the tutorials for it.
 *
 * @see ToolObject
 */
public final class ToolInfoBar extends FrameLayout {
   private final ToolInfoBarBinding binding;

   public ToolInfoBar(Context context) {
      this(context, null, 0);
   }

   public ToolInfoBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ToolInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.binding = ToolInfoBarBinding.inflate(LayoutInflater.from(context), this);
   }

   /**
    * Calling this again replaces the listener, so the help click always carries the latest tool
    * object.
    */
   public final void setToolObject(final ToolObject toolObject) {
      this.binding.text.setText(toolObject.getTitle());
      this.binding.toolHelp.setVisibility(VISIBLE);
      this.binding.toolHelp.setOnClickListener(new OnClickListener() {
         private long lastClickTime;

         @Override
         public void onClick(View v) {
            long currentClickTime = System.currentTimeMillis();
            // Taps within 400 ms of the last accepted one are ignored, so a double tap does not
            // open the tutorials twice.
            if (currentClickTime - this.lastClickTime > 400L) {
               Intent intent = new Intent(ToolInfoBar.this.getContext(), TutorialsFeedActivity.class);
               intent.putExtra("TOOL_OBJECT_EXTRA", toolObject);
               ContextCompat.startActivity(ToolInfoBar.this.getContext(), intent, null);
               this.lastClickTime = currentClickTime;
            }

         }
      });
   }
}
