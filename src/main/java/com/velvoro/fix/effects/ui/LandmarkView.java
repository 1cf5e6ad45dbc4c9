/*
 * Contract for a view that takes landmark points, reports its landmark type and can be shown or
 * hidden.
 */
package com.velvoro.fix.effects.ui;

import android.graphics.PointF;

import com.velvoro.fix.FaceState;

public interface LandmarkView {
  void setLandmarks(PointF[] p);

  FaceState.LandmarkType getFaceData();

  void setVisible(boolean b);
}
