/*
 * Binds the history bar's buttons inside a given container view to an IHistoryToolbar listener and
 * keeps their state in step with a History object. Clicks on backward, forward and face-change go
 * through onClick, which calls the listener and then updateHistoryButtons, so each action is
 * followed by a refresh of which buttons are enabled or shown. The restore button passes raw touch
 * events on instead, and Apply calls onApply. Several show/hide methods post to the main looper so
 * any thread can call them; the rest change views directly and need the main thread.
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

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engine.History;
import com.velvoro.fix.gui.interfaces.IHistoryToolbar;

public class HistoryToolbar implements View.OnClickListener {
    /**
     * Both values are in dp and are multiplied by display density in showFaceChangeButton to get
     * pixel margins.
     */
    private static final int FAB_MARGIN_DP = 10;
    private static final int FAB_SIZE_DP = 35;

    private Context context;
    private History historyManagement;
    private IHistoryToolbar historyBarListener;

    private View historyBarContainer;
    private View restoreButton;
    private View backwardButton;
    private View forwardButton;
    private View faceChangeButton;
    private Button btnApply;

    public boolean m_bLongClicked;

    /**
     * initView runs here, so the container must already hold every button id it looks up; a
     * missing one yields null and the listener set on it throws.
     */
    public HistoryToolbar(Context context, @NonNull IHistoryToolbar historyBarListener, History historyManagement, View historyBarContainer) {
        this.context = context;
        this.historyBarContainer = historyBarContainer;
        this.historyManagement = historyManagement;
        this.historyBarListener = historyBarListener;

        initView();
    }

    private void initView() {
        backwardButton = historyBarContainer.findViewById(R.id.history_btn_backward);
        forwardButton = historyBarContainer.findViewById(R.id.history_btn_forward);
        restoreButton = historyBarContainer.findViewById(R.id.history_btn_restore);
        faceChangeButton = historyBarContainer.findViewById(R.id.btn_change_face);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        faceChangeButton.setOnClickListener(this);
        // Always returns true, consuming the whole gesture so the button keeps receiving move and
        // up events, even when no listener is set.
        restoreButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (null == historyBarListener) {
                    return true;
                }
                historyBarListener.onRestoreButtonTouch(motionEvent);
                return true;
            }
        });

        btnApply = (Button) historyBarContainer.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == historyBarListener) {
                    return;
                }
                historyBarListener.onApply();
            }
        });
    }

    /**
     * The refresh is posted to the main looper, so its effects appear after the current
     * main-thread task finishes, not when this method returns. Disabled buttons stay visible at
     * 0.7 alpha rather than being hidden.
     */
    public void updateHistoryButtons() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (historyManagement.needShowNext()) {
                    forwardButton.setClickable(true);
                    forwardButton.setAlpha(1f);
                } else {
                    forwardButton.setClickable(false);
                    forwardButton.setAlpha(0.7f);
                }

                // Restore is shown exactly when a backward step exists. This is set before the
                // face-change block because showFaceChangeButton reads the restore button's
                // visibility to pick its margin.
                if (historyManagement.needShowPrev()) {
                    backwardButton.setClickable(true);
                    backwardButton.setAlpha(1f);
                    showRestoreButton();
                } else {
                    backwardButton.setClickable(false);
                    backwardButton.setAlpha(0.7f);
                    hideRestoreButton();
                }

                if (historyManagement.needShowFaceChange()) {
                    // When a face change is available but the main activity is not in the
                    // foreground, the button keeps whatever visibility it already had.
                    if (TalmeniaApp.getInstance().isMainActivityOnForeground()) {
                        showFaceChangeButton();
                    }
                } else {
                    hideFaceChangeButton();
                }
            }
        });
    }

    public void setBtnRestoreAlpha(float alpha) {
        restoreButton.setAlpha(alpha);
    }

    /**
     * INVISIBLE keeps the two buttons' space in the layout, unlike restore and face-change, which
     * use GONE.
     */
    public void hideHistoryButtons() {
        backwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
    }

    public void showHistoryButtons() {
        backwardButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
    }

    public void hideRestoreButton() {
        restoreButton.setVisibility(View.GONE);
    }

    public void showRestoreButton() {
        restoreButton.setVisibility(View.VISIBLE);
    }

    public void hideFaceChangeButton() {
        faceChangeButton.setVisibility(View.GONE);
    }

    /**
     * Example at density 2.0: with restore visible the right margin is 20 px; with restore gone it
     * is -70 px, a negative margin of one button size that shifts this button right. The cast
     * requires the button's parent to be a RelativeLayout.
     */
    public void showFaceChangeButton() {
        faceChangeButton.setVisibility(View.VISIBLE);

        final float scale = context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) faceChangeButton.getLayoutParams();
        if (restoreButton.getVisibility() == View.VISIBLE) {
            param.rightMargin = (int) (scale * FAB_MARGIN_DP);
        } else {
            param.rightMargin = (int) (scale * -FAB_SIZE_DP);
        }
        faceChangeButton.setLayoutParams(param);
    }
    /**
     * Like the other posted methods, the visibility change happens later on the main thread, so
     * callers may be on any thread.
     */
    public void ShowApplyButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                btnApply.setVisibility(View.VISIBLE);
            }
        });
    }

    public View getRestoreButton() {
        return restoreButton;
    }

    public View getBackwardButton() {
        return backwardButton;
    }

    public View getForwardButton() {
        return forwardButton;
    }

    public View getFaceChangeButton() {
        return faceChangeButton;
    }

    public void HideApplyButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                btnApply.setVisibility(View.GONE);
            }
        });
    }



    public void ShowHistoryBarContainer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                historyBarContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void HideHistoryBarContainer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                historyBarContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is dropped and no refresh happens.
        if (null == historyBarListener) {
            return;
        }

        switch (v.getId()) {
            case R.id.history_btn_backward:
                historyBarListener.onBackwardButtonClicked();
                break;
            case R.id.history_btn_forward:
                historyBarListener.onForwardButtonClicked();
                break;
            case R.id.btn_change_face:
                historyBarListener.onFaceChangeButtonClicked();
                break;

        }
        // Refreshing after the listener call lets the enabled states reflect any history change
        // the listener made.
        updateHistoryButtons();
    }

    public View getLayout() {
        return historyBarContainer;
    }
}
