/*
 * Drives the collage editing menu: a tab strip picks one of the layout, color, pattern, corners,
 * spacing or gradient panels, and each panel fills the shared templates list with its own adapter.
 * Item taps and seek-bar moves are turned into calls on the attached CollageImageFragment through
 * applyFunctionToImage, each lambda returning a text that describes the change. Selected indexes,
 * corner and spacing values, and the layout and pattern names are kept in fields so a panel can
 * restore its selection when reopened and so getSaveParams can report them. Patterns arrive
 * asynchronously and are shown once the pattern panel is open.
 */
package com.velvoro.fix.collage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.features.collage.model.ChildTemplateModel;
import com.velvoro.fix.features.collage.model.GroupItem;
import com.velvoro.fix.features.collage.model.ParentTemplateList;
import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.features.collage.model.CollageTemplate;
import com.velvoro.fix.gui.adapter.TabAdapter;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.element.ColorPickerDialog;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.network.FileNameUtils;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.ui.collage.templatemenu.TemplateMenuAdapter;
import com.velvoro.fix.templatedata.GlideUtils;
import com.velvoro.fix.templatedata.TemplateDataSource;
import com.velvoro.fix.collage.loader.CollagePatternLoader;
import com.velvoro.fix.collage.menu.CollageFrameMenuItem;
import com.velvoro.fix.collage.menu.CollagePatternMenuItem;
import com.velvoro.fix.collage.menu.CollagePatternPreviewItem;
import com.velvoro.fix.text.menu.TextColorMenuItem;
import com.velvoro.fix.util.NetworkUtils;
import com.velvoro.fix.util.TextFormatter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import logging.core.Logger;
import com.photo.collage.utils.ImageUtils;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;

/**
 * Collage menu with the layout, color, pattern, corners, spacing and gradient tabs.
 */
public class CollageFragment extends BaseMenuFragment<CollageImageFragment> {
    /**
     * Base name of the last chosen pattern URL, reported as collage_pattern in getSaveParams.
     */
    private String patternName = "";
    /**
     * Name of the chosen layout in "cells_index" form, reported as collage_layout in
     * getSaveParams.
     */
    private String layoutName = "";
    /**
     * Current corner and spacing values in pixels, used by syncSeekBar to place the slider when
     * its tab reopens.
     */
    private float cornerValue = 0;
    private float spacingValue = 0;
    /**
     * Position of the highlighted color; -1 after a custom color is applied from the picker.
     */
    private int selectedColorIndex = 1;
    private int selectedGradientIndex = 0;
    /**
     * Holds the cell count of the expanded layout group, or -1 when none is expanded.
     */
    private int selectedLayoutIndex = 2; // default 2 images layout
    private ArrayList<PatternModel> patternItems = new ArrayList<>();
    private TemplateDataSource collageData;
    private IndicatorSeekBar seekBar;
    private HorizontalRecyclerView tabsRecycler, templatesRecycler;
    private List<GroupItem> layoutGroups;
    private ArrayList<Integer> tabIds;
    /**
     * Static pixel scales, shared by all instances and set by loadDimens; the seek-bar formulas
     * divide by them.
     */
    private static float spacingBase;
    private static float cornerBase;

