/*
 * Offers a menu of cartoon styles under the image fragment and fills each entry as its result
 * arrives. onViewCreated builds one loading item per filter name plus "anime" and "u2net". If the
 * network and an image are both available, it then starts a CartoonEffectProcessor whose four
 * streams feed, on the main thread, the shown image, the label, the progress bar and the menu
 * items. Tapping an item shows its stored bitmap. Holding the toolbar control shows the original,
 * and releasing it brings the selection back. finishWithResult hands on the selected item's
 * bitmap, and onDestroyView disposes of the subscriptions and the processor.
 */
package com.velvoro.fix.cartoon2

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.torlerix.library.extensions.CompositeDisposableExtKt
import com.velvoro.fix.R
import com.velvoro.fix.brush.ToolType
import com.velvoro.fix.tools.ToolObject
import com.velvoro.fix.gui.placeholder.LoadingItem
import com.velvoro.fix.cartoon.CartoonEffectProcessor
import com.velvoro.fix.pipeline.ArtbotFilters
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter
import com.velvoro.fix.gui.element.HorizontalRecyclerView
import com.velvoro.fix.gui.element.EditToolbarController
import com.velvoro.fix.gui.element.b1.ToastMessages
import com.velvoro.fix.gui.fragment.BaseMenuFragment
import com.velvoro.fix.gui.listener.EditorListener
import com.velvoro.fix.feature.util.TouchFeedbackHelper
import com.velvoro.fix.util.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.function.Consumer
import java.util.function.Supplier

class CartoonMenuFragment : BaseMenuFragment<CartoonImageFragment>() {
    private lateinit var recyclerView: HorizontalRecyclerView
    /**
     * Position in items of the chosen style; read by the release handler and by finishWithResult.
     */
    private var selectedIndex = 0
    private lateinit var menuItemInsideToolAdapter: ToolMenuAdapter<LoadingItem>
    private var originalBitmap: Bitmap? = null
    private lateinit var cartoonManager: CartoonEffectProcessor
    /**
     * Same list the adapter shows; updateMenuItems fills its entries in place, so positions must
     * not change after creation.
     */
    private var items: List<LoadingItem> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupControlToolbar(activity)
        setupGuidelineLayout(view)

        val hrvTabs: HorizontalRecyclerView = view.findViewById(R.id.hrv_tabs)
        hrvTabs.setAdapter(null)
        // This tool uses no tab row, so it is emptied and hidden.
        hrvTabs.setVisibility(View.GONE)
        recyclerView = initTemplatesView(view)

        // With filter names ["Sketch"], the captions are "#1 sketch", "#2 anime", "#3 u2net"; each
        // position is the index resultObservable must report for that style.
        val captionList = (ArtbotFilters.getFilterNames() + listOf("anime", "u2net")).mapIndexed { i, caption -> "#${i+1} ${caption.lowercase(Locale.US)}" }.map { LoadingItem(it) }
        items = captionList
        menuItemInsideToolAdapter = ToolMenuAdapter<LoadingItem>(requireContext(), LoadingItem::class.java, captionList, isPremium, Consumer<Int> { index ->
            applyFunctionToImage { f -> selectedIndex = index; showItemBitmap(index, f); "showResult" }
        })
        menuItemInsideToolAdapter.setLayoutRes(R.layout.item_tool_menu_rounded_loader)
        menuItemInsideToolAdapter.setSelectedPosition(0)
        // The adapter is attached through post, on a later pass of the view's message queue rather
        // than immediately.
        recyclerView.post {
            recyclerView.setAdapter(menuItemInsideToolAdapter);
        }

        val args: Bundle = requireArguments()

        // The image is taken out of the bundle, so it never rides in the saved state, and kept in
        // originalBitmap for a recreated view.
        originalBitmap =  args.getParcelable("originalImage") ?: originalBitmap
        args.remove("originalImage")

