/*
 * Connects a history bar's backward, forward, restore, face-change and apply controls and its
 * intensity seek bar to an IHistoryToolbar listener, and keeps those controls in step with a
 * History object. The constructor stores its arguments and then looks up every child view inside
 * the given container, so the container must already hold all of those IDs. Backward, forward and
 * face-change taps go through onClick, which calls the listener and then updateHistoryButtons.
 * That method reads needShowNext, needShowPrev and needShowFaceChange on the main thread to set
 * clickability, alpha and visibility. Showing or hiding the history or restore buttons also
 * changes the intensity layout's left or right margin, so the seek bar takes up or gives back that
 * space.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engine.History;
import com.velvoro.fix.gui.interfaces.IHistoryToolbar;

public class ControlToolbar implements View.OnClickListener {
    private static final int FAB_MARGIN_DP = 10;
    private static final int FAB_SIZE_DP = (FAB_MARGIN_DP * 2) + 15;
    private View backwardButton;
    public Button btnApply;
    private View backwardContainer;
    private View faceChangeButton;
    public boolean m_bLongClicked;
    private View faceChangeContainer;
    /**
     * Only showFaceChangeButton and the posted block in updateHistoryButtons query this object, to
     * decide which controls are active.
     */
    private History historyManagement;
    /**
     * Every handler checks this for null before forwarding, so a null listener turns taps into
     * no-ops instead of crashing.
     */
    private IHistoryToolbar historyBarListener;
    private View historyBarContainer;
    private Context context;
    private View forwardButton;
    private View forwardContainer;
    private View restoreButton;
    private View restoreContainer;
    public SeekBar sbIntensity;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private RelativeLayout rlIntensityLayout;

    public ControlToolbar(Context context, @NonNull IHistoryToolbar historyBarListener,
            History historyManagement, View historyBarContainer,
            SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.context = context;
        this.historyBarContainer = historyBarContainer;
        this.historyManagement = historyManagement;
        this.historyBarListener = historyBarListener;
        this.seekBarChangeListener = seekBarChangeListener;
        // This runs last because initView reads historyBarContainer and seekBarChangeListener,
        // which must already be assigned.
        initView();
    }

    private void initView() {
        this.backwardButton = this.historyBarContainer.findViewById(R.id.history_btn_backward);
        this.forwardButton = this.historyBarContainer.findViewById(R.id.history_btn_forward);
        this.restoreButton = this.historyBarContainer.findViewById(R.id.history_btn_restore);
        this.faceChangeButton = this.historyBarContainer.findViewById(R.id.btn_change_face);
        this.backwardContainer = this.historyBarContainer.findViewById(R.id.coord_backward);
        this.forwardContainer = this.historyBarContainer.findViewById(R.id.coord_forward);
        this.faceChangeContainer = this.historyBarContainer.findViewById(R.id.coord_change_face);
        this.restoreContainer = this.historyBarContainer.findViewById(R.id.coord_restore);
        this.sbIntensity = (SeekBar) historyBarContainer.findViewById(R.id.sb_intensity);
        this.rlIntensityLayout = (RelativeLayout) historyBarContainer.findViewById(R.id.rl_intensity_layout);
        this.backwardButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        this.faceChangeButton.setOnClickListener(this);
        // A touch listener is used here instead of a click listener so the listener receives every
        // MotionEvent of the gesture (down, move, up). Returning true consumes the event, which
        // keeps later events of the same gesture coming and stops any click from firing.
        this.restoreButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (ControlToolbar.this.historyBarListener == null) {
                    return true;
                }
                ControlToolbar.this.historyBarListener.onRestoreButtonTouch(event);
                return true;
            }
        });

        this.btnApply = (Button) this.historyBarContainer.findViewById(R.id.btnApply);
        this.btnApply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                if(historyBarListener == null) return;
                historyBarListener.onApply();
            }
        });

        // setSeekBarChangeListener can replace this listener later, and it rebinds the seek bar at
        // the same time.
        this.sbIntensity.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public void HideApplyButton() {
        btnApply.setVisibility(View.INVISIBLE);
    }

    /**
     * The change is posted to the main looper, so this can be called from any thread. The view
     * only becomes GONE after the call returns, once the main thread runs the posted block.
     */
    public void HideHistoryBarContainer() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            public void run() {
                historyBarContainer.setVisibility(View.GONE);
            }
        });
    }

    public void ShowApplyButton() {
        btnApply.setVisibility(View.VISIBLE);
    }

    public void ShowHistoryBarContainer() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            public void run() {
                historyBarContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public View getBackwardButton() {
        return this.backwardButton;
    }

    public View getFaceChangeButton() {
        return this.faceChangeButton;
    }

    public View getForwardButton() {
        return this.forwardButton;
    }

    public View getLayout() {
        return this.historyBarContainer;
    }

    public View getRestoreButton() {
        return this.restoreButton;
    }

    public void hideFaceChangeButton() {
        this.faceChangeContainer.setVisibility(View.GONE);
    }

    public void hideHistoryButtons() {
        this.backwardContainer.setVisibility(View.INVISIBLE);
        this.forwardContainer.setVisibility(View.INVISIBLE);
        // The cast assumes the intensity layout's parent is a RelativeLayout. With the history
        // buttons hidden, the left margin shrinks to 20dp, from the 100dp set by
        // showHistoryButtons.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.rlIntensityLayout.getLayoutParams();
        params.leftMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_20dp);
        this.rlIntensityLayout.setLayoutParams(params);
    }

    public void hideIntensityLayout() {
        this.rlIntensityLayout.setVisibility(View.INVISIBLE);
    }

    public void hideRestoreButton() {
        // GONE, not INVISIBLE, removes the restore container from layout. The right margin then
        // drops to 20dp, from the 70dp set by showRestoreButton.
        this.restoreContainer.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.rlIntensityLayout.getLayoutParams();
        params.rightMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_20dp);
        this.rlIntensityLayout.setLayoutParams(params);
    }

    public void onClick(View v) {
        if (this.historyBarListener == null) {
            return;
        }
        // Only the three IDs registered through setOnClickListener(this) reach this switch. Any
        // other ID skips the listener but still refreshes the buttons.
        switch (v.getId()) {
            case R.id.btn_change_face:
                this.historyBarListener.onFaceChangeButtonClicked();
                break;
            case R.id.history_btn_backward:
                this.historyBarListener.onBackwardButtonClicked();
                break;
            case R.id.history_btn_forward:
                this.historyBarListener.onForwardButtonClicked();
                break;
        }
        // This refresh is posted, so it reads History on a later main-loop turn, after the
        // listener has returned and applied the change.
        updateHistoryButtons();
    }

    public void setBtnRestoreAlpha(float alpha) {
        this.restoreButton.setAlpha(alpha);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener mSeekBarChangeListener) {
        this.seekBarChangeListener = mSeekBarChangeListener;
        this.sbIntensity.setOnSeekBarChangeListener(this.seekBarChangeListener);
    }

    public void showFaceChangeButton() {
        this.faceChangeContainer.setVisibility(View.VISIBLE);
        // The 50dp bottom margin is converted to pixels with the screen density. At density 2.0
        // that gives (int)(2.0 * 50) = 100 px, used when a backward step exists. Otherwise the
        // margin is 0.
        float scale = this.context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.faceChangeContainer.getLayoutParams();
        if (this.historyManagement.needShowPrev()) {
            params.bottomMargin = (int) (scale * 50.0f);
        } else {
            params.bottomMargin = (int) (scale * 0.0f);
        }
        this.faceChangeContainer.setLayoutParams(params);
    }

    public void showHistoryButtons() {
        this.backwardContainer.setVisibility(View.VISIBLE);
        this.forwardContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.rlIntensityLayout.getLayoutParams();
        params.leftMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_100dp);
        this.rlIntensityLayout.setLayoutParams(params);
    }

    public void showIntensityLayout() {
        this.rlIntensityLayout.setVisibility(View.VISIBLE);
    }

    public void showRestoreButton() {
        this.restoreContainer.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.rlIntensityLayout.getLayoutParams();
        params.rightMargin = (int) this.context.getResources().getDimension(R.dimen.dimen_70dp);
        this.rlIntensityLayout.setLayoutParams(params);
    }

    /**
     * All checks run inside one posted Runnable, so callers on any thread get a consistent
     * main-thread update of all three control groups.
     */
    public void updateHistoryButtons() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            public void run() {
                if (ControlToolbar.this.historyManagement.needShowNext()) {
                    ControlToolbar.this.forwardButton.setClickable(true);
                    ControlToolbar.this.forwardButton.setAlpha(1.0f);
                } else {
                    ControlToolbar.this.forwardButton.setClickable(false);
                    // Unavailable buttons stay visible, but they are dimmed to 0.7 alpha and stop
                    // responding to taps.
                    ControlToolbar.this.forwardButton.setAlpha(0.7f);
                }
                if (ControlToolbar.this.historyManagement.needShowPrev()) {
                    ControlToolbar.this.backwardButton.setClickable(true);
                    ControlToolbar.this.backwardButton.setAlpha(1.0f);
                    // The restore button is shown exactly when a backward step is available, and
                    // its margin change moves the intensity layout along with it.
                    ControlToolbar.this.showRestoreButton();
                } else {
                    ControlToolbar.this.backwardButton.setClickable(false);
                    ControlToolbar.this.backwardButton.setAlpha(0.7f);
                    ControlToolbar.this.hideRestoreButton();
                }
                if (ControlToolbar.this.historyManagement.needShowFaceChange()) {
                    // When face change is needed but the main activity is not in the foreground,
                    // the method returns without showing or hiding anything, so the container
                    // keeps its current visibility.
                    if (TalmeniaApp.getInstance().isMainActivityOnForeground()) {
                        ControlToolbar.this.showFaceChangeButton();
                        return;
                    }
                    return;
                }
                ControlToolbar.this.hideFaceChangeButton();
            }
        });
    }
}
