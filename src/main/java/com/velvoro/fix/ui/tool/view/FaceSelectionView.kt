/*
 * Shows a row of face bitmaps that rests collapsed, with only the selected face visible, and
 * widens when tapped so another face can be picked. setFaces builds one FaceBinding per face,
 * computes the collapsed and expanded widths and places each view, and taps pass through a
 * per-view time gate into onFaceClicked, which switches between expandFaces and collapseFaces.
 * Each switch cancels running animators, then animates the width of facesLayout and the x of every
 * face together. The chosen face is reported through faceSelectedCallback, and the background is
 * translucent white clipped to a shape with rounded right corners.
 */
package com.velvoro.fix.ui.tool.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import com.velvoro.fix.ui.tool.databinding.FaceBinding
import com.velvoro.fix.ui.tool.model.Face
import com.velvoro.fix.util.dp
import com.velvoro.fix.util.lazyValue

class FaceSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val facesLayout = FrameLayout(context)
    /**
     * Kept in the same order as the faces list, so a list index addresses both a face and its
     * binding.
     */
    private val faceBindings = mutableListOf<FaceBinding>()

    private val faceWidth = dp(58).toInt()
    private val faceSpacing = dp(15).toInt()
    private var collapsedWidth = 0 // will be set later once the data comes
    private var expandedWidth = 0 // will be set later once the data comes

    private var expanded = false
    var faceSelectedCallback: ((Int) -> Unit)? = null

    private val cornerRadius = dp(50).toFloat()
    /**
     * Four x/y radius pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * right-hand corners are rounded.
     */
    private val cornerRadii = floatArrayOf(0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f)
    private val animationDuration = 300L
    private val clipPath = Path()
    /**
     * Minus one until setFaces runs; it picks which face keeps a visible collapsed position and
     * which view is activated.
     */
    private var selectedIndex = -1

    private val expandWidthAnimator by lazyValue {
        ValueAnimator.ofInt(collapsedWidth, expandedWidth).apply {
            duration = animationDuration
            // Each frame writes the animated width into facesLayout's layout params and requests a
            // layout, so the row grows with the faces sliding out.
            addUpdateListener {
                val width = it.animatedValue as Int
                val lp = facesLayout.layoutParams
                lp.width = width
                facesLayout.requestLayout()
            }
        }
    }
    private val collapseWidthAnimator by lazyValue {
        ValueAnimator.ofInt(expandedWidth, collapsedWidth).apply {
            duration = animationDuration
            addUpdateListener {
                val width = it.animatedValue as Int
                val lp = facesLayout.layoutParams
                lp.width = width
                facesLayout.requestLayout()
            }
        }
    }

    private val collapseAnimators = mutableSetOf<ValueAnimator>()
    private val expandAnimators = mutableSetOf<ValueAnimator>()

    /**
     * Reads and writes the view's x, which Android stores as left plus translationX, so the
     * animators move faces without changing their layout params.
     */
    private var FaceBinding.faceOffset
        get() = root.x
        set(value) {
            root.x = value
        }

    // Collapsed position: the selected face stays visible, the others are hidden to the left
    private val Int.faceOffset: Float
        get() = when (this) {
            // Puts the selected face one spacing from the left edge, inside collapsedWidth, which
            // is also one face plus two spacings.
            selectedIndex -> faceSpacing.toFloat()
            else -> -faceWidth.toFloat()
        }

    init {
        val scrollView = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            // The inner FrameLayout is the scroll view's single child, and facesLayout inside it
            // has its width set directly, which lets the row scroll once it is wider than this
            // view.
            addView(FrameLayout(context).apply {
                addView(facesLayout)
            })
        }
        addView(scrollView)
        dp(6).also { padding -> setPadding(0, padding, 0, padding) }
    }

    private fun collapseFaces() {
        if (!expanded) return

        expanded = false

        // Cancelling first stops an expansion still in progress, and each new animator starts from
        // the face's current x, so reversing midway continues smoothly.
        cancelAnimations()

        collapseWidthAnimator.start()

        collapseAnimators.clear()
        faceBindings.forEachIndexed { index, faceBinding ->
            collapseAnimators += ValueAnimator.ofFloat(faceBinding.faceOffset, index.faceOffset).apply {
                duration = animationDuration
                addUpdateListener { faceBinding.onCollapseFrame(it) }
            }
        }
        collapseAnimators.forEach { it.start() }
    }

    private fun FaceBinding.onCollapseFrame(animation: ValueAnimator) {
        faceOffset = animation.animatedValue as Float
    }

    private fun expandFaces() {
        if (expanded) return

        expanded = true

        cancelAnimations()

        expandWidthAnimator.start()

        expandAnimators.clear()
        faceBindings.forEachIndexed { index, faceBinding ->
            expandAnimators += ValueAnimator.ofFloat(faceBinding.faceOffset, index * (faceWidth + faceSpacing).toFloat() + faceSpacing).apply {
                duration = animationDuration
                addUpdateListener { faceBinding.onExpandFrame(it) }
            }
        }
        expandAnimators.forEach { it.start() }
    }

    private fun FaceBinding.onExpandFrame(animation: ValueAnimator) {
        faceOffset = animation.animatedValue as Float
    }

    private fun onFaceClicked(index: Int, face: Face) {
        // When expanded, a tap selects that face and collapses the row; when collapsed, any tap
        // only expands it, without calling the callback.
        if (expanded) {
            if (index != selectedIndex) {
                faceBindings[selectedIndex].root.isActivated = false
                selectedIndex = index
                faceBindings[selectedIndex].root.isActivated = true
            }
            collapseFaces()
            // Passes face.index from the model, not the position in the list.
            faceSelectedCallback?.invoke(face.index)
        } else {
            expandFaces()
        }
    }

    private fun cancelAnimations() {
        collapseWidthAnimator.cancel()
        collapseAnimators.forEach { it.cancel() }
        expandWidthAnimator.cancel()
        expandAnimators.forEach { it.cancel() }
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.run {
            // The clip is applied before painting and not restored, so the background and the
            // child views drawn by super are both limited to the rounded shape.
            clipPath(clipPath)
            drawColor(Color.argb(229, 255, 255, 255))
        }
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        // Rebuilt whenever the size changes, because dispatchDraw clips to this path.
        clipPath.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), cornerRadii, Path.Direction.CW)
    }

    fun setFaces(faces: List<Face>, selected: Int) {
        // Set before the views are created, so isActivated and index.faceOffset below use the new
        // selection.
        selectedIndex = selected

        collapsedWidth = faceSpacing * 2 + faceWidth
        expandedWidth = faceSpacing + faces.size * (faceWidth + faceSpacing)

        facesLayout.removeAllViews()
        faceBindings.clear()

        faces.forEachIndexed { index, face ->
            val binding = FaceBinding.inflate(LayoutInflater.from(context), facesLayout, true).apply {
                root.layoutParams = FrameLayout.LayoutParams(faceWidth, faceWidth)
                root.setImageBitmap(face.bitmap)
                root.isActivated = index == selectedIndex
                faceOffset = index.faceOffset
                // A lower index gets a higher z, so earlier faces draw above later ones where they
                // overlap while moving.
                root.translationZ = -index.toFloat()
                root.setOnClickListener(object : OnClickListener {

                    private var lastClickTime: Long = 0

                    override fun onClick(v: View) {
                        val currentTime = System.currentTimeMillis()
                        // Taps on the same face within 400 ms of its last accepted tap are
                        // ignored; each face has its own timestamp.
                        if (currentTime - lastClickTime > 400) {
                            onFaceClicked(index, face)
                            lastClickTime = currentTime
                        }
                    }
                })
            }
            faceBindings += binding
        }
        // facesLayout already has layout params from being added in init, so the row starts at
        // collapsedWidth.
        facesLayout.layoutParams.width = collapsedWidth
    }
}
