/*
 * Drives the sticker tool's bottom menu: it fetches sticker categories over the network, lists
 * them as buttons and passes choices on to the StickerFragment that shows the image. On view
 * creation it starts the download, showing the progress bar while the download runs. It also gives
 * the image fragment a supplier that makes this fragment its sticker operation listener. Parsed
 * categories are kept in a field, and a category tap builds StickerModel items from them and
 * pushes them to the grid. Finishing the tool flattens the placed stickers into the receiver's
 * image.
 */
package com.velvoro.fix.sticker.ui;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.callback.BooleanCallback;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.sticker.StickerCategory;
import com.velvoro.fix.sticker.StickerCategoryParser;
import com.velvoro.fix.loader.model.CategoryStickerItem;
import com.velvoro.fix.loader.model.StickerModel;
import com.velvoro.fix.util.VibrationHelper;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.stream.Collectors;


public class StickerMenuFragment extends BaseMenuFragment<StickerFragment> implements StickerView.OnStickerOperationListener {

    /**
     * -1 matches no position, so the first tap on any category always loads its stickers rather
     * than toggling the grid.
     */
    private int selectedCategory = -1;
    private ProgressBar progressBar;
    private ArrayList<StickerCategory> categories;
    private HorizontalRecyclerView categoryList;

    /**
     * Whatever captureStickerBitmap returns, including null when no sticker was placed, is written
     * to the receiver as its image.
     */
    private String saveStickers(StickerFragment stickerFragment) {
        Bitmap bitmap = stickerFragment.captureStickerBitmap(bitmapReceiver.getImage(), bitmapReceiver.getImageView());
        bitmapReceiver.setImage(bitmap);
        return "save_stickers";
    }

    private void setProgressVisible(boolean visibility) {
        progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread because of observeOn. A parse failure is only logged, which leaves
     * categories and the menu as they were.
     */
    private void onStickersLoaded(Context ctx, ResponseBody response) throws Exception {
        Timber.d("getStickers_onSuccess %s", response.toString());
        try {
            String strCategories = response.string();
            ArrayList<StickerCategory> categories = StickerCategoryParser.parseCategories(strCategories);
            this.categories = categories;
            showCategories(categories);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Any load error, not only a lost connection, shows the no-internet toast.
     */
    private void onStickersLoadError(Context ctx, Throwable t) throws Exception {
        Timber.e("getStickers_onError %s", t.toString());
        try {
            ToastMessages.showErrorToast(getString(R.string.no_internet_msg), ctx);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private String attachStickerSupplier(StickerFragment stickersFragment1) {
        stickersFragment1.setStickerSupplier(new StickerListenerSupplier(this));
        return "StickerOperationListenerSupplier";
    }

    private void showCategories(ArrayList<StickerCategory> categoryStickers) {

        ArrayList<CategoryStickerItem> catItems = categoryStickers.stream()
                .map(CategoryStickerItem::new)
                .collect(Collectors.toCollection(ArrayList::new));

        ToolMenuAdapter adapter = new ToolMenuAdapter<>(context, CategoryStickerItem.class, catItems, isPremium(), this::onCategoryClicked);
        adapter.setLayoutRes(R.layout.item_tool_menu_rounded_10);
        categoryList.setAdapter(adapter);
    }

    private void loadStickers(BooleanCallback callback2) {
        Context applicationContext = getContext();

        // The request runs on the io scheduler and results arrive on the main thread.
        // doOnSubscribe switches the callback on at the start, and doFinally switches it off after
        // success, error or disposal, which drives the progress bar.
        Disposable disposable = ArtbotClient.getService()
                .fetchContent(ArtbotRequests.currentMinute())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> {
                    callback2.accept(true);
                })
                .doFinally(() -> {
                    callback2.accept(false);
                })
                .subscribe(
                        response -> onStickersLoaded(applicationContext, response),
                        error -> onStickersLoadError(applicationContext, error));

        Timber.d("disposable? %s", disposable);
    }


    /**
     * Only the original image goes into the bundle; the index, result flag and tool data go to
     * createWithTool.
     */
    public static StickerMenuFragment newInstance(int index, Bitmap image, boolean askResult, ToolObject data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("originalImage", image);
        return (StickerMenuFragment) createWithTool(StickerMenuFragment::new, index, askResult, data, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupGuidelineLayout(view);

        progressBar = view.findViewById(R.id.progress_bar);
        categoryList = initTemplatesView(view);

        loadStickers(this::setProgressVisible);

        // StickerFragment reads this supplier in its own onViewCreated, so the listener is
        // attached only if that runs after this point.
        applyFunctionToImage(this::attachStickerSupplier);
    }

    @Override
    protected String getCaption() {
        return getString(R.string.stickers);
    }

    @Override
    public void onStickerClicked(Sticker h_2) {
    }

    /**
     * Each tap first clears the current sticker selection frame. Tapping the selected category
     * again only shows or hides the grid. Tapping another category rebuilds the item list from
     * that category's sticker paths.
     */
    public void onCategoryClicked(int pos) {
        Timber.d("onCategoryClicked_position? %s", pos);
        applyFunctionToImage(stickersFragment -> {
            stickersFragment.removeStickerFrame();
            return "removeStickerFrame";
        });

        if (selectedCategory == pos) {
            applyFunctionToImage(stickersFragment -> {
                stickersFragment.toggleStickerList();
                return "toggleStickersGrid";
            });
            return;
        }
        selectedCategory = pos;

        // A tap before categories have loaded, or with an out-of-range position, throws here and
        // is only logged.
        try {
            ArrayList<StickerModel> stickers = new ArrayList<>();
            stickers.clear();
            categories.get(pos).getStickers().forEach(path -> {
                stickers.add(new StickerModel(path));
            });
            applyFunctionToImage(stickersFragment -> {
                stickersFragment.setStickerItems(stickers);
                return "onCategoryClicked";
            });

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Only deletion gives feedback, a vibration through VibrationHelper; the other operation
     * callbacks below do nothing.
     */
    @Override
    public void onStickerDeleted(Sticker stickerCurrent) {
        VibrationHelper.vibrate(getContext(), 70);
    }

    @Override
    public void onStickerDoubleTapped(Sticker stickerRemoved) {

    }

    @Override
    public void onStickerFlipped(Sticker stickerView) {

    }

    @Override
    public void onStickerTouchedDown(Sticker sticker) {

    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {

    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {

    }

    @Override
    public void onStickerAdded(Sticker sticker) {

    }

    @Override
    public void onStickerTouchedUp(Sticker sticker) {

    }

    @Override
    public void onStickerMoved(Sticker sticker) {

    }

    @Override
    protected void finishWithResult(View view) {
        super.finishWithResult(view);
        // Stickers are flattened after the base class has finished, and only when a bitmap
        // receiver is present.
        if (bitmapReceiver != null) {
            applyFunctionToImage(stickersFragment -> saveStickers(stickersFragment));
        }
    }

    @Override
    public ToolType getToolType() {
        return ToolType.STICKER;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    private StickerView.OnStickerOperationListener asStickerListener() {
        return this;
    }

    /**
     * Public accessor that StickerListenerSupplier uses to get this fragment as the operation
     * listener.
     */
    public StickerView.OnStickerOperationListener getStickerListener() {
        return asStickerListener();
    }
}
