/*
 * Bottom-menu tool fragment that drives 3D motion video creation. On attach it reads the image
 * from its arguments and, if the network is up, copies the bitmap and observes Motion3DViewModel
 * for loading state and the HTTP response. A non-null response body is written to a timestamped
 * MP4 in the app's image directory, and its path is kept in videoPath. The paired video fragment
 * is then set up through Motion3DApplyFunction, and a share panel is added under the menu once
 * playback is ready. The file is deleted on detach unless the share flow reported a save through
 * onVideoSaved.
 */
package com.velvoro.fix.motion3d.ui;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.share.SaveAndShareDialog;
import com.velvoro.fix.gui.share.ShareMediaType;
import com.velvoro.fix.gui.share.VideoSource;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.motion3d.Motion3DViewModel;
import com.velvoro.fix.util.ImageFileStore;
import com.velvoro.fix.util.NetworkUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;


public class Motion3DFragment extends BaseMenuFragment<Motion3DVideoFragment> implements VideoSource {

    /**
     * Set in onViewCreated; the LiveData observers that use these deliver only once the fragment
     * is started, which comes after that.
     */
    private ConstraintLayout bottomMenuRoot;
    private ProgressBar progressBar;
    /**
     * Null until a response is saved; deleteVideoIfNotSaved passes it to ImageFileStore.deleteFile
     * as it stands.
     */
    private String videoPath;
    /**
     * Set by onVideoSaved from the share flow; once true, the file survives onDetach.
     */
    private boolean savedByUser = false;

    /**
     * Plays the file at the videoPath field in the given video fragment, sized width by height,
     * adds the share menu only when setup succeeded, and returns the path argument unchanged.
     */
    private String configureVideo(int width, int height, String path, Motion3DVideoFragment videoFragment) {
        final boolean success = videoFragment.setupVideo(videoPath, width, height);
        Timber.d("success? %s", success);
        if (success) {
            showShareMenu();
        }
        return path;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    private void setLoading(Boolean isLoading) {
        Timber.d("imageIdViewModel_isLoading %s", isLoading);
        // GONE rather than INVISIBLE, so the bar takes no layout space when idle.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void onVideoResponse(int width, int height, Response<ResponseBody> response) {
        // Motion3DViewModel posts null on any error in its pipeline.
        if (response == null) {
            final String errorMessage = getString(R.string.server_error_variant2);
            Timber.d("response is null: %s", errorMessage);
            ToastMessages.showErrorToast(errorMessage, getContext());
            return;
        }
        // isSuccessful is only logged; the save below runs either way.
        Timber.d("response.isSuccessful() %s", response.isSuccessful());

        // This header map is used only for the log line below.
        Map<String, String> relevantHeaders = new HashMap<>();
        relevantHeaders.put("image-id", response.headers().get("image-id"));
        relevantHeaders.put("content-type", response.headers().get("content-type"));

        Timber.d("relevantHeaders %s", relevantHeaders);
        // The timestamp has one-second resolution, so two videos made within the same second get
        // the same file name.
        DateFormat inputDateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = inputDateFormatter.format(new Date());
        String videoFileName = getString(R.string.app_name) + "_" + date + "_3D_motion.mp4";

        boolean success = ImageFileStore.saveToTalmeniaDir(response.body(),
                videoFileName);
        Timber.d("video_saved? %s", success);
        // The path is built the same way whether or not the save succeeded.
        videoPath = ImageFileStore.talmeniaDir + File.separator + videoFileName;

        // The timestamp string, not the full path, is what the function carries as its path
        // argument.
        applyFunctionToImage(new Motion3DApplyFunction(this, width, height, date));
    }

    public static Motion3DFragment newInstance(int cacheId, Bitmap originalBitmap, boolean connectedToImage, ToolObject toolObject) {
        Bundle arguments = new Bundle();
        // The bitmap travels as a Parcelable in the arguments bundle and is read back in onAttach.
        arguments.putParcelable("originalImage", originalBitmap);
        return (Motion3DFragment) BaseMenuFragment.createWithTool(Motion3DFragment::new,
                cacheId, connectedToImage, toolObject, arguments);
    }

    private void startVideoGeneration(Bitmap originalBitmap) {
        // A null or recycled bitmap cannot be copied, so generation is silently skipped.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return;
        }
        // The view model recycles whatever bitmap it processes, so it gets a mutable copy and the
        // caller's bitmap stays usable.
        Bitmap deepCopy = originalBitmap.copy(originalBitmap.getConfig(), true);
        // Width and height are read now because the copy is recycled once processing ends.
        final int width = deepCopy.getWidth();
        final int height = deepCopy.getHeight();
        Motion3DViewModel motion3DViewModel = new ViewModelProvider(this).get(Motion3DViewModel.class);
        // Both observers use the fragment as lifecycle owner, so they deliver only while it is
        // started and are removed when it is destroyed.
        motion3DViewModel.getIsLoading().observe(this, this::setLoading);
        motion3DViewModel.getVideo(deepCopy).observe(this, response -> onVideoResponse(width, height, response));
    }

