/*
 * Default mapping: progress 0..100 gives 3 to 23 dp, converted to pixels.
 */
package com.velvoro.fix.ui.tool.view

import utils.dpToPxFloat

internal object RadiusCalculator : (Float) -> Float {
    override fun invoke(progress: Float): Float = progressToRadius(progress)
    private fun progressToRadius(progress: Float): Float = (3 + progress / 5).dpToPxFloat()
}
