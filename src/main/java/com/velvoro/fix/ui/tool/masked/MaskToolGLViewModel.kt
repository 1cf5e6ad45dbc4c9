/*
 * Builds an automatic mask bitmap for a GL tool off the main thread. createAutoMask reads the
 * current image from the shared global object and picks a generator by tool type. It returns a
 * success flag with a new ALPHA_8 bitmap the same size as the image. The smooth path always
 * reports success, while the teeth and details paths pass on whatever their generator or block
 * returns.
 */
package com.velvoro.fix.ui.tool.masked

import android.graphics.Bitmap
import com.velvoro.fix.GlobalObject
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mask.SmoothMaskGenerator
import mask.TeethMaskGenerator
import org.opencv.android.Utils
import org.opencv.core.Mat
import tools.ToolType

@HiltViewModel
class MaskToolGLViewModel @Inject constructor(
    private val globalObject: GlobalObject,
) : BaseViewModel() {

    /**
     * Runs on Dispatchers.Default so the bitmap work stays off the caller's thread. Any other tool
     * type throws IllegalArgumentException carrying its serialized name.
     */
    suspend fun createAutoMask(toolType: ToolType): Pair<Boolean, Bitmap> =
        withContext(Dispatchers.Default) {
            val bitmap = globalObject.getImage()
            when (toolType) {
                ToolType.SMOOTH_GL -> computeSmoothMask(bitmap)
                ToolType.DETAILS_GL -> computeDetailsMask(bitmap)
                ToolType.TEETH_WHITENING_GL -> computeTeethWhiteningMask(bitmap)
                else -> throw IllegalArgumentException(toolType.serializedName)
            }
        }

    private fun computeSmoothMask(bitmap: Bitmap): Pair<Boolean, Bitmap> {
        val textureOutput = createTextureOutput(bitmap)
        SmoothMaskGenerator.generate(textureOutput)
        return true to textureOutput
    }

    private fun computeDetailsMask(bitmap: Bitmap): Pair<Boolean, Bitmap> = runMatProcessing(bitmap, MaskSaver)

    private fun computeTeethWhiteningMask(bitmap: Bitmap): Pair<Boolean, Bitmap> {
        val textureOutput = createTextureOutput(bitmap)
        val successful = TeethMaskGenerator.generate(textureOutput)
        return successful to textureOutput
    }

    /**
     * ALPHA_8 stores one byte per pixel, so the mask holds only coverage. For example, a 1000x800
     * image needs an 800,000-byte buffer.
     */
    private fun createTextureOutput(bitmap: Bitmap): Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ALPHA_8)

    /**
     * Converts the image to an OpenCV Mat and lets block fill the output. It then frees the Mat's
     * native memory before checking that the output still matches the source size and format. A
     * failed check throws IllegalArgumentException.
     */
    private fun runMatProcessing(bitmap: Bitmap, block: (Mat, Bitmap) -> Boolean): Pair<Boolean, Bitmap> {
        val mat = Mat()
        Utils.bitmapToMat(bitmap, mat)
        // bitmapToMat gives a Mat with one column per pixel of width and one row per pixel of
        // height, so this matches the source dimensions.
        val textureOutput = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ALPHA_8)
        val successful = block(mat, textureOutput)
        mat.release()
        require(textureOutput.width == bitmap.width && textureOutput.height == bitmap.height)
        require(textureOutput.config == Bitmap.Config.ALPHA_8)
        return successful to textureOutput
    }

}
