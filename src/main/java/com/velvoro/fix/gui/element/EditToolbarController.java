/*
 * Drives an editor toolbar inside a given root view. initViews looks up the history, restore,
 * face, add, apply, filter and delete buttons and the intensity seek bar, and routes their clicks
 * and touches to an EditorListener. After each toolbar click, refreshState is posted to the main
 * looper; it enables undo and redo from the HistoryManager and shows or hides the restore and face
 * buttons. The other public methods toggle visibility, either directly or by posting to the main
 * looper so that callers off the UI thread can use them.
 */
package com.velvoro.fix.gui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.HistoryManager;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.util.ViewHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;

public class EditToolbarController implements View.OnClickListener {
    /**
     * When true, the face button opens landmark adjustment instead of face selection, and
     * refreshState keeps the button visible even when there is a single face.
     */
    private boolean landmarkMode = false;
    private Context context;
    private View rootView;
    private EditorListener editListener;
    private OnSeekChangeListener seekListener;

    /**
     * Undo history queried by refreshState; it is null when the three-argument constructor is
     * used, which makes refreshState return at once.
     */
    private HistoryManager editState;

    private FloatingActionButton backwardButton;
    private FloatingActionButton forwardButton;
    private FloatingActionButton restoreButton;
    private FloatingActionButton faceButton;
    private FloatingActionButton addButton;
    private FloatingActionButton filterDrawerButton, filterEraserButton;
    private FloatingActionButton deleteButton;
    private IndicatorSeekBar intensityBar;
    private Button applyButton;

    /**
     * When non-null, it is told by refreshState whether a backward step exists.
     */
    private EditCallback callback;

    public EditToolbarController(Context ctx, EditorListener listener, HistoryManager state, View root, OnSeekChangeListener seek) {
        this.context = ctx;
        this.rootView = root;
        editState = state;
        this.editListener = listener;
        seekListener = seek;
        initViews();
    }

    private void onAddClick(View v) {
        if(editListener == null) {
            return;
        }
        editListener.onReset();
    }

    private void onApplyClick(View v) {
        ViewHelper.debounceClick(v);
        if(editListener == null) {
            return;
        }
        editListener.onApply(v);
    }

    private void onFilterDrawerClick(View v) {
        if(editListener == null) {
            return;
        }
        editListener.onButtonsHidden(filterDrawerButton, filterEraserButton);
    }

    private void onFilterEraserClick(View v) {
        if(editListener == null) {
            return;
        }
        editListener.onButtonsShown(filterDrawerButton, filterEraserButton);
    }

    private void onDeleteClick(View v) {
        if(editListener == null) {
            return;
        }
        editListener.onUndo();
    }

    private void showRootView() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the root visible along with the given buttons; a null array shows only the root, but a
     * null element would throw.
     */
    private void applyButtonsVisible(FloatingActionButton[] buttons) {
        rootView.setVisibility(View.VISIBLE);
        if (buttons != null) {
            for (FloatingActionButton b : buttons) {
                b.show();
            }
        }
    }

    /**
     * Forward is enabled only when a redo step exists and backward only when an undo step exists;
     * the restore button and the callback follow the backward state. With one face the face button
     * is hidden unless landmark mode is on; with several faces it is shown only when the app
     * enables face selection, and is otherwise left as it was.
     */
    private void refreshState() {
        if (editState == null) {
            return;
        }

        if (editState.hasNext()) {
            forwardButton.setEnabled(true);
        } else {
            forwardButton.setEnabled(false);
        }
        if (editState.hasPrev()) {
            backwardButton.setEnabled(true);
            showRestoreButton();
            if(callback != null) {
                callback.onHistoryAvailable(true);
            }
        } else {
            backwardButton.setEnabled(false);
            hideRestoreButton();
            if(callback != null) {
                callback.onHistoryAvailable(false);
            }
        }
        if (!editState.hasMultipleFaces()) {
            if (!landmarkMode) {
                hideFaceButton();
            }
        } else if(TalmeniaApp.getInstance().isFaceSelectionEnabled()) {
            showFaceButton();
        }
    }

    /**
     * Switches the face button to the landmark icon and hint, whatever the current mode.
     */
    private void updateFaceButton() {
        if(faceButton != null) {
            faceButton.setImageResource(R.drawable.icon_landmark_dots);
            ViewHelper.attachHintToast(faceButton, context.getString(R.string.landmark_adjustment), context);
        }
    }

