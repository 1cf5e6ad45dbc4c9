/*
 * Shows a full-screen translucent dialog that loops a help video and keeps the user from closing
 * it until dismissal is unlocked. The public showDialog checks the model, the host activity's
 * state and whether the tool activity is in the foreground, optionally after a short delay, then
 * adds a fragment built by newInstance. onViewCreated reads the video id and flag back from the
 * arguments, starts the video and schedules dismissRunnable. enableDismiss, reached at once or by
 * a timer, reveals the "got it" button and makes the video, the root view and the button close the
 * dialog on a tap. onDismiss returns a BaseActivity host to immersive mode.
 */
package com.velvoro.fix.gui.help.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.activities.BaseActivity;
import com.velvoro.fix.engine.VersionsUtil;
import com.velvoro.fix.gui.model.FilterModel;
import com.velvoro.fix.utils.AnimationsUtils;

public class HelpDialogFragment extends DialogFragment {

    /**
     * 6000 ms; posted in every onViewCreated as an upper bound, so dismissal unlocks even if the
     * video never reports it is prepared.
     */
    public static final int DISMIISS_ENABLED_DEFAULT_TIMEOUT = 6 * 1000;
    /**
     * Milliseconds the delayed showDialog waits before running its checks and adding the fragment.
     */
    public static final int DELAY_TIME = 300;
    /**
     * Despite its name, this key stores the help video resource id, not the model.
     */
    private static final String FILTER_MODEL_KEY = "FILTER_MODEL_KEY";
    private static final String  ENABLE_DISMISS_KEY = "ENABLE_DISMISS_KEY";
    private View btnGotIt;
    private View mainView;

    private View videoView;
    private int videoId;

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment, and
     * dismissRunnable runs there.
     */
    private Handler dismissHandler = new Handler();

    /**
     * One shared instance, so removeCallbacks in enableDismiss can cancel any pending post of it.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            enableDismiss();
        }
    };

    /**
     * Removing pending posts first means that whichever timer fires first (video length or default
     * timeout) cancels the other.
     */
    private synchronized void enableDismiss() {
        dismissHandler.removeCallbacks(dismissRunnable);
        // animation type 9 reveals the "got it" button
        AnimationsUtils animationsUtils = new AnimationsUtils(btnGotIt, 9);
        animationsUtils.setAnimationDuration(400).startAnimation();

        setDismissClickListener(videoView);
        setDismissClickListener(mainView);
        setDismissClickListener(btnGotIt);
        // Undoes the setCancelable(false) from onViewCreated, so back and outside taps can close
        // the dialog.
        setCancelable(true);
    }

    /**
     * Only the video id is read from the model, so the model must be non-null; the private
     * showDialog checks this before calling.
     */
    public static HelpDialogFragment newInstance(FilterModel filterModel, boolean enableDismiss) {
        HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putInt(FILTER_MODEL_KEY, filterModel.getHelpVideoId());
        args.putBoolean(ENABLE_DISMISS_KEY, enableDismiss);
        helpDialogFragment.setArguments(args);
        return helpDialogFragment;
    }

    private void setDismissClickListener(final View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private static void showDialog(Activity activity, FilterModel model, boolean enableDismiss) {
        // A null model, or a video id of -1, shows nothing.
        if (model == null || model.getHelpVideoId() == -1) {
            return;
        }

        // isDestroyed is only checked on API levels that have it.
        if (activity.isFinishing() || (VersionsUtil.hasJellyBeanMR1() && activity.isDestroyed())) {
            return;
        }


        if (!TalmeniaApp.getInstance().isToolActivityOnForeground()) {
            return;
        }

        final DialogFragment newFragment = HelpDialogFragment.newInstance(model, enableDismiss);

        // The cast fails with ClassCastException if the activity is not an AppCompatActivity.
        FragmentTransaction ft = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            ft.add(newFragment, HelpDialogFragment.class.getName());
            // Allowing state loss lets the add go through even after the host saved its state, for
            // example when a delayed post runs late.
            ft.commitAllowingStateLoss();
        }
    }

    public static void showDialog(final Activity activity, final FilterModel filterModel,
                                  boolean delayed, final boolean enableDismiss) {
        // All checks run only when the post fires, so they see the activity's state 300 ms later.
        if (delayed) {
            new Handler().postDelayed(
                    () -> HelpDialogFragment.showDialog(activity,
                            filterModel,
                            enableDismiss
                    ),
                    DELAY_TIME);
        } else {
            HelpDialogFragment.showDialog(activity, filterModel, enableDismiss);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Copies the host window's system UI flags so the dialog does not bring back hidden system
        // bars.
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());

        // Starts non-cancelable; enableDismiss is the only place that turns cancelling back on.
        dialog.setCancelable(false);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.help_dialog, container);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) getActivity()).enableImmersiveMode();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnGotIt = view.findViewById(R.id.btn_got_it);

        videoId = getArguments().getInt(FILTER_MODEL_KEY);
        final boolean enableDismiss = getArguments().getBoolean(ENABLE_DISMISS_KEY);
        final VideoView videoView = (VideoView) view.findViewById(R.id.vv_help_video);
        videoView.setZOrderOnTop(true);
        // An android.resource URI made of the package name and the resource id plays the bundled
        // video.
        videoView.setVideoPath("android.resource://" + getContext().getPackageName() + "/" + videoId);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                if (!enableDismiss) {
                    // This unlocks dismissal after one pass of the video. A 4000 ms video unlocks
                    // at 4 s and cancels the 6 s timer. With a 10 s video, the 6 s timer wins and
                    // cancels this post.
                    dismissHandler.postDelayed(dismissRunnable, mediaPlayer.getDuration());
                }
            }
        });
        videoView.start();
        videoView.requestFocus();

        this.mainView = view;
        this.videoView = videoView;

        // When dismissal is already allowed, the button and tap listeners are set up right away
        // instead of after a timer.
        if (enableDismiss) {
            enableDismiss();
        } else {
            setCancelable(false);
        }
        dismissHandler.postDelayed(dismissRunnable, DISMIISS_ENABLED_DEFAULT_TIMEOUT);
    }
}
