/*
 * Checks a destination bitmap before code writes into it. The source must exist, and the
 * destination must be mutable with the same width, height and config as the source. Each failed
 * check throws with a message.
 */
package com.velvoro.fix.effects.tools;

import android.graphics.Bitmap;

import java.security.InvalidParameterException;

public class BitmapValidator {
  public static void checkDestination(Bitmap src, Bitmap dst) {
    if (src == null) {
      throw new IllegalStateException("Tool not initialized.");
    }
    if (!dst.isMutable()) {
      throw new InvalidParameterException("Destination bitmap must be mutable.");
    }
    if (dst.getWidth() != src.getWidth() || dst.getHeight() != src.getHeight() || !dst.getConfig().equals(src.getConfig())) {
      throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
    }
  }
}
