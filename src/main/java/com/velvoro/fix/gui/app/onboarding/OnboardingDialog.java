/*
 * Uses a single VideoView whose source is swapped on each button press. index starts at 0, selects
 * the entry in VIDEOS, and is advanced only by the button.
 */
package com.velvoro.fix.gui.app.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

import com.velvoro.fix.R;

/**
 * Plays the onboarding videos one after another; the button moves to the next and closes the
 * dialog after the last.
 */
public class OnboardingDialog extends Dialog {
    private static final int[] VIDEOS = {R.raw.video_magic_720, R.raw.video_reshape_720, R.raw.video_filters_720};
    private int index;

    public OnboardingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_onboarding);
        VideoView videoView = findViewById(R.id.onboarding_video);
        play(videoView);
        findViewById(R.id.btn_onboarding_next).setOnClickListener(v -> {
            index++;
            // With three videos, the first and second presses load the next file; the third press
            // makes index 3 and dismisses instead of reading past the array.
            if (index < VIDEOS.length) {
                play(videoView);
            } else {
                dismiss();
            }
        });
    }

    private void play(VideoView videoView) {
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + VIDEOS[index]));
        videoView.start();
    }
}