    /**
     * Only the image count goes into the extra bundle; onViewCreated reads it back to choose the
     * layout group that opens first.
     */
    public static CollageFragment newInstance(int previousFragmentId, int imageInTemplateCount, boolean shouldAutoSave, ToolObject toolObject) {
        Bundle bundle = new Bundle();
        bundle.putInt("imageInTemplateCount", imageInTemplateCount);
        return (CollageFragment) BaseMenuFragment.createWithTool(CollageFragment::new, previousFragmentId, shouldAutoSave, toolObject, bundle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_collage_menu;
    }

    @Override
    public ToolType getToolType() {
        return ToolType.COLLAGE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An image count of 3 gives selectedLayoutIndex 3 and layoutName "3_0 (default)".
        if (getArguments() != null) {
            selectedLayoutIndex = getArguments().getInt("imageInTemplateCount");
            layoutName = selectedLayoutIndex + "_0 (default)";
        }
        startToolSetup();
        // Must run before any seek-bar tab is shown, because syncSeekBar divides by the bases it
        // sets.
        loadDimens();
        int defaultIndex = 0;
        collageData = new TemplateDataSource(context);
        layoutGroups = collageData.getGroups();

        tabIds = new ArrayList<Integer>() {{
            add(R.string.collage_tab_layout);
            add(R.string.collage_tab_color);
            add(R.string.collage_tab_pattern);
            add(R.string.collage_tab_corners);
            add(R.string.collage_tab_spacing);
            add(R.string.collage_tab_gradient);
        }};

        seekBar = view.findViewById(R.id.action_seekbar);
        tabsRecycler = view.findViewById(R.id.hrv_tabs);
        templatesRecycler = view.findViewById(R.id.collage_templates_container);

        // attach the scroll arrows to the templates list
        templatesRecycler.setArrowViews(view, R.id.iv_arrow_left_collage, R.id.iv_arrow_right_collage);

        TabAdapter tabsAdapter = createTabAdapter();
        tabsRecycler.setAdapter(tabsAdapter);

        // load patterns and refresh the pattern menu when they arrive
        CollagePatternLoader.loadPatterns(this::refreshPatterns);
        Logger.debug("defaultIndex %s", defaultIndex);
        // Posting defers the scroll until the tab list has been queued for layout, so the default
        // tab is selected after the view exists.
        tabsRecycler.post(new ScrollToTabRunnable(this, defaultIndex));
    }

    private TabAdapter createTabAdapter() {
        // Adapts the tab adapter callback to onTabSelected, whose true result is passed back to
        // the adapter.
        TabAdapter.TabSelectionListener clickListener = (position, tabTitle, tabId, isSelected) -> {
            return onTabSelected(position, tabTitle, tabId, isSelected);
        };
        return new TabAdapter(this.context, this.tabIds, true, this.tabsRecycler, clickListener);
    }

    private void scrollTabs(int index) {
        // Creates a Handler on the calling thread's looper for TabAdapter's scroll.
        TabAdapter.scrollToTab(new Handler(), tabsRecycler, index);
    }

    private boolean onTabSelected(int position, String tabTitle, int tabId, boolean isSelected)
    {
        Logger.debug("onTabSelectedListener_position %s", position);
        // The slider is hidden on every tab change and shown again only by the corners and spacing
        // branch.
        seekBar.setVisibility(View.INVISIBLE);

        // reset template adapter if needed
        if (position + 1 - tabIds.size() < 1) {
            templatesRecycler.setAdapter(null);
            templatesRecycler.hideArrows();
        }

        switch (tabId) {
            case R.string.collage_tab_layout:
                showLayoutTab();
                break;
            case R.string.collage_tab_color:
                showColorTab();
                break;
            case R.string.collage_tab_pattern:
                showPatternTab();
                break;
            case R.string.collage_tab_frames:
                showFrameTab();
                break;
            case R.string.collage_tab_gradient:
                showGradientTab();
                break;
            // Spacing falls through into the corners branch, so both tabs share the slider setup,
            // with tabId choosing the formula.
            case R.string.collage_tab_spacing:

            case R.string.collage_tab_corners:
                // Sync runs before the new listener is attached, and the listener ignores non-user
                // changes, so moving the slider here does not reapply a value.
                syncSeekBar(tabId);
                setupSeekBar(tabId);
                seekBar.setVisibility(View.VISIBLE);
                break;
        }

        return true;
    }

    private void setupSeekBar(int tabId) {
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                Logger.debug("seekbar_value - seekParams %s, fromUser? %s", seekParams.progress, seekParams.fromUser);

                // Ignores programmatic progress changes, such as the setProgress calls in
                // syncSeekBar.
                if (!seekParams.fromUser) return;

                int progress = seekParams.progress;
                switch (tabId) {
                    case R.string.collage_tab_corners:
                        // With cornerBase 120 px (60 dp at density 2) and progress 99, the corner
                        // is 120 × 100 / 200 = 60 px; progress 0 still gives 0.6 px.
                        float newCornerValue = cornerBase * (progress + 1) / 200;
                        applyFunctionToImage(imageFragment -> {
                            // Passes -1f in the spacing argument while setting the corner; the
                            // spacing branch does the reverse.
                            imageFragment.setSpacing(-1f, newCornerValue);
                            return TextFormatter.format("corner %s", newCornerValue);
                        });
                        cornerValue = newCornerValue;
                        break;
                    case R.string.collage_tab_spacing:
                        // With spacingBase 60 px (30 dp at density 2) and progress 150, the
                        // spacing is 60 × 150 / 300 = 30 px.
                        float newSpaceValue = spacingBase * progress / 300;
                        applyFunctionToImage(imageFragment -> {
                            imageFragment.setSpacing(newSpaceValue, -1f);
                            return TextFormatter.format("space %s", newSpaceValue);
                        });
                        spacingValue = newSpaceValue;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
    }

    /**
     * Converts a stored pixel value back to slider progress; a corner of 60 px with cornerBase 120
     * px gives 60 × 200 / 120 = 100.
     */
    private void syncSeekBar(int tabId) {
        switch (tabId) {
            case R.string.collage_tab_corners:
                float newCornerValue = cornerValue * 200 / cornerBase;
                seekBar.setProgress(newCornerValue);
                break;
            case R.string.collage_tab_spacing:
                float newSpaceValue = spacingValue * 300 / spacingBase;
                seekBar.setProgress(newSpaceValue);
                break;
        }

        Logger.debug("seekbar_value - seekBar %s", seekBar.getProgress());
    }

    private void loadDimens() {
        // Converts to pixels for the current screen density, so at density 2 the bases are 60 px
        // and 120 px.
        spacingBase = ImageUtils.dpToPx(this.context, 30.0f);
        cornerBase = ImageUtils.dpToPx(this.context, 60.0f);
        spacingValue = ImageUtils.dpToPx(this.context, CollageImageFragment.defaultSpace);
        cornerValue = ImageUtils.dpToPx(this.context, CollageImageFragment.defaultCorner);
    }

    private void showLayoutTab() {
        Logger.debug("setupLayoutMenu");

        ArrayList<ParentTemplateList> parentTemplates = new ArrayList<>();
        // Builds one expandable group per template group, with a child per template named
        // "cells_index", such as "3_2" for template 2 of the 3-image group.
        for (GroupItem templateGroup : layoutGroups) {
            int groupChildCount = templateGroup.getCells();
            List<CollageTemplate> templateItems = templateGroup.getCollageTemplates();
            Logger.debug("collageTemplates__: %s", templateItems);
            ArrayList<ChildTemplateModel> childTemplates = templateItems.stream().map(item -> {
                // from TemplateItem to ChildTemplate
                int imagesInTemplate = item.getCells();
                int templateIndex = item.getIndex();
                String templatePreview = item.getPath();
                return new ChildTemplateModel(imagesInTemplate + "_" + templateIndex, templatePreview, imagesInTemplate, templateIndex);

            }).collect(Collectors.toCollection(ArrayList::new));
            int groupPreview = templateGroup.getResId();
            parentTemplates.add(new ParentTemplateList(String.valueOf(templateGroup.getCells()), childTemplates, groupPreview, groupChildCount));
        }
        final TemplateMenuAdapter templateAdapter = new TemplateMenuAdapter(parentTemplates, this.getContext(), this::selectTemplate);
        templateAdapter.setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {
            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                Logger.debug("- ExpandableGroup: #%s closed", group.getTitle());
                // Collapsing clears the selection only if it was the selected group, so collapsing
                // others through collapseAllExcept keeps it.
                if (selectedLayoutIndex == ((ParentTemplateList) group).getCells()) {
                    selectedLayoutIndex = -1;
                }
            }

            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                Logger.debug("+ ExpandableGroup: #%s opened", group.getTitle());
                selectedLayoutIndex = ((ParentTemplateList) group).getCells();
                // Keeps at most one group open at a time.
                templateAdapter.collapseAllExcept(group);
            }
        });

