/*
 * An adjustment the reshape UI can drive: its enum type, its label, and how it reads and writes
 * its value in a FaceReshapeHistory.
 */
package com.velvoro.fix.effects.ui;

import android.content.Context;

import com.velvoro.fix.effects.history.FaceReshapeHistory;

public interface ReshapeControl {
  Enum<?> getType();
  float getValue(FaceReshapeHistory history);
  void setValue(float delta, FaceReshapeHistory history);
  String getLabel(Context context);
}
