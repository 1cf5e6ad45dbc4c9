/*
 * Runs a fixed chain of cartoon-style edits over a copy of the input bitmap and publishes progress
 * through replaying relays. startProcessing wraps the copy in a Single and passes it through each
 * tool from allTools in list order: every step announces its label on the main thread, runs on the
 * computation scheduler, and pushes its output to bitmapRelay. The CartoonEffects methods do the
 * per-step work. Most of them place a new ImageTool in the shared tool field and then call
 * processBitmap. The hair-color and Artbot steps deliver further results later through the
 * colorTool callback, which feeds both bitmapRelay and resultRelay. The init block sets up OpenCV,
 * the color tool and the filter list, in that order; dispose cancels every tracked subscription
 * and releases the color tool.
 */
package com.velvoro.fix.cartoon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.Pair
import com.jakewharton.rxrelay2.BehaviorRelay
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torlerix.library.extensions.BitmapExtKt
import com.velvoro.fix.FaceState
import com.velvoro.fix.R
import com.velvoro.fix.beauty.LipsTool
import com.velvoro.fix.beauty.NoseTool
import com.velvoro.fix.engine.tools.SmoothTools
import com.velvoro.fix.beauty.EyebrowTool
import com.velvoro.fix.brush.ImageTool
import com.velvoro.fix.editor.artbot.ArtbotFilterLoader
import com.velvoro.fix.effects.history.FaceReshapeHistory
import com.velvoro.fix.effects.warp.EyeScaleEffect
import com.velvoro.fix.effects.warp.ReshapeEffect
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter
import com.velvoro.fix.network.ArtbotClient
import com.velvoro.fix.network.ArtbotService
import com.velvoro.fix.pipeline.ArtbotFilters
import com.velvoro.fix.pipeline.FaceCountDetector
import com.velvoro.fix.pipeline.HairColorLuts
import com.velvoro.fix.segmentation.ForegroundSegmenter
import com.velvoro.fix.util.RandomElementKt
import com.talmenia.hair_color.HairColorProcessor
import com.talmenia.hair_color.model.HairColorBase
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.security.InvalidParameterException
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import timber.log.Timber

class CartoonEffectProcessor(private val context: Context, private val input: Bitmap) : CartoonEffects {

    /**
     * Each effect method reassigns this before calling processBitmap, and processBitmap and
     * processWithTool read it, so it must be assigned before either runs.
     */
    private lateinit var tool: ImageTool
    /**
     * Filled by the loader callback; the second element of each pair is the filter id sent to the
     * service, with entry 0 used by effectArtbot and the rest by requestArtbotFilters.
     */
    private lateinit var cartoonFilters: ArrayList<Pair<String, String>>
    private var enabled = false
    /**
     * Set to true only by the loader callback; while it is false, processBitmap returns its input
     * unchanged.
     */
    private var openCvLoaded = false
    private var colorTool: HairColorProcessor? = null
    /**
     * Overwritten by each emission of the hair color LUTs; while it is null, a random entry from
     * the processor's colors is used.
     */
    private var selectedColor: HairColorBase? = null
    /**
     * Shared by the nose, eyebrow and lips tools through setValue.
     */
    private val reshapeHistory = FaceReshapeHistory()
    private val disposables = CompositeDisposable()

    /**
     * BehaviorRelays replay their latest value, so late subscribers see the current bitmap, label,
     * loading flag and result.
     */
    private val bitmapRelay = BehaviorRelay.create<Bitmap>()
    private val effectNameRelay = BehaviorRelay.create<String>()
    private val loadingRelay = BehaviorRelay.create<Boolean>()
    /**
     * Pairs a bitmap with a filter index; effectArtbot emits index 0.
     */
    private val resultRelay = BehaviorRelay.create<Pair<Bitmap, Int>>()

    init {
        initOpenCv()
        initColorTool()
        loadCartoonFilters()
        // Seeding the relay lets subscribers show the original image before any effect finishes.
        bitmapRelay.accept(input)
    }

    val resultObservable: Observable<Pair<Bitmap, Int>> get() = resultRelay
    val bitmapObservable: Observable<Bitmap> get() = bitmapRelay
    val effectNameObservable: Observable<String> get() = effectNameRelay
    val loadingObservable: Observable<Boolean> get() = loadingRelay

    private fun loadCartoonFilters() {
        val names = ArtbotFilters.getFilterNames().toTypedArray()
        ArtbotFilterLoader.loadFlattenedFilters(context, names, object : ArtbotFilterLoader.FlatFiltersCallback {
            override fun onFiltersLoaded(list: ArrayList<Pair<String, String>>) {
                // Appended after the loaded filters, so these two are requested last.
                list.add(Pair("Anime", "anime"))
                list.add(Pair("U2net", "u2net"))
                cartoonFilters = list
            }
        })
    }

