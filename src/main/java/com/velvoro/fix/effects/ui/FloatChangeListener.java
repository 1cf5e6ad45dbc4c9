/*
 * Single-method callback handed a changed float value.
 */
package com.velvoro.fix.effects.ui;

public interface FloatChangeListener {
  void onFloatChanged(float p);
}
