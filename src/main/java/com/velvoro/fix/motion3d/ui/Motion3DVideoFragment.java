/*
 * Shows the generated 3D motion video on a TextureView with a looping MediaPlayer. setupVideo
 * stores the file URI, registers this fragment as the surface listener, sets the view's aspect
 * ratio and starts playback at once if the surface already exists; otherwise playback starts from
 * onSurfaceTextureAvailable. startPlayback creates and prepares the player on first use and only
 * restarts it on later calls. onPrepared turns on looping and starts the player, and onDetach
 * stops and releases it.
 */
package com.velvoro.fix.motion3d.ui;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseImageFragment;

import java.io.File;
import java.io.IOException;


public class Motion3DVideoFragment extends BaseImageFragment implements
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener{

    /**
     * The surface listener is registered in setupVideo only after this is set, so surface
     * callbacks see a URI.
     */
    private Uri videoUri;
    /**
     * Created lazily by startPlayback and nulled in onDetach, so a reattached fragment builds a
     * fresh player.
     */
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private ConstraintLayout container;

    public static Motion3DVideoFragment newInstance(int cacheId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (Motion3DVideoFragment) BaseImageFragment.create(Motion3DVideoFragment::new, cacheId, arguments);
    }

    private boolean startPlayback(SurfaceTexture surfaceTexture) {
        final Context context = getContext();

        // Later calls, such as a new surface after returning to the screen, only call start on the
        // existing player; the surface set at creation is kept.
        if (mediaPlayer == null) {
            try {
                Timber.i("start video");
                mediaPlayer = new MediaPlayer();

                // The Surface wraps the TextureView's texture, so decoded frames render into the
                // view.
                Surface surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);

                if (context != null) {
                    mediaPlayer.setDataSource(context, videoUri);
                }

                //important: allows to fill surface. When not setting this, might give black areas on left/right or top/bottom
                // SCALE_TO_FIT_WITH_CROPPING -> scale to full width/height of surface, with cropping on left/right or top/bottom
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // Both listeners are this fragment: onPrepared starts looping playback, and
                // onError logs and reports the failure.
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                // setAudioAttributes is used on API 26 (O) and above; older versions use the
                // stream-type call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                    );
                } else {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                // Nothing here calls start; playback begins in onPrepared.
                mediaPlayer.prepare();
                return true;
            } catch (IOException e) {
                // Only IOException from setDataSource or prepare is caught; it shows a generic
                // error and reports false to the caller.
                Timber.e(e);
                ToastMessages.showErrorToast(getString(R.string.error_generic), context);
                return false;
            }
        } else {
            mediaPlayer.start();
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id._3d_motion_video);
        container = view.findViewById(R.id._3d_motion_container);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_3d_motion_image;
    }

    boolean setupVideo(String videoFilePath, int width, int height) {
        videoUri = Uri.fromFile(new File(videoFilePath));
        // textureView is set in onViewCreated; before that, this call only stores the URI and
        // returns false.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
            // If the surface is not ready yet, the listener registered above starts playback
            // later, but this call still returns false, so Motion3DFragment does not add its share
            // menu.
            if (textureView.isAvailable()) {
                ConstraintSet constraintSet1 = new ConstraintSet();
                // Cloning keeps the container's existing constraints and changes only the ratio.
                constraintSet1.clone(container);
                // For example, width 1080 and height 1920 give "1080:1920", which ConstraintLayout
                // reads as width to height, so the view takes the source image's shape.
                String aspectRatio = width + ":" + height;
                Timber.d("textureView_ratio %s", aspectRatio);
                constraintSet1.setDimensionRatio(textureView.getId(), aspectRatio);
                constraintSet1.applyTo(container);
                boolean success = startPlayback(textureView.getSurfaceTexture());
                Timber.d("success?%s", success);
                return success;
            }
        }
        Timber.d("setupVideo: %s", videoFilePath);
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stop and release free the decoder; nulling lets a later startPlayback create a new
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public Bitmap getSourceBitmap() {
        // There is no bitmap
        return null;
    }

    //Media Player Listener Methods

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        String error = String.format("onError what %s extra %s", what, extra);
        Timber.e(error);
        FirebaseCrashlytics.getInstance().recordException(new Throwable(error));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Timber.i("TextureView MediaPlayer onPrepared");
        // Looping is set before start, so the clip repeats until the player is stopped.
        mediaPlayer.setLooping(true);
        // The field and the parameter refer to the same player, since startPlayback registered
        // this listener on it.
        this.mediaPlayer.start();
    }

    //TextureView Listener Methods

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // Reached only after setupVideo has registered the listener, so videoUri is already set.
        boolean success = startPlayback(surfaceTexture);
        Timber.d("success?%s", success);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself when the view
        // is destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        // A size change is only logged; the aspect ratio stays as setupVideo set it.
        Timber.i("onSurfaceTextureSizeChanged %sx%s", i, i1);

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
