package com.velvoro.fix.features.lightfx.model;

import c.h.d.y.c_2;

/**
 * Values are set only in the constructor and there are no setters, so an instance never changes
 * after it is built.
 */
public class LightFxModel {
  @c_2("light_fx")
  private String lightFxName;

  @c_2("category")
  private String category;

  @c_2("premium")
  private boolean isPremium;

  public LightFxModel(String lightFxName, String category, boolean isPremium) {
    this.lightFxName = lightFxName;
    this.category = category;
    this.isPremium = isPremium;
  }

  public String getCategory() {
    return category;
  }

  public String getLightFxName() {
    return lightFxName;
  }

  public boolean isPremium() {
    return isPremium;
  }

  @Override
  public String toString() {
    return "LightFxModel{" +
        "lightFxName='" + lightFxName + '\'' +
        ", category=" + category +
        ", isPremium=" + isPremium +
        '}';
  }
}
