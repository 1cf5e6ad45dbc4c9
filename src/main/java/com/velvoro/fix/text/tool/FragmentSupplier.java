/*
 * Supplier whose every get call has the wrapped TextToolFragment prepare its sticker listener,
 * then returns that same fragment.
 */
package com.velvoro.fix.text.tool;

import java.util.function.Supplier;

public final class FragmentSupplier implements Supplier {
   public final TextToolFragment fragment;

   public FragmentSupplier(TextToolFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object get() {
      TextToolFragment fragment = this.fragment;
      fragment.prepareStickerListener();
      return fragment;
   }
}
