/*
 * Runnable posted by StickerTextFragment.openTextInputWith; when run it calls onEditorReady with
 * the captured activity, which shows the keyboard for the text input.
 */
package com.velvoro.fix.text.tool;

import androidx.fragment.app.FragmentActivity;

public final class ShowFragmentTask implements Runnable {
   public final StickerTextFragment fragment;
   public final FragmentActivity activity;

   public ShowFragmentTask(StickerTextFragment fragment, FragmentActivity activity) {
      this.fragment = fragment;
      this.activity = activity;
   }

   @Override
   public final void run() {
      fragment.onEditorReady(activity);
   }
}
