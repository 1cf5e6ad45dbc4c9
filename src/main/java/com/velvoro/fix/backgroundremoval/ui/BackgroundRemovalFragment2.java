/*
 * Bottom menu fragment that drives a BackgroundRemovalFragment through applyFunctionToImage
 * callbacks. When the view is created it builds the toolbar, then loads the backgrounds remotely.
 * It fills the menu with a gallery entry, a bundled Smoke entry and the fetched items. Picking an
 * item loads its bitmap with Glide, and ImageLoadListener hands it to the editor; picking the
 * gallery entry reports to the host activity instead. The toolbar button callbacks toggle between
 * painter, eraser and zoom/pan. Finishing reads the editor's source bitmap on the computation
 * scheduler and passes it to the bitmap receiver.
 */
package com.velvoro.fix.backgroundremoval.ui;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundItemModel;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.picker.ResultCallback;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.backgroundremoval.loader.BackgroundLoader;
import com.velvoro.fix.backgroundremoval.menu.BackgroundMenuItem;
import com.velvoro.fix.backgroundremoval.mode.RemovalMode;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.IllegalFragmentException;
import com.velvoro.fix.util.TextFormatter;
import com.velvoro.fix.util.ViewHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class BackgroundRemovalFragment2 extends BaseMenuFragment<BackgroundRemovalFragment> implements EditorListener {

    /**
     * Starts in zoom/pan; toggleMode switches between this default and painter or eraser.
     */
    private RemovalMode removalMode = RemovalMode.MODE_ZOOM_PAN;
    /**
     * Set in onAttach from the activity and used when the gallery entry is picked.
     */
    private ResultCallback host;
    private HorizontalRecyclerView recyclerView;

    /**
     * Only the restore button is handed to the toolbar controller, and nothing happens if
     * setupToolbar has not yet set toolPanel.
     */
    private void applyToolbarButtons(FloatingActionButton restoreViews,
                                     FloatingActionButton painterView,
                                     FloatingActionButton eraserView) {
        if (toolPanel != null) {
            toolPanel.showButtonsAsync(restoreViews);
        }
    }

    /**
     * it is the adapter position of the clicked entry, and it indexes the same list the adapter
     * was built from.
     */
    private void onMenuItemSelected(ArrayList<BackgroundMenuItem> items, Integer it) {
        onMenuItemClicked(items.get(it));
    }

    /**
     * Runs when the save chain is subscribed, so the spinner shows before the bitmap is read.
     */
    private void onSaveStart(final io.reactivex.disposables.Disposable disposable) throws Exception {
        showSpinner();
    }

    /**
     * If no bitmap receiver is set, the spinner is still hidden but the bitmap goes nowhere.
     */
    private void onSaveResult(Bitmap image) throws Exception {
        hideSpinner();
        if (bitmapReceiver != null) {
            bitmapReceiver.setImage(image);
            bitmapReceiver.setTitle(getToolType().getSerializedName());
        }
    }

    /**
     * Shows the throwable's message as a short toast and logs it.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        hideSpinner();
        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        Timber.e(throwable);
    }

    /**
     * Pushes whatever removalMode currently holds, so toggleMode must run first; the returned text
     * names that mode.
     */
    private String setPainterMode(BackgroundRemovalFragment fragment1) {
        fragment1.applyRemovalMode(removalMode);
        return "removalMode: " + removalMode.name();
    }

    private String setEraserMode(BackgroundRemovalFragment fragment1) {
        fragment1.applyRemovalMode(removalMode);
        return "removalMode: " + removalMode.name();
    }

    /**
     * The image is requested at its original size rather than a view's size, and the listener
     * delivers it to fr, so no Glide target is kept here.
     */
    private String loadMenuItemImage(BackgroundMenuItem menuItem, FragmentActivity activity, BackgroundRemovalFragment fr) {
        RequestBuilder<Bitmap> imageRequest = Glide.with(this).asBitmap();
        // A menu item with a local drawable (Smoke) has no image URL.
        if (menuItem.getImageUrl() != null) {
            imageRequest.load(menuItem.getImageUrl());
        } else {
            imageRequest.load(menuItem.getIconRes());
        }
        imageRequest.listener(new ImageLoadListener(this, activity, fr));
        imageRequest.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        return TextFormatter.format("backgroundMenuItem: %s", menuItem);
    }

    private String startSave(BackgroundRemovalFragment fr) {
        // The source bitmap is read inside the chain rather than here, and the subscription is
        // handed to disposables.
        io.reactivex.disposables.Disposable d = io.reactivex.Single
                .fromCallable(fr::getSourceBitmap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onSaveStart)
                .subscribe(this::onSaveResult, this::onSaveError);
        // The subscription is kept in disposables rather than dropped, so it can be disposed from
        // there.
        disposables.add(d);
        return "onSaveTool";
    }

    /**
     * Mutates the fetched list: the gallery entry is put at index 0 and Smoke at index 1, before
     * the fetched items. For example, three fetched items give five menu entries. The empty list
     * from a failed load still gives the two fixed entries.
     */
    private void populateMenu(ArrayList<BackgroundItemModel> items) {
        BackgroundItemModel add = new BackgroundItemModel();
        add.setName(getString(R.string.gallery));
        add.setGallery(true);
        items.add(0, add);

        // Smoke gets a resource id, so BackgroundMenuItem shows the drawable and leaves imageUrl
        // null, which makes loadMenuItemImage load the resource.
        BackgroundItemModel smoke = new BackgroundItemModel(0, false, "", "", "Smoke");
        smoke.setResourceId(R.drawable.bg_purchase_screen_new_7);
        items.add(1, smoke);

        ArrayList<BackgroundMenuItem> backgroundMenu = items
                .stream()
                .map(BackgroundMenuItem::new)
                .collect(Collectors.toCollection(ArrayList::new));

        // The click callback captures backgroundMenu, so each position maps back to the item the
        // adapter shows.
        ToolMenuAdapter<BackgroundMenuItem> adapter = new ToolMenuAdapter<>(
                context,
                BackgroundMenuItem.class,
                backgroundMenu,
                isPremium(),
                it -> this.onMenuItemSelected(backgroundMenu, it));

        adapter.setLayoutRes(R.layout.item_tool_menu_rounded);
        recyclerView.setAdapter(adapter);
    }

    public static BackgroundRemovalFragment2 newInstance(int toolbarHeight, boolean isPremium, ToolObject toolObject) {
        Bundle args = new Bundle();
        // The bundle is empty here; the toolbar height, premium flag and tool go to
        // createWithTool.
        return (BackgroundRemovalFragment2) createWithTool(BackgroundRemovalFragment2::new, toolbarHeight, isPremium, toolObject, args);
    }

    /**
     * The add button asks the host for a result with false instead of loading an image. The
     * activity is read here, before the asynchronous Glide load begins.
     */
    private void onMenuItemClicked(BackgroundMenuItem item) {
        if (item.isAddButton()) {
            host.notifySimpleResult(false);
        } else {
            FragmentActivity activity = getActivity();
            applyFunctionToImage(fr -> loadMenuItemImage(item, activity, fr));
        }
    }

    /**
     * Choosing the active mode again turns it off. For example, painter then painter gives
     * zoom/pan, while painter then eraser gives eraser. The tint switch then marks at most one
     * button as active; for original or restore-scratch modes, the tints are left as they were.
     */
    private void toggleMode(RemovalMode mode, FloatingActionButton painterView, FloatingActionButton eraserView) {
        if (removalMode == mode) {
            removalMode = RemovalMode.MODE_ZOOM_PAN;
        } else {
            removalMode = mode;
        }

        Context context = getContext();
        switch (removalMode) {
            case MODE_PAINTER:
                ViewHelper.tintImageView(context, painterView, true);
                ViewHelper.tintImageView(context, eraserView, false);
                break;
            case MODE_ERASER:
                ViewHelper.tintImageView(context, painterView, false);
                ViewHelper.tintImageView(context, eraserView, true);
                break;
            case MODE_ZOOM_PAN:
                ViewHelper.tintImageView(context, painterView, false);
                ViewHelper.tintImageView(context, eraserView, false);
                break;
        }
    }

    // overrides

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupGuidelineLayout(view);
        recyclerView = initTemplatesView(view);
        ProgressBar pb = view.findViewById(R.id.progress_bar);
        setupToolbar(getActivity());
        BackgroundLoader.loadBackgrounds(this::populateMenu, show -> pb.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onRelease(EditToolbarController v) {
        super.onRelease(v);
        applyFunctionToImage(fr -> {
            fr.showResult();
            return TextFormatter.format("showBackgroundRemovalImage");
        });
    }

    @Override
    public void onButtonsShown(FloatingActionButton restoreViews, FloatingActionButton painterView) {
        toggleMode(RemovalMode.MODE_ERASER, restoreViews, painterView);
        applyFunctionToImage(fr -> setEraserMode(fr));
    }

    @Override
    protected void onToolReset() {
        super.onToolReset();
        applyFunctionToImage(fr -> {
            fr.showForeground();
            return "removeScreenshotBlocker";
        });
    }

    @Override
    public void onButtonsHidden(FloatingActionButton restoreViews, FloatingActionButton painterView) {
        toggleMode(RemovalMode.MODE_PAINTER, restoreViews, painterView);
        applyFunctionToImage(fr -> setPainterMode(fr));
    }

    @Override
    protected String getCaption() {
        return getString(R.string.background_removal_str);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity host1 = getActivity();
        if (host1 != null) {
            if (host1 instanceof ResultCallback) {
                this.host = (ResultCallback) host1;
            } else {
                throw new IllegalFragmentException(host1.getClass(), ResultCallback.class);
            }
        }
    }

    @Override
    protected void finishWithResult(View v) {
        super.finishWithResult(v);
        applyFunctionToImage(this::startSave);
    }

    @Override
    public void onPress(EditToolbarController v) {
        super.onPress(v);
        applyFunctionToImage(fr -> {
            fr.showOriginal();
            return TextFormatter.format("showOriginalImage");
        });
    }

    @Override
    public ToolType getToolType() {
        return ToolType.BACKGROUND_REMOVAL;
    }

    @Override
    public void onTouch2(EditToolbarController sender, MotionEvent ev) {
        TouchFeedbackHelper.handleTouch(ev, sender, this);
    }

    /**
     * bind views
     */
    protected void setupToolbar(final Activity activity) {
        // The new controller becomes toolPanel, which applyToolbarButtons needs.
        View items = this.inflateControlBar(activity);
        EditToolbarController toolbar = new EditToolbarController(activity, items, this);
        this.toolPanel = toolbar;

        FloatingActionButton restoreViews = (FloatingActionButton) toolbar.getRestoreView();
        FloatingActionButton painterView = toolbar.getFilterDrawerButton();
        FloatingActionButton eraserView = toolbar.getFilterEraserButton();
        // removalMode is already zoom/pan here, so toggleMode keeps it and clears both tints.
        toggleMode(RemovalMode.MODE_ZOOM_PAN, painterView, eraserView);

        ViewHelper.attachHintToast(painterView, getString(R.string.painter), activity);
        ViewHelper.attachHintToast(eraserView, getString(R.string.eraser), activity);

        // Showing the buttons waits three animation durations; the no-argument Handler posts to
        // the current looper, the main thread in onViewCreated.
        new Handler().postDelayed(() -> updateToolbarButtons(restoreViews, painterView, eraserView), AnimUtils.ANIMATION_DURATION * 3);
    }

    public void updateToolbarButtons(FloatingActionButton restoreViews, FloatingActionButton painterView, FloatingActionButton eraserView) {
        applyToolbarButtons(restoreViews, painterView, eraserView);
    }
}
