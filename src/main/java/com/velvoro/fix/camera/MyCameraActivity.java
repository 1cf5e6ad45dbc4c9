/*
 * Runs a live beauty camera screen. The MagicCameraView renders the preview, and each preview
 * frame from CameraEngine is copied into a shared buffer and queued on a background draw thread.
 * There the face tracker finds 106 landmarks of the first face and hands them to the view. Six
 * tabs each keep their own 0–1 value, and the single seek bar edits the selected one and forwards
 * it to the view. Saving a photo goes through MagicEngine and PhotoSaveCallback and ends the
 * activity with the file path. Switching cameras quits the draw thread and rebuilds it along with
 * the frame buffer.
 */
package com.velvoro.fix.camera;

import timber.log.Timber;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ncnn.NCNNEngine;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.camera.gl.VertexBuffer;
import com.velvoro.fix.gui.adapter.TabAdapter;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.util.BitmapHelper;
import com.velvoro.fix.util.VibrationHelper;
import com.velvoro.fix.util.ViewHelper;
import com.seu.magicfilter.widget.MagicCameraView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCameraActivity extends AppCompatActivity implements View.OnClickListener {

    private MagicCameraView cameraView;

    /**
     * Index 0–5 of the tab the seek bar edits: 0 nose, 1 smooth, 2 whiten, 3 eye, 4 lip color, 5
     * face width. The switch in onSeeking and the values array in onTabSelected rely on this
     * order.
     */
    private int selectedTab;
    /**
     * Background thread whose looper runs buffer setup; initState creates a fresh one on every
     * camera switch.
     */
    private HandlerThread drawThread;
    private Handler drawHandler;

    /**
     * Copy of the latest preview frame shared between the camera callback and landmark detection.
     * It is null until the first frame and set back to null on a camera switch, so it is resized
     * for the new preview.
     */
    private byte[] frameData = null;
    /**
     * True until the tracker's detect call succeeds once; later frames use track instead.
     */
    private boolean firstFrame = true;
    private VertexBuffer faceDetector;

    private boolean windowFocused = false;

    /**
     * Per-tab slider values in 0–1, shown on the seek bar as 0–100; initState sets their defaults.
     */
    private float smoothValue;
    private float whitenValue;
    private int textColor;
    private int accentColor;

    private ImageView whitenIcon;
    private ImageView smoothIcon;
    private TextView smoothTitle;
    private TextView whitenTitle;
    private ImageView noseIcon;
    private TextView noseTitle;
    private ImageView eyeIcon;
    private TextView eyeTitle;
    private ImageView mouthIcon;
    private TextView mouthTitle;
    private ImageView widthIcon;
    private TextView widthTitle;
    private float noseValue;
    private float eyeValue;
    private float lipColorValue;
    private float faceWidthValue;
    private IndicatorSeekBar indicatorSeekBar;
    /**
     * Engine built around cameraView, used to switch cameras and save pictures.
     */
    private com.seu.magicfilter.MagicEngine cameraHelper;

    /**
     * Reads both tint colors before selectSmoothTab so updateTabColors has them. It then makes
     * smooth the starting tab, replacing the selectedTab of 0 set by initState.
     */
    private void initTabIcons() {
        accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        textColor = ContextCompat.getColor(this, R.color.footer_text_color);

        smoothIcon.setImageResource(R.drawable.icon_smooth);
        smoothTitle.setText(R.string.smooth);

        whitenIcon.setImageResource(R.drawable.icon_teeth);
        whitenTitle.setText(R.string.whiten);

        noseIcon.setImageResource(R.drawable.icon_nose);
        noseTitle.setText(R.string.str_nose);

        eyeIcon.setImageResource(R.drawable.icon_eye_scale);
        eyeTitle.setText(R.string.str_eye);

        mouthIcon.setImageResource(R.drawable.icon_lip_color);
        mouthTitle.setText(R.string.str_mouth);

        widthIcon.setImageResource(R.drawable.icon_face_width);
        widthTitle.setText(R.string.slim_face_width);

        selectSmoothTab();
    }

    /**
     * Wires the tab strip, seek bar, buttons and the six tab layouts, sizes the preview and
     * registers the frame callback. It reads cameraView, so onCreate must look that view up first.
     */
    private void initViews() {
        HorizontalRecyclerView tabsRecyclerView = findViewById(R.id.hrv_tabs);
        String[] realTimeItems = getResources().getStringArray(R.array.real_time_camera_items);
        // A tab tap reports a position that onTabSelected uses directly as the selectedTab index.
        TabAdapter tabAdapter = new TabAdapter(this,
                new ArrayList<>(Arrays.asList(realTimeItems)), tabsRecyclerView,
                (position, text, iconResId, highlight) -> onTabSelected(position, text, iconResId, highlight));
        tabsRecyclerView.setAdapter(tabAdapter);
        tabAdapter.scrollToStart();

        indicatorSeekBar = findViewById(R.id.indicator_seekbar_camera);

        View closeView = findViewById(R.id.btn_close);
        closeView.setOnClickListener(this);
        ViewHelper.attachHintToast(closeView, getString(R.string.str_close), this);

        View cameraSwitchView = findViewById(R.id.btn_camera_switch);
        cameraSwitchView.setOnClickListener(this);
        ViewHelper.attachHintToast(cameraSwitchView, getString(R.string.switch_camera), this);

        View takePhotoView = findViewById(R.id.btn_take_photo);
        takePhotoView.setOnClickListener(this);

        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Progress 0–100 becomes 0–1; for example 40 gives 0.4, and on the nose tab the
                // view then gets 0.4 - 0.5 = -0.1.
                int progress = seekParams.progress;
                float realIntensity = progress / 100.0f;
                // A short vibration marks reaching zero.
                if (progress == 0) {
                    VibrationHelper.vibrate(MyCameraActivity.this, 70);
                }
                Timber.d("intensity: %s", realIntensity);

                // Until the window has gained focus, slider moves change neither the stored value
                // nor the view.
                if (windowFocused) {
                    switch (selectedTab) {
                        case 0:
                            noseValue = realIntensity;
                            // Nose, eye, lip color and face width are centred on 0.5, so the view
                            // receives -0.5 to 0.5.
                            cameraView.setNoseParam(noseValue - 0.5f);
                            break;
                        case 1:
                            smoothValue = realIntensity;
                            // Smoothing gets a 0.01 offset, so progress 0 still sends 0.01 and 50
                            // sends 0.51.
                            cameraView.setSmoothParam(0.01f + smoothValue);
                            break;
                        case 2:
                            whitenValue = realIntensity;
                            // Whitening is passed through unshifted, in 0–1.
                            cameraView.setWhitenParam(whitenValue);
                            break;
                        case 3:
                            eyeValue = realIntensity;
                            cameraView.setEyeParam(eyeValue - 0.5f);
                            break;
                        case 4:
                            lipColorValue = realIntensity;
                            cameraView.setLipColorParam(lipColorValue - 0.5f);
                            break;
                        case 5:
                            faceWidthValue = realIntensity;
                            cameraView.setFaceWidthParam(faceWidthValue - 0.5f);
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        // real time edit tabs: icons and titles
        ViewGroup layoutSmooth = findViewById(R.id.rl_smooth);
        smoothIcon = layoutSmooth.findViewById(R.id.icon);
        smoothTitle = layoutSmooth.findViewById(R.id.title);

        ViewGroup layoutWhiten = findViewById(R.id.rl_whiten);
        whitenIcon = layoutWhiten.findViewById(R.id.icon);
        whitenTitle = layoutWhiten.findViewById(R.id.title);

        ViewGroup noseLayout = findViewById(R.id.rl_nose);
        noseIcon = noseLayout.findViewById(R.id.icon);
        noseTitle = noseLayout.findViewById(R.id.title);

        ViewGroup eyeLayout = findViewById(R.id.rl_eye);
        eyeIcon = eyeLayout.findViewById(R.id.icon);
        eyeTitle = eyeLayout.findViewById(R.id.title);

        ViewGroup mouthLayout = findViewById(R.id.rl_mouth);
        mouthIcon = mouthLayout.findViewById(R.id.icon);
        mouthTitle = mouthLayout.findViewById(R.id.title);

        ViewGroup widthLayout = findViewById(R.id.rl_width);
        widthIcon = widthLayout.findViewById(R.id.icon);
        widthTitle = widthLayout.findViewById(R.id.title);

        layoutSmooth.setOnClickListener(this);
        layoutWhiten.setOnClickListener(this);
        noseLayout.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        mouthLayout.setOnClickListener(this);
        widthLayout.setOnClickListener(this);

        // stretch the camera preview to the full display size
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The cast requires the preview's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) cameraView.getLayoutParams();
        params.width = size.x;
        params.height = size.y;
        cameraView.setLayoutParams(params);

        // Registers onPreviewFrame as CameraEngine's static preview callback, so every frame flows
        // into this activity.
        com.seu.magicfilter.camera.CameraEngine.setPreviewCallback((bs, camera) -> {
            onPreviewFrame(bs, camera);
        });
    }

    /**
     * Stores the tapped position as selectedTab and moves the seek bar to that tab's stored value,
     * then returns true. The values array must stay in the same 0–5 order as the onSeeking switch.
     */
    private boolean onTabSelected(int position, String text, int iconResId, boolean highlight) {
        Timber.d("tabPosition: %s", position);
        selectedTab = position;
        float[] values = {noseValue, smoothValue, whitenValue, eyeValue, lipColorValue, faceWidthValue};
        Timber.d("values: %s", Arrays.toString(values));
        setSeekProgress(values[position]);
        return true;
    }

    /**
     * Maps a pixel coordinate to 0–1 flipped: x 0 gives 1 and x equal to width gives 0; for width
     * 640, x 160 gives 0.75.
     */
    private float normalizeX(float x, float width) {
        return 1.0f - (x / width);
    }

    /**
     * Same flip on the vertical axis: y 0 gives 1 and y equal to height gives 0.
     */
    private float normalizeY(float y, float height) {
        return 1.0f - (y / height);
    }

    private void onPreviewFrame(byte[] bs, Camera camera) {
        Camera.Parameters parameters = null;
        // If the camera parameters cannot be read, the error is logged and reported. The activity
        // then finishes with the failed result, so the caller sees REAL_TIME_USED false.
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            Timber.e(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, "Camera error occurred...", Toast.LENGTH_SHORT).show();
            setFailedResult();
            finish();
            return;
        }
        Camera.Size size = parameters.getPreviewSize();
        try {
            int width = size.width;
            int height = size.height;
            // The buffer is allocated once per camera at width*height*2 bytes and reused. A frame
            // longer than that makes arraycopy throw, and the catch below only logs it.
            if (frameData == null)
                frameData = new byte[width * height * 2];

            synchronized (frameData) {
                System.arraycopy(bs, 0, frameData, 0, bs.length);
            }
            // Height is passed before width; the runnable is queued on the draw thread's looper.
            drawHandler.post(new DetectFaceRunnable(this, height, width));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Detects on the first frame and tracks afterwards with the shared tracker from TalmeniaApp.
     * It then converts the first face's 106 landmarks into 212 normalized floats for the view.
     */
    private void detectLandmarks(int width, int height) {
        NCNNEngine.FaceTracker ncnnEngine = TalmeniaApp.getFaceTracker(this);
        // firstFrame stays true when detect throws, so detection is tried again on the next frame.
        if (firstFrame) {
            try {
                ncnnEngine.detect(frameData, width, height);
                firstFrame = false;
            } catch (Exception e) {
                Timber.e(e);
            } catch (UnsatisfiedLinkError e) {
                NCNNEngine.FaceTracker.onLinkError(e);
            }
        } else {
            try {
                ncnnEngine.track(frameData, width, height, true);
            } catch (Exception e) {
                Timber.e(e);
            } catch (UnsatisfiedLinkError e) {
                NCNNEngine.FaceTracker.onLinkError(e);
            }
        }
        // When the list is empty, setLandmarks is not called, so the view keeps the last landmarks
        // it received.
        List<NCNNEngine.Face> faceInfoList = ncnnEngine.getFaces();
        if (faceInfoList.size() > 0) {
            // only the first face is drawn
            int[] points = faceInfoList.get(0).landmarks;
            // landmarks holds x,y pairs. Each output pair is stored y first, then x, with both
            // axes flipped: a point with x 160 in width 640 puts 0.75 at index 2i+1.
            float[] final_landmark = new float[212];
            for (int i = 0; i < 106; i++) {
                final_landmark[i * 2 + 1] = normalizeX(points[i * 2], width);
                final_landmark[i * 2] = normalizeY(points[1 + i * 2], height);
            }
            cameraView.setLandmarks(final_landmark);
        }
    }

    /**
     * Public entry that runs landmark detection for the given frame size.
     */
    public void processFrame(int width, int height) {
        detectLandmarks(width, height);
    }

    /**
     * Resets the tab index and slider defaults, creates a new buffer object, draw thread and
     * handler, and schedules buffer creation on that thread after 300 ms. It is called from
     * onCreate and again after each camera switch.
     */
    void initState() {
        selectedTab = 0;
        smoothValue = 0.5f;
        whitenValue = 0.5f;
        noseValue = 0.4f;
        eyeValue = 0.6f;
        lipColorValue = 0.6f;
        faceWidthValue = 0.6f;

        faceDetector = new VertexBuffer();

        drawThread = new HandlerThread("DrawFacePointsThread");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());
        drawHandler.postDelayed(() -> runFaceDetection(), 300);
    }

    /**
     * Posted to the draw thread's handler, so createBuffers runs on that thread.
     */
    private void runFaceDetection() {
        faceDetector.createBuffers();
    }

    @Override
    public void onBackPressed() {
        // Cancelling reports RESULT_CANCELED, while camera failures return RESULT_OK with
        // REAL_TIME_USED false.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;

            case R.id.btn_camera_switch:
                switchCamera();
                break;

            case R.id.btn_take_photo:
                takePhoto();
                // The shutter is disabled after a save starts, so repeated taps cannot start more
                // saves; a completed save finishes the activity.
                v.setEnabled(false);
                break;
            case R.id.rl_smooth:
                selectSmoothTab();
                break;
            case R.id.rl_whiten:
                selectWhitenTab();
                break;

            case R.id.rl_nose:
                selectNoseTab();
                break;

            case R.id.rl_eye:
                selectEyeTab();
                break;

            case R.id.rl_mouth:
                selectMouthTab();
                break;

            case R.id.rl_width:
                selectWidthTab();
                break;
        }
    }

    private void takePhoto() {
        // Always the same file in the app's external pictures directory, so each photo replaces
        // the previous one; a createNewFile failure is only logged.
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "realtime_camera.jpg");
        if (!file.exists()) {
            try {
                boolean res = file.createNewFile();
                Timber.d("newFileCreated: %s", res);
            } catch (IOException e) {
                Timber.e(e);
            }
        }

        SuperToast toastBuilder = SuperActivityToast.create(this, new Style(), 3);
        toastBuilder.setText(getString(R.string.processing) + getString(R.string.ellipsis_sign));
        toastBuilder.setFrame(2);
        toastBuilder.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
        toastBuilder.setAnimations(4);
        final SuperActivityToast toast = (SuperActivityToast) toastBuilder;
        // The indeterminate toast stays up until SavedImageRunnable dismisses it after the save.
        toast.setIndeterminate(true);
        toast.show();
        // PhotoSaveCallback routes the saved path back to onImageSavedWrapper.
        cameraHelper.savePicture(file, new PhotoSaveCallback(this, toast, file));
    }

    /**
     * Dismisses the toast on the UI thread and finishes with RESULT_OK. URI_PIC_PATH carries the
     * requested file's path, while the path reported by the saver is only logged.
     */
    private void returnResultWithPath(SuperActivityToast toast, File file, String imagePath) {
        runOnUiThread(new SavedImageRunnable(toast, imagePath));
        Intent intent = new Intent();
        intent.putExtra("URI_PIC_PATH", file.toString());
        intent.putExtra("REAL_TIME_USED", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Public entry point through which PhotoSaveCallback reaches the private result method.
     */
    public void onImageSavedWrapper(SuperActivityToast toast, File file, String imagePath) {
        returnResultWithPath(toast, file, imagePath);
    }

    /**
     * Quits the old draw thread and switches the camera. It then clears frameData so the next
     * frame allocates a buffer for the new preview size, and initState builds a new thread and
     * handler. A failed switch shows its message, but the rebuild still runs.
     */
    private void switchCamera() {
        drawThread.quit();
        try {
            cameraHelper.switchCamera();
        } catch (Exception e) {
            Timber.e(e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        frameData = null;
        initState();
    }

    /**
     * Each select method sets the index onSeeking uses, highlights only its own tab and moves the
     * seek bar to that tab's value; nose is index 0.
     */
    private void selectNoseTab() {
        selectedTab = 0;
        updateTabColors(smoothTitle, smoothIcon, false);
        updateTabColors(whitenTitle, whitenIcon, false);
        updateTabColors(noseTitle, noseIcon, true);
        updateTabColors(eyeTitle, eyeIcon, false);
        updateTabColors(mouthTitle, mouthIcon, false);
        updateTabColors(widthTitle, widthIcon, false);
        setSeekProgress(noseValue);
    }

    private void selectEyeTab() {
        selectedTab = 3;
        updateTabColors(smoothTitle, smoothIcon, false);
        updateTabColors(whitenTitle, whitenIcon, false);
        updateTabColors(noseTitle, noseIcon, false);
        updateTabColors(eyeTitle, eyeIcon, true);
        updateTabColors(mouthTitle, mouthIcon, false);
        updateTabColors(widthTitle, widthIcon, false);
        setSeekProgress(eyeValue);
    }

    private void selectMouthTab() {
        selectedTab = 4;
        updateTabColors(smoothTitle, smoothIcon, false);
        updateTabColors(whitenTitle, whitenIcon, false);
        updateTabColors(noseTitle, noseIcon, false);
        updateTabColors(eyeTitle, eyeIcon, false);
        updateTabColors(mouthTitle, mouthIcon, true);
        updateTabColors(widthTitle, widthIcon, false);
        setSeekProgress(lipColorValue);
    }

    private void selectWidthTab() {
        selectedTab = 5;
        updateTabColors(smoothTitle, smoothIcon, false);
        updateTabColors(whitenTitle, whitenIcon, false);
        updateTabColors(noseTitle, noseIcon, false);
        updateTabColors(eyeTitle, eyeIcon, false);
        updateTabColors(mouthTitle, mouthIcon, false);
        updateTabColors(widthTitle, widthIcon, true);
        setSeekProgress(faceWidthValue);
    }

    /**
     * Smooth is index 1 and is the tab shown at start.
     */
    private void selectSmoothTab() {
        selectedTab = 1;
        updateTabColors(smoothTitle, smoothIcon, true);
        updateTabColors(whitenTitle, whitenIcon, false);
        updateTabColors(noseTitle, noseIcon, false);
        updateTabColors(eyeTitle, eyeIcon, false);
        updateTabColors(mouthTitle, mouthIcon, false);
        updateTabColors(widthTitle, widthIcon, false);
        setSeekProgress(smoothValue);
    }

    private void selectWhitenTab() {
        selectedTab = 2;
        updateTabColors(smoothTitle, smoothIcon, false);
        updateTabColors(whitenTitle, whitenIcon, true);
        updateTabColors(noseTitle, noseIcon, false);
        updateTabColors(eyeTitle, eyeIcon, false);
        updateTabColors(mouthTitle, mouthIcon, false);
        updateTabColors(widthTitle, widthIcon, false);
        setSeekProgress(whitenValue);
    }

    /**
     * Tints the icon and title with the accent color when highlighted and the text color
     * otherwise; errors such as a null view are logged rather than thrown.
     */
    public void updateTabColors(TextView title, ImageView icon, boolean highlight) {
        try {
            int color = highlight ? accentColor : textColor;
            BitmapHelper.tintImageView(icon, color);
            title.setTextColor(color);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // seek events are applied to the camera only once the window has had focus
        windowFocused = true;
    }

    /**
     * Errors reported by the camera view end the activity with the failed result.
     */
    private void onCameraError(Exception e) {
        setFailedResult();
        finish();
    }

    /**
     * Failure is still RESULT_OK; callers tell it apart by REAL_TIME_USED being false.
     */
    private void setFailedResult() {
        Intent intent = new Intent();
        intent.putExtra("REAL_TIME_USED", false);
        setResult(RESULT_OK, intent);
    }

    /**
     * Converts 0–1 to seek progress 0–100 by truncation; 0.6 gives 60.
     */
    private void setSeekProgress(float value) {
        int seekValue = (int) (value * 100);
        indicatorSeekBar.setProgress(seekValue);
    }

    @Override
    protected void onDestroy() {
        // Quitting stops the draw looper, and any queued detection work is dropped.
        drawThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera);

        // cameraView and cameraHelper must exist before initViews. initState must run before
        // initTabIcons because selectSmoothTab reads smoothValue and the seek bar.
        cameraView = findViewById(R.id.gl_surfaceview_camera);
        cameraView.setExceptionListener(e -> onCameraError(e));

        cameraHelper = new com.seu.magicfilter.MagicEngine.Builder().build(cameraView);
        initViews();
        initState();
        initTabIcons();

        // Makes the first frame after creation use detect.
        firstFrame = true;

    }
}
