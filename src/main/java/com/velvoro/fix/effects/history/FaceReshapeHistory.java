/*
 * Holds one float per face-reshape adjustment for nose, eyes, eyebrows, lips and slimming, with
 * plain getters and setters. All twenty values start at zero. toNamedValues uses reflection to
 * build two parallel lists of snake-case names and string values, covering only the fields that
 * are not zero. toString prints all twenty fields, adding an "Intensity" suffix to each name. A
 * field added to this class is picked up by toNamedValues without further code, but it must be a
 * float.
 */
package com.velvoro.fix.effects.history;

import timber.log.Timber;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class FaceReshapeHistory {
  /**
   * Zero means an adjustment is not applied, so toNamedValues leaves it out.
   */
  private float noseSize = 0.0f;
  private float noseWidth = 0.0f;
  private float noseNarrow = 0.0f;
  private float noseLift = 0.0f;
  private float noseTip = 0.0f;
  private float eyesSize = 0.0f;
  private float eyesWidth = 0.0f;
  private float eyesHeight = 0.0f;
  private float eyesTilt = 0.0f;
  private float eyesDistance = 0.0f;
  private float eyebrowsThick = 0.0f;
  private float eyebrowsLift = 0.0f;
  private float eyebrowsShape = 0.0f;
  private float eyebrowsTilt = 0.0f;
  private float eyebrowsRaise = 0.0f;
  private float lipsSize = 0.0f;
  private float lipsHeight = 0.0f;
  private float lipsWidth = 0.0f;
  private float slimChin = 0.0f;
  private float slimWidth = 0.0f;

  public float getEyebrowsLift() {
    return eyebrowsLift;
  }

  public float getEyebrowsRaise() {
    return eyebrowsRaise;
  }

  public float getEyebrowsShape() {
    return eyebrowsShape;
  }

  public float getEyebrowsThick() {
    return eyebrowsThick;
  }

  public float getEyebrowsTilt() {
    return eyebrowsTilt;
  }

  public float getEyesDistance() {
    return eyesDistance;
  }

  public float getEyesHeight() {
    return eyesHeight;
  }

  public float getEyesSize() {
    return eyesSize;
  }

  public float getEyesTilt() {
    return eyesTilt;
  }

  public float getEyesWidth() {
    return eyesWidth;
  }

  public float getLipsHeight() {
    return lipsHeight;
  }

  public float getLipsSize() {
    return lipsSize;
  }

  public float getLipsWidth() {
    return lipsWidth;
  }

  public float getNoseLift() {
    return noseLift;
  }

  public float getNoseNarrow() {
    return noseNarrow;
  }

  public float getNoseSize() {
    return noseSize;
  }

  public float getNoseTip() {
    return noseTip;
  }

  public float getNoseWidth() {
    return noseWidth;
  }

  public float getSlimChin() {
    return slimChin;
  }

  public float getSlimWidth() {
    return slimWidth;
  }

  public void setEyebrowsLift(float eyebrowsLift) {
    this.eyebrowsLift = eyebrowsLift;
  }

  public void setEyebrowsRaise(float eyebrowsRaise) {
    this.eyebrowsRaise = eyebrowsRaise;
  }

  public void setEyebrowsShape(float eyebrowsShape) {
    this.eyebrowsShape = eyebrowsShape;
  }

  public void setEyebrowsThick(float eyebrowsThick) {
    this.eyebrowsThick = eyebrowsThick;
  }

  public void setEyebrowsTilt(float eyebrowsTilt) {
    this.eyebrowsTilt = eyebrowsTilt;
  }

  public void setEyesDistance(float eyesDistance) {
    this.eyesDistance = eyesDistance;
  }

  public void setEyesHeight(float eyesHeight) {
    this.eyesHeight = eyesHeight;
  }

  public void setEyesSize(float eyesSize) {
    this.eyesSize = eyesSize;
  }

  public void setEyesTilt(float eyesTilt) {
    this.eyesTilt = eyesTilt;
  }

  public void setEyesWidth(float eyesWidth) {
    this.eyesWidth = eyesWidth;
  }

  public void setLipsHeight(float lipsHeight) {
    this.lipsHeight = lipsHeight;
  }

  public void setLipsSize(float lipsSize) {
    this.lipsSize = lipsSize;
  }

  public void setLipsWidth(float lipsWidth) {
    this.lipsWidth = lipsWidth;
  }

  public void setNoseLift(float noseLift) {
    this.noseLift = noseLift;
  }

  public void setNoseNarrow(float noseNarrow) {
    this.noseNarrow = noseNarrow;
  }

  public void setNoseSize(float noseSize) {
    this.noseSize = noseSize;
  }

  public void setNoseTip(float noseTip) {
    this.noseTip = noseTip;
  }

  public void setNoseWidth(float noseWidth) {
    this.noseWidth = noseWidth;
  }

  public void setSlimChin(float slimChin) {
    this.slimChin = slimChin;
  }

  public void setSlimWidth(float slimWidth) {
    this.slimWidth = slimWidth;
  }

  // Collects every non-zero value together with its field name in snake case.
  public Pair<ArrayList<String>, ArrayList<String>> toNamedValues() {
    // first holds the names and second the values, kept at matching indexes.
    Pair<ArrayList<String>, ArrayList<String>> values = new Pair<>(new ArrayList<String>(), new ArrayList<String>());
    try {
      // Fields come in whatever order getDeclaredFields returns, which the language does not fix.
      // Callers should pair names with values by index rather than rely on position.
      for (Field field : getClass().getDeclaredFields()) {
        // get works on these private fields without setAccessible because the calling code is in
        // the declaring class. A declared field that is not a float makes the cast throw, which
        // ends the loop.
        float value = (float) field.get(this);
        if (value != 0) {
          // Any "Intensity" in a name is dropped and each capital gets a leading underscore before
          // lowercasing. For example, eyesSize becomes "eyes_size" and slimChin becomes
          // "slim_chin".
          String fieldName = field.getName()
              .replaceAll("Intensity", "")
              .replaceAll("([A-Z])", "_$1")
              .toLowerCase(Locale.US);
          values.first.add(fieldName);
          values.second.add(String.valueOf(value));
        }
      }
    }
    catch (Exception e) {
      // After a failure, the lists still hold the pairs added before the failing field.
      Timber.e(e);
    }
    return values;
  }

  @Override
  public String toString() {
    // The printed names carry an "Intensity" suffix that the field names lack, so this output does
    // not match the keys from toNamedValues.
    return "FaceReshapeHistory{" + "\n" +
        "noseSizeIntensity=" + noseSize+ "\n" +
        "noseWidthIntensity=" + noseWidth+ "\n" +
        "noseNarrowIntensity=" + noseNarrow+ "\n" +
        "noseLiftIntensity=" + noseLift+ "\n" +
        "noseTipIntensity=" + noseTip+ "\n" +
        "eyesSizeIntensity=" + eyesSize+ "\n" +
        "eyesWidthIntensity=" + eyesWidth+ "\n" +
        "eyesHeightIntensity=" + eyesHeight+ "\n" +
        "eyesTiltIntensity=" + eyesTilt+ "\n" +
        "eyesDistanceIntensity=" + eyesDistance+ "\n" +
        "eyebrowsThickIntensity=" + eyebrowsThick+ "\n" +
        "eyebrowsLiftIntensity=" + eyebrowsLift+ "\n" +
        "eyebrowsShapeIntensity=" + eyebrowsShape+ "\n" +
        "eyebrowsTiltIntensity=" + eyebrowsTilt+ "\n" +
        "eyebrowsRaiseIntensity=" + eyebrowsRaise+ "\n" +
        "lipsSizeIntensity=" + lipsSize+ "\n" +
        "lipsHeightIntensity=" + lipsHeight+ "\n" +
        "lipsWidthIntensity=" + lipsWidth+ "\n" +
        "slimChinIntensity=" + slimChin+ "\n" +
        "slimWidthIntensity=" + slimWidth+ "\n" +
        '}';
  }
}
