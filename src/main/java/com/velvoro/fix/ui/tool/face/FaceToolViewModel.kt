/*
 * Holds the state of a face-reshaping tool: float face parameters edited through integer slider
 * positions and fed to a FaceEditor renderer. selectItem must run before onSliderChanged, because
 * it fixes which parameter the slider edits and reports that parameter's slider position through
 * scaleLiveData. Each slider move writes into currentParams through a property reference, updates
 * the changed flag and resends the params. render binds the renderer to the image and to face
 * landmarks read from globalObject.
 */
package com.velvoro.fix.ui.tool.face

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velvoro.fix.GlobalObject
import com.velvoro.fix.R
import com.velvoro.fix.ui.base.BaseViewModel
import com.velvoro.fix.ui.tool.ToolItem
import com.talmenia.NativeMedium
import dagger.hilt.android.lifecycle.HiltViewModel
import faceedit.FaceEditor
import faceedit.FaceParams
import javax.inject.Inject
import kotlin.reflect.KMutableProperty0
import medium.MediumNameSource
import render.RendererInterface

@HiltViewModel
class FaceToolViewModel @Inject constructor(
        private val globalObject: GlobalObject
) : BaseViewModel() {
    // Slider steps per unit of a face parameter
    val scale = 50f
    /**
     * Set only by selectItem; reading it earlier, as onSliderChanged does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentSelectedItemAndSubItem: Pair<FaceItem, ToolItem.SubItem>
    private val mutableScale = MutableLiveData<Float>()
    val scaleLiveData: LiveData<Float> = mutableScale
    private val mutableChanged = MutableLiveData<Boolean>()
    val changed: LiveData<Boolean> = mutableChanged
    private val nameProvider = object : MediumNameSource {
        // With scale 50 the native call always gets 50 / 5 = 10.
        override fun mediumName(): String = NativeMedium.getMediumName((scale / 5).toInt())
    }
    val renderer = FaceEditor(nameProvider)
    private val defaultParams = FaceParams()
    /**
     * The only params the slider mutates; defaultParams stays untouched as the comparison
     * baseline.
     */
    private val currentParams = FaceParams()

    // Maps a tool item and its sub item to the matching parameter of currentParams
    private fun getFaceProperty(
            item: FaceItem,
            subItem: ToolItem.SubItem
    ): KMutableProperty0<Float> = currentParams.run {
        // Returns a bound reference, so get and set act directly on currentParams. The sub item is
        // cast to the enum of its item, so a sub item from another item throws ClassCastException.
        when (item) {
            FaceItem.EYES -> when (subItem as FaceEyeSubItem) {
                FaceEyeSubItem.SIZE -> ::eyesSize
                FaceEyeSubItem.WIDTH -> ::eyesWidth
                FaceEyeSubItem.HEIGHT -> ::eyesHeight
                FaceEyeSubItem.TILT -> ::eyesRotation
                FaceEyeSubItem.DISTANCE -> ::eyesDistance
            }
            FaceItem.NOSE -> when (subItem as FaceNoseSubItem) {
                FaceNoseSubItem.SIZE -> ::noseSize
                FaceNoseSubItem.BRIDGE -> ::noseBridge
                FaceNoseSubItem.WIDTH -> ::noseWidth
                FaceNoseSubItem.LIFT -> ::noseLength
                FaceNoseSubItem.TIP -> ::noseTip
            }
            FaceItem.JAW -> when (subItem as FaceJawSubItem) {
                FaceJawSubItem.WIDTH -> ::chinWidth
                FaceJawSubItem.SIZE -> ::chinSize
            }
            FaceItem.MOUTH -> when (subItem as FaceMouthSubItem) {
                FaceMouthSubItem.SIZE -> ::mouthSize
                FaceMouthSubItem.UPPER_LIP -> ::upperLip
                FaceMouthSubItem.LOWER_LIP -> ::lowerLip
            }
            FaceItem.EYEBROWS -> when (subItem as FaceEyebrowsSubItem) {
                FaceEyebrowsSubItem.LIFT -> ::eyebrowLift
                FaceEyebrowsSubItem.DISTANCE -> ::eyebrowDistance
                FaceEyebrowsSubItem.VOLUME -> ::eyebrowHeight
                FaceEyebrowsSubItem.ANGLE -> ::eyebrowTilt
                FaceEyebrowsSubItem.SHAPE -> ::eyebrowShape
            }
        }
    }

    /**
     * Slider position 25 gives 25 / 50 = 0.5; valueToSlider maps 0.5 back to 25.
     */
    private fun sliderToValue(i: Int) = i / scale
    private fun valueToSlider(f: Float) = f * scale

    suspend fun renderBitmap(): Bitmap = renderer.run { getBitmap() }

    fun render(
            rendererInterface: RendererInterface,
            image: Bitmap
    ) {
        // Uses the face rectangle and landmarks already stored in globalObject; the rectangle is
        // converted into a new RectF.
        val face = globalObject.getFaceResult().face
        renderer.apply {
            setRendererInterface(rendererInterface)
            setImage(image)
            setLandmarks(face.lands, RectF(face.mRect))
            setParams(currentParams)
            setBackgroundColor(appContext.getColor(R.color.canvas_background))
        }
    }

    /**
     * True when at least one premium sub item's parameter has moved away from 0.
     */
    fun hasPremiumItem() = FaceItem.values()
            .any { item ->
                item.subItems.any { subItem ->
                    subItem.isPremium && getFaceProperty(item, subItem).get() != 0f
                }
            }

    fun onSliderChanged(i: Int) {
        val value = sliderToValue(i)
        // The write must come before the comparison below, so that the comparison sees the new
        // value.
        getFaceProperty(currentSelectedItemAndSubItem.first, currentSelectedItemAndSubItem.second).set(value)
        // The flag is true if this slider is off zero or if any other parameter differs from its
        // default.
        mutableChanged.o(value != 0f || currentParams != defaultParams)
        renderer.setParams(currentParams)
    }

    fun selectItem(item: FaceItem, subItem: ToolItem.SubItem) {
        currentSelectedItemAndSubItem = Pair(item, subItem)
        // Pushes the stored value converted to slider units, so the slider shows the selected
        // parameter's current setting.
        getFaceProperty(item, subItem).run { mutableScale.o(valueToSlider(get())) }
    }

    fun applyCurrentParams() {
        renderer.setParams(currentParams)
    }

    fun applyDefaultParams() {
        // Renders with the untouched defaults without losing the edits; applyCurrentParams
        // restores them.
        renderer.setParams(defaultParams)
    }
}
