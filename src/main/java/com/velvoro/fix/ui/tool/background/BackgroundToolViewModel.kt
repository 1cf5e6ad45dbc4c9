/*
 * Backs the background tool screen. It loads the list of backgrounds when constructed and extracts
 * a foreground bitmap on request. Results go out through LiveData, and fetch failures go out as
 * error messages. Work runs in viewModelScope on IO or Default threads, so values are published
 * with postValue.
 */
package com.velvoro.fix.ui.tool.background

import ad.BackgroundEngine
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvoro.fix.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import hh.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pc.BackgroundResult
import rc.Background
import tc.BackgroundsRepository

@HiltViewModel
class BackgroundToolViewModel @Inject constructor(
    private val backgroundEngine: BackgroundEngine,
    private val backgroundsRepository: BackgroundsRepository,
) : BaseViewModel() {

    private val mutableBackgrounds = MutableLiveData<List<Background>>()
    val backgrounds: LiveData<List<Background>> = mutableBackgrounds

    private val mutableForegroundImage = MutableLiveData<Bitmap>()
    val foregroundImage: LiveData<Bitmap> = mutableForegroundImage

    private val mutableErrorMessage = SingleLiveEvent<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    /**
     * Runs once per ViewModel instance, so a configuration change that keeps the ViewModel does
     * not fetch again.
     */
    init {
        getBackgrounds()
    }

    private fun getBackgrounds() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only one of the two outcomes posts, so a failed fetch leaves backgrounds unset.
            when (val result = backgroundsRepository.fetchBackgrounds()) {
                is BackgroundResult.BackgroundSuccess -> mutableBackgrounds.postValue(result.backgrounds)
                is BackgroundResult.BackgroundError -> mutableErrorMessage.postValue(result.message)
            }
        }
    }

    override fun onCleared() {
        // The engine is released when the ViewModel is cleared.
        backgroundEngine.release()
        super.onCleared()
    }

    fun extractForegroundImage(image: Bitmap) {
        viewModelScope.launch(Dispatchers.Default) {
            // A null result posts nothing and raises no error, so foregroundImage keeps its
            // previous value.
            backgroundEngine.extractForeground(image)?.let { foreground ->
                mutableForegroundImage.postValue(foreground)
            }
        }
    }
}