    private fun initColorTool() {
        // Kept in disposables so that dispose cancels the LUT load.
        disposables.add(HairColorLuts.loadHairColorLuts().subscribe { selectedColor = it })
        colorTool = HairColorProcessor(
            context,
            R.string.app_name_constant,
            R.string.tool_not_supported_msg,
            java.util.function.Consumer<Pair<Bitmap, Int>> { result: Pair<Bitmap, Int> ->
                bitmapRelay.accept(result.first)
                resultRelay.accept(result)
            }
        )
    }

    private fun initOpenCv() {
        openCvLoaded = false
        val loaderCallback = object : BaseLoaderCallback(context) {
            override fun onManagerConnected(status: Int) {
                if (status == LoaderCallbackInterface.SUCCESS) {
                    openCvLoaded = true
                    Timber.i("OpenCV loaded successfully")
                } else {
                    super.onManagerConnected(status)
                }
            }
        }
        // Uses the bundled library when present; otherwise initAsync sets the flag later, and
        // effects pass bitmaps through unchanged until then.
        if (!OpenCVLoader.initDebug()) {
            Timber.d("Internal OpenCV library not found. Using OpenCV Manager for initialization")
            OpenCVLoader.initAsync("4.1.2", context, loaderCallback)
        } else {
            Timber.d("OpenCV library found inside package. Using it!")
            // Calls the callback directly so both paths set the flag in the same way.
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }

    private fun processWithTool(bitmap: Bitmap): Bitmap = try {
        if (!openCvLoaded) bitmap else {
            // For a 100x80 bitmap this gives Rect(0, 0, 99, 79).
            val rect = Rect(0, 0, bitmap.width - 1, bitmap.height - 1)
            tool.processBitmap(bitmap, rect)
        }
    } catch (e: Exception) {
        // Only these two exception types go to Crashlytics; every exception is logged and the
        // unprocessed bitmap is returned, so the chain keeps going.
        if (e is InvalidParameterException || e is IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        Timber.e(e)
        bitmap
    }

    // The first filter is loaded in effectArtbot; the others are delivered to the color tool at index + 1.
    private fun requestArtbotFilters(imageId: String, service: ArtbotService) {
        // With filters [a, b, c], b is requested at index 0 and sent as setIndex(1), and c as
        // setIndex(2).
        for ((index, pair) in cartoonFilters.drop(1).withIndex()) {
            val disposable = service
                .transformBitmap(ImageIdAndFilter(imageId, pair.second).also {
                    Timber.d("imageIdAndFilter__ $it")
                })
                .subscribe({ bitmap ->
                    colorTool?.apply {
                        this.setIndex(index + 1)
                        setSourceBitmap(bitmap)
                        val color = selectedColor ?: RandomElementKt.getRandomElement(colors)
                        setSelectedColor(color)
                    }
                }, ErrorLogger)
            disposables.add(disposable)
        }
    }

    /**
     * The label is emitted before the step runs, and each step's output reaches bitmapRelay, which
     * acts as the Consumer.
     */
    private fun applyEffectStep(source: Single<Bitmap>, step: Function<Bitmap, Bitmap>, label: String): Single<Bitmap> {
        return source
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { effectNameRelay.accept(label) }
            .observeOn(Schedulers.computation())
            .map(step)
            .doOnSuccess { Timber.d("effect_ completed %s", label) }
            .doOnSuccess(bitmapRelay)
    }

    private fun applyEffectChain(source: Single<Bitmap>, tools: List<CartoonTool>): Single<Bitmap> {
        var result = source
        for (tool in tools) {
            // Each step wraps the previous Single, so the tools run in list order, each on the
            // previous output, and nothing runs until subscription.
            result = applyEffectStep(result, Function(CartoonToolsKt.effectFor(tool, this)), CartoonToolsKt.toolLabel(tool))
        }
        return result
    }

    private fun processBitmap(bitmap: Bitmap): Bitmap {
        return if (openCvLoaded) {
            // Calls init on whichever tool the calling effect method has just assigned.
            tool.init()
            processWithTool(bitmap)
        } else {
            bitmap
        }
    }

    fun startProcessing() {
        // Works on a copy, so the seeded input bitmap stays untouched.
        val source = Single.just(BitmapExtKt.copy(input))
            .doOnSubscribe {
                loadingRelay.accept(true)
                Timber.d("effect_ started")
            }
            .subscribeOn(Schedulers.computation())

        val subscription = applyEffectChain(source, CartoonToolListKt.allTools())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                loadingRelay.accept(false)
                effectNameRelay.accept("")
            }
            .doOnSuccess { bitmap ->
                if (enabled) {
                    disposables.add(FaceCountDetector.detectFaces(context, bitmap))
                }
            }
            .subscribe(bitmapRelay, Consumer { Timber.e(it) })
        disposables.add(subscription)
    }

    fun dispose() {
        // Anything added to a disposed CompositeDisposable is disposed at once, so calling
        // startProcessing after this has no effect.
        disposables.dispose()
        colorTool?.release()
    }

    /**
     * Returns the input unchanged; the recolored bitmap arrives later through the colorTool
     * callback, and when colorTool is null the input is simply passed through.
     */
    override fun effectHairColor(input: Bitmap): Bitmap = colorTool?.run {
        setIndex(0)
        setSourceBitmap(input)
        val color = selectedColor ?: RandomElementKt.getRandomElement(colors)
        setSelectedColor(color)
        input
    } ?: input

    override fun effectSmooth(input: Bitmap): Bitmap {
        tool = SmoothTools.SmoothTool().also { it.loadBitmap(input) }
        return processBitmap(input)
    }

    override fun effectNose(input: Bitmap): Bitmap {
        tool = NoseTool().apply {
            loadBitmap(input)
            setValue(0.5f, reshapeHistory)
        }
        return processBitmap(input)
    }

    override fun effectScale(input: Bitmap): Bitmap {
        // Reads the face selected in the global FaceState.
        val faceResult = FaceState.getInstance().selectedFaceResult
        val eyeScale = EyeScaleEffect()
        eyeScale.loadBitmap(input)
        tool = eyeScale

        // Each point gets three passes; processBitmap's return values are discarded here, and the
        // result is taken from syncBitmapFromMat at the end.
        val applyEyePoint = { x: Int, y: Int ->
            (tool as EyeScaleEffect).setEyeCenter(Point(x, y))
            repeat(3) {
                processBitmap(input)
            }
        }

        for (pupil in faceResult.m_FaceInfo.pupils) {
            applyEyePoint(pupil.centerX, pupil.centerY)
        }
        // The same passes are repeated at landmark indices 0, 16, 51 and 57, with coordinates
        // truncated to Int.
        for (i in listOf(0, 16, 51, 57)) {
            val point = faceResult.m_FaceInfo.lands[i]
            applyEyePoint(point.x.toInt(), point.y.toInt())
        }
        return (tool as EyeScaleEffect).syncBitmapFromMat(input)
    }

    override fun effectArtbot(input: Bitmap): Bitmap {
        val service = ArtbotClient.getService()
        // Blocks the calling thread, which in the chain is the computation scheduler, until the
        // upload returns an id.
        val imageId = ArtbotFilters.uploadImage(input, service).blockingFirst().id
        // Issued before the first filter loads, so the other filtered images arrive asynchronously
        // afterwards.
        requestArtbotFilters(imageId, service)
        val firstFilterId = cartoonFilters[0].second
        val newBitmap = ArtbotFilters.loadFilteredImage(imageId, firstFilterId, service).blockingFirst()
        resultRelay.accept(Pair(newBitmap, 0))
        return newBitmap
    }

    override fun effectEyebrows(input: Bitmap): Bitmap {
        tool = EyebrowTool().apply {
            loadBitmap(input)
            setMode(EyebrowTool.EyebrowMode.EYEBROW_SHAPE)
            setValue(0.5f, reshapeHistory)
        }
        return processBitmap(input)
    }

    override fun effectLips(input: Bitmap): Bitmap {
        tool = LipsTool().apply {
            loadBitmap(input)
            setValue(0.5f, reshapeHistory)
        }
        return processBitmap(input)
    }

    override fun effectReshape(input: Bitmap): Bitmap {
        val faceResult = FaceState.getInstance().selectedFaceResult
        val reshape = ReshapeEffect()
        reshape.loadBitmap(input)
        reshape.setStrength(300)
        tool = reshape
        var output = input

        // Each move sets the anchor and drag points and processes the previous output, so the
        // moves compound.
        val applyMove = { p1: PointF, p2: PointF ->
            (tool as ReshapeEffect).setAnchorPoint(p1)
            (tool as ReshapeEffect).setDragPoint(p2)
            Timber.d("reshapePoints_ p1 %s ---> p2 %s", p1, p2)
            output = processBitmap(output)
        }

        val leftJaw = faceResult.m_FaceInfo.lands[0]
        val chin = faceResult.m_FaceInfo.lands[16]
        val jawPair = leftJaw to chin
        repeat(1) {
            // Drags from landmark 0 to landmark 16 combined with the factor (2.2, 1); the next
            // move reverses the pair, using (-2.2, 1).
            applyMove(jawPair.first, PointFOpsKt.multiply(jawPair.second, PointF(2.2f, 1f)))
        }
        repeat(1) {
            applyMove(jawPair.second, PointFOpsKt.multiply(jawPair.first, PointF(-2.2f, 1f)))
        }

        // Drags landmark 8 to itself combined with the factor (1, 2.5).
        val nose = faceResult.m_FaceInfo.lands[8] to PointFOpsKt.multiply(faceResult.m_FaceInfo.lands[8], PointF(1f, 2.5f))
        repeat(1) {
            applyMove(nose.first, nose.second)
        }

        return output
    }

    override fun effectBackgroundRemoval(input: Bitmap): Bitmap {
        // Blocks until segmentation completes.
        return ForegroundSegmenter().segment(input).blockingGet()
    }
}
