package com.velvoro.fix.ui.faceselection

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.GlobalObject
import com.velvoro.fix.ui.base.BaseViewModel
import com.talmenia.FaceDetectEngine
import dagger.hilt.android.lifecycle.HiltViewModel
import livedata.EventLiveData
import logging.ErrorReporter
import makeup.MakeUpEngineHelper
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.FaceBitmap

@HiltViewModel
class FaceSelectionViewModel @Inject constructor(
    private val globalObject: GlobalObject,
    private val makeUpEngineHelper: MakeUpEngineHelper,
) : BaseViewModel() {
    // Result of the selectFace function.
    private val selectedFaceResult = EventLiveData<Boolean>()
    val selectedFaceResultLive: LiveData<Boolean> = selectedFaceResult

    /**
     * Example: point 0 at (100, 200), point 16 at (300, 260), point 8 at y 400. The middle is 230
     * and the top is 230 - 170 = 60, giving 100,60 to 300,400, which is 200 wide and 340 tall. A
     * delta of 140 widens each side by 70 to 30..370, a 340 square.
     */
    private fun computeFaceRect(
        faceInfo: FaceDetectEngine.FaceInfo,
        imageWidth: Int,
        imageHeight: Int
    ): Rect {
        val landmarks = faceInfo.landmarks
        val points = landmarks.points
        val left = points[0].x
        val top = points[0].y
        val mouthRight = points[16].x
        val mouthY = points[16].y
        // Vertical middle between point 0 and point 16, truncated to whole pixels.
        val faceCenterY = (top + (mouthY - top) / 2).toInt().toFloat()

        // The rect starts as far above that middle as point 8 lies below it.
        val eyesY = points[8].y
        // Clamped so the rect never starts above the image. This value becomes the rect's top.
        val bottom = (faceCenterY - (eyesY - faceCenterY)).toInt().coerceAtLeast(0)

        // Spans point 0 to point 16 horizontally and ends at point 8, kept within the image.
        val faceRect = Rect(
            left.toInt().coerceAtLeast(0),
            bottom,
            mouthRight.toInt().coerceAtMost(imageWidth),
            eyesY.toInt().coerceAtMost(imageHeight)
        )
        // Only the shorter dimension grows. The result is square unless a clamp hits an image edge
        // or delta is odd.
        val delta = faceRect.height() - faceRect.width()
        if (delta > 0) {
            // the face rect is taller than wide, we need to increase the left and right
            val deltaHalf = delta / 2
            faceRect.left = 0.coerceAtLeast(faceRect.left - deltaHalf)
            faceRect.right = imageWidth.coerceAtMost(faceRect.right + deltaHalf)
        } else {
            // make top and bottom taller
            val deltaHalf = -delta / 2
            faceRect.top = 0.coerceAtLeast(faceRect.top - deltaHalf)
            faceRect.bottom = imageHeight.coerceAtMost(faceRect.bottom + deltaHalf)
        }

        return faceRect
    }

    // Faces are always sorted from top to bottom, left to right.
    fun getFaceBitmaps(): List<FaceBitmap> {
        val bitmap = globalObject.currentBitmap
        val facesRect = mutableListOf<Pair<Rect, Int>>()
        val faceInfoList = globalObject.faceInfoList
        // The original index travels with each rect, so it still identifies the face in
        // faceInfoList after sorting.
        faceInfoList.forEachIndexed { index, faceInfo ->
            facesRect += computeFaceRect(faceInfo, bitmap.width, bitmap.height) to index
        }
        // Now we need to sort the faces.
        facesRect.sortWith(FaceRectComparator)

        val result = mutableListOf<FaceBitmap>()
        // Crop each face out of the bitmap.
        facesRect.forEach {
            val faceRect = it.first
            val originalFaceIndex = it.second
            val faceBitmap =
                Bitmap.createBitmap(
                    bitmap,
                    faceRect.left,
                    faceRect.top,
                    faceRect.width(),
                    faceRect.height(),
                    null,
                    true
                )
            result += FaceBitmap(faceBitmap, originalFaceIndex)
        }
        return result
    }

    fun selectFace(faceIndex: Int) {
        // Select the face and initialize the makeup engine off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            globalObject.setSelectedFace(faceIndex)
            try {
                makeUpEngineHelper.initialize()
                // postValue is used because this runs on a Default worker thread rather than the
                // main thread.
                selectedFaceResult.postValue(true)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                selectedFaceResult.postValue(false)
            }
        }
    }

    /**
     * Two faces share a row when their vertical centers are closer than the sum of their half
     * heights. For example, two faces 100 tall with centers 60 apart are one row and are ordered
     * by centerX.
     */
    private object FaceRectComparator : Comparator<Pair<Rect, Int>> {
        override fun compare(
            faceRect1: Pair<Rect, Int>,
            faceRect2: Pair<Rect, Int>
        ): Int {
            val rect1 = faceRect1.first
            val rect2 = faceRect2.first
            return if (abs(rect1.centerY() - rect2.centerY()) <
                (rect1.height() / 2 + rect2.height() / 2)
            ) {
                // These two faces are roughly on the same line, return based on horizontal
                // position.
                rect1.centerX() - rect2.centerX()
            } else {
                rect1.centerY() - rect2.centerY()
            }
        }
    }
}
