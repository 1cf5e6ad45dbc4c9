/*
 * Runs the hair-color tool's bottom menu: it loads color entries, shows them in a horizontal list,
 * and sends each pick to the image-editing HairColorFragment through applyFunctionToImage.
 * onViewCreated finds the views, hides the tab strip, builds the toolbar and then calls
 * initColorList, which registers list and done callbacks on the image fragment and starts
 * HairColorLoader with setupColorList as the result handler. The menu items from
 * onHairColorsLoaded are kept in hairColorItems. The Apply button reads them to find the local
 * light and dark LUT items, and picker results read them to replace an item's icon.
 * selectedLutName records the last remote LUT applied and is written into the save parameters.
 */
package com.velvoro.fix.haircolor.tasks;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.features.haircolor.model.HairColorItem;
import com.velvoro.fix.features.haircolor.model.LutColorModel;
import com.velvoro.fix.gui.adapter.TabAdapter;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.picker.MatisseLauncher;
import com.velvoro.fix.picker.ResultCallback;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.haircolor.HairColorLoader;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.util.IllegalFragmentException;
import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.HairColorEntry;
import com.talmenia.hair_color.model.LutHairColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class HairColorFragment2 extends BaseMenuFragment<HairColorFragment> {

    /**
     * Assigned only when a LutColorModel is applied, so it keeps the most recent remote LUT name
     * even after a local color is picked; getSaveParams skips it while empty.
     */
    private String selectedLutName = "";

    private HorizontalRecyclerView tabsView;
    private HorizontalRecyclerView colorList;
    private ProgressBar progressBar;

    private ToolMenuAdapter<HairColorItem> colorAdapter;
    /**
     * Created empty in initColorList; collectColorItem appends loaded entries and onColorPicked
     * indexes into it, so adapter positions from initColorList refer to this list.
     */
    private List<HairColorEntry> hairColorList;
    /**
     * Mirror of the last item list passed to colorAdapter in onHairColorsLoaded; searched by
     * LutSource in applyCustomLut and onLutResult.
     */
    private final ArrayList<HairColorItem> hairColorItems = new ArrayList<>();

    /**
     * Stays null until onHairColorsLoaded runs; the Glide icon callback notifies it, so a preview
     * must not finish loading before then.
     */
    private ToolMenuAdapter<HairColorItem> thumbnailAdapter;

    private ResultCallback parentListener;



    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    @Override
    public boolean interceptsBack() {
        return true;
    }

    /**
     * The bitmap travels in the arguments under "originalImage"; the cast holds because the
     * factory passed to createWithTool is HairColorFragment2::new.
     */
    public static HairColorFragment2 newInstance(int mode, Bitmap source, boolean showExtendedButtons, ToolObject toolObject) {
        Bundle args = new Bundle();
        args.putParcelable("originalImage", source);
        return (HairColorFragment2) createWithTool(HairColorFragment2::new, mode, showExtendedButtons, toolObject, args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever the request or result code; onLutResult ignores it
        // unless the serializable result is a LutSource.
        onLutResult(MatisseLauncher.getSelectedPath(context, data), MatisseLauncher.getSerializableResult(data));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        var activity = getActivity();
        // With no activity yet the type check is skipped and parentListener stays null; an
        // attached activity that lacks ResultCallback fails fast with IllegalFragmentException.
        if (activity != null) {
            if (activity instanceof ResultCallback) {
                parentListener = (ResultCallback)activity;
            } else {
                throw new IllegalFragmentException(activity.getClass(), ResultCallback.class);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabsView = view.findViewById(R.id.hrv_tabs);
        colorList = initTemplatesView(view);
        progressBar = view.findViewById(R.id.progress_bar);
        setupGuidelineLayout(view);
        // The tab strip is emptied and hidden, but a scroll to tab 0 is still posted so it runs
        // after the view is laid out.
        tabsView.setAdapter(null);
        tabsView.setVisibility(View.GONE);
        tabsView.post(new TabScrollRunnable(this, 0));
        // The toolbar is built before initColorList, which then starts loading colors.
        setupToolMenu(getActivity());
        initColorList();
    }

    private void applyColorAt(List<HairColorEntry> dataSet, Integer pos) {
        applyFunctionToImage(fragment -> applyHairColorItem(dataSet, pos, fragment));
    }

    /**
     * Does nothing for a null list or an out-of-range position, e.g. the -1 that setupColorList
     * uses when no entry is a default. A NONE entry shows the untouched image. Because the
     * HairColorBase check comes first, only entries that are not HairColorBase can reach the
     * LutColorModel branch, which applies the remote LUT and records its name. The returned label
     * is passed back to applyFunctionToImage.
     */
    private String applyHairColorItem(List dataSet, Integer pos, HairColorFragment fragment) {
        if ((dataSet != null) && (pos >= 0) && (pos < dataSet.size())) {
            var item = (HairColorEntry)dataSet.get(pos);
            var colorType = item.getType();
            if (colorType == HairColorBase.LutSource.NONE) {
                fragment.showOriginalImage();
            } else {
                if (item instanceof HairColorBase) {
                    fragment.applyHairColorAt(pos);
                } else {
                    if (item instanceof LutColorModel) {
                        var lut = (LutColorModel)item;
                        fragment.applyRemoteLut(lut);
                        selectedLutName = lut.getName();
                    }
                }
            }
        }
        return "applyHairColor: " + selectedLutName;
    }

    protected Consumer<Integer> colorSelectionConsumer(List<HairColorEntry> dataSet) {
        return pos -> applyColorSelection(dataSet, pos);
    }

    private void applyColorSelection(List<HairColorEntry> dataSet, Integer pos) {
        applyColorAt(dataSet, pos);
    }

    @Override
    public ToolType getToolType() {
        return ToolType.HAIR_COLOR;
    }

    protected void setupToolMenu(Activity activity) {
        // onApply builds a custom LUT from the local menu items, and touches on the control bar go
        // to TouchFeedbackHelper with this fragment.
        toolPanel = new EditToolbarController(activity, inflateControlBar(activity), new EditorListener() {

            @Override
            public void onApply(View view) {
                applyFunctionToImage(fragment -> applyCustomLut(fragment));
            }

            @Override
            public void onTouch2(EditToolbarController customPatternController, MotionEvent motionEvent) {
                TouchFeedbackHelper.handleTouch(motionEvent, customPatternController, HairColorFragment2.this);
            }

            // Uses the icon bitmap of the first LUT_LOCAL_LIGHT item and the first LUT_LOCAL_DARK
            // item; either argument is null when no such item is in hairColorItems.
            private String applyCustomLut(HairColorFragment fragment) {
                // single-element holders so the lambdas below can assign them
                var lightLutBitmap = new Bitmap[]{null};
                var darkLutBitmap = new Bitmap[]{null};
                hairColorItems.stream().filter(
                        data -> data.getColorType() == HairColorBase.LutSource.LUT_LOCAL_LIGHT
                ).findFirst().ifPresent(item -> lightLutBitmap[0] = item.getIconBitmap());
                hairColorItems.stream().filter(
                        data -> data.getColorType() == HairColorBase.LutSource.LUT_LOCAL_DARK
                ).findFirst().ifPresent(item -> darkLutBitmap[0] = item.getIconBitmap());
                fragment.setCustomLut(lightLutBitmap[0], darkLutBitmap[0]);
                return "applyCustomLut";
            }
        });
    }

    @Override
    protected LinkedHashMap<String, String> getSaveParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!selectedLutName.isEmpty()) {
            params.put("lut_name", selectedLutName);
        }
        return params;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.hair_color);
    }

    /**
     * Every element must be both a HairColorBase and a HairColorEntry, or the casts throw. Entries
     * are appended to hairColorList without clearing it first, so repeated calls add to it.
     */
    private void onHairColorsLoaded(List hairColors) {
        hairColors.forEach(h -> collectColorItem((HairColorBase)h));
        var hairColorEntries = (ArrayList<HairColorEntry>)hairColors.stream().map(x -> (HairColorEntry)x).collect(Collectors.toCollection(ArrayList::new));
        Timber.d("hairColors: %s", hairColorEntries);

        var hairColorItemList = (ArrayList)hairColorEntries.stream()
                .map(x -> toHairColorItem((HairColorEntry)x))
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));

        // The adapter, the hairColorItems mirror and thumbnailAdapter are all updated to the same
        // item list, so icon updates refresh the list that is on screen.
        colorAdapter.replaceItems(hairColorItemList);
        hairColorItems.clear();
        hairColorItems.addAll(hairColorItemList);
        thumbnailAdapter = colorAdapter;
    }

    /**
     * Registered as the image fragment's done callback; it only shows the restore button when the
     * toolbar exists.
     */
    private void dismissMenu() {
        if (toolPanel != null) {
            toolPanel.showRestoreButton();
        }
    }

    private void collectColorItem(HairColorBase colorItem) {
        if (colorItem instanceof HairColorEntry) {
            hairColorList.add((HairColorEntry)colorItem);
        }
    }

    /**
     * Only LutHairColor entries get a preview bitmap, which needs a Context; other entries are
     * wrapped without one.
     */
    private HairColorItem toHairColorItem(HairColorEntry hairColor) {
        if (hairColor instanceof LutHairColor) {
            var previewBitmap = ((LutHairColor)hairColor).getPreviewBitmap(getContext());
            return new HairColorItem(hairColor, previewBitmap);
        } else {
            return new HairColorItem(hairColor);
        }
    }

    private void scrollTabRecycler(int tabIndex) {
        // The no-argument Handler binds to the calling thread's Looper; this is reached from a
        // runnable posted to tabsView, so it runs on the UI thread.
        TabAdapter.scrollToTab(new Handler(), tabsView, tabIndex);
    }

    private void scrollColorRecycler(int pos) {
        // The target is shifted by one, e.g. color position 3 scrolls the list to adapter position
        // 4.
        colorList.smoothScrollToPosition(pos + 1);
    }

    /**
     * The adapter starts with no items because hairColorList is new and empty. Its clicks go to
     * onColorPicked, and the image-fragment callbacks are registered before loading begins.
     */
    protected void initColorList() {
        hairColorList = new ArrayList<>();
        var hairColorItemList = (ArrayList)hairColorList.stream()
                .map(HairColorItem::new)
                .collect(Collectors.toCollection(ArrayList::new));
        colorAdapter = new ToolMenuAdapter<>(
                context,
                HairColorItem.class,
                hairColorItemList,
                isPremium(),
                pos -> onColorPicked(pos)
        );
        colorAdapter.setLayoutRes(R.layout.item_tool_menu_rounded);
        applyFunctionToImage(fragment -> bindColorListeners(fragment));
        loadHairColors(true, progressBar, hairColorList);
    }

    /**
     * The position indexes hairColorList, not the adapter built later in setupColorList.
     */
    private void onColorPicked(Integer pos) {
        applyColorAt(hairColorList, pos);
        Timber.d("integer_pos: %s, hairColorList %s", pos, hairColorList);
    }

    private String bindColorListeners(HairColorFragment fragment) {
        fragment.setListCallback(colors -> onHairColorsLoaded(colors));
        fragment.setDoneCallback(() -> dismissMenu());
        return "setHairColorListConsumer";
    }

    private void loadColors(ProgressBar progressBar) {
        loadHairColors(false, progressBar, hairColorList);
    }

    /**
     * With needReload, HairColorLoader delivers results to setupColorList, gets a
     * ProgressBarCallback, and toggles the bar between VISIBLE and GONE. Otherwise a ListTask
     * holding the current hairColorList is posted to the color list, which is the path
     * ProgressBarCallback reaches through reloadColors.
     */
    private void loadHairColors(boolean needReload, ProgressBar progressBar, List<HairColorEntry> hairColorList) {
        if (needReload) {
            HairColorLoader.loadHairColors(
                    context,
                    fx -> setupColorList(fx),
                    new ProgressBarCallback(this, progressBar),
                    enable -> progressBar.setVisibility(enable ? View.VISIBLE : View.GONE)
            );
        } else {
            colorList.post(new ListTask(this, hairColorList));
        }
    }

    private void setupColorList(ArrayList<LutColorModel> hairColors) {
        // The first entry flagged as default, or -1 if none is; e.g. flags false, true, true give
        // 1.
        var defaultPosition = IntStream.range(0, hairColors.size()).filter(i -> hairColors.get(i).isSelectedAsDefault()).findFirst().orElse(-1);
        // This copy is what the new adapter's clicks index into, replacing the adapter from
        // initColorList; thumbnailAdapter is not changed here.
        ArrayList data = new ArrayList<>(hairColors);
        Timber.d("isSelectedAsDefault position? %s", defaultPosition);
        var itemList = (ArrayList)hairColors.stream().map(HairColorItem::new).collect(Collectors.toCollection(ArrayList::new));
        colorAdapter = new ToolMenuAdapter<>(
                context,
                HairColorItem.class,
                itemList,
                isPremium(),
                pos -> onColorClicked(data, pos)
        );
        colorAdapter.setLayoutRes(R.layout.item_tool_menu_rounded);
        showColorList(data, defaultPosition);
    }

    private void onColorClicked(ArrayList data, Integer pos) {
        applyColorAt(data, pos);
    }

    protected void showColorList(List<HairColorEntry> data, int defaultPosition) {
        // The default entry is applied at once, before the adapter is attached; -1 marks no item
        // and applies nothing.
        colorAdapter.setSelectedPosition(defaultPosition);
        colorSelectionConsumer(data).accept(defaultPosition);
        colorList.setAdapter(colorAdapter);
        // Position 0 skips the delayed PositionTask; any other value, including -1, posts it 100
        // ms later.
        if (defaultPosition != 0) {
            colorList.postDelayed(new PositionTask(this, defaultPosition), 100);
        }
    }

    // Selects position 1, or the last position when the list has fewer than two entries.
    void selectInitialColor(List colors) {
        int size = colors.size();
        // Sizes 0, 1 and 5 give positions -1, 0 and 1; with -1, applyHairColorItem applies
        // nothing.
        showColorList(colors, 1 >= size ? size - 1 : 1);
    }

    protected void loadLutPreview(String lutUrl, HairColorItem hairColorMenuItem) {
        RequestBuilder<Bitmap> hrBuilder = Glide.with(this).asBitmap();
        hrBuilder.load(lutUrl);

        // Both caches are bypassed, so the picked file is read again on every request rather than
        // served from an earlier result.
        RequestBuilder<Bitmap> optionsBuilder = hrBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestBuilder<Bitmap> cacheBuilder = optionsBuilder.skipMemoryCache(true);
        cacheBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new LutApplyTask(this::onIconLoaded, hairColorMenuItem, resource));
                }
                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                ToastMessages.showServerError(e, getActivity());
                return true;
            }

            private void updateIcon(HairColorItem hairColorMenuItem, Bitmap resource) {
                hairColorMenuItem.setIconBitmap(resource);
                thumbnailAdapter.notifyDataSetChanged();
            }

            public void onIconLoaded(HairColorItem hairColorMenuItem, Bitmap resource) {
                updateIcon(hairColorMenuItem, resource);
            }
        });
        // submit starts the load at the image's original size; the result only arrives through the
        // listener above.
        cacheBuilder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * The picker's serializable result names the LutSource to update; the first item in
     * hairColorItems with that source gets its icon reloaded from lutUrl, and nothing happens if
     * none matches.
     */
    public void onLutResult(String lutUrl, Serializable serializableResult) {
        if (serializableResult instanceof HairColorBase.LutSource) {
            var itemType = (HairColorBase.LutSource)serializableResult;
            hairColorItems.stream().filter(i -> itemType == i.getColorType()).findFirst().ifPresent(item -> onLutItemPresent(lutUrl, item));
        }
    }

    private void onLutItemPresent(String lutUrl, HairColorItem hairColorMenuItem) {
        Timber.d("hairColorMenuItem_present %s", hairColorMenuItem);
        loadLutPreview(lutUrl, hairColorMenuItem);
    }

    /**
     * Pressing the control bar shows the original image and releasing it shows the result again,
     * giving a before/after comparison.
     */
    @Override
    public void onRelease(EditToolbarController customPatternController) {
        super.onRelease(customPatternController);
        applyFunctionToImage(fragment -> {
            fragment.showResultImage();
            return "onUpDelayed";
        });
    }

    @Override
    public void onPress(EditToolbarController customPatternController) {
        super.onPress(customPatternController);
        applyFunctionToImage(fragment -> {
            fragment.showOriginalImage();
            return "onDown";
        });
    }

    public void scrollTabs(int tabIndex) {
        scrollTabRecycler(tabIndex);
    }

    public void scrollColors(int pos) {
        scrollColorRecycler(pos);
    }

    public void reloadColors(ProgressBar progressBar) {
        loadColors(progressBar);
    }

    public void onColorListReady(List colors) {
        selectInitialColor(colors);
    }

    @Override
    protected void finishWithResult(View view) {
        super.finishWithResult(view);
        saveEditedImage();
    }
}
