/*
 * Holds one light effect entry (name, category, premium flag), filled either by the constructor or
 * by Gson from the JSON keys light_fx, category and premium. The fields are only read back through
 * the getters and through toString, which formats them for logging.
 */
package com.velvoro.fix.features.lightfx.model;

import com.google.gson.annotations.SerializedName;

public class LightFxModel {
  @SerializedName("light_fx")
  private String lightFxName;

  @SerializedName("category")
  private String category;

  @SerializedName("premium")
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