        if (selectedLayoutIndex != -1) {
            // Treats the cell count as one more than the group's flat position, so a 2-image
            // layout toggles position 1.
            int flatPos = selectedLayoutIndex - 1;
            try {
                templateAdapter.toggleGroup(flatPos);
            } catch (Exception e) {
                Logger.error(e);

                Throwable throwable = new Throwable(e.getMessage() + "\n" + "adapter.toggleGroup(flatPos): " + flatPos);
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }

            templateAdapter.setSelectedGroupIndex(selectedLayoutIndex);
            templatesRecycler.smoothScrollToPosition(flatPos + 1);
        }

        templatesRecycler.setAdapter(templateAdapter);
    }

    private void selectTemplate(String templateName, int photoInTemplate, int templateIndex) {
        // Stores the name first so getSaveParams reports it even before the image fragment applies
        // the template.
        setLayoutName(templateName);
        applyFunctionToImage(imageFragment -> {
            imageFragment.setTemplate(photoInTemplate, templateIndex);
            return TextFormatter.format("templatePath %s, imageInTemplateCount %s, selectedTemplateIndex %s", templateName, photoInTemplate, templateIndex);
        });
    }

    private void showColorTab() {
        ArrayList<TextColorMenuItem> colors = collageData.getColors().stream().map(TextColorMenuItem::new).collect(Collectors.toCollection(ArrayList::new));
        // Each tap passes the tapped item through selectColorItem to applyColor.
        ToolMenuAdapter menuAdapter = new ToolMenuAdapter<>(context, TextColorMenuItem.class, colors, isPremium(), position -> selectColorItem(colors, position));

        templatesRecycler.setAdapter(menuAdapter);
        templatesRecycler.smoothScrollToPosition(selectedColorIndex);
        menuAdapter.setSelectedPosition(selectedColorIndex);
    }

    private void selectColorItem(ArrayList<TextColorMenuItem> colors, Integer position) {
        applyColor(position, colors.get(position).getColor());
    }

    private void selectColor(int finalColor) {
        applyColor(-1, finalColor);
    }

    private void applyColor(int position, int color) {
        // Position 0 is the custom-color entry: it opens a picker whose result comes back through
        // selectColor with position -1; if the context is null the entry's own color is applied
        // instead.
        if (position == 0 && context != null) {
            // Custom color tapped
            ColorPickerDialog.showPicker(context, this::selectColor);
        } else {
            selectedColorIndex = position;
            applyFunctionToImage(imageFragment -> {
                imageFragment.setBackgroundColor2(color);
                return TextFormatter.format("color %s", color);
            });
        }
    }

    private void selectPattern(ArrayList<CollagePatternPreviewItem> patterns, Integer position) {
        applyPattern(patterns.get(position));
    }

    /**
     * Returns its description at once, while Glide sets the tiled background later in the
     * callback.
     */
    private String loadPattern(String patternPath, CollageImageFragment imageFragment) {
        GlideUtils.loadDrawable(context, patternPath, drawable -> {
            imageFragment.setTiledBackgroundDrawable(drawable);
            return Unit.INSTANCE;
        });
        return TextFormatter.format("patternName %s", patternName);
    }

    /**
     * Replaces the list for the next showPatternTab call; it is the callback given to
     * CollagePatternLoader in onViewCreated.
     */
    private void refreshPatterns(ArrayList patterns) {
        // replace the pattern list and refresh
        patternItems = patterns;
        RecyclerView.Adapter<?> adapter = templatesRecycler.getAdapter();
        Logger.debug("recyclerView.getAdapter(): %s", adapter);
        // display the new patterns if the empty patterns adapter is already shown
        if (adapter instanceof ToolMenuAdapter) {
            ToolMenuAdapter currentAdapter = (ToolMenuAdapter) adapter;
            boolean isPatternMenuSelected = currentAdapter.getItemClass() == CollagePatternPreviewItem.class;
            boolean isPatternsEmpty = adapter.getItemCount() == 0;
            // Rebuilds only when the pattern panel is open but was built before patterns arrived;
            // other panels, and a filled pattern panel, are left alone.
            if (isPatternsEmpty && isPatternMenuSelected) {
                showPatternTab();
            }
        }
    }

    private void showPatternTab() {
        // convert from PatternModel to CollagePatternPreviewItem
        ArrayList<CollagePatternPreviewItem> patterns = patternItems.stream().map(CollagePatternPreviewItem::new).collect(Collectors.toCollection(ArrayList::new));
        // create and set adapters
        ToolMenuAdapter menuAdapter = new ToolMenuAdapter<>(this.context, CollagePatternPreviewItem.class, patterns, this.isPremium(), position -> selectPattern(patterns, position));
        menuAdapter.setLayoutRes(R.layout.item_tool_menu_rounded);
        // No pattern is highlighted when the panel opens, unlike the color and gradient panels.
        menuAdapter.setSelectedPosition(-1);
        templatesRecycler.setAdapter(menuAdapter);

        // show no internet connection message
        boolean hasInternetConnection = NetworkUtils.isNetworkAvailable(this.context);
        Logger.debug("networkAvailable? %s", hasInternetConnection);
        // The panel is still shown when offline; the toast only explains why it may be empty.
        if (!hasInternetConnection) {
            ToastMessages.showErrorToast(getString(R.string.no_internet_msg), this.context);
        }
    }

    private void applyPattern(CollagePatternPreviewItem pattern) {
        String url = pattern.getIconUrl();
        // Stores the URL base name for collage_pattern before the image is loaded.
        patternName = FileNameUtils.getFileBaseName(url);
        applyFunctionToImage(imageFragment -> loadPattern(url, imageFragment));
    }

    private void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    private void showFrameTab() {
        String patternPath = "talmenia/collage/bg_frames";
        ArrayList<PatternModel> frames = new ArrayList<>();
        ArrayList<CollageFrameMenuItem> frameItems;

        try {
            String[] frameAssets = context.getAssets().list(patternPath);
            if (frameAssets != null) {
                for (String frameFileName : frameAssets) {
                    String asset_path = "file:///" + "android_asset/" + patternPath + File.separator + frameFileName;
                    frames.add(new PatternModel(asset_path, false));
                }
            }
            Logger.debug("frameList: %s", frames);
        } catch (IOException e) {
            Logger.error(e);
        }

        frameItems = frames.stream().map(CollageFrameMenuItem::new).collect(Collectors.toCollection(ArrayList::new));
        ToolMenuAdapter menuAdapter = new ToolMenuAdapter<>(context, CollageFrameMenuItem.class, frameItems, isPremium(), position -> selectFrame(frameItems, position));
        menuAdapter.setLayoutRes(R.layout.item_tool_menu_rounded);
        menuAdapter.setSelectedPosition(0);
        // Needs at least one frame: if the folder is empty or cannot be listed, frameItems is
        // empty and get(0) throws.
        applyFrame(frameItems.get(0)); // auto-apply first frame immediately after tab is pressed

        templatesRecycler.setAdapter(menuAdapter);
    }

    private void applyFrame(CollageFrameMenuItem frame) {
        applyFunctionToImage(imageFragment -> bindIcon(frame, imageFragment));
    }

    private String bindIcon(CollageFrameMenuItem item, CollageImageFragment imageFragment) {
        String imageFragmentUrl = item.getIconUrl();
        // Builds a Glide request bound to this fragment's lifecycle; its result reaches the image
        // only through the listener below.
        final RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).asDrawable();
        thumbnailRequest.load(imageFragmentUrl);
        thumbnailRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                ToastMessages.showServerError(e, getActivity());
                // Returning true in both callbacks marks the event handled, so Glide passes
                // nothing on to the target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                imageFragment.setBackgroundDrawable(resource);
                return true;
            }
        });
        // Integer.MIN_VALUE is Glide's original-size value, so the drawable loads at full
        // resolution in the background.
        thumbnailRequest.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Returns before the drawable is ready; the background changes later in onResourceReady.
        return TextFormatter.format("iconPath: %s", imageFragmentUrl);
    }

    private void selectFrame(ArrayList<CollageFrameMenuItem> frames, Integer position) {
        applyFrame(frames.get(position));
    }

    private void showGradientTab() {
        ArrayList<CollagePatternMenuItem> gradients = collageData.getGradients().stream().map(CollagePatternMenuItem::new).collect(Collectors.toCollection(ArrayList::new));
        ToolMenuAdapter menuAdapter = new ToolMenuAdapter<>(context, CollagePatternMenuItem.class, gradients, isPremium(), position -> selectGradient(gradients, position));

        templatesRecycler.setAdapter(menuAdapter);
        templatesRecycler.scrollToItem(selectedGradientIndex);
    }

    private void selectGradient(ArrayList<CollagePatternMenuItem> gradients, Integer position) {
        applyGradient(position, gradients.get(position));
    }

    private void applyGradient(int position, CollagePatternMenuItem item) {
        selectedGradientIndex = position;
        applyFunctionToImage(imageFragment -> {
            // The item's grid width and grid height values are passed as the two gradient colors.
            int color1 = item.getGridWidth();
            int color2 = item.getGridHeight();

            imageFragment.setGradientBackground(color1, color2);
            return TextFormatter.format("color1 %s, color2 %s", color1, color2);
        }); // apply gradient
    }

    @Override
    protected String getCaption() {
        return getString(R.string.collage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected LinkedHashMap<String, String> getSaveParams() {
        // Insertion order keeps collage_layout before collage_pattern in the saved parameters.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("collage_layout", layoutName); //layout
        params.put("collage_pattern", patternName); //background
        return params;
    }

    @Override
    protected void finishWithResult(View clickedButton) {
        // The parent's finish runs first, then the edited image is saved, then the receiver's
        // title is set.
        super.finishWithResult(clickedButton);
        saveEditedImage();
        if (bitmapReceiver != null) {
            bitmapReceiver.setTitle(getToolType().getSerializedName());
        }
    }

    /**
     * Public so ScrollToTabRunnable can trigger the tab scroll after onViewCreated has posted it.
     */
    public void scrollToTab(int index) {
        scrollTabs(index);
    }
}
