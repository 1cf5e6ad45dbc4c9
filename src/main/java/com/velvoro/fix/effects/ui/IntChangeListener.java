/*
 * Single-method callback handed a changed int value.
 */
package com.velvoro.fix.effects.ui;

public interface IntChangeListener {
  void onIntChanged(int value);
}