        // Returning here leaves cartoonManager uninitialized, and onDestroyView checks for that.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                ToastMessages.showErrorToast(
                    getString(R.string.no_internet_msg),
                    requireContext()
                )
                return
        }

        if (originalBitmap == null) {
                Toast.makeText(requireContext(), "ERROR: no image", Toast.LENGTH_SHORT).show()
                return
        }

        // Not null because of the check just above.
        cartoonManager = CartoonEffectProcessor(requireContext(), originalBitmap!!)

        // Each handler changes views, so every stream is observed on the main thread, and each
        // subscription goes into disposables so onDestroyView can clear it.
        CompositeDisposableExtKt.plusAssign(disposables, cartoonManager.bitmapObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { x -> showResult(x) })
        CompositeDisposableExtKt.plusAssign(disposables, cartoonManager.effectNameObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { x -> updateInfo(x) })
        CompositeDisposableExtKt.plusAssign(disposables, cartoonManager.loadingObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { x -> updateProgress(x) })
        CompositeDisposableExtKt.plusAssign(disposables, cartoonManager.resultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { x -> updateMenuItems(x) })

        // Processing starts only after all four handlers are subscribed.
        cartoonManager.startProcessing()
    }

    override fun onRelease(controlToolbar: EditToolbarController) {
        super.onRelease(controlToolbar)
        // Releasing the control puts back the selected style that onPress replaced with the
        // original, so press and release give a before-and-after comparison.
        applyFunctionToImage { f -> showItemBitmap(selectedIndex, f); "onUpDelayed" }
    }

    override fun onPress(controlToolbar: EditToolbarController) {
        super.onPress(controlToolbar)

        applyFunctionToImage { f -> f.resetImage(); "onDown" }
    }

    override fun getCaption(): String {
        return getString(R.string.tool_cartoon)
    }

    fun setupControlToolbar(activity: Activity?) {
        val controlBar = inflateControlBar(activity)

        toolPanel = EditToolbarController(activity, controlBar,  object : EditorListener {
            override fun onTouch2(controlToolbar: EditToolbarController, event: MotionEvent) {
                TouchFeedbackHelper.handleTouch(event, controlToolbar, this@CartoonMenuFragment)
            }
        })

        toolPanel.postShowRootView()
        toolPanel.showRestoreButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        disposables.clear()
        // The guard covers the early returns in onViewCreated that skip creating the processor.
        if (::cartoonManager.isInitialized) {
            cartoonManager.dispose()
        }
    }


    override fun finishWithResult(view: View) {
            super.finishWithResult(view)

            // Passes on whatever bitmap updateMenuItems stored for the selected item, if a
            // receiver is set.
            bitmapReceiver?.setImage(items[selectedIndex].getBitmap())
    }

    override fun getLayoutRes(): Int {
            return R.layout.fragment_bottom_menu
    }

    override fun getToolType(): ToolType {
            return ToolType.CARTOON
    }

    private fun showItemBitmap(position: Int, f: CartoonImageFragment) {
            val bmp = items[position].getBitmap()
            // An item that is still loading has no bitmap, so the current image stays on screen.
            if (bmp != null) f.showResult(bmp)
    }

    private fun showResult(x: Bitmap) {
        applyFunctionToImage { f -> f.showResult(x); "showResult" }
    }

    private fun updateInfo(x: String) {
        applyFunctionToImage { f -> f.setLabel(x); "updateInfo" }
    }

    private fun updateProgress(x: Boolean) {
        applyFunctionToImage { f -> f.showProgress(x); "updateProgress" }
    }

    private fun updateMenuItems(x: Pair<Bitmap, Int>) {
        val id = x.second;

        // An index of -1 marks a result that belongs to no menu item; for example (bitmap, 2)
        // fills the "#3" entry and ends its loading state.
        if (id != null && id != -1) {
            val item  = items[id];
            item.bitmap = x.first;
            item.isLoading = false

            // Only the changed row is redrawn.
            menuItemInsideToolAdapter.notifyItemChanged(id)
        }
    }

    companion object {
        fun newFragment(editorId: Int, bitmap: Bitmap?, isEditMode: Boolean, obj: ToolObject?): CartoonMenuFragment {
            val args = Bundle()
            args.putParcelable("originalImage", bitmap)
            return createWithTool(Factory, editorId, isEditMode, obj, args) as CartoonMenuFragment
        }

        private object Factory : Supplier<BaseMenuFragment<*>> {
            override fun get(): BaseMenuFragment<*> {
                return CartoonMenuFragment()
            }
        }
    }
}