    private void applyThumbDrawable() {
        if(intensityBar != null) {
            intensityBar.setThumbDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_selector_thumb_ripple_drawable));
        }
    }

    /**
     * Makes the bar symmetric around a centered zero: a range of 50 gives min -50, max 50 and a
     * starting progress of 0, with the tick mark and start point drawn at the center.
     */
    public static void setupSeekBar(int intesityRange, IndicatorSeekBar b) {
        b.setTickMarkInCenter(true);
        b.setStartPointInCenter(true);
        b.setProgress(0.0f);
        b.setMin(-intesityRange);
        b.setMax(intesityRange);
    }

    private void showFaceButton() {
        faceButton.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        backwardButton = rootView.findViewById(R.id.history_btn_backward);
        forwardButton = rootView.findViewById(R.id.history_btn_forward);
        ViewHelper.attachHintToast(backwardButton, context.getString(R.string.backward), context);
        ViewHelper.attachHintToast(forwardButton, context.getString(R.string.forward), context);
        restoreButton = rootView.findViewById(R.id.history_btn_restore);
        faceButton = rootView.findViewById(R.id.btn_change_face);
        // landmarkMode is still false during construction, so the initial hint is the face
        // selection text; setLandmarkMode replaces it later.
        ViewHelper.attachHintToast(faceButton, context.getString(landmarkMode ? R.string.landmark_adjustment : R.string.select_face), context);
        intensityBar = rootView.findViewById(R.id.sb_intensity);

        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        // The restore button uses a touch listener rather than a click listener, so the editor
        // listener sees every press, move and release of the gesture.
        restoreButton.setOnTouchListener((v, evt) -> onRestoreTouch(v, evt));
        addButton = rootView.findViewById(R.id.btn_action_add);
        addButton.setOnClickListener(v -> onAddClick(v));
        ViewHelper.attachHintToast(addButton, context.getString(R.string.add), context);
        applyButton = rootView.findViewById(R.id.btnApply);
        applyButton.setOnClickListener(v -> onApplyClick(v));
        // With the three-argument constructor the seek listener is null until setSeekListener
        // supplies one.
        intensityBar.setOnSeekChangeListener(seekListener);

        filterDrawerButton = rootView.findViewById(R.id.btn_filter_drawer);
        filterDrawerButton.setOnClickListener(v -> onFilterDrawerClick(v));
        filterEraserButton = rootView.findViewById(R.id.btn_filter_eraser);
        filterEraserButton.setOnClickListener(v -> onFilterEraserClick(v));

        deleteButton = rootView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        ViewHelper.attachHintToast(deleteButton, context.getString(R.string.remove), context);
    }

    private void hideRootView() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Always returns true to consume the event, so the button keeps receiving the rest of the
     * gesture even when no listener is attached.
     */
    private boolean onRestoreTouch(View v, MotionEvent event) {
        if(editListener == null) {
            return true;
        }
        editListener.onTouch2(this, event);
        return true;
    }

    /**
     * Removes the toolbar root from its parent if it is attached; when it is already detached, the
     * call does nothing.
     */
    public void detach() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * Variant with no history and no seek listener: refreshState returns at once, and the
     * intensity bar has no listener until setSeekListener is called.
     */
    public EditToolbarController(Context ctx, View root, EditorListener listener) {
        this.context = ctx;
        this.rootView = root;
        editState = null;
        this.editListener = listener;
        seekListener = null;
        initViews();
    }

    public void resetRestoreAlpha() {
        restoreButton.setAlpha(1.0f);
    }

    /**
     * Stores the mode, shows the face button, and sets its landmark icon and hint for either flag
     * value.
     */
    public void setLandmarkMode(boolean flag) {
        landmarkMode = flag;
        showFaceButton();
        updateFaceButton();
    }

    public void setIntensity(float val) {
        intensityBar.setProgress(val);
    }

    public void setSeekListener(OnSeekChangeListener listener) {
        this.seekListener = listener;
        intensityBar.setOnSeekChangeListener(this.seekListener);
    }

    public void setupIntensityRange(int range) {
        setupSeekBar(range, intensityBar);
    }

    /**
     * Lowers the restore button to 70% opacity; resetRestoreAlpha returns it to full opacity.
     */
    public void dimRestore() {
        restoreButton.setAlpha(0.7f);
    }

    /**
     * Swaps the thumb to the translucent oval indicator and restores the ripple thumb 200 ms
     * later. new Handler() binds to the calling thread's looper, so this must run on a thread that
     * has one, normally the UI thread.
     */
    public void showIntensityThumb() {
        if(intensityBar != null) {
            intensityBar.setThumbDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_custom_indicator_bg_oval_alpha));
            new Handler().postDelayed(() -> applyThumbDrawable(), 200);
        }
    }

    public void showAddButton() {
        addButton.show();
    }

    public void showApplyButton() {
        applyButton.setVisibility(View.VISIBLE);
    }

    public FloatingActionButton getBackwardButton() {
        return addButton;
    }

    public Button getApplyButton() {
        return applyButton;
    }

    public View getBackwardView() {
        return backwardButton;
    }

    /**
     * Posting to the main looper lets any thread request this; the change happens on the UI thread
     * after the work already queued there.
     */
    public void postShowRootView() {
        new Handler(Looper.getMainLooper()).post(() -> showRootView());
    }

    public FloatingActionButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * Wraps the buttons in a ShowButtonsTask posted to the main looper, so the root and the
     * buttons appear later on the UI thread.
     */
    public void showButtonsAsync(FloatingActionButton... buttons) {
        new Handler(Looper.getMainLooper()).post(new ShowButtonsTask(this, buttons));
    }

    public FloatingActionButton getFilterDrawerButton() {
        return filterDrawerButton;
    }

    public void showHistoryButtons() {
        backwardButton.show();
        forwardButton.show();
    }

    public FloatingActionButton getFilterEraserButton() {
        return filterEraserButton;
    }

    public void showIntensityBar() {
        intensityBar.setVisibility(View.VISIBLE);
    }

    public View getFaceView() {
        return faceButton;
    }

    public void showRestoreButton() {
        restoreButton.show();
    }

    public View getForwardView() {
        return forwardButton;
    }

    /**
     * Queued on the main looper, so the refresh runs only after the current click handling and any
     * earlier queued work finish.
     */
    public void postRefreshState() {
        new Handler(Looper.getMainLooper()).post(() -> refreshState());
    }

    public View getRestoreView() {
        return restoreButton;
    }

    public IndicatorSeekBar getIntensityBar() {
        return intensityBar;
    }

    public void hideAddButton() {
        addButton.hide();
    }

    /**
     * INVISIBLE keeps the apply button's layout space, unlike the GONE used for the intensity bar
     * and the root view.
     */
    public void hideApplyButton() {
        applyButton.setVisibility(View.INVISIBLE);
    }

    public void hideFaceButton() {
        faceButton.hide();
    }

    public void postHideRootView() {
        new Handler(Looper.getMainLooper()).post(() -> hideRootView());
    }

    /**
     * Hides the root at once on the calling thread, unlike postHideRootView, which posts the same
     * change to the main looper.
     */
    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    public void hideHistoryButtons() {
        backwardButton.hide();
        forwardButton.hide();
    }

    /**
     * Hides the undo, redo, restore and face buttons together; a later refreshState shows the
     * restore and face buttons again when their conditions hold, but not the history buttons.
     */
    public void hideControls() {
        hideHistoryButtons();
        hideRestoreButton();
        hideFaceButton();
    }

    public void hideIntensityBar() {
        intensityBar.setVisibility(View.GONE);
    }

    public void hideRestoreButton() {
        restoreButton.hide();
    }

    /**
     * Looks up the three trial text views in the root and passes them, with the callback, to
     * ToastMessages.bindPremiumLink.
     */
    public void bindTrial(ActionCallback callback) {
        TextView tv1 = rootView.findViewById(R.id.tv_free_trial);
        TextView tv2 = rootView.findViewById(R.id.tv_primary_text);
        TextView tv3 = rootView.findViewById(R.id.tv_secondary_text);
        ToastMessages.bindPremiumLink(context, tv1, tv2, tv3, callback);
    }

    public interface EditCallback {
        void onHistoryAvailable(boolean flag);
    }

    public void showButtons(FloatingActionButton[] b) {
        applyButtonsVisible(b);
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is ignored entirely, including the state refresh at the end.
        if(editListener == null) {
            return;
        }
        switch (v.getId()) {
            // In landmark mode the face button calls onPause2; otherwise it requests face
            // selection.
            case R.id.btn_change_face: {
                ViewHelper.debounceClick(v);
                if (landmarkMode) {
                    editListener.onPause2();
                } else {
                    editListener.onFaceSelectRequested();
                }
                break;
            }
            // Backward maps to onCancel and forward to onRedo; any other id only triggers the
            // refresh.
            case R.id.history_btn_backward: {
                editListener.onCancel();
                break;
            }
            case R.id.history_btn_forward: {
                editListener.onRedo();
                break;
            }
        }
        postRefreshState();
    }

}
