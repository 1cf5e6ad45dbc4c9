/*
 * Vertical brush-size slider. A thumb view rides a track, and the touch position maps to a
 * progress of 0 to 100, which a replaceable calculator turns into a brush radius. On touch, the
 * control slides in from a partly hidden offset and draws a preview circle of the current radius
 * on an optional overlay surface. Listener callbacks report touch start, progress changes and, on
 * release, the final radius. The preview appears only after setIndicatorSurfaceView has been
 * called.
 */
package com.velvoro.fix.ui.tool.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.velvoro.fix.R
import utils.dpToPx

class BrushSizeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    var listener: BrushSizeListener? = null
    private lateinit var indicatorPaint: Paint
    private var indicatorSurface: SurfaceView? = null
    private var radiusCalculator: (Float) -> Float = RadiusCalculator

    private var progress: Float = 0f
    private val trackLength = dpToPx(235)
    private val thumbSize = dpToPx(18)
    private val sideMargin = dpToPx(12)
    private val thumbView: View
    private val trackView: View
    /**
     * Negative offset that keeps the control partly off to the left until it is touched.
     */
    private val initialTranslationX: Float
    private val animator: ValueAnimator

    init {
        val mLayoutParams = FrameLayout.LayoutParams(
            thumbSize, thumbSize,
        )
        mLayoutParams.setMargins(sideMargin, 0, sideMargin, 0)

        val thumbView = View(context).apply {
            layoutParams = mLayoutParams
            setBackgroundResource(R.drawable.ic_brushsize_seekbar_thumb)
        }
        this.thumbView = thumbView

        val trackView = View(context).apply {
            val layoutParams = FrameLayout.LayoutParams(thumbSize, trackLength)
            layoutParams.setMargins(sideMargin, thumbSize / 2, sideMargin, 0)
            layoutParams.gravity = Gravity.BOTTOM
            this.layoutParams = layoutParams
            setBackgroundResource(R.drawable.ic_brushsize_seekbar_track)
        }
        this.trackView = trackView

        // Margin plus half the thumb, so with 12dp and 18dp the offset is -21dp.
        initialTranslationX = -sideMargin - thumbSize / 2f
        // start() on touch down slides the control to 0, and reverse() on release slides it back
        // to the hidden offset.
        animator = ValueAnimator.ofFloat(initialTranslationX, 0f).apply {
            duration = 150L
            addUpdateListener {
                translationX = it.animatedValue as Float
            }
        }

        addView(trackView)
        addView(thumbView)
        translationX = initialTranslationX
    }

    /**
     * The thumb's top can move from 0 to this value. For example, a 235dp track and an 18dp thumb
     * give 226dp.
     */
    private fun getTravelDistance(): Float = trackLength - thumbSize / 2f

    /**
     * The top of the travel maps to 100 and the bottom to 0. With 226dp of travel, position 113
     * gives (226-113)/226*100 = 50.
     */
    private fun positionToProgress(position: Float): Float = (getTravelDistance() - position) / getTravelDistance() * 100

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animator.start()
                listener?.onTouchStart()
            }

            // Release and cancel hide the preview and report touch end before the final radius.
            // They return without moving the thumb.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                animator.reverse()
                clearIndicator()
                listener?.onTouchEnd()
                listener?.onRadiusChanged(brushRadius)
                return false
            }
        }

        if (event.action == MotionEvent.ACTION_DOWN ||
            event.action == MotionEvent.ACTION_MOVE
        ) {
            // Centres the thumb on the finger and clamps its top to 0..travel, so dragging past
            // either end pins progress at 100 or 0.
            val newPos: Float = (event.y - thumbSize / 2).coerceAtLeast(0f)
                .coerceAtMost(getTravelDistance())
            // Progress and the preview update only when the thumb really moves, which avoids
            // repeated callbacks for the same position.
            if (moveThumbTo(newPos)) {
                updateProgress(positionToProgress(newPos), true)
            }
            return true
        }

        return false
    }

    private fun moveThumbTo(y: Float): Boolean = when {
        thumbView.y != y -> {
            thumbView.y = y
            true
        }

        else -> false
    }

    private fun applyProgress(newProgress: Float) {
        // Inverse of positionToProgress: 50 maps to 226 - 113 = 113 for a 226dp travel.
        val newPos = getTravelDistance() - newProgress * getTravelDistance() / 100f
        moveThumbTo(newPos)
        // Passing false keeps the preview circle from being drawn for changes made in code.
        updateProgress(newProgress, false)
    }

    private fun updateProgress(progress: Float, byTouch: Boolean) {
        this.progress = progress
        listener?.onProgressChanged(progress, byTouch)
        if (byTouch) drawIndicator()
    }

    /**
     * Recomputed on every read from the current progress, so a new calculator applies at the next
     * read.
     */
    val brushRadius: Float get() = radiusCalculator(progress)

    /**
     * Places the overlay above the window with a transparent format so only the preview circle
     * shows. This also creates the paint that drawIndicator uses.
     */
    fun setIndicatorSurfaceView(surfaceView: SurfaceView) {
        surfaceView.setZOrderOnTop(true)
        surfaceView.holder.setFormat(PixelFormat.TRANSPARENT)
        indicatorSurface = surfaceView
        indicatorPaint = Paint().apply {
            color = context.getColor(R.color.filter_tools_circle_fill)
        }
    }

    private fun drawIndicator() {
        val surface = indicatorSurface ?: return
        // lockCanvas returns null while the surface is not ready, and then nothing is drawn.
        val canvas = surface.holder.lockCanvas() ?: return
        val brushRadius = brushRadius
        // Clears the previous circle before drawing the new one at the surface centre.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawCircle(
            canvas.width / 2f,
            canvas.height / 2f,
            brushRadius,
            indicatorPaint
        )
        surface.holder.unlockCanvasAndPost(canvas)
    }

    private fun clearIndicator() {
        val surface = indicatorSurface ?: return
        val canvas = surface.holder.lockCanvas() ?: return
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        surface.holder.unlockCanvasAndPost(canvas)
    }

    fun setProgress(newProgress: Float) {
        // Clamps the value to 0..100, so 140 becomes 100. It then moves the thumb without drawing
        // a preview and reports the resulting radius.
        val progress = newProgress.coerceAtLeast(0f).coerceAtMost(100f)
        applyProgress(progress)
        listener?.onRadiusChanged(brushRadius)
    }

    /**
     * Only swaps the mapping. No radius is reported until the next setProgress or touch release.
     */
    fun setRadiusCalculation(calculateRadiusByProgress: (Float) -> Float) {
        radiusCalculator = calculateRadiusByProgress
    }

    /**
     * Every callback has an empty default, so implementers override only the ones they need.
     */
    interface BrushSizeListener {
        fun onProgressChanged(progress: Float, byTouch: Boolean) {}
        fun onTouchStart() {}
        fun onTouchEnd() {}
        fun onRadiusChanged(radius: Float) {}
    }
}
