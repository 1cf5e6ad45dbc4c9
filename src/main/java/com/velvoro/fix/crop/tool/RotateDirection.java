/*
 * Maps left and right rotation to a signed angle in degrees and to the matching CropImageView
 * rotation constant.
 */
package com.velvoro.fix.crop.tool;

import com.velvoro.fix.gui.element.simplecropview.CropImageView;

public enum RotateDirection {
    LEFT(-90, CropImageView.RotateDegrees.ROTATE_M90D),
    RIGHT(90, CropImageView.RotateDegrees.ROTATE_90D);

    /**
     * Signed: LEFT is -90 and RIGHT is 90, so two LEFT steps sum to -180.
     */
    public final int angle;
    public final CropImageView.RotateDegrees degrees;

    RotateDirection(int angle, CropImageView.RotateDegrees degrees) {
        this.angle = angle;
        this.degrees = degrees;
    }
}
