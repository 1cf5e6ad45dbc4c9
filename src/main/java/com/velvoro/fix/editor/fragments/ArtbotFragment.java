/*
 * Bottom-menu fragment for the Artbot tool that drives a HairColorFragment work area. On view
 * creation it loads grouped filters into an item list and a tab strip, and scrolling the list
 * keeps the matching tab selected. A chosen item goes to ArtbotViewModel. The ViewModel's bitmap
 * is shown as a preview on the work area, and its item and bitmap pair is copied into a
 * BitmapCache keyed by the item's transform. Press, release and seek-bar events are forwarded to
 * the work area, and finishing either saves, cancels or shows the premium dialog, depending on
 * that pair.
 */
package com.velvoro.fix.editor.fragments;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.artbot.cache.ArtbotViewModel;
import com.velvoro.fix.artbot.cache.BitmapCache;
import com.velvoro.fix.artbot.ui.ArtbotAdapter;
import com.velvoro.fix.editor.artbot.ArtbotFilterLoader;
import com.velvoro.fix.editor.callbacks.ArtbotItemListener;
import com.velvoro.fix.artbot.group.GroupAdapter;
import com.velvoro.fix.features.artbot.model.ArtbotItem;
import com.velvoro.fix.features.artbot.model.ArtbotResult;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.gui.misc.ProgressDialogHelper;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.util.NetworkUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public class ArtbotFragment extends BaseMenuFragment<HairColorFragment> implements ArtbotItemListener {
    private HorizontalRecyclerView filtersRecycler;
    private HorizontalRecyclerView tabsRecycler;
    private ArtbotViewModel viewModel;
    private ProgressBar progressBar;

    /**
     * Created only when the network was available at view creation; loadBitmapPair reads from it.
     */
    private BitmapCache pendingTask;
    private ArtbotAdapter itemAdapter;

    public static ArtbotFragment newInstance(int menuContainerBitmapHash,
                                             Bitmap originalBitmap,
                                             boolean demoPicSelected,
                                             ToolObject toolOrNull,
                                             boolean faceDetected) {
        Bundle extras = new Bundle();
        extras.putParcelable("originalImage", originalBitmap);
        extras.putBoolean("FACE_WAS_DETECTED_EXTRA", faceDetected);
        return (ArtbotFragment) createWithTool(
                ArtbotFragment::new,
                menuContainerBitmapHash,
                demoPicSelected,
                toolOrNull,
                extras);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startToolSetup();

        viewModel = new ViewModelProvider(this).get(ArtbotViewModel.class);

        this.progressBar = view.findViewById(R.id.progress_bar);
        this.filtersRecycler = initTemplatesView(view);
        this.tabsRecycler = view.findViewById(R.id.hrv_tabs);

        filtersRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // Scrolls to and selects the tab of the group that holds the first visible item.
                // Items carry the group index set by ArtbotFilterLoader, so a list scrolled to the
                // start of group 1 selects tab 1.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                ArtbotItem artbotItem = itemAdapter.getItem(firstVisiblePosition);
                if (artbotItem != null) {
                    int groupIndex = artbotItem.getGroupIndex();
                    if (groupIndex >= 0) {
                        tabsRecycler.smoothScrollToPosition(groupIndex);
                    }
                    RecyclerView.Adapter adapter = tabsRecycler.getAdapter();
                    if (adapter instanceof GroupAdapter) {
                        GroupAdapter groupAdapter = (GroupAdapter) adapter;
                        groupAdapter.setSelectedPosition(groupIndex);
                    }
                }
            }
        });

        // Without arguments or a context, nothing is loaded, but the control bar is still set up
        // below.
        if (getArguments() != null && context != null) {
            itemAdapter = new ArtbotAdapter(context, demoPicSelected, tabsRecycler, this);

            Bitmap bitmapOriginal = getArguments().getParcelable("originalImage");
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
            Timber.d("networkAvailable? %s", networkAvailable);
            Timber.d("bmpOriginal? %s", bitmapOriginal);
            Timber.d("context? %s", context.getClass().getSimpleName());
            // Filters are requested before the observers and the cache are set up. Their results
            // are posted to the main thread, so they arrive only after this method has finished.
            if (networkAvailable) {
                loadArtbotFilters(context);
                observeViewModel(bitmapOriginal);
                pendingTask = new BitmapCache();
            } else {
                ToastMessages.showErrorToast(getString(R.string.no_internet_msg), context);
            }
        }

        setupPopup(getActivity());
    }

    @Override
    public ToolType getToolType() {
        return ToolType.ARTBOT;
    }

    @Override
    public Pair<Bitmap, Boolean> loadBitmapPair(String id) {
        // Ids here are item transforms, the key that onArtbotPairChanged stores bitmaps under.
        return pendingTask.get(id);
    }

    /**
     * The localized anime string names the group that is hidden when no face was detected.
     * setProgressVisible makes the progress bar follow the request.
     */
    private void loadArtbotFilters(Context context) {
        String anime = getString(R.string.anime);
        ArtbotFilterLoader.loadFiltersInGroups(context, faceDetected, anime, result ->
                        onFiltersLoaded(context, result),
                this::setProgressVisible
        );
    }

    /**
     * The items, tab names and group start positions all come from one result, so tab i matches
     * the items whose group index is i.
     */
    private void onFiltersLoaded(Context context, ArtbotResult result) {
        itemAdapter.setItems(result.getItems());
        filtersRecycler.setAdapter(itemAdapter);
        GroupAdapter groupAdapter = new GroupAdapter(context, result.getNames(), result.getIndices(), filtersRecycler);
        tabsRecycler.setAdapter(groupAdapter);
    }

    private void setProgressVisible(boolean progressVisible) {
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing is observed for a missing or recycled bitmap. Otherwise the ViewModel is asked for
     * an image id for the bitmap, which is only logged here, and the loading, bitmap and item
     * streams are bound to the view's lifecycle.
     */
    private void observeViewModel(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        viewModel.getImageId(bitmap).observe(getViewLifecycleOwner(), imageId ->
                Timber.d("imageId_ %s", imageId.getId())
        );
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setLoading);
        viewModel.getBitmapLiveData().observe(getViewLifecycleOwner(), this::onBitmapChanged);
        viewModel.getItemLiveData().observe(getViewLifecycleOwner(), this::onArtbotPairChanged);
    }

    private void setLoading(Boolean isLoading) {
        Timber.d("imageIdViewModel_isLoading %s", isLoading);
        if (isLoading) {
            ProgressDialogHelper.showProgress(context);
        } else {
            ProgressDialogHelper.dismissProgress();
        }
    }

    private void onBitmapChanged(Bitmap it) {
        applyFunctionToImage(hairFrag ->
                applyBitmapToHair(it, hairFrag));
    }


    /**
     * When the chosen item has a bitmap, a mutable copy is cached under the item's transform along
     * with its premium flag, so the cache holds its own bitmap rather than the ViewModel's. A pair
     * with no bitmap caches nothing.
     */
    private void onArtbotPairChanged(Pair<ArtbotItem, Bitmap> artbotItemBitmapPair) {
        Timber.d("artbotItemBitmapPair? %s", artbotItemBitmapPair);
        ArtbotItem temp = artbotItemBitmapPair.first;
        Bitmap bmpCurrent = artbotItemBitmapPair.second;
        if (bmpCurrent != null) {
            String modifiers = temp.getTransform();
            Bitmap bmpCurrent_ = bmpCurrent.copy(bmpCurrent.getConfig(), true);
            pendingTask.put(modifiers, bmpCurrent_, temp.isPremium());
        }
    }

    /**
     * A null bitmap clears the preview and hides the restore button and intensity bar. A non-null
     * bitmap shows them, with intensity reset to 100. The returned text only describes the
     * outcome.
     */
    private String applyBitmapToHair(Bitmap it, HairColorFragment cf) {
        cf.setPreviewBitmap(it);
        boolean isNull = it == null;
        if (isNull) {
            toolPanel.hideRestoreButton();
            toolPanel.hideIntensityBar();
        } else {
            toolPanel.showRestoreButton();
            toolPanel.setIntensity(100);
            toolPanel.showIntensityBar();
        }
        return "success; outputImage is null? " + isNull;
    }

    /**
     * Bound to the toolbar's trial action. It shows the premium dialog with false as the second
     * argument, while finishWithResult passes true.
     */
    private void finishWithoutChanges() {
        showPremiumDialog(null, false);
    }

    /**
     * Holding the button clears the preview so the work area shows the original image; onRelease
     * puts the ViewModel's current bitmap back.
     */
    @Override
    public void onPress(EditToolbarController toolPanel) {
        super.onPress(toolPanel);
        applyFunctionToImage(hairColorFragment -> {
            hairColorFragment.onTouchDown();
            return "onDown";
        });
    }

    @Override
    public void onRelease(EditToolbarController toolPanel) {
        super.onRelease(toolPanel);
        applyFunctionToImage(fragment -> previewOnUp(fragment));
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        applyFunctionToImage(hairColorFragment -> {
            hairColorFragment.onSeekStart();
            return "onStartTrackingTouch";
        });
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        super.onSeeking(seekParams);
        applyFunctionToImage(hairColorFragment -> {
            hairColorFragment.onSeekProgress(seekParams);
            return "onSeeking";
        });
    }

    /**
     * Reads the latest ViewModel bitmap at release time, so the restored preview matches the item
     * chosen last.
     */
    private String previewOnUp(HairColorFragment hairColorFragment) {
        hairColorFragment.setPreviewBitmap(viewModel.getBitmapLiveData().getValue());
        return "onUpDelayed";
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        applyFunctionToImage(hairColorFragment -> {
            hairColorFragment.onSeekStop();
            return "onStopTrackingTouch";
        });
    }

    @Override
    protected String getCaption() {
        return getString(R.string.artbot);
    }

    /**
     * After the base reset, if the item list's adapter is an ArtbotAdapter, markPremium is called
     * on it and every row is redrawn.
     */
    @Override
    protected void onToolReset() {
        super.onToolReset();
        RecyclerView.Adapter adapter = filtersRecycler.getAdapter();
        if (adapter instanceof ArtbotAdapter) {
            ArtbotAdapter adapter1 = (ArtbotAdapter) adapter;
            adapter1.markPremium();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the toolbar controller over the inflated control bar. Touches go through
     * TouchFeedbackHelper with this fragment, seek events come back to this fragment, and the
     * trial action finishes without changes.
     */
    protected void setupPopup(Activity activity) {
        View view = inflateControlBar(activity);
        this.toolPanel = new EditToolbarController(
                activity, view, new EditorListener() {
            @Override
            public void onTouch2(EditToolbarController ignore, MotionEvent event) {
                TouchFeedbackHelper.handleTouch(event, ignore, ArtbotFragment.this);
            }
        });
        toolPanel.setSeekListener(this);
        toolPanel.bindTrial(this::finishWithoutChanges);
    }

    /**
     * Artbot Item callback
     */
    @Override
    public void onArtbotItemChosen(ArtbotItem template, Bitmap bModel) {
        // The chosen item and its bitmap go straight to the ViewModel, whose item stream then
        // fires onArtbotPairChanged.
        viewModel.setItem(template, bModel);
    }

    @Override
    protected void finishWithResult(View view) {
        super.finishWithResult(view);


        // Finishing needs a chosen item with a bitmap. A premium-locked item shows the premium
        // dialog instead of saving, and with no bitmap the tool is cancelled.
        Pair<ArtbotItem, Bitmap> pair = viewModel.getItemLiveData().getValue();
        boolean bitmapExists = pair != null && pair.second != null;
        if (bitmapExists) {
            if (isPremiumLocked()) {
                showPremiumDialog(null, true);
            } else {
                saveEditedImage();
            }
        } else {
            onCancelClick(view);
            Timber.d("onDoneClicked_bitmap pair == null || pair.second == null");
        }
    }

    /**
     * Locked only when the chosen item is premium, the demo picture is not in use and the user is
     * not premium. With no pair or no item, it is unlocked.
     */
    private boolean isPremiumLocked() {
        Pair<ArtbotItem, Bitmap> itemLiveData = viewModel.getItemLiveData().getValue();

        boolean premiumLocked = false;
        if (itemLiveData != null) {
            ArtbotItem first = itemLiveData.first;
            if (first != null) {
                premiumLocked = first.isPremium() &&
                        !demoPicSelected &&
                        !isPremium();
            }
        }
        return premiumLocked;
    }
}
