/*
 * Feeds the home screen two StateFlows: device albums and retouched items. The retouched list is
 * loaded once at construction and reloaded whenever GalleryObserver emits. Albums stay null until
 * refresh runs, which registers a MediaStore observer once and queries albums. After that, every
 * image change in the media store triggers a new query. The observer is unregistered when the
 * ViewModel is cleared.
 */
package com.velvoro.fix.ui.home.fragment

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import event.GalleryObserver
import gallery.Album
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import repository.GalleryRepository
import repository.LocalResourceRepository
import repository.UnsavedImagesRepository
import storage.StorageManager
import util.FileProviderHelper

@HiltViewModel
class HomeViewModel @Inject constructor(
    localResourceRepository: LocalResourceRepository,
    private val galleryRepository: GalleryRepository,
    private val unsavedImagesRepository: UnsavedImagesRepository,
    private val storageManager: StorageManager,
) : BaseViewModel() {

    private val _albums = MutableStateFlow<List<Album>?>(null)
    val albums = _albums.asStateFlow()

    /** List of retouched items */
    private val _galleryItems = MutableStateFlow(fetchGalleryItems())
    val galleryItems = _galleryItems.asStateFlow()

    /** ContentObserver watching gallery changes to refresh albums */
    private var mediaStoreObserver: ContentObserver? = null

    /**
     * The emitted Boolean is ignored, so any emission, true or false, reloads the whole list.
     */
    private inner class GalleryFlowCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            _galleryItems.value = fetchGalleryItems()
        }
    }

    val localResources = localResourceRepository.getResources()

    init {
        viewModelScope.launch { GalleryObserver.changes().collect(GalleryFlowCollector()) }
    }

    private fun getContentResolver(): ContentResolver = appContext.contentResolver

    private fun fetchGalleryItems() = unsavedImagesRepository.loadItems()

    /**
     * The null check keeps repeated refresh calls from registering duplicate observers, which
     * would each re-query albums on every change.
     */
    private fun registerMediaObserver() {
        // Register a ContentObserver to refresh albums
        if (mediaStoreObserver == null) {
            // The main-looper Handler delivers onChange on the main thread, where it only launches
            // a coroutine.
            mediaStoreObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    queryGalleryAlbums()
                }
            }
            // Passing true also reports changes to individual image URIs below the collection URI,
            // not just the collection itself.
            getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                mediaStoreObserver!!
            )
        }
    }

    private fun queryGalleryAlbums() {
        viewModelScope.launch { _albums.value = galleryRepository.queryAlbums() }
    }

    override fun onCleared() {
        // The observer is still null here if refresh was never called, so nothing is unregistered.
        mediaStoreObserver?.let { getContentResolver().unregisterContentObserver(it) }
        super.onCleared()
    }

    /** Content uri of the storage file */
    fun getOutputUri(): Uri = FileProviderHelper.getUri(storageManager.storageFile, appContext)

    /** File uri of the storage file */
    fun getStorageFileUri(): Uri = Uri.fromFile(storageManager.storageFile)

    /**
     * Registers first, then queries, so albums are filled now and kept current afterwards.
     */
    fun refresh() {
        registerMediaObserver()
        queryGalleryAlbums()
    }
}
