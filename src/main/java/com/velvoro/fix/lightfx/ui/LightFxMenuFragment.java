/*
 * Builds the bottom menu for choosing a light effect and applies the choice to the paired
 * LightFxImageFragment. Effects load asynchronously through LightFxLoader and are wrapped as
 * LightFxPage items in a ToolMenuAdapter. A click downloads the effect icon with Glide and adds it
 * to the image fragment. The icon's file base name is kept in lastSelectedName, which decides
 * whether finishing saves or cancels and is reported as the "light_fx_name" save parameter.
 */
package com.velvoro.fix.lightfx.ui;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.lightfx.ui2.LightFxPage;
import com.velvoro.fix.lightfx.loader.LightFxLoader;
import com.velvoro.fix.features.lightfx.model.LightFxModel;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.network.FileNameUtils;
import com.velvoro.fix.util.TextFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

public class LightFxMenuFragment extends BaseMenuFragment<LightFxImageFragment> {
    private HorizontalRecyclerView tabsRecyclerView;
    /**
     * Null until an effect with an icon URL is picked.
     */
    private String lastSelectedName;

    public static LightFxMenuFragment newInstance(final int containerId,
                                                  final Bitmap originalBitmap,
                                                  final boolean animated,
                                                  ToolObject toolObject) {
        Bundle args = new Bundle();
        args.putParcelable("originalImage", originalBitmap);
        return (LightFxMenuFragment) BaseMenuFragment.createWithTool(LightFxMenuFragment::new, containerId,
                animated, toolObject, args);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    /**
     * Called by LightFxLoader once the list arrives. The click handler closes over lightFxItems,
     * so an index from the adapter maps directly to the page at that position.
     */
    private void setupLightFxMenu(ArrayList<LightFxModel> lightFxData) {
        Timber.d("setupLightFxMenu_ onSuccess %s", lightFxData.toString());

        ArrayList<LightFxPage> lightFxItems = lightFxData.stream()
                .map(LightFxPage::new)
                .collect(Collectors.toCollection(ArrayList::new));

        Timber.d("lightFxItems_ %s", lightFxItems.toString());

        ToolMenuAdapter toolMenuAdapter = new ToolMenuAdapter<>(context,
                LightFxPage.class,
                lightFxItems,
                isPremium(),
                (selectedIndex) -> onMenuItemClicked(lightFxItems, selectedIndex));
        toolMenuAdapter.setLayoutRes(R.layout.item_tool_menu_rounded);
        // Position -1 matches no item in the list, so no entry starts selected.
        toolMenuAdapter.setSelectedPosition(-1);
        tabsRecyclerView.setAdapter(toolMenuAdapter);
    }

    private void onMenuItemClicked(ArrayList<LightFxPage> lightFxItems, Integer selectedIndex) {
        LightFxPage lightFxPage = lightFxItems.get(selectedIndex);
        selectLightFx(lightFxPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupGuidelineLayout(view);

        tabsRecyclerView = initTemplatesView(view);

        // The secondary tab row is emptied and hidden; effects appear only in the row returned by
        // initTemplatesView.
        HorizontalRecyclerView hrvTabs = view.findViewById(R.id.hrv_tabs);
        hrvTabs.setAdapter(null);
        hrvTabs.setVisibility(View.GONE);

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        // The third callback reports the loading state: it shows the progress bar while true and
        // removes it from the layout when false.
        LightFxLoader.loadLightFx(context,
                this::setupLightFxMenu,
                loading -> progressBar.setVisibility(loading ? View.VISIBLE : View.GONE));

        setupFloatingButton(getActivity());
    }

    protected void setupFloatingButton(Activity activity) {
        View controlBar = inflateControlBar(activity);
        toolPanel = new EditToolbarController(activity, controlBar, new EditorListener() {
            @Override
            public void onUndo() {
                // Undo removes every effect from the image fragment; the lambda returns a
                // formatted description string, as applyFunctionToImage expects.
                applyFunctionToImage(fragment -> {
                    fragment.resetLightFx();
                    return TextFormatter.format("onActionDelete remove all light fx");
                });
            }
        });

        FloatingActionButton resetButton = toolPanel.getDeleteButton();
        toolPanel.showButtonsAsync(resetButton);
    }

    @Override
    protected LinkedHashMap<String, String> getSaveParams() {
        LinkedHashMap<String, String> editParams = new LinkedHashMap<>();
        editParams.put("light_fx_name", lastSelectedName);
        return editParams;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.lighting);
    }

    private void selectLightFx(LightFxPage lightFx) {
        String iconUrl = lightFx.getIconUrl();

        // A missing icon URL leaves lastSelectedName unchanged and shows a generic error instead
        // of loading anything.
        if (iconUrl == null) {
            Toast.makeText(getContext(), getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the URL's file base name is kept. It is set before the icon loads, so it reflects
        // the last click whether or not the load succeeds.
        lastSelectedName = FileNameUtils.getFileBaseName(iconUrl);

        applyFunctionToImage(fragment -> loadIcon(iconUrl, fragment));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void finishWithResult(View currentView) {
        // With nothing chosen, finishing acts as cancel and nothing is saved; otherwise the base
        // class finishes first and then saveEditedImage runs.
        if (TextUtils.isEmpty(lastSelectedName)) {
            Timber.d("lastSelectedLightFxName is empty");
            onCancelClick(currentView);
            return;
        }

        super.finishWithResult(currentView);

        saveEditedImage();
    }

    @Override
    public ToolType getToolType() {
        return ToolType.LIGHT_FX;
    }

    /**
     * Downloads the icon as a bitmap and hands it to the image fragment when ready; failures show
     * a server error toast. Both listener methods return true, which tells Glide the event is
     * handled, so the target is not notified.
     */
    private String loadIcon(String iconUrl, LightFxImageFragment imageFragment) {
        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
        request.load(iconUrl);

        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException ex, Object model, Target<Bitmap> target, boolean isFirstResource) {
                ToastMessages.showServerError(ex, getActivity());
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageFragment.applyLightFx(resource);
                return true;
            }
        });

        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the icon loads at full size.
        // submit runs the request in the background, and the listener above receives the outcome.
        request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Returns a description for applyFunctionToImage rather than the bitmap, which arrives
        // later through the listener.
        return TextFormatter.format("iconUrl %s", iconUrl);
    }
}
