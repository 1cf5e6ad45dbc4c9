package com.velvoro.fix.activities

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.GlobalObject
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.ImageCollectionRepository
import repository.UnsavedImagesRepository

@HiltViewModel
class MainViewModel @Inject constructor(
    private val globalObject: GlobalObject,
    private val imageCollectionRepository: ImageCollectionRepository,
    private val unsavedImagesRepository: UnsavedImagesRepository,
) : BaseViewModel() {
    /**
     * Set from the last insert and passed back to the next one, so repeated saves of one edit
     * carry the same uri. It is cleared once that stored image is deleted.
     */
    var imageUri: Uri? = null

    fun saveUnsavedImage() {
        // We must save current image edit.
        viewModelScope.launch(Dispatchers.IO) {
            // First make sure that the current image edit has at least one retouch.
            val originalBitmap = globalObject.originalBitmap ?: return@launch
            val currentBitmap = globalObject.currentBitmap ?: return@launch
            // sameAs compares size, config and pixels, so edits undone back to the original count
            // as no retouch.
            if (!currentBitmap.sameAs(originalBitmap)) {
                // There is a retouch on the image, let's store it for later.
                imageUri = unsavedImagesRepository.insert(
                    originalBitmap = originalBitmap,
                    currentBitmap = currentBitmap,
                    imageUri = imageUri
                )
            } else if (imageUri != null) {
                // There is no retouch on the image currently but uri is not null: we
                // must remove the image from storage.
                unsavedImagesRepository.delete(imageUri!!)
                imageUri = null
            }
        }
    }

    fun uploadImageToDataset(image: Bitmap) {
        // Unlike saveUnsavedImage, this stays on the main dispatcher of viewModelScope.
        viewModelScope.launch {
            imageCollectionRepository.upload(image)
        }
    }
}
