/*
 * Builds and drives the CameraX use cases for a camera screen. bindUseCases reads the preview
 * view's size and display rotation, builds the preview, capture and analysis use cases that the
 * config enables, hands them to the caller's rebinding function and then attaches the preview to
 * the view. The capture and analysis objects it stores are shared with takePicture,
 * setTargetRotation and the flash accessors, so those calls do nothing until a bind has run. Saved
 * photos and capture errors reach the optional callback through PhotoSaveCallback.
 */
package com.torlerix.library.camera.core

import android.net.Uri
import androidx.camera.core.AspectRatio
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.view.PreviewView
import camera.lib.base.api.CameraConfig
import camera.lib.base.api.output.CameraCallback
import camera.lib.base.api.output.PhotoFileProvider
import log.util.Logger
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * CameraX related logic.
 */
class CameraController(
        private val config: CameraConfig,
        private val fileProvider: PhotoFileProvider?,
        private val callback: CameraCallback?
) {

    /**
     * Created once per controller, so the analysis use case from every bind feeds the same
     * dispatcher.
     */
    private val analyzer: ImageAnalysisDispatcher? =
            if (config.isAnalysisEnabled()) ImageAnalysisDispatcher() else null

    private var previewUseCase: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null

    /**
     * Builds the use cases enabled in the config and hands them to [casesReBinder] for binding.
     */
    fun bindUseCases(
            cameraExecutor: ExecutorService,
            previewView: PreviewView,
            casesReBinder: (usecase: Array<UseCase>) -> Unit
    ) {
        val width = previewView.width
        val height = previewView.height
        val aspectRatio = computeAspectRatio(width, height)
        val rotation = previewView.display.rotation
        Logger.debug("Preview ${width}x$height, aspect ratio: $aspectRatio, rotation: $rotation")

        // Filled in preview, capture, analysis order; the array passed on holds only the enabled
        // use cases and may be empty.
        val listOfCase = mutableListOf<UseCase>()

        // preview
        if (config.isPreviewEnabled()) {
            previewUseCase = Preview.Builder().apply {
                o(aspectRatio)
                t(rotation)
            }.build()
            listOfCase.add(previewUseCase!!)
        }

        // capture
        if (config.isCaptureEnabled()) {
            imageCapture = ImageCapture.Builder().apply {
                p(aspectRatio)
                u(rotation)
                m(config.captureMode())
                i(0)
            }.build()
            listOfCase.add(imageCapture!!)
        }

        // analyzer
        if (config.isAnalysisEnabled()) {
            imageAnalysis = ImageAnalysis.Builder().apply {
                r(aspectRatio)
                w(rotation)
                i(0)
            }.build().apply {
                setAnalyzer(cameraExecutor, analyzer!!)
            }
            listOfCase.add(imageAnalysis!!)
        }

        casesReBinder.invoke(listOfCase.toTypedArray())
        // connect the preview to the view after re-binding
        previewUseCase?.setSurfaceProvider(previewView.surfaceProvider)
    }

    /**
     * Take photo and save it.
     */
    fun takePicture(photoType: Int, cameraExecutor: ExecutorService) {
        // A disabled config throws here, while an enabled config with no bind yet passes and then
        // does nothing at the null check below.
        if (!config.isCaptureEnabled()) {
            throw IllegalStateException("Capture disabled in config.")
        }

        // The file is requested only when a capture use case exists; a missing provider or a null
        // file throws.
        imageCapture?.also { viewCapture ->
            val photoFile = fileProvider?.createPhotoFile()
                    ?: throw IllegalStateException("Camera file provider is necessary.")

            val metadata = ImageCapture.Metadata()
            metadata.d(photoType == 0)
            val outputOption = ImageCapture.OutputFileOptions.Builder(photoFile)
                    .setMetadata(metadata)
                    .build()
            // The outcome is reported on cameraExecutor through PhotoSaveCallback.
            viewCapture.takePicture(outputOption, cameraExecutor, PhotoSaveCallback(photoFile, photoType, cameraExecutor))
        }
    }

    /**
     * Only use cases that already exist are updated; the preview keeps the rotation it was built
     * with.
     */
    fun setTargetRotation(rotation: Int) {
        imageCapture?.v0(rotation)
        imageAnalysis?.setTargetRotation(rotation)
    }

    /**
     * Falls back to FLASH_MODE_OFF when no capture use case has been built.
     */
    fun getFlashMode() = imageCapture?.L() ?: ImageCapture.FLASH_MODE_OFF

    fun setFlashMode(flashMode: Int) {
        imageCapture?.u0(flashMode)
    }

    private fun computeAspectRatio(width: Int, height: Int): Int {
        // Long side over short side, so orientation does not matter: 1080x1920 gives 1.78, nearest
        // 16:9, and 1200x1600 gives 1.33, nearest 4:3, with an exact tie going to 4:3. One zero
        // side gives Infinity, which ties and returns 4:3; 0x0 gives NaN, which fails the
        // comparison and returns 16:9.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - ratio_4_3_value) <= abs(previewRatio - ratio_16_9_value)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }


    /**
     * Inner so it can reach the controller's callback.
     */
    inner class PhotoSaveCallback(
            private val file: File,
            photoType: Int,
            private val service: ExecutorService
    ) : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // savedUri can be null for file-based output, so the URI is rebuilt from the target
            // file.
            val uri = output.savedUri ?: Uri.fromFile(file)
            Logger.debug("Photo capture success: ${output.savedUri} after $uri ${Thread.currentThread()}")
            callback?.onPhotoCaptured(uri)
        }

        /**
         * With no callback set, the error is dropped.
         */
        override fun onError(exc: ImageCaptureException) {
            callback?.onPhotoCaptureError(exc)
        }
    }

    /**
     * Reference ratios that computeAspectRatio measures the preview against.
     */
    companion object {
        private const val ratio_4_3_value = 4.0 / 3.0
        private const val ratio_16_9_value = 16.0 / 9.0
    }
}
