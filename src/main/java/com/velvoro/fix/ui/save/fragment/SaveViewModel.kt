/*
 * Holds the image shown on the save screen, saves a copy and builds share intents for it.
 * saveImage runs on the IO dispatcher. It uses the bitmap unchanged when AppStatus.isUnlocked() is
 * true and a BitmapHelper.prepareForSave result otherwise, then stores that result in
 * shareImageBitmap, saves it and sends true through saveState. createShareIntent reads
 * shareImageBitmap, so it must run after a save has assigned it.
 */
package com.velvoro.fix.ui.save.fragment

import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.GlobalObject
import com.velvoro.fix.R
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import helper.BitmapHelper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import model.ShareOption
import repository.ImageSaveAndShareRepository
import status.AppStatus
import utils.FileUtils

@HiltViewModel
class SaveViewModel @Inject constructor(
    private val globalObject: GlobalObject,
    private val imageSaveAndShareRepository: ImageSaveAndShareRepository
) : BaseViewModel() {

    /**
     * Returns the bitmap captured from globalObject at construction, while computeCurrentBitmap
     * reads globalObject.currentBitmap afresh on each save.
     */
    val bitmap: Bitmap
        get() = currentBitmap

    val shareOptions: List<ShareOption>
        get() = imageSaveAndShareRepository.shareOptions

    private val currentBitmap = globalObject.currentBitmap
    lateinit var shareImageBitmap: Bitmap
    /**
     * A buffered channel lets send complete without a collector, and receiveAsFlow hands each
     * event to a single collector once.
     */
    private val shareChannel = Channel<Boolean>(Channel.BUFFERED)

    val saveState: Flow<Boolean> = shareChannel.receiveAsFlow()

    fun saveImage() {
        viewModelScope.launch(Dispatchers.IO) {
            shareImageBitmap = computeCurrentBitmap()
            imageSaveAndShareRepository.saveImage(shareImageBitmap)
            shareChannel.send(true)
        }
    }

    private fun computeCurrentBitmap(): Bitmap {
        return if (AppStatus.isUnlocked()) {
            globalObject.currentBitmap
        } else {
            BitmapHelper.prepareForSave(globalObject.currentBitmap, appContext)
        }
    }

    fun createShareIntent(shareOption: ShareOption): Intent? {
        // Returns null when no share file is created or no URI is produced for it.
        val shareUri = imageSaveAndShareRepository.createShareFile(shareImageBitmap)
            ?.let { file -> FileUtils.getUriForFile(file, appContext) }
            ?: return null

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, shareUri)
            putExtra(Intent.EXTRA_TEXT, appContext.getString(R.string.share_text))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Putting the URI in clipData as well lets the read-grant flag reach the app picked in
            // the chooser.
            clipData = ClipData.newRawUri("", shareUri)
            // Targets one package only for app-specific options that have a package name;
            // otherwise every app accepting the intent is offered.
            if (shareOption.isAppSpecific && shareOption.packageName != null) {
                setPackage(shareOption.packageName)
            }
        }
        return Intent.createChooser(shareIntent, null)
    }
}
