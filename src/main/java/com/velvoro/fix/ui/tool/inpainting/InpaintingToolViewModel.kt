/*
 * Turns brush strokes into a mask and either inpaints the masked area with a model or restores it
 * from the original image. moveTo and lineTo build a path from touch input. processImage
 * rasterizes that path into a mask, clears the path for the next stroke, and posts the result
 * bitmap with the stroke's integer bounds. The model is initialized in the background at creation,
 * and processImage waits until it reports ready.
 */
package com.velvoro.fix.ui.tool.inpainting

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ml.ImageInpainter

@HiltViewModel
class InpaintingToolViewModel @Inject constructor(
        private val imageInpainter: ImageInpainter
) : BaseViewModel() {
    private val resultMutable = MutableLiveData<Pair<Bitmap, Rect>>()
    val result: LiveData<Pair<Bitmap, Rect>>
        get() = resultMutable

    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingMutable

    /**
     * Chooses model inpainting when true and restoring original pixels when false.
     */
    var inpaintMode = true
    private val delayMs = 300L

    /**
     * Accumulates the current stroke between processImage calls; createMask resets it.
     */
    private val maskPath = Path()
    private val maskPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }

    init {
        viewModelScope.launch(Dispatchers.Default) {
            imageInpainter.initialize()
        }
    }

    /**
     * Draws the path in white on a transparent bitmap the size of the image, then resets the path
     * so the next stroke starts empty.
     */
    private fun createMask(width: Int, height: Int, strokeWidth: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        maskPaint.strokeWidth = strokeWidth
        canvas.drawPath(maskPath, maskPaint)

        maskPath.reset()

        return bitmap
    }

    fun toStrokeWidth(brushSize: Float) : Int {
        // Adds a fixed 20 to the brush size, so 10 gives 30.
        return brushSize.toInt() + 20
    }

    fun lineTo(x: Float, y: Float) {
        maskPath.lineTo(x, y)
    }

    fun moveTo(x: Float, y: Float) {
        maskPath.moveTo(x, y)
    }

    fun processImage(originalImage: Bitmap, currentImage: Bitmap, strokeWidth: Float) {
        viewModelScope.launch(Dispatchers.Default) {
            // Shows the loading state only if the work takes longer than delayMs. It is cancelled
            // once the result is ready, and false is posted either way.
            val loadingJob = launch {
                delay(delayMs)
                loadingMutable.postValue(true)
            }

            val mask = RectF()
            // Bounds must be taken before createMask, which resets the path.
            maskPath.computeBounds(mask, true)

            val maskBitmap = createMask(currentImage.width, currentImage.height, strokeWidth)

            // Polls every 10 ms until the initialization started in init completes.
            while (!imageInpainter.isReady()) {
                delay(10)
            }

            val result = if (inpaintMode) {
                imageInpainter.inpaint(currentImage, maskBitmap)
            } else {
                // Edits currentImage in place and returns that same bitmap: DST_OUT cuts the
                // stroke out, then DST_ATOP fills only those cut pixels from originalImage.
                val canvas = Canvas(currentImage)
                val paint = Paint().apply {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                }
                // Draw mask on currentImage to get erased parts
                canvas.drawBitmap(maskBitmap, 0f, 0f, paint)

                // Draw originalImage only in erased parts (where currentImage is transparent)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
                canvas.drawBitmap(originalImage, 0f, 0f, paint)

                currentImage
            }

            loadingJob.cancel()
            loadingMutable.postValue(false)
            val roundedMask = Rect()
            // Rounds the float bounds outward, so left 10.2 and right 20.7 become 10 and 21.
            mask.roundOut(roundedMask)
            resultMutable.postValue(result to roundedMask)
        }
    }
}
