/*
 * Base class for the menu panels of editing tools: a subclass is built with createWithTool, added
 * into its container by onAddToolFragment, and then reveals that container and binds the host
 * activity in onAttach. onViewCreated reads the tool arguments, wires the footer's done, cancel
 * and help buttons, and for premium-badged tools may gate the done action behind a purchase
 * dialog. Done and cancel both record tool usage through saveToolState; done also sends a save
 * event, and cancel falls back to the activity's back handling. Image results flow through
 * applyFunctionToImage, which hands the host a function applied to the image fragment cast to T.
 */
package com.velvoro.fix.gui.fragment;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvoro.fix.R;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.brush.HistoryManager;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.listener.CountProvider;
import com.velvoro.fix.gui.listener.DialogHost;
import com.velvoro.fix.gui.tutorials.TutorialsFeedActivity;
import com.velvoro.fix.gui.tutorials.ToolTutorialDialogs;
import com.velvoro.fix.usage.ToolRecord;
import com.velvoro.fix.usage.UsageHistory;
import com.velvoro.fix.tools.EditorHost;
import com.velvoro.fix.tools.ToolNameFormatter;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.IllegalFragmentException;
import com.velvoro.fix.util.ViewHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Base menu fragment.
 */
public abstract class BaseMenuFragment<T extends BaseImageFragment> extends BaseFragment implements TouchFeedbackHelper.TouchListener, OnSeekChangeListener {

    /**
     * Read from the arguments in onViewCreated, so it is null before then; it also becomes the
     * extra for the tutorial feed and the purchase dialog's tool context.
     */
    protected ToolObject toolObject;
    /**
     * Cleared on cancel and again in onDestroy, so work added here is dropped when the user leaves
     * the tool.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only read from the arguments for premium-badged tools; when true it lets a non-premium user
     * finish a highlighted tool without buying.
     */
    protected boolean demoPicSelected;
    /**
     * The host activity seen as ToolNameFormatter: set in onAttach, cleared in onDetach, and
     * checked by applyFunctionToImage.
     */
    protected ToolNameFormatter imageHost;
    /**
     * Set in onAttach alongside imageHost, but unlike imageHost it is not cleared in onDetach.
     */
    protected EditorHost bitmapReceiver;

    /**
     * This class only releases it, in revealContainerView, by hiding, detaching and nulling it.
     */
    protected EditToolbarController toolPanel;
    protected HistoryManager toolSettings;

    /**
     * Read from the FACE_WAS_DETECTED_EXTRA key, which createWithTool does not write, so it is
     * true only if the caller put it in the bundle.
     */
    protected boolean faceDetected;

    private int containerViewId;

    private ImageView helpButton;
    private ImageView doneButton;
    private ImageView cancelButton;


    /**
     * fragmentTag becomes the subclass's simple name and serves as both the transaction tag and
     * the back-stack name, so two instances of the same subclass share a tag.
     */
    public BaseMenuFragment() {
        super();
        fragmentTag = getClass().getSimpleName();
    }

