/*
 * Shows the photo being cartooned in a zoomable TouchImageView, with a progress bar and a status
 * label, and is driven from outside through resetImage, showResult, setLabel and showProgress.
 * newFragment puts the source bitmap into the arguments; onViewCreated copies it into
 * originalBitmap, shows it and then clears the arguments. The four public methods use views bound
 * in onViewCreated, so they must not run before it.
 */
package com.velvoro.fix.cartoon2

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.torlerix.library.extensions.ViewExtKt
import com.velvoro.fix.R
import com.velvoro.fix.gui.element.imageview.TouchImageView
import com.velvoro.fix.gui.fragment.BaseImageFragment
import java.util.function.Supplier

class CartoonImageFragment : BaseImageFragment() {
    private lateinit var userPhotoCanvas: TouchImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var label: TextView
    /**
     * Holds the source image after the arguments are cleared, so resetImage and a recreated view
     * can still show it.
     */
    private var originalBitmap: Bitmap? = null

    fun resetImage() {
            userPhotoCanvas.setImageBitmap(originalBitmap);
    }

    fun showResult(output: Bitmap) {
            userPhotoCanvas.setImageBitmap(output);
            // Each new result starts at the default zoom instead of keeping the zoom of the image
            // shown before.
            userPhotoCanvas.resetZoom()
    }

    fun setLabel(text: String) {
            // A non-empty text gets an ellipsis, so "Loading" shows as "Loading..."; an empty text
            // stays empty and blanks the label.
            label.setText(if (text.length > 0) "$text..." else text)
    }

    fun showProgress(show: Boolean) {
            ViewExtKt.visible(progressBar, show)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            userPhotoCanvas = view.findViewById(R.id.user_photo_canvas_cartoon)
            progressBar = view.findViewById(R.id.progress_bar)
            label = view.findViewById(R.id.canvas_label)

            userPhotoCanvas.resetZoom()
            userPhotoCanvas.initTouch()

            val args = requireArguments()
            // On a second onViewCreated the bundle is already empty, so the Elvis operator keeps
            // the bitmap stored earlier.
            originalBitmap = args.getParcelable("originalImage") ?: originalBitmap

            userPhotoCanvas.setImageBitmap(originalBitmap)
            userPhotoCanvas.visibility = View.VISIBLE
            fadeInBackground(userPhotoCanvas, userPhotoCanvas.getParent())
            // The bitmap has already been copied into originalBitmap, so the bundle is emptied;
            // a recreated view keeps the one in originalBitmap.
            args.clear()
    }

    override fun getSourceBitmap(): Bitmap? = null

    override fun getLayoutRes(): Int {
            return R.layout.fragment_work_area_cartoon
    }


    companion object {
            fun newFragment(id: Int, bitmap: Bitmap?): CartoonImageFragment {
                val args = Bundle();
                args.putParcelable("originalImage", bitmap);
                args.putBoolean("TRANSPARENT_BACKGROUND", true)
                // The cast holds because Factory always builds a CartoonImageFragment.
                return create(Factory, id, args) as CartoonImageFragment;
            }

            private object Factory : Supplier<BaseImageFragment> {
                override fun get(): BaseImageFragment {
                    return CartoonImageFragment()
                }
            }
    }
}