    private void showShareMenu() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ConstraintLayout shareLayoutRoot = (ConstraintLayout) inflater.inflate(R.layout.social_apps_layout, bottomMenuRoot, false);
        bottomMenuRoot.addView(shareLayoutRoot);
        int newId = shareLayoutRoot.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        // The side codes are ConstraintSet's TOP (3), BOTTOM (4), START (6) and END (7), and 0 is
        // PARENT_ID; the panel runs from the parent's top to guideline2's bottom and is centred
        // between the parent's start and end.
        constraintSet.connect(newId, 3, 0, 3);
        constraintSet.connect(newId, 4, R.id.guideline2, 4);
        constraintSet.connect(newId, 6, 0, 6);
        constraintSet.connect(newId, 7, 0, 7);
        constraintSet.constrainWidth(newId, ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(bottomMenuRoot);

        HorizontalRecyclerView recyclerView = shareLayoutRoot.findViewById(R.id.hrv_apps);
        ImageView arrowLeftShare = shareLayoutRoot.findViewById(R.id.iv_arrow_left_share);
        ImageView arrowRightShare = shareLayoutRoot.findViewById(R.id.iv_arrow_right_share);
        // This fragment is passed as the VideoSource for both the fixed buttons and the app list.
        SaveAndShareDialog.bindStaticButtons(context, this);
        SaveAndShareDialog.setupAppList(context, recyclerView, arrowLeftShare, arrowRightShare, ShareMediaType.VIDEO, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupGuidelineLayout(view);
        startToolSetup();
        progressBar = view.findViewById(R.id.progress_bar);
        bottomMenuRoot = view.findViewById(R.id.bottom_menu_root);
        // The shared bottom-menu layout includes a collage template area that this tool does not
        // use.
        view.findViewById(R.id.collage_templates_container).setVisibility(View.GONE);
    }

    @Override
    protected boolean shouldHideDone() {
        return true;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.motion_3d);
    }

    @Override
    protected void onToolReset() {
        Timber.d("doOnUserIsPremium Motion3D");
    }

    @Override
    public void onAttach(Context context) {
        // Generation starts here, before any view exists; results reach the UI only later through
        // the LiveData observers.
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Without arguments, nothing is started and no message is shown.
        if (arguments != null) {
            Bitmap originalBitmap = arguments.getParcelable("originalImage");
            final boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
            Timber.d("networkAvailable? %s", networkAvailable);
            if (networkAvailable) {
                startVideoGeneration(originalBitmap);
            } else {
                ToastMessages.showErrorToast(getString(R.string.no_internet_msg), context);
            }
        }
    }

    @Override
    public void onVideoSaved() {
        savedByUser = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unsaved videos are removed when the fragment leaves its host, so only files the user
        // saved stay on disk.
        boolean deleted = deleteVideoIfNotSaved();
        Timber.d("deleted? %s, filePath: %s", deleted, videoPath);
    }

    private boolean deleteVideoIfNotSaved() {
        if (savedByUser) {
            Timber.d("videoDeleted? don't delete video because user clicked on Save");
            return false;
        }
        return ImageFileStore.deleteFile(videoPath);
    }

    @Override
    public ToolType getToolType() {
        return ToolType.MOTION_3D;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Entry point for Motion3DApplyFunction; cdate is handed on as configureVideo's path argument.
     */
    public String onVideoReady(int width, int height, String cdate, Motion3DVideoFragment videoFragment) {
        return configureVideo(width, height, cdate, videoFragment);
    }

}