    /**
     * The supplier picks the concrete subclass; the returned fragment is not yet added anywhere,
     * so callers follow up with onAddToolFragment.
     */
    protected static BaseMenuFragment<?> createWithTool(
            Supplier<? extends BaseMenuFragment<?>> constructor,
            int containerViewId, boolean demoPicSelected, ToolObject toolObject, Bundle bundle) {

        Timber.d("BaseMenuFragment_log toolObject_1: %s", toolObject);
        BaseMenuFragment<?> fragment = constructor.get();
        // Writes into the caller's bundle, which must be non-null. These keys must match the ones
        // read in onViewCreated and addToContainer.
        bundle.putInt("containerViewId", containerViewId);
        bundle.putBoolean("DEMO_PIC_RES", demoPicSelected);
        bundle.putSerializable("TOOL_OBJECT_EXTRA", toolObject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d("BaseMenuFragment_log_%s", fragmentTag);
    }

    @Override
    public void onAttach(Context context) {
        Timber.d("BaseMenuFragment_log_%s", fragmentTag);
        super.onAttach(context);
        // With no activity it returns before the interface checks, leaving imageHost and
        // bitmapReceiver null.
        @Nullable Activity mainActivity = getActivity();
        if (mainActivity == null)
            return;
        // containerViewId is still 0 unless addToContainer ran on this same instance, in which
        // case no container is found and nothing is revealed.
        View tooPanelContainer = mainActivity.findViewById(containerViewId);

        if (tooPanelContainer != null) {
            tooPanelContainer.setVisibility(View.VISIBLE);
            // Drops any click listener left on the container before it is animated in.
            tooPanelContainer.setOnClickListener(null);
            AnimUtils.animateIn(tooPanelContainer);
        }

        // A host lacking either interface fails attachment with IllegalFragmentException;
        // ToolNameFormatter is checked first, so it is the one reported when both are missing.
        if (mainActivity instanceof ToolNameFormatter){
            imageHost = (ToolNameFormatter) mainActivity;
        } else {
            throw new IllegalFragmentException(mainActivity.getClass(), ToolNameFormatter.class);
        }

        if (mainActivity instanceof EditorHost){
            bitmapReceiver = (EditorHost) mainActivity;
        } else {
            throw new IllegalFragmentException(mainActivity.getClass(), EditorHost.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each subclass supplies its own layout; attachToRoot is false because the fragment
        // manager attaches the returned view.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Timber.d("BaseMenuFragment_log_%s", fragmentTag);
        doneButton = view.findViewById(R.id.footer_ib_done);
        cancelButton = view.findViewById(R.id.footer_ib_cancel);
        helpButton = view.findViewById(R.id.footer_iv_help);
        ViewHelper.attachHintToast(helpButton, getString(R.string.tutorial), context);

        TextView captionTextView = view.findViewById(R.id.footer_tv_caption);
        captionTextView.setText(getCaption());

        doneButton.setOnClickListener(this::finishWithResult);
        cancelButton.setOnClickListener(this::onCancelClick);
        helpButton.setOnClickListener(this::onHelpClick);
        ViewHelper.attachHintToast(doneButton, getString(R.string.done), context);
        ViewHelper.attachHintToast(cancelButton, getString(R.string.cancel), context);

        // INVISIBLE rather than GONE keeps the footer layout from shifting.
        if (shouldHideDone()) {
            doneButton.setVisibility(View.INVISIBLE);
        }

        if (getArguments() != null) {
            toolObject = (ToolObject) getArguments().getSerializable("TOOL_OBJECT_EXTRA");
            faceDetected = getArguments().getBoolean("FACE_WAS_DETECTED_EXTRA", false);

            Timber.d("BaseMenuFragment_log getArguments %s", getArguments());
            Timber.d("BaseMenuFragment_log toolObject_2 %s", toolObject);
            // Gating applies only to premium-badged tools and only for non-premium users without
            // the demo picture; of those, only highlighted tools have done rerouted through
            // onDoneButtonClick.
            if (toolObject != null && toolObject.isWithPremiumBadge()){
                demoPicSelected = getArguments().getBoolean("DEMO_PIC_RES", false);
                Timber.d("demoImageSelected: %s", demoPicSelected);
                if (!isPremium() && !demoPicSelected){
                    ImageView premiumButton = view.findViewById(R.id.footer_iv_premium);
                    ViewHelper.attachHintToast(premiumButton, getString(R.string.upgrade), context);
                    premiumButton.setVisibility(View.VISIBLE);
                    premiumButton.setOnClickListener((v) -> onPremiumClick(premiumButton, v));

                    if (toolObject.isHighlighted()){
                        doneButton.setOnClickListener(this::onDoneButtonClick);
                    }
                }
            }
        }
        // Sent on every view creation, so a recreated view reports entering the tool again.
        EventTracker.trackEnterTool(context, getToolType().getSerializedName());
    }

    @Override
    public void onResume() {
        Timber.d("BaseMenuFragment_log_%s", fragmentTag);
        super.onResume();
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    /**
     * The listener does nothing unless the adapter implements CountProvider, and count must be
     * non-zero because it divides the offset. Example: count 5, scroll 12 gives (12/5 - 1) * 5 -
     * 12 = -7, so it scrolls 7 left to offset 5.
     */
    protected Supplier<View.OnClickListener> createLeftScrollListener(HorizontalRecyclerView horizontalRecyclerView){
        return () -> view2 -> {
            RecyclerView.Adapter adapter = horizontalRecyclerView.getAdapter();
            if (adapter instanceof CountProvider){
                int count = ((CountProvider) adapter).getCount();
                int scroll = horizontalRecyclerView.computeHorizontalScrollOffset();
                horizontalRecyclerView.smoothScrollBy((scroll / count - 1) * count - scroll, 0);
            }
        };
    }

    /**
     * Example: count 5, selected index 2 gives offset 3; with scroll 12, (12/5 + 1) * 5 - 12 + 3 =
     * 6, and 6 % 5 = 1, so it scrolls 1 right. A remainder of 0 becomes count, so for non-negative
     * scroll and index the step is always 1 to count.
     */
    protected Supplier<View.OnClickListener> createRightScrollListener(HorizontalRecyclerView horizontalRecyclerView){
        return () -> view2 -> {
            RecyclerView.Adapter adapter = horizontalRecyclerView.getAdapter();
            if (adapter instanceof CountProvider){
                CountProvider countProvider = (CountProvider) adapter;
                int count = countProvider.getCount();
                int offset = count - countProvider.getSelectedIndex() % count;
                int scroll = horizontalRecyclerView.computeHorizontalScrollOffset();
                int value = ((scroll / count + 1) * count - scroll + offset) % count;
                int finalValue = value <= 0 ? value + count : value;
                horizontalRecyclerView.smoothScrollBy(finalValue, 0);
            }
        };
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Press and release come from TouchFeedbackHelper; release restores the alpha that onPress
     * dimmed.
     */
    @Override
    public void onRelease(EditToolbarController presenter) {
        presenter.resetRestoreAlpha();
    }

    @Override
    public void onPress(EditToolbarController presenter) {
        presenter.dimRestore();
    }

    /**
     * Passed as the dismiss callback of the tutorial dialog in showTutorialVideo; the base version
     * only logs.
     */
    protected void onTutorialClosed() {
        Timber.d("BaseMenuFragment_TutorialVideoClosed_log_%s", fragmentTag);
    }

    /**
     * Acts only for highlighted tools; without premium or the demo picture it opens the purchase
     * dialog with fromDone true, so a completed purchase then finishes the tool.
     */
    private void onDoneButtonClick(View view){
        ViewHelper.debounceClick(view);
        if (toolObject != null && toolObject.isHighlighted()){
            if (isPremium() || demoPicSelected){
                finishWithResult(view);
            } else {
                showPremiumDialog(null, true);
            }
        }
    }

    /**
     * toolObject may still be null here if the fragment had no arguments.
     */
    private void onHelpClick(View view) {
        ViewHelper.debounceClick(view);
        Timber.d("BaseMenuFragment_help_log_%s", fragmentTag);
        Intent intent = new Intent(context, TutorialsFeedActivity.class);
        intent.putExtra("TOOL_OBJECT_EXTRA", toolObject);
        startActivity(intent);
    }

    protected void showHelpTutorial() {
        Timber.d("BaseMenuFragment_help_log_%s", fragmentTag);
    }

    /**
     * Records a saved usage first, then reports analytics. Empty-valued entries are dropped and
     * keys and values stay paired in insertion order: {size=3, mode=""} sends keys [size] and
     * values [3]. It does not close the fragment itself.
     */
    protected void finishWithResult(View view) {
        hideAndSave(view, true);
        LinkedHashMap<String, String> saveParams = getSaveParams();
        if (saveParams == null || saveParams.size() == 0){
            EventTracker.trackSaveTool(context, getToolType().getSerializedName());
        } else {
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, String> entry : saveParams.entrySet()){
                String entryValue = entry.getValue();
                if (!TextUtils.isEmpty(entryValue)){
                    keys.add(entry.getKey());
                    values.add(entryValue);
                }
            }
            EventTracker.trackSaveToolWithParams(context, getToolType().getSerializedName(), keys, values);
        }
    }

    /**
     * Disposables are cleared before the back press, so pending work cannot act on the tool after
     * it closes.
     */
    protected void onCancelClick(View view) {
        if (disposables.size() > 0) disposables.clear();
        hideAndSave(view, false);
        @Nullable ComponentActivity activity = getActivity();

        if (activity != null) {
            activity.onBackPressed();
        }
    }

    protected void hideAndSave(View view, boolean canSave) {
        ViewHelper.debounceClick(view);
        saveToolState(canSave);
    }

    /**
     * Records the tool's serialized name with whether the user kept the result; the returned
     * record is only logged.
     */
    protected void saveToolState(boolean canSave) {
        String toolName = getToolType().getSerializedName();
        ToolRecord toolRecord = UsageHistory.getInstance().recordUsage(toolName, canSave);
        Timber.d("userSaved? %s; toolName: %s -> %s", canSave, toolName, toolRecord);
    }

    // Shows the tutorial video the first time the tool is opened, otherwise the help step
    private void requestStoragePermission() {
        // The seen flag is written as soon as the video is scheduled, not when it is closed, so
        // the video is offered once per tool type.
        if (AppPrefs.isTutorialVideoSeen(context, getToolType())){
            new Handler().postDelayed(this::showHelpTutorial, 50L);
        } else {
            scheduleTutorialVideo();
            AppPrefs.setTutorialVideoSeen(context, getToolType());
        }
    }

    private void scheduleTutorialVideo() {
        Timber.d("BaseMenuFragment_TutorialVideo_log_%s", fragmentTag);
        if (context == null)
            return;
        // The 200 ms delay runs on the looper of the calling thread.
        new Handler().postDelayed(() -> showTutorialVideo(), 200);
    }

    private void showTutorialVideo() {
        ToolTutorialDialogs.showToolTutorialWithDismiss(getActivity(), toolObject, this::onTutorialClosed);
    }

    @Override
    public void onDetach() {
        Timber.d("BaseMenuFragment_log_%s", fragmentTag);
        // After this, applyFunctionToImage only shows its error toast.
        imageHost = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity hostActivity = getActivity();
        // Arguments are emptied only when the fragment is not being recreated for a configuration
        // change, so a rotated fragment can still read its tool and flags.
        if (getArguments() != null && (hostActivity == null || !hostActivity.isChangingConfigurations())) {
            getArguments().clear();
            Timber.d("getArguments().clear();");
        }
        // Failures here are only logged, so teardown continues after super.onDestroy().
        try {
            if (disposables.size() > 0) disposables.clear();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Public entry point after createWithTool; this is what gives containerViewId its value.
     */
    public void onAddToolFragment(@NonNull FragmentActivity mainActivity) {
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        addToContainer(fragmentManager);
    }

    private void addToContainer(FragmentManager fragmentManager) {
        int viewId = 0;
        if (getArguments() != null){
            viewId = getArguments().getInt("containerViewId");
            // This is the only place the containerViewId field is set, so onAttach and
            // revealContainerView find the container only after the fragment was added through
            // here; otherwise they look up id 0.
            containerViewId = viewId;
        }
        // commit is asynchronous, so the fragment is attached after this method returns.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(viewId, this, fragmentTag);
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
        Timber.d("BaseMenuFragment_log FRAGMENT_TAG: %s", fragmentTag);
    }

    private void onPremiumClick(ImageView imageView, View anchorView){
        // After a purchase through the premium button, the callback hides that button.
        ActionCallback action = () -> imageView.setVisibility(View.GONE);
        showPremiumDialog(action, false);
    }

    /**
     * Does nothing unless the host is MainActivity. The DialogHost is registered on the activity
     * before the dialog is shown; its onMessage either finishes the tool after 100 ms (fromDone)
     * or resets the tool and runs the callback.
     */
    public void showPremiumDialog(ActionCallback callback, boolean fromDone) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity))
            return;
        PurchaseDialog purchaseDialog = new PurchaseDialog(activity, true);
        DialogHost dialogHost = new DialogHost() {
            @Override
            public void onMessage(String message) {
                Timber.d("onUserIsPremium! CustomDialog from ToolActivity");
                if (fromDone) {
                    Timber.d("isDone V!");
                    new Handler().postDelayed(() -> finishAfterPremium(), 100);
                } else {
                    Timber.d("not isDone X!");
                    onToolReset();
                    if (callback != null)
                        callback.onAction();
                }
            }

            @Override
            public String getTitle() {
                // The title is "tool_" plus the serialized tool name, e.g. "tool_crop" for a tool
                // named crop.
                return "tool_" +  getToolType().getSerializedName();
            }

            @Override
            public Dialog getDialog() {
                return purchaseDialog;
            }

            private void finishAfterPremium(){
                onToolReset();
                // Called with a null view, which reaches ViewHelper.debounceClick through
                // hideAndSave.
                finishWithResult(null);
            }
        };
        ((MainActivity) activity).setPurchaseCallback(dialogHost);
        purchaseDialog.show();
    }

    /**
     * Hook run after a purchase in either dialog path; the base version only logs.
     */
    protected void onToolReset() {
        Timber.d("BaseImageFragment_log_%s", fragmentTag);
    }

    protected boolean isPremium() {
        return AppPrefs.isUserPremium(context);
    }

    /**
     * The activity must contain tool_control_bar_container; the parent is passed for layout
     * params, and the view is added explicitly since attachToRoot is false.
     */
    protected View inflateControlBar(Activity activity) {
        ViewGroup controlBarContainer = activity.findViewById(R.id.tool_control_bar_container);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View toolControlBar = layoutInflater.inflate(R.layout.content_control_bar, controlBarContainer, false);
        controlBarContainer.addView(toolControlBar);
        return toolControlBar;
    }

    /**
     * The host decides when the wrapped function runs; the cast to T is unchecked, so a host
     * fragment of another type fails only when the function uses it.
     */
    protected void applyFunctionToImage(Function<T, String> nameFormatter) {
        if (imageHost != null) {

            imageHost.setNameFormatter(editImageFragment -> (nameFormatter.apply((T)editImageFragment)));

        } else {
            // imageHost is null before onAttach and after onDetach, so calls outside that window
            // only show this toast.
            Toast.makeText(context, "Sorry, an unexpected error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void saveEditedImage() {
        applyFunctionToImage((imageFragment) -> saveBitmap(imageFragment));
    }

    /**
     * Passes the fragment's source bitmap to the host when bitmapReceiver is set, and returns a
     * name built from the caption, e.g. "saveImage: Crop".
     */
    private String saveBitmap(BaseImageFragment imageFragment) {
        Bitmap bitmap = imageFragment.getSourceBitmap();
        if (bitmapReceiver != null){
            bitmapReceiver.setImage(bitmap);
        }
        String name = "saveImage: " + getCaption();
        return name;
    }

    protected void hideTabs(View menuView) {
        View tabsView = menuView.findViewById(R.id.hrv_tabs);
        if (tabsView != null) {
            tabsView.setVisibility(View.GONE);
        }
    }

    protected void startToolSetup() {
        showHelpButton();
        // Posted rather than called directly, so it runs after the current message. helpButton
        // must already be set by onViewCreated.
        new Handler().postDelayed(this::requestStoragePermission, 0);
    }

    private void showHelpButton() {
        helpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike hideSpinner this does not check for a missing spinner view; it also hides the done
     * button, which hideSpinner does not show again.
     */
    protected void showSpinner() {
        View rootView = getView();
        if (rootView == null)
            return;
        LottieAnimationView lottieAnimationView = rootView.findViewById(R.id.spinner_animation);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        doneButton.setVisibility(View.INVISIBLE);
    }

    protected void hideSpinner() {
        View rootView = getView();
        if (rootView == null)
            return;
        LottieAnimationView lottieAnimationView = rootView.findViewById(R.id.spinner_animation);
        if (lottieAnimationView != null){
            lottieAnimationView.setVisibility(View.INVISIBLE);
            lottieAnimationView.cancelAnimation();
        }
    }

    public void setButtonsEnabled(boolean enabled){
        // Only valid after onViewCreated has set both buttons.
        doneButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    public ImageView getDoneButton(){
        return doneButton;
    }

    /**
     * Releases the tool panel first. The callback runs only after the container is found and its
     * exit animation ends; with no activity or no container it never runs.
     */
    public void revealContainerView(AnimUtils.AnimationCallback animationCallback){
        if (toolPanel != null){
            toolPanel.hideView();
            toolPanel.detach();
            toolPanel = null;
        }

        Activity mainActivity = getActivity();
        if (mainActivity != null){
            View containerView = mainActivity.findViewById(containerViewId);
            Timber.d("BaseMenuFragment_log_ container %s", containerView);
            if (containerView != null){
                AnimUtils.animateOut(containerView, () -> {
                    containerView.setVisibility(View.GONE);
                    animationCallback.onAnimationEnd();
                });
            }
        }
    }

    /**
     * The layout must contain the collage templates list and both arrow views; the arrows use the
     * two scroll listeners above.
     */
    protected HorizontalRecyclerView initTemplatesView(View menuView){
        HorizontalRecyclerView templatesView = menuView.findViewById(R.id.collage_templates_container);
        templatesView.setArrowViewsWithListeners(menuView, R.id.iv_arrow_left_collage, R.id.iv_arrow_right_collage
                , createLeftScrollListener(templatesView), createRightScrollListener(templatesView));
        return templatesView;
    }

    public abstract ToolType getToolType();

    protected abstract String getCaption();

    /**
     * Subclasses return true to keep the done button hidden from the start of onViewCreated.
     */
    protected boolean shouldHideDone(){
        return false;
    }

    /**
     * Returning null or an empty map makes finishWithResult send the plain save event.
     */
    protected LinkedHashMap<String, String> getSaveParams(){
        return null;
    }

    public ToolObject getToolObject() {
        return toolObject;
    }

    /**
     * A percent of 0 moves guideline1 to the start edge of its parent, and the tabs are then
     * hidden.
     */
    protected void setupGuidelineLayout(@NonNull final View menuView) {
        Guideline guideline = menuView.findViewById(R.id.guideline1);
        guideline.setGuidelinePercent(0.0f);
        hideTabs(menuView);
    }
}
