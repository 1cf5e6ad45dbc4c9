package com.velvoro.fix.features.relight;

/**
 * Called after each RelightView draw with the light angle relative to the ear line and the touch
 * state.
 */
public interface RelightListener {
  void onRelightChanged(double relightAngle, int touchState);
}
