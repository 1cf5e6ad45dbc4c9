/*
 * Hosts one editing tool per launch. It reads a ToolObject from the launching intent's extras,
 * reports the tool's serialized name to ToolLogger and ToolAnalytics, and puts the fragment for
 * that tool type into the container. The brush size and notification flag also come from the
 * extras and go only to the fragments whose factories take them.
 */
package com.velvoro.fix.ui.tool

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velvoro.fix.R
import com.velvoro.fix.ui.tool.background.BackgroundToolFragment
import com.velvoro.fix.ui.tool.face.FaceToolFragment
import com.velvoro.fix.ui.tool.inpainting.InpaintingToolFragment
import com.velvoro.fix.ui.tool.masked.MaskedDetailsToolFragment
import com.velvoro.fix.ui.tool.masked.SmoothToolFragment
import com.velvoro.fix.ui.tool.reshape.ReshapeToolFragment
import dagger.hilt.android.AndroidEntryPoint
import ah.FiltersToolFragment
import hh.ToolAnalytics
import hh.ToolLogger
import kd.ToolObject
import kh.applyWindowStyle
import uc.ToolHostBinding
import yc.ToolType
import zg.HealToolFragment

@AndroidEntryPoint
class ToolHostActivity : BaseActivity() {

    /**
     * Inflated once, on first access in onCreate; the NONE mode takes no lock.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ToolHostBinding.inflate(layoutInflater) }

    override fun isEdgeToEdgeEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        window.applyWindowStyle(
            lightNavigationIcons = true,
            navigationBarColor = getColor(R.color.blueAccent),
            scrimAll = false
        )

        // Throws if the intent has no extras or if this entry is not a ToolObject.
        val tool = intent.extras!!.getSerializable("TOOL_OBJECT_EXTRA") as ToolObject

        val toolName = tool.type.serializedName
        ToolLogger.setToolName(this, toolName)
        ToolAnalytics.trackTool(toolName)

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.fragmentContainer,
                createToolFragment(tool)
            )
            .commit()
    }

    private fun createToolFragment(tool: ToolObject): Fragment {
        val args = intent.extras!!
        // When the key is absent, getFloat gives 0f and getBoolean gives false.
        val brushSize = args.getFloat("FINGER_SIZE_KEY")
        val cameFromNotification = args.getBoolean("CAME_FROM_NOTIFICATION")

        // Any type not listed falls through to DefaultToolFragment, the only fragment that gets
        // cameFromNotification. Among the listed cases, only the SMOOTH/DETAILS_FILTER and
        // HEAL/INPAINTING fragments receive brushSize.
        return when (tool.type) {
            ToolType.SMOOTH, ToolType.DETAILS_FILTER -> SmoothToolFragment.newInstance(tool, brushSize)
            ToolType.SMOOTH_GL, ToolType.DETAILS_GL, ToolType.TEETH_WHITENING_GL -> MaskedDetailsToolFragment.newInstance(tool)
            ToolType.EYE_BAG_GL -> HealToolFragment.newInstance(tool)
            ToolType.HEAL, ToolType.INPAINTING -> InpaintingToolFragment.newInstance(tool, brushSize)
            ToolType.FILTERS -> FiltersToolFragment.newInstance(tool)
            ToolType.BACKGROUND_REMOVAL -> BackgroundToolFragment.newInstance(tool)
            ToolType.NOSE -> FaceToolFragment.newInstance(tool)
            ToolType.RESHAPE -> ReshapeToolFragment.newInstance(tool)
            else -> DefaultToolFragment.newInstance(tool, brushSize, cameFromNotification)
        }
    }
}
