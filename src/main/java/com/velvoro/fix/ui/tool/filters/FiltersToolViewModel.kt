/*
 * Manages the filter tool's state: it publishes the filter list and renders a preview of the
 * chosen filter blended over the source image at a given strength. setOriginalImage must run
 * before any other method, because it sets the source bitmap and the thumbnail that rendering
 * reads. processNewFilter renders the full-strength result off the main thread and stores it.
 * applyAlpha then reblends that stored result without rendering again, and observers receive
 * results through the filters and filteredImage LiveData.
 */
package com.velvoro.fix.ui.tool.filters

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.R
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import jp.co.cyberagent.android.gpuimage.GPUImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import model.FilterGroup
import model.FilterItem
import repository.FiltersRepository
import utils.mutableCopy

@HiltViewModel
class FiltersToolViewModel @Inject constructor(
        private val filtersRepository: FiltersRepository
) : BaseViewModel() {
    private lateinit var originalImage: Bitmap
    /**
     * Full-strength output of the last filter rendered by processNewFilter. applyAlpha reads it,
     * so it stays unset until a filter has been processed.
     */
    private lateinit var currentFilteredImage: Bitmap
    private lateinit var thumbnailImage: Bitmap
    /**
     * The most recent filter render, cancelled when a new filter is chosen so that only the latest
     * choice posts a result.
     */
    private var filterJob: Job? = null
    /**
     * Serializes use of the shared gpuImage, since a cancelled job may still be inside its render
     * when the next one starts.
     */
    private val filterMutex = Mutex()

    private val filtersMutable = MutableLiveData<Pair<List<FilterGroup>,  List<FilterItem>>>()
    val filters: LiveData<Pair<List<FilterGroup>, List<FilterItem>>>
        get() = filtersMutable

    private val filteredImageMutable = MutableLiveData<Bitmap>()
    val filteredImage: LiveData<Bitmap>
        get() = filteredImageMutable

    /**
     * Created on first use and given originalImage at that moment, so setOriginalImage must have
     * run before.
     */
    private val gpuImage by lazy {
        GPUImage(appContext).apply {
            setImage(originalImage)
        }
    }

    init {
        viewModelScope.launch(Dispatchers.Default) {
            filtersMutable.postValue(filtersRepository.loadFilters())
        }
    }

    private fun blendPreview(alpha: Int): Bitmap {
        val result = mutableCopy(originalImage)
        val canvas = Canvas(result)

        val paint = Paint().apply {
            // Maps the 0–100 strength to a 0–255 paint alpha, so 50 gives 127. The filtered image
            // is drawn over a copy of the original at that opacity.
            setAlpha(((alpha / 100f) * 255).toInt())
        }

        canvas.drawBitmap(currentFilteredImage, 0f, 0f, paint)

        return result
    }

    private fun scaleThumbnail(bitmap: Bitmap) {
        val width = appContext.resources.getDimension(R.dimen.filters_filter_image_width)
        val height = appContext.resources.getDimension(R.dimen.filters_filter_image_height)

        val aspectRatio: Float = bitmap.width / bitmap.height.toFloat()
        val boxAspectRatio: Float = width / height
        // Scales the image to cover the box. With a 100x100 box and a 200x400 image the ratio is
        // 0.5, so the width becomes 100 and the height 200.
        thumbnailImage = if (aspectRatio <= boxAspectRatio) {
            val newWidth = width.toInt()
            val newHeight = (width / aspectRatio).toInt()
            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)

        } else {
            val newHeight = height.toInt()
            val newWidth = (height * aspectRatio).toInt()
            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }
    }

    fun renderFilterThumbnail(filterName: String): Bitmap {
        // Unknown filter names get the unfiltered thumbnail back.
        val filter = filtersRepository.getFilter(filterName)
            ?: return thumbnailImage

        // Uses its own GPUImage, so thumbnail rendering never touches the mutex-guarded full-size
        // instance.
        val gpuImageThumbnail = GPUImage(appContext)
        gpuImageThumbnail.setImage(thumbnailImage)
        gpuImageThumbnail.setFilter(filter)
        return gpuImageThumbnail.bitmapWithFilterApplied
    }

    fun applyAlpha(alpha: Int) {
        val blendedImage = blendPreview(alpha)
        // Sets value directly, so this must be called on the main thread, unlike processNewFilter,
        // which posts.
        filteredImageMutable.value = blendedImage
    }

    fun processNewFilter(filterName: String, alpha: Int) {
        filterJob?.cancel()
        filterJob = viewModelScope.launch(Dispatchers.Default) {
            val filter = filtersRepository.getFilter(filterName)

            if (filter == null) {
                AppLogger.error("Filter not found")
                return@launch
            }

            filterMutex.withLock {
                gpuImage.setFilter(filter)
                val filtered = gpuImage.bitmapWithFilterApplied
                // Checks for cancellation after each costly step. A superseded filter then neither
                // overwrites currentFilteredImage nor posts a stale preview.
                ensureActive()
                currentFilteredImage = filtered

                val blendedImage = blendPreview(alpha)
                ensureActive()

                filteredImageMutable.postValue(blendedImage)
            }
        }
    }

    fun setOriginalImage(image: Bitmap) {
        originalImage = image
        scaleThumbnail(image)
    }
}
