/*
 * Adapts details-mask creation to the (Mat, Bitmap) -> Boolean shape that runMatProcessing
 * expects, always reporting success.
 */
package com.velvoro.fix.ui.tool.masked

import android.graphics.Bitmap
import com.velvoro.fix.TalmeniaApp
import org.opencv.core.Mat

internal object MaskSaver : (Mat, Bitmap) -> Boolean {
    override fun invoke(mat: Mat, resultBitmap: Bitmap): Boolean {
        TalmeniaApp.getInstance().createDetailsMask(mat.l(), resultBitmap)
        return true
    }
}
