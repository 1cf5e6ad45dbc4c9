/*
 * Runs the main photo editing screen. It loads a bitmap from the launching intent or the picker,
 * runs OpenCV-based face detection on a separate thread, and writes the results into the shared
 * FaceState singleton. The screen keeps processBitmap as the working image and compareBitmap as
 * the before image, and records both in an undo/redo HistoryManager. Tools open in one of two
 * ways: as separate activities whose results return through onActivityResult request codes, or as
 * a pair of fragments (a bottom menu and an image fragment) that onBackPressed takes down. The
 * actionEnabled flag lets only one tool open at a time, and faceInfoStale with FaceState's ready
 * flag decide when detection runs again.
 */
package com.velvoro.fix.activities;

import timber.log.Timber;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.EditMode;
import com.velvoro.fix.brush.HistoryManager;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.brush.MakeupInitializer;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.engagement.suggestions.RecommendedToolHelper;
import com.velvoro.fix.engagement.suggestions.ReminderScheduler;
import com.velvoro.fix.feature.util.FeatureDiscovery;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.gui.app.onboarding.WelcomeDialog;
import com.velvoro.fix.gui.app.onboarding.dialog.OnboardingCallback;
import com.velvoro.fix.gui.dialog2.FinishDialog;
import com.velvoro.fix.gui.dialog2.NoFaceDetectedDialog;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.LoadingDialog;
import com.velvoro.fix.gui.element.NonTouchableCoordinatorLayout;
import com.velvoro.fix.gui.element.ToolBarController;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.element.imageview.ImageViewControl;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.fragment.BaseFragment;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.listener.DialogHost;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.gui.listener.ItemClickListener;
import com.velvoro.fix.gui.listener.SimpleCallback;
import com.velvoro.fix.gui.listener.ToolActionListener;
import com.velvoro.fix.gui.share.SaveAndShareDialog;
import com.velvoro.fix.gui.showcase.ShowcaseItem;
import com.velvoro.fix.gui.showcase.ShowcaseStep;
import com.velvoro.fix.gui.showcase.ShowcaseUtils;
import com.velvoro.fix.usage.UsageHistory;
import com.velvoro.fix.permission.PermissionHelper;
import com.velvoro.fix.picker.MatisseLauncher;
import com.velvoro.fix.picker.ResultCallback;
import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.tools.EditorHost;
import com.velvoro.fix.tools.ToolHolder;
import com.velvoro.fix.tools.ToolNameFormatter;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.tools.ToolRegistry;
import com.velvoro.fix.editor.fragments.ArtbotFragment;
import com.velvoro.fix.screenshot.FitModeResolver;
import com.velvoro.fix.backgroundremoval.mode.ImageFitMode;
import com.velvoro.fix.backgroundremoval.ui.BackgroundRemovalFragment;
import com.velvoro.fix.backgroundremoval.ui.BackgroundRemovalFragment2;
import com.velvoro.fix.cartoon2.CartoonImageFragment;
import com.velvoro.fix.cartoon2.CartoonMenuFragment;
import com.velvoro.fix.collage.CollageFragment;
import com.velvoro.fix.collage.CollageImageFragment;
import com.velvoro.fix.crop.ui.CropImageFragment;
import com.velvoro.fix.crop.ui.CropToolsFragment;
import com.velvoro.fix.adjust.ui.AdjustImageFragment;
import com.velvoro.fix.adjust.ui.AdjustMenuFragment;
import com.velvoro.fix.haircolor.tasks.HairColorFragment;
import com.velvoro.fix.haircolor.tasks.HairColorFragment2;
import com.velvoro.fix.inpainting.ui.InpaintingFragment;
import com.velvoro.fix.inpainting.ui.InpaintingImageFragment;
import com.velvoro.fix.lightfx.ui.LightFxImageFragment;
import com.velvoro.fix.lightfx.ui.LightFxMenuFragment;
import com.velvoro.fix.motion3d.ui.Motion3DFragment;
import com.velvoro.fix.motion3d.ui.Motion3DVideoFragment;
import com.velvoro.fix.sticker.ui.StickerFragment;
import com.velvoro.fix.sticker.ui.StickerMenuFragment;
import com.velvoro.fix.text.tool.StickerTextFragment;
import com.velvoro.fix.text.tool.TextToolFragment;
import com.velvoro.fix.tools2.PurchaseScreens;
import com.velvoro.fix.tools2.ToolUsageTracker;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.BitmapInfo;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ImageFileStore;
import com.velvoro.fix.util.IntentUriParser;
import com.velvoro.fix.util.PrivacyHelper;
import com.velvoro.fix.util.ViewHelper;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.function.Consumer;
import java.util.function.Function;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Serves as the listener, host and formatter for the toolbars, picker and tool fragments. Most
 * onTool* callbacks replace both fragment fields with a new menu and image fragment pair.
 */
public class MainActivity extends PurchaseBaseActivity
        implements
        ItemClickListener,
        ToolActionListener,
        EditorListener,
        ResultCallback,
        EditorHost,
        ToolHolder,
        ToolNameFormatter {

    /**
     * Ten result slots reused by every detection run. detectFaces replaces each slot with a fresh
     * reset object before the detector fills them.
     */
    private final FaceDetectionResult[] detectedFaces = new FaceDetectionResult[10];
    /**
     * Brought to the front in initViews so it draws above the canvas.
     */
    LinearLayout zoomShowcaseLayout;
    private ViewGroup canvasContainer;
    private ImageView arrowLeft, arrowRight;
    /**
     * Starts at 0.1 and is replaced whenever the main container reports a finger size. The current
     * value goes to ToolActivity as FINGER_SIZE_KEY.
     */
    private float fingerSize = 0.1f;
    private FloatingActionButton saveButton;
    private FloatingActionButton backButton;
    private ImageViewControl userPhotoCanvas;
    private ToolBarController footerGroupToolbar;
    private EditToolbarController controlBar;
    private CircleOverlay filterToolsBar;
    private HorizontalRecyclerView footerMenu;
    private TransparentCanvas toolsCanvas;
    /**
     * Working image. The canvas shows it, detection reads it, and history copies it.
     * setProcessBitmap ignores null or recycled values, so once set it is only replaced by a
     * usable bitmap or cleared by resetEditor.
     */
    private Bitmap processBitmap;
    /**
     * Before image that the canvas shows while the compare control is pressed. The same null or
     * recycled rule applies through setCompareBitmap.
     */
    private Bitmap compareBitmap;
    /**
     * Type of the tool in progress, or null when none is. onItemSelected and onStateChanged set
     * it. Tool results, the back path and the no-face or bad-landmark paths clear it, so a stale
     * value blocks later selections in onItemSelected.
     */
    private ToolType toolsType;
    /**
     * Menu half of the open fragment tool. It is null when no fragment tool is open, and
     * handleBackStackFragment relies on that to find leftover menu fragments.
     */
    private BaseMenuFragment<?> bottomMenuFragment = null;
    /**
     * Image half of the open fragment tool. It is nulled in onBackPressed after removal.
     */
    private BaseImageFragment imageFragment = null;
    private HistoryManager imageHistory;
    /**
     * Copied from the first-edit preference in onCreate. onTutorialFinished and
     * openGalleryTutorial clear it. While it is set, only the first footer tool opens and the
     * canvas stays disabled.
     */
    private boolean tutorialMode;
    /**
     * Assigned only in onCreate, so it keeps the first-edit state the activity started with even
     * after tutorialMode is cleared.
     */
    private boolean firstEditImage;
    /**
     * Set once the welcome dialog is scheduled. While true, back with an empty fragment stack does
     * not leave the editor.
     */
    private boolean tutorialShowing;
    /**
     * Gate that stops a second tool from opening while one is starting. onItemSelected and
     * onToolFavorite clear it. Early exits, the no-face path, checkLandmarkAvailable and every
     * runEngine call set it again.
     */
    private boolean actionEnabled;
    /**
     * When true, the next runEngine call with FaceState not ready starts detection. runEngine
     * clears it before the thread starts.
     */
    private boolean faceInfoStale;
    private ConstraintLayout bottomToolbarContainer;
    /**
     * Names of tools applied since the last save, in first-use order and without duplicates.
     * saveAndExport empties it.
     */
    private final LinkedHashSet<String> usedTools = new LinkedHashSet<>();
    private boolean demoPicture = false;
    /**
     * Stored by requireFaceFirst and run once when face selection returns (request 304), then
     * cleared.
     */
    private SimpleCallback pendingFaceCallback = null;

    private void showMultipleFacesHint() {
        // The refresh happens every time; the discovery bubble is shown only until the preference
        // records that the select-face target was tapped.
        controlBar.postRefreshState();
        if (!AppPrefs.isSelectFaceButtonShown(this)) {
            FeatureDiscovery.showFeatureDiscovery(
                    this,
                    controlBar.getFaceView(),
                    getString(R.string.multiple_faces),
                    getString(R.string.multiple_faces_instruction),
                    new TapTargetView.Listener() {

                        @Override
                        public void onTargetClick(TapTargetView view) {
                            // The preference is marked only on tapping the target, so dismissing
                            // the bubble another way lets it appear again after a later detection.
                            super.onTargetClick(view);
                            openFaceSelect();
                            EventTracker.trackMultipleFaces(MainActivity.this);
                            AppPrefs.markSelectFaceButtonShown(MainActivity.this);
                        }
                    });
        }
    }

    private void exitEditor() {
        // Leaving the editor means relaunching the picker, as the save dialog's listener and the
        // empty-stack back path also do.
        MatisseLauncher.launch(this);
    }

    public void goBackToPrevious() {
        // Tracks the event, then takes exactly the system back path, so the fragment stack and
        // tutorial rules apply.
        EventTracker.trackBack(this);
        onBackPressed();
    }

    private void dispatchToolChange(int menuId, boolean fromNotification, ToolObject toolObject) {
        // Posts to the UI thread, so it can be called from the detection or wait threads.
        runOnUiThread(new MainToolRunnable(this, menuId, fromNotification, toolObject));
    }

    private void hideLoadingAndShowNoFaceDialog() {
        // In tutorial mode the loading dialog is left alone; outside it the dialog is dismissed
        // and its FaceState slot nulled so later code does not dismiss it twice.
        if (!tutorialMode && FaceState.getInstance().loadingDialog != null) {
            FaceState.getInstance().loadingDialog.dismiss();
            FaceState.getInstance().loadingDialog = null;
        }
        // Clearing the tool type matters: onItemSelected returns early for any non-null type
        // without ADJUST mode, so leaving it set would block the next tool.
        toolsType = null;
        Timber.d("showNoFaceDetectedDialog2");
        NoFaceDetectedDialog no_face_dialog = NoFaceDetectedDialog.newInstance();
        no_face_dialog.setDismissListener(() -> {
            Timber.d("NoFaceDetectedDialog closed");
        });
        no_face_dialog.showIn(getSupportFragmentManager());
    }

    private void showWelcomeDialog() {
        // Any of three conditions skips the dialog: the activity is ending, the app disallows the
        // welcome flow, or the footer toolbar has already been scrolled.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!TalmeniaApp.getInstance().isWelcomeAllowed()) {
            return;
        }
        if (footerGroupToolbar != null && footerGroupToolbar.isScrolled()) {
            return;
        }
        try {
            WelcomeDialog dialog = new WelcomeDialog(this);
            // The purchase callback sends a premium message into onPurchaseDismissed, the same
            // continuation as the dialog's positive button, so the tutorial resumes either way.
            setPurchaseCallback(new DialogHost() {

                @Override
                public void onMessage(String message) {
                    Timber.d("onUserIsPremium! welcomeDialog from MainActivity");
                    onPurchaseDismissed();
                }

                @Override
                public Dialog getDialog() {
                    return dialog;
                }

                @Override
                public String getTitle() {
                    return "welcome";
                }
            });
            dialog.setListener(new OnboardingCallback() {

                @Override
                public void onPositive() {
                    Timber.d("onDismissPurchaseDialogListener");
                    onPurchaseDismissed();
                }

                @Override
                public void onDialogShown(Dialog showingDialog) {
                    Timber.d("onFinishWelcomeDialogListener");
                    // Once the welcome dialog is visible, the consent dialog may be layered over
                    // it.
                    showAppseeConsent(showingDialog);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            Timber.e(ex);
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Detects the faces on the working image and stores the result in {@link FaceState}.
     * Runs on a background thread.
     */
    private void detectFaces() {
        try {
            // Reads the field once so that every step below works on the same bitmap.
            Bitmap cacheBitmap = processBitmap;
            // Converts the bitmap into a four-channel 8-bit Mat without unpremultiplying alpha.
            // The next Mat drops alpha, so the detector gets a three-channel RGB image through its
            // native address.
            Mat cpyMrgba = new Mat(cacheBitmap.getHeight(), cacheBitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(cacheBitmap, cpyMrgba, false);
            Mat cpyMrgbaGray = new Mat(cacheBitmap.getHeight(), cacheBitmap.getWidth(), CvType.CV_8UC3);
            Imgproc.cvtColor(cpyMrgba, cpyMrgbaGray, Imgproc.COLOR_RGBA2RGB);
            // The RGBA Mat is no longer needed once the RGB copy exists, so its native memory is
            // freed before detection.
            cpyMrgba.release();//free MAT memory

            // Every slot gets a fresh reset result, so faces from an earlier image cannot survive
            // into this run.
            for (int i = 0; i < 10; i++) {
                detectedFaces[i] = new FaceDetectionResult();
                detectedFaces[i].reset();
            }

            // Detection runs on the bitmap as it is, so rotation and flip go back to their
            // defaults before new results are stored.
            FaceState.getInstance().rotateAngle = 0;
            FaceState.getInstance().flipped = false;

            // An empty Mat skips detection and leaves the face count as it was, but FaceState is
            // still marked ready below so the waiting loops end.
            if (!cpyMrgbaGray.empty()) {
                // The detector returns how many faces it wrote into the array; setFaceResults
                // stores the array with that count.
                int faces = TalmeniaApp.getFaceDetector(this).getFaceDetect(cpyMrgbaGray.getNativeObjAddr(), detectedFaces);
                FaceState.getInstance().setFaceResults(detectedFaces, faces);

                // A single face is selected at once. With several, the index stays as it was (-1
                // after resetEditor), so requireFaceFirst sends the user to face selection before
                // a face tool opens.
                if (faces == 1) {
                    FaceState.getInstance().setSelectedFaceIndex(0);
                }
                FaceState.getInstance().updateFaceRatios();
                Timber.d("getCurrentFace(): %s", FaceState.getInstance().getSelectedFaceIndex());

                cpyMrgbaGray.release();//free MAT memory
            }
            // Ready is the signal that runToolAfterWait polls and that runEngine checks before
            // starting another detection.
            FaceState.getInstance().setReady(true);

            runOnUiThread(System::gc);
            // The footer depends on the new face count to enable or gray out face tools, and views
            // must be touched on the UI thread.
            runOnUiThread(() -> {
                updateFooterMenu();
            });
        } catch (NullPointerException | OutOfMemoryError e) {
            runOnUiThread(() -> {
                showLowMemoryError();
            });
        } catch (UnsatisfiedLinkError e) {
            runOnUiThread(() -> {
                showLowDeviceError();
            });
        }
    }

    private void showToolbarTypeTwo(boolean fromNotification, ToolObject toolObject) {
        // Menu id 2 is the id that openToolForMenu maps to ToolActivity.
        animateToolbarOut(2, fromNotification, toolObject);
    }

    private boolean loadNewImage(String path) {
        // Decoding goes through ImageUtils with the file's orientation applied. A null result
        // shows the empty-image toast and returns false.
        Bitmap outputImage = ImageUtils.decodeFileOriented(this, path);

        if (isBitmapEmpty(outputImage)) {
            return false;
        }

        // scale bitmap for faster processing
        outputImage = scaleBitmapToLimit(outputImage);

        if (isBitmapEmpty(outputImage)) {
            return false;
        }

        // The old bitmaps are recycled and the history, face count, face index and ready flag are
        // reset before the new image is installed. Reversing these steps would recycle the new
        // bitmaps.
        resetEditor();
        setNewBitmap(outputImage);

        // updates detection info
        faceInfoStale = true;
        controlBar.hideControls();
        // isNewImage true tells onFaceDetectionFinished to skip restoring the last session and
        // handling the notification tool.
        runEngine(false, true);
        return true;
    }

    private void showNoFaceDialogAfterDetection() {
        // Same dialog as hideLoadingAndShowNoFaceDialog, but it does not touch the loading dialog
        // or the tool type.
        NoFaceDetectedDialog no_face_dialog = NoFaceDetectedDialog.newInstance();
        no_face_dialog.setDismissListener(() -> {
            Timber.d("NoFaceDetectedDialog closed");
        });
        no_face_dialog.showIn(getSupportFragmentManager());
    }

    private void animateCanvasDown() {
        // Moves the canvas container's bias from 75 to 85; restoreCanvasAfterZoom animates the
        // same pair back.
        ViewHelper.animateBias(canvasContainer, 75.0F, 85.0F);
    }

    private void restoreCanvasAfterZoom() {
        ((TouchImageView) userPhotoCanvas).resetZoom();
        ViewHelper.animateBias(canvasContainer, 85.0F, 75.0F);
    }

    private void removeFragmentWithTransaction(
            FragmentManager fm,
            FragmentTransaction transaction,
            Fragment fragment) {
        // Thin wrapper so removal can be reached through removeRevealedFragment.
        removeFragment(fm, transaction, fragment);
    }

    private void onToolbarFourOpenInternal(int menuId, boolean fromNotification, ToolObject toolObject) {
        Timber.d("prlBottomToolbarContainer type %s", menuId);
        // Only ids 2 and 4 do anything: 2 opens ToolActivity and 4 opens FiltersActivity. Any
        // other id is logged and ignored.
        switch (menuId) {
            case 2:
                openToolActivity(fromNotification, toolObject);
                break;
            case 4:
                openFiltersActivity(toolObject);
                break;
        }
    }

    /**
     * Shows the showcase for the given tutorial step while the first edit is running.
     *
     * @param step tutorial step to show
     */
    private void maybeShowShowcase(ShowcaseStep step) {
        if (FaceState.getInstance().skipTutorial) {
            Timber.e("checkAndShowShowcase MAIN_ACTIVITY stop");
            // Passing -1 matches neither RESULT_OK nor RESULT_CANCELED, so onTutorialFinished
            // clears the tutorial flags and returns without showing the finish dialog.
            onTutorialFinished(-1);
        } else {
            // The showcase chain continues only during the first edit and only when at least one
            // face was found.
            if (AppPrefs.isFirstEditImage(this) && FaceState.getInstance().getFaceCount() >= 1) {
                // Converts the dimension from pixels to a dp-sized integer; for example 32 px at
                // density 2.0 gives a padding of 16.
                final int padding = (int) (getResources().getDimension(R.dimen.showcase_padding_regular) / getResources()
                        .getDisplayMetrics().density);
                // The step is posted 200 ms later so it runs after the current result handling has
                // finished.
                new Handler().postDelayed(new MainShowcaseTask(this, step, padding), 200L);
            }
        }
    }

    private Bitmap scaleBitmapToLimit(Bitmap bitmap) {
        try {
            // The limit is passed to ImageUtils.downscale; the sizes before and after are only
            // logged.
            int imgLimit = 1400;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            bitmap = ImageUtils.downscale(bitmap, imgLimit);
            int scaledBitmapWidth = bitmap.getWidth();
            int scaledBitmapHeight = bitmap.getHeight();
            Timber.d("bitmapWidth %s, bitmapHeight %s", bitmapWidth, bitmapHeight);
            Timber.d("scaledBitmapWidth %s, scaledBitmapHeight %s",
                    scaledBitmapWidth,
                    scaledBitmapHeight);
        } catch (Exception e) {
            Timber.e(e);
        }
        return bitmap;
    }

    private void runEngine(boolean isAfterTool, boolean isNewImage) {
        Timber.d("runEngine isAfterTool? %s ", isAfterTool);
        ((TouchImageView) userPhotoCanvas).setEnabled(!tutorialMode);
        // Set on every call, including each onResume, so a tool that never reported back cannot
        // leave selection blocked.
        actionEnabled = true;

        // Detection starts only when it is not done and the face info is marked stale.
        // faceInfoStale is cleared before the thread starts, so repeated calls, such as one per
        // onResume, never start a second detection. setTitle and loadNewImage set both flags
        // again to force a rerun.
        if (!FaceState.getInstance().isReady() && faceInfoStale) {
            Timber.d("updating face info");
            faceInfoStale = false;
            // In the tutorial the welcome dialog is scheduled at most once, because
            // tutorialShowing is set right after.
            if (tutorialMode && !tutorialShowing) {
                scheduleWelcomeDialog();
                tutorialShowing = true;
            }

            if (!tutorialMode) {
                ((TouchImageView) userPhotoCanvas).post(() -> setupCanvasAfterLoad());
            }
            // Detection work runs on a new plain thread so the UI thread stays free while the
            // detector runs.
            new Thread(new MainEngineTask(this, isAfterTool, isNewImage)).start();
        }
    }

    private void openFiltersActivity(ToolObject toolObject) {
        // The save and back buttons are hidden while the other activity is in front;
        // onActivityResult shows them again.
        hideFabs();
        Intent intent = new Intent(this, FiltersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("DEMO_PIC_RES", demoPicture);
        intent.putExtra("TOOL_OBJECT_EXTRA", toolObject);
        // Request 301 is the filters result. On success onActivityResult reads the edited image
        // back from FaceState's source bitmap, not from the intent.
        startActivityForResult(intent, 301);
        // Together with FLAG_ACTIVITY_NO_ANIMATION this switches screens without a transition.
        overridePendingTransition(0, 0);
    }

    private void removeBottomFragment(FragmentManager fm, FragmentTransaction transaction) {
        // The field is cleared after removal so handleBackStackFragment treats any remaining menu
        // fragment as leftover.
        removeFragment(fm, transaction, bottomMenuFragment);
        bottomMenuFragment = null;
    }

    private void openToolActivity(boolean fromNotification, ToolObject toolObject) {
        hideFabs();
        Intent intent = new Intent(this, ToolActivity.class);
        intent.putExtra("FINGER_SIZE_KEY", fingerSize);
        intent.putExtra("DEMO_PIC_RES", demoPicture);
        intent.putExtra("CAME_FROM_NOTIFICATION", fromNotification);
        intent.putExtra("TOOL_OBJECT_EXTRA", toolObject);
        // The footer toolbar must already exist here, since its first tool type goes along with
        // the request.
        intent.putExtra("FIRST_TOOL_TYPE_EXTRA", footerGroupToolbar.getFirstToolType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request 300 is the tool result; the edited bitmap comes back through FaceState, as with
        // the filters activity.
        startActivityForResult(intent, 300);
        overridePendingTransition(0, 0);
    }

    private void initViews() {
        canvasContainer = findViewById(R.id.main_canvas_layout_container);

        zoomShowcaseLayout = findViewById(R.id.zoom_showcase_layout);
        zoomShowcaseLayout.bringToFront();
        // The history must exist before the control bar, which receives it in its constructor.
        imageHistory = new HistoryManager();
        View contentView = findViewById(R.id.control_bar);
        controlBar = new EditToolbarController(
                this,
                this,
                imageHistory,
                contentView,
                null);

        toolsCanvas = findViewById(R.id.tools_ui);
        // The overlay receives the tools canvas and control bar, so both must be created first;
        // the canvas then receives the overlay.
        filterToolsBar = new CircleOverlay(getBaseContext(),
                                           (ViewGroup) findViewById(R.id.filter_tools),
                                           toolsCanvas,
                                           controlBar);
        userPhotoCanvas = (TouchImageView) findViewById(R.id.user_photo_canvas);
        ((TouchImageView) userPhotoCanvas).setFilterToolsBar(filterToolsBar);

        NonTouchableCoordinatorLayout mainContainer = findViewById(R.id.mainContainer);
        // Every finger size the container reports replaces fingerSize, which is later passed to
        // ToolActivity.
        mainContainer.setOnFingerSizeCaughtListener(fingerSizeParam -> setFingerSize(fingerSizeParam));

        footerMenu = findViewById(R.id.footer_menu);
        bottomToolbarContainer = findViewById(R.id.bottom_toolbar_container);
        arrowLeft = findViewById(R.id.iv_arrow_left);
        arrowRight = findViewById(R.id.iv_arrow_right);
        // The footer toolbar is built only after the menu view has been laid out, so
        // footerGroupToolbar is null until then; many methods check for that.
        footerMenu.post(this::initFooterToolbar);

        backButton = findViewById(R.id.btnBack);
        ViewHelper.attachHintToast(backButton, getString(R.string.gallery), this);
        backButton.setOnClickListener(this::onBackButtonClicked);
        saveButton = findViewById(R.id.btnSave);
        ViewHelper.attachHintToast(saveButton, getString(R.string.save), this);
        saveButton.setOnClickListener(this::onSaveButtonClicked);
    }

    private void animateToolbarTypeFour(ToolObject toolObject) {
        animateToolbarOut(4, false, toolObject);
    }

    private void setNewBitmap(Bitmap bitmap) {
        // Records the image's orientation before anything is stored.
        EventTracker.trackImageOrientation(this, BitmapInfo.describe(bitmap));

        // FaceState receives the same bitmap as both source and cropped image. The working and
        // compare fields below are then read back from FaceState's getters.
        FaceState.getInstance().setSourceBitmap(bitmap);
        FaceState.getInstance().setCroppedBitmap(bitmap);

        boolean imageSaved = false;
        // The unedited image is saved to app files only outside the first edit; the flag is only
        // logged.
        if (!firstEditImage) {
            imageSaved = ImageFileStore.saveBitmapToFilesDir(this, bitmap, "LastOriginalImage");
        }

        Timber.d("bitmap imageSaved - %s; m_bUserFirstEditImage - %s", imageSaved, firstEditImage);

        setProcessBitmap(FaceState.getInstance().getSourceBitmap());
        setCompareBitmap(FaceState.getInstance().getCroppedBitmap());

        // Recycling comes after both fields are set from FaceState, so the argument must not be
        // used by callers after this method.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        userPhotoCanvas.setImageBitmap(processBitmap);
        userPhotoCanvas.resetImage();

        // Each new image starts with a fresh array of seven flags.
        FaceState.getInstance().pupils = new boolean[7];
    }

    /**
     * @see #onItemSelected(ToolObject, boolean)
     */
    private void applyTool(ToolObject toolObject, boolean fromNotification) {
        onItemSelected(toolObject, fromNotification);
    }

    private void showInvalidLandmarkDialog(AlertDialog.Builder dialogBuilder,
                                           FaceState.LandmarkType landmarkType) {
        // The builder was filled in onItemSelected; this only shows it and clears the tool type so
        // the next selection is not blocked.
        dialogBuilder.show();
        Timber.e("Invalid Landmark - LANDMARK_TYPE.%s", landmarkType.name());
        toolsType = null;
    }

    private void setFirstEditHeight() {
        // Stores half the canvas height for the tools in FaceState; it is posted after layout so
        // the height is measured.
        int halfHeight = ((TouchImageView) userPhotoCanvas).getHeight() / 2;
        FaceState.getInstance().setHalfHeight(halfHeight);
        Timber.d("m_bFirstEditImage post userPhotoCanvas height/2 %s", halfHeight);
    }

    private void showFabs() {
        // Both buttons are checked because callers may run before initViews has found them.
        if (saveButton != null && backButton != null) {
            saveButton.show();
            backButton.show();
            saveButton.setEnabled(true);
            backButton.setEnabled(true);
        }
    }

    private void showShowcaseFor(ShowcaseStep step, int margin) {
        // Same guards as the welcome dialog: an ending activity or a disallowed welcome flow shows
        // nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (!TalmeniaApp.getInstance().isWelcomeAllowed()) {
            return;
        }

        // The undo view is the default anchor; the switch only moves it for the redo and finish
        // steps.
        View anchor = controlBar.getBackwardView();
        String title = getString(step.getTitleRes());
        String text = getString(step.getSubTitleRes());
        // The step's request code comes back to onActivityResult, which continues the chain: 103
        // goes to the redo step, 104 to the finish step, and 106 finishes the tutorial.
        int requestCode = step.getRequestCode();

        switch (step) {
            case UNDO:
                anchor = controlBar.getBackwardView();
                break;
            case REDO:
                anchor = controlBar.getForwardView();
                break;
            case FINISH:
                anchor = saveButton;
                break;
            default:
                break;
        }

        ShowcaseItem infoData = new ShowcaseItem(anchor, title, text, margin, false);
        // Touching anywhere dismisses the bubble.
        infoData.setDismissOnTouch(true);
        // the last tutorial step (request code 106) cannot be skipped
        ShowcaseUtils.showShowcaseSkippable(this,
                                            requestCode,
                                            0,
                                            Collections.singletonList(infoData),
                                            com.braunster.tutorialview.object.Tutorial.InfoPosition.LEFT,
                                            requestCode != 106);
    }

    private void onInvalidLandmarkOk(DialogInterface dialog, int which) {
        // Once the activity is finishing there is nothing to dismiss or restore.
        if (!isFinishing()) {
            dialog.dismiss();
            // Immersive mode is set again because the dialog may have brought the system bars
            // back.
            setImmersiveUi();
        }
    }

    private void saveAndExport() {
        final SaveAndShareDialog dialog = new SaveAndShareDialog(this, demoPicture);

        EventTracker.trackFinishFilters(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The camera-picture event is tracked only when the launching intent carried the
            // USED_CAMERA_PIC extra set to true.
            if (bundle != null && bundle.getBoolean("USED_CAMERA_PIC")) {
                EventTracker.trackSaveCameraImage(this);
            }
        }

        EventTracker.trackSave(this, usedTools.toString());
        EventTracker.trackFinishTools(this, FaceState.getInstance().getFaceCount() >= 1, usedTools);

        // update usage list
        ToolUsageTracker.saveToolUsage(usedTools, this);
        usedTools.clear();

        // Closing the save dialog leaves the editor for the picker.
        dialog.setListener(() -> exitEditor());
        dialog.show();
    }

    private void requestStoragePermission() {
        PermissionHelper.requestReadStoragePermission(this);
    }

    /**
     * Waits until face detection is done, then checks that the landmarks
     * needed by the selected tool exist and opens the tool.
     * Runs on a background thread.
     */
    private void runToolAfterWait(ToolObject toolObject,
                                  AlertDialog.Builder alertDialogBuilder,
                                  boolean fromNotification) {
        boolean running;
        // Stays 1 until FaceState reports ready; the loop condition below reads it.
        int msg_wait = 1;

        do {
            try {
                // Polls every 10 ms while another thread finishes detection or the user picks a
                // face.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Timber.e(e);
            }

            if (FaceState.getInstance().isReady()) {
                if (FaceState.getInstance().getFaceCount() <= 0) {
                    // No faces and a tool type that requires one: the no-face dialog is posted to
                    // the UI thread and selection is enabled again before giving up. toolsType was
                    // set in onItemSelected before this thread started.
                    if (toolsType.hasMode(EditMode.MUST_HAVE_FACE)) {
                        new Handler(getMainLooper()).post(() -> hideLoadingAndShowNoFaceDialog());
                        actionEnabled = true;
                        return;
                    }
                    new Handler(getMainLooper()).post(() -> {
                    });
                }
                // Once ready, the loop keeps going only while faces exist and the user has not
                // finished selecting one.
                msg_wait = 0;
            }
        } while ((!FaceState.getInstance().isUserSelectionDone() && FaceState.getInstance().getFaceCount() > 0
                || msg_wait != 0) && toolObject.isMustHaveFace());

        // Any loading dialog is closed before the landmark check can show its own dialog.
        if (FaceState.getInstance().loadingDialog != null) {
            FaceState.getInstance().loadingDialog.dismiss();
            FaceState.getInstance().loadingDialog = null;
        }

        int iconRes = toolObject.getToolIconRes();
        // The tool's icon decides which landmark family it needs; icons not listed open without a
        // landmark check.
        switch (iconRes) {
            case R.drawable.icon_eye_bag:
            case R.drawable.icon_eye_brighten:
            case R.drawable.icon_eye_color:
            case R.drawable.icon_eyeshadow:
            case R.drawable.icon_eyeliner:
            case R.drawable.icon_eyelash:
            case R.drawable.icon_eyelid:
                // A true result means the landmark is missing and its dialog is already posted, so
                // this thread ends without opening the tool.
                running = checkLandmarkAvailable(alertDialogBuilder, FaceState.LandmarkType.LAND_EYE);
                if (running) {
                    return;
                }
                break;
            case R.drawable.icon_lip_color:
            case R.drawable.icon_teeth:
                running = checkLandmarkAvailable(alertDialogBuilder, FaceState.LandmarkType.LAND_LIP);
                if (running) {
                    return;
                }
                break;
            case R.drawable.icon_smooth:
            case R.drawable.icon_slim:
            case R.drawable.icon_magic:
            case R.drawable.icon_sharpen:
                running = checkLandmarkAvailable(alertDialogBuilder, FaceState.LandmarkType.LAND_OUTLINE);
                if (running) {
                    return;
                }
                break;
            case R.drawable.icon_eyebrow:
                running = checkLandmarkAvailable(alertDialogBuilder, FaceState.LandmarkType.LAND_EYEBROW);
                if (running) {
                    return;
                }
                break;
            default:
                break;
        }

        if (toolsType != null) {
            EventTracker.trackEnterTool(this, toolsType.getSerializedName());
        }

        Handler handler = new Handler(getMainLooper());
        // Opening continues on the main looper, since the tool UI must be started from the UI
        // thread.
        handler.post(new MainPurchaseRunnable(this, fromNotification, toolObject));
    }

    private void scheduleWelcomeDialog() {
        // A zero delay still posts, so the dialog appears after the current call (runEngine) has
        // returned.
        new Handler().postDelayed(this::showWelcomeDialog, 0L);
    }

    private void setFingerSize(float size) {
        fingerSize = size;
    }

    private void showRecommendedToolIfNew() {
        // The helper's return value, whether a recommendation was shown, is only logged;
        // showRecommendedTool is what opens it.
        Timber.d("recommendedToolShown? %s",
                RecommendedToolHelper.showRecommendedToolIfNeeded(this, this::showRecommendedTool));
    }

    private void initFooterToolbar() {
        footerGroupToolbar = new ToolBarController(
                getBaseContext(),
                getWindowManager(),
                this,
                footerMenu,
                arrowLeft,
                arrowRight,
                demoPicture);
        footerGroupToolbar.setListener(this);
        // Tools load right away; updateFooterMenu later locks, unlocks and reloads them by face
        // count.
        footerGroupToolbar.loadTools(true);
    }

    private void resetZoomAndRun(ActionCallback action) {
        // Zoom resets immediately without animation before the optional action runs.
        resetZoom();
        if (action != null) {
            action.onAction();
        }
    }

    private void onBackButtonClicked(View view) {
        // Debounced so a double tap cannot start two back actions.
        ViewHelper.debounceClick(backButton);
        goBackToPrevious();
    }

    private void setupCanvasAfterLoad() {
        // Same half-height step as setFirstEditHeight, followed by the loading dialog that
        // detection will dismiss.
        int halfHeight = ((TouchImageView) userPhotoCanvas).getHeight() / 2;
        FaceState.getInstance().setHalfHeight(halfHeight);
        Timber.d("!m_bFirstEditImage post userPhotoCanvas height/2 %s", halfHeight);
        FaceState.getInstance().loadingDialog = new LoadingDialog(this);
        try {
            FaceState.getInstance().loadingDialog.show(false);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    private void onSaveButtonClicked(View view) {
        ViewHelper.debounceClick(saveButton);

        // Demo pictures always save directly. Otherwise, when the helper returns true, saving is
        // left to the callback passed to it, so saveAndExport is not called twice.
        boolean needToShowIapScreenAfterSave = !demoPicture &&
                PurchaseScreens.showIapForSaveImage(this, () -> saveAndExport());
        Timber.d("needToShowIapScreenAfterSave? %s", needToShowIapScreenAfterSave);
        if (!needToShowIapScreenAfterSave) {
            saveAndExport();
        }
    }

    private void onEngineFinished(boolean isAfterTool, boolean isNewImage) {
        EventTracker.trackMainScreen(this);
        // Detection runs synchronously on the caller's thread, so the face count read next
        // reflects this run.
        detectFaces();

        int faces = FaceState.getInstance().getFaceCount();
        // One face starts the makeup engine. Several faces show the face-select hint. Zero or a
        // negative count (no detection result) shows the no-face dialog.
        if (faces == 1) {
            MakeupInitializer.initMakeupEngine(this, processBitmap);
        } else if (faces > 1) {
            runOnUiThread(() -> {
                showMultipleFacesHint();
            });
            Timber.d("multiple_faces_detected");
        } else {
            Timber.d("showNoFaceDetectedDialog1");
            runOnUiThread(() -> showNoFaceDialogAfterDetection());
        }

        // The history entry is saved after detection so it carries the new face results. A later
        // undo then restores faces along with pixels.
        saveHistoryElement();

        if (!tutorialMode) {
            // In tutorial mode the post-detection task is skipped; the tutorial flow handles the
            // loading dialog itself.
            runOnUiThread(new MainDetectionTask(this, isAfterTool, isNewImage, faces));
        }
    }

    private void showLowDeviceError() {
        Toast.makeText(this, getString(R.string.tool_face_detection_not_supported_msg), Toast.LENGTH_LONG).show();
        // finishAffinity closes every activity in this task, not just the editor.
        finishAffinity();
    }

    private void animateAndRun(
            final AnimUtils.AnimationCallback callback,
            final View view) {
        // The runnable starts when the toolbar container's animation ends; completeAnimatedAction
        // undoes the disabling done in runAnimatedAction.
        AnimUtils.animateThen(bottomToolbarContainer, new MainAnimatedRunnable(this, callback, view));
    }

    private void completeAnimatedAction(AnimUtils.AnimationCallback callback, View view) {
        // Canvas zoom and bias are put back before the caller's callback runs.
        restoreCanvasAfterZoom();
        callback.onAnimationEnd();
        bottomToolbarContainer.setEnabled(true);
        if (view != null) {
            view.setEnabled(true);
        }
    }

    private void updateFooterMenu() {
        try {
            Timber.d("number_of_faces: %s", FaceState.getInstance().getFaceCount());
            boolean hasFaces = FaceState.getInstance().getFaceCount() >= 1;

            // Locking applies only to real pictures of non-premium users. The default tools are
            // unlocked, and in free-first-use mode every tool returned by filterUsedTools is
            // locked.
            if (!demoPicture && !AppPrefs.isUserPremium(this)) {
                ArrayList<String> defaultTools = ToolUsageTracker.defaultToolNames();
                footerGroupToolbar.unlockTools(defaultTools);
                final boolean trialToolMode = RemoteConfigHelper.getInstance().isPremiumToolFreeFirstUse();
                Timber.d("getWhetherPremiumToolHasFreeFirstUse: %s", trialToolMode);

                if (trialToolMode) {
                    ArrayList<String> unusedTools = ToolUsageTracker.filterUsedTools(UsageHistory.getInstance().getRecords());
                    footerGroupToolbar.lockTools(unusedTools);
                }
            }
            // Reloaded in every case so face-dependent tools follow the current count.
            footerGroupToolbar.reloadTools(hasFaces);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    private void onWelcomeAction(Dialog dialog) {
        Timber.i("dbg_ doOnAction");
        // Dismisses the given dialog, then continues as if the purchase screen had been closed.
        dialog.dismiss();
        onPurchaseDismissed();
    }

    private void showLowMemoryError() {
        Toast.makeText(this, getString(R.string.low_memory), Toast.LENGTH_LONG).show();
        finish();
    }

    private void refreshControlBar() {
        // Called through refreshHistoryControls only when the history holds more than one entry.
        controlBar.showHistoryButtons();
        controlBar.showRestoreButton();
        controlBar.postRefreshState();
    }

    /**
     * Called on the UI thread after face detection.
     *
     * @param isAfterTool whether detection ran again after a tool was applied
     * @param isNewImage  whether detection ran for a newly loaded image
     * @param faces       number of detected faces
     */
    private void onFaceDetectionFinished(boolean isAfterTool, boolean isNewImage, int faces) {
        // Everything here runs only while a loading dialog is registered, so a second call after
        // the dialog was cleared does nothing.
        if (!isFinishing() && FaceState.getInstance().loadingDialog != null) {
            FaceState.getInstance().loadingDialog.dismiss();
            FaceState.getInstance().loadingDialog = null;

            // only needed at the start of the session
            if (!isAfterTool && !isNewImage) {
                try {
                    restoreLastSession();
                    // A tool opened from a notification replaces the recommended-tool showcase.
                    boolean thereIsNotification = handleNotificationTool();
                    Timber.d("thereIsNotification? %s", thereIsNotification);
                    if (!thereIsNotification) {
                        scheduleShowcase(faces);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
    }

    @Override
    public void onToolOpen(ToolObject toolObject) {
        // Bottom menu and image fragment are installed as a pair; each is told about this activity
        // through its own hook and removed together by onBackPressed.
        bottomMenuFragment = StickerMenuFragment.newInstance(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = StickerFragment.newInstance(R.id.image_fragment_container);
        imageFragment.attachTo(this);
    }

    @Override
    public ToolObject getToolObject() {
        // Null unless a bottom menu exists and its isVisible() holds.
        if (bottomMenuFragment != null && bottomMenuFragment.isVisible()) {
            return bottomMenuFragment.getToolObject();
        }
        return null;
    }

    @Override
    public void onResult(boolean isMulti, int filter, Serializable extras) {
        // Forwards the picker options unchanged.
        MatisseLauncher.launchWithOptions(this, isMulti, filter, extras);
    }

    @Override
    public void onFaceSelectRequested() {
        openFaceSelect();
    }

    @Override
    public void onStateChanged(ToolType toolType) {
        // Lets a tool report its state. A non-null value makes onItemSelected reject other
        // selections unless the type has ADJUST mode.
        this.toolsType = toolType;
        Timber.d("m_toolsType_? %s", toolType);
    }

    @Override
    public void setNameFormatter(Function<BaseImageFragment, String> nameFormatter) {
        // Only an open image fragment logs its result; with none the formatter is ignored.
        if (imageFragment != null) {
            imageFragment.logResult(nameFormatter);
        }
    }

    public void restoreLastSession() {
        Bundle extras = getIntent().getExtras();
        // A demo picture never restores a previous session.
        if (extras != null && !extras.getBoolean("USED_DEMO_PIC")) {
            try {
                String lastSessionImagePath = extras.getString("LAST_SESSION_IMAGE_PATH", "");
                Timber.d("lastSessionImagePath_imageUri %s", lastSessionImagePath);

                // An empty path or "/" means no edited image was kept, so the original stays as
                // loaded.
                if (lastSessionImagePath.isEmpty() || lastSessionImagePath.equals("/")) {
                    Timber.d("no_lastSessionImagePath (only original image)");
                    return;
                }

                // The restored image replaces the working image only; the compare image stays the
                // original. The history entry that follows makes undo return to the original.
                setOutputImage(ImageUtils.decodeFileOriented(this, lastSessionImagePath));

                boolean savedInHistory = saveHistoryElement();
                Timber.d("savedInHistory? %s", savedInHistory);
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
    }

    @Override
    public void onToolShare(ToolObject toolObject) {
        bottomMenuFragment = LightFxMenuFragment.newInstance(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        // Both fragments receive the current working image.
        imageFragment = LightFxImageFragment.newInstance(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolReset(ToolObject toolObject) {
        // The value 4 is passed to both the collage menu and its image fragment.
        bottomMenuFragment = CollageFragment.newInstance(R.id.bottom_fragment_container, 4, demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = CollageImageFragment.newInstance(R.id.image_fragment_container, getImage(), 4);
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolPreview(ToolObject toolObject) {
        bottomMenuFragment = InpaintingFragment.newInstance(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = InpaintingImageFragment.newInstance(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    public void onPurchaseDismissed() {
        Timber.d("onDismissPurchaseScreenListener %s", "[PURCHASE_SCREEN]");

        if (tutorialMode) {
            // In the tutorial the content hidden in onCreate fades in over one second.
            final View view = findViewById(R.id.main_content_container);
            view.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1000L);
            view.setAnimation(animation);
        }
        boolean showIntroductoryTutorial = AppPrefs.isShowIntroductoryTutorial(this);
        Timber.d("showIntroductoryTutorial? %s", showIntroductoryTutorial);
        // Without the introductory tutorial the gallery hint ends the tutorial. Otherwise the
        // first-tool showcase is posted 200 ms later.
        if (!showIntroductoryTutorial) {
            openGalleryTutorial();
        } else {
            EventTracker.logInitialTutorial(this);
            new Handler().postDelayed(this::showShowcaseForFirstTool, 200L);
        }
    }

    @Override
    public ToolType getToolType() {
        // Same visibility rule as getToolObject.
        if (bottomMenuFragment != null && bottomMenuFragment.isVisible()) {
            return bottomMenuFragment.getToolType();
        }
        return null;
    }

    public void showCompareImage(EditToolbarController UC) {
        // The compare image is shown only while it is still usable; a recycled one leaves the
        // current image in place.
        UC.dimRestore();
        if (compareBitmap != null && !compareBitmap.isRecycled()) {
            userPhotoCanvas.setImageBitmap(compareBitmap);
            userPhotoCanvas.resetImage();
            EventTracker.trackCompare(this);
        } else {
            Timber.d("m_bmpCompare.isRecycled");
        }
    }

    @Override
    public void setTitle(String toolName) {
        int numberOfFaces2 = FaceState.getInstance().getFaceCount();
        Timber.d("NumberOfFaces_before_rerunEngine after [%s] tool: %s", toolName, numberOfFaces2);

        // With faces present, a finished tool forces re-detection: the stale flag and the cleared
        // ready flag together make runEngine start a new thread, with isAfterTool true.
        if (numberOfFaces2 > 0) {
            faceInfoStale = true;
            FaceState.getInstance().setReady(false);
            runEngine(true, false);
        } else if (toolName.equals(ToolType.CROP.getSerializedName())) {
            saveHistoryElement();
        }
    }

    /**
     * Checks whether the image contains the
     * landmark needed for the selected tool.
     *
     * @return true if the landmark is missing and the tool must not be opened
     */
    public boolean checkLandmarkAvailable(AlertDialog.Builder dialogBuilder, FaceState.LandmarkType landmarkType) {
        // When the landmark family is missing, the dialog is posted to the main looper because the
        // caller is the wait thread. Selection and toolbar clicks are enabled again since the tool
        // will not open.
        if (!FaceState.getInstance().hasLandmarksOfType(landmarkType)) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new MainResultTask(this, dialogBuilder, landmarkType));
            actionEnabled = true;
            if (footerGroupToolbar != null) {
                footerGroupToolbar.unlockClicks();
            }
            return true;
        }
        return false;
    }

    public void showProcessImage(EditToolbarController UC) {
        // Paired with showCompareImage: releasing the compare control shows the working image
        // again.
        UC.resetRestoreAlpha();
        if (processBitmap != null) {
            Timber.d("m_bmpProcess.isRecycled? %s", processBitmap.isRecycled());
            userPhotoCanvas.setImageBitmap(processBitmap);
            userPhotoCanvas.resetImage();
        }
    }

    private boolean isBitmapEmpty(Bitmap bitmap) {
        // Shows and logs the same message for any null bitmap.
        if (bitmap == null) {
            Toast.makeText(this, "Empty image :-(", Toast.LENGTH_SHORT).show();
            Timber.d("Empty image :-(");
            return true;
        }
        return false;
    }

    public boolean requireFaceFirst(ToolObject toolObject, SimpleCallback callback) {
        // Gates when all three hold: the tool needs a face or uses auto-or-manual mode, no face is
        // selected (-1), and at least one face exists. With 3 faces and index -1 it opens face
        // selection, keeps the callback and returns true. With one face, detectFaces already chose
        // index 0, so it returns false.
        boolean gated = (toolObject.isMustHaveFace() || toolObject.isAutoOrManualMode())
                        && FaceState.getInstance().getSelectedFaceIndex() == -1
                        && FaceState.getInstance().getFaceCount() >= 1;
        if (!gated) {
            return false;
        }

        Timber.e("%s _MustHaveDetectedFace!!!", getString(toolObject.getToolNameRes()));
        openFaceSelect();
        EventTracker.trackMultipleFaces(this);
        pendingFaceCallback = callback;
        return true;
    }

    private void scheduleShowcase(int faces) {
        // A recommendation is offered only for exactly one face, 100 ms after detection finishes.
        if (faces == 1) {
            new Handler().postDelayed(this::showRecommendedToolIfNew, 100L);
        }
    }

    private void openGalleryTutorial() {
        // Clears the same tutorial state as onTutorialFinished.
        AppPrefs.setFirstEditImage(this, false);
        tutorialMode = false;
        tutorialShowing = false;
        FaceState.getInstance().skipTutorial = false;
        try {
            FeatureDiscovery.showFeatureDiscovery(
                    this,
                    backButton,
                    getString(R.string.open_gallery_str),
                    getString(R.string.gallery_instruction),
                    new TapTargetView.Listener() {

                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            EventTracker.trackNoTutorial(MainActivity.this);
                            // Tapping the target clicks the back button, which goes through
                            // onBackPressed; with no fragments and the tutorial flag cleared, that
                            // opens the picker.
                            backButton.performClick();
                        }
                    });
        } catch (Exception ex) {
            Timber.e(ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void onTutorialFinished(int resultCode) {
        Timber.d("resultCode %s (RESULT_OK == %s)", resultCode, RESULT_OK);
        // The flags are cleared before the result check, so every result, -1 included, ends the
        // tutorial.
        AppPrefs.setFirstEditImage(this, false);
        tutorialMode = false;
        tutorialShowing = false;
        FaceState.getInstance().skipTutorial = false;

        // Only OK and CANCELED continue to the finish dialog; OK is also tracked.
        if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
            return;
        }

        if (resultCode == RESULT_OK) {
            EventTracker.trackFinishTutorial(this);
        }

        try {
            FinishDialog dialog = FinishDialog.create();
            // Finishing the dialog leads to the storage permission request.
            dialog.setOnDone(() -> requestStoragePermission());
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            Timber.e(ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void handleBackStackFragment(FragmentManager fm, FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            Timber.d("getFragments_: %s", fragment.getClass().getSimpleName());
            // Image fragments that no field holds are removed. Menu fragments are removed only
            // when bottomMenuFragment is null, after their reveal callback is started.
            if (imageFragment == null && fragment instanceof BaseImageFragment) {
                Timber.d("BaseImageFragment isAdded()? %s, isVisible()? %s", fragment.isAdded(), fragment.isVisible());
                removeFragment(fm, transaction, fragment);
            }
            if (bottomMenuFragment == null && fragment instanceof BaseMenuFragment) {
                Timber.d("BaseMenuFragment! isAdded()? %s, isVisible()? %s", fragment.isAdded(), fragment.isVisible());
                ((BaseMenuFragment<?>) fragment).revealContainerView(new MainFragmentCallback(this, fm, transaction, fragment));
                removeFragment(fm, transaction, fragment);
            }

            // The image-loading library's request manager fragment is removed only when no tool
            // fragment remains.
            if ((imageFragment == null && bottomMenuFragment == null) && fragment instanceof com.bumptech.glide.manager.SupportRequestManagerFragment) {
                Timber.d("SupportRequestManagerFragment isAdded()? %s, isVisible()? %s", fragment.isAdded(), fragment.isVisible());
                removeFragment(fm, transaction, fragment);
            }
        }
    }

    /**
     * Shows the tutorial showcase on the first tool of the footer toolbar.
     */
    private void showShowcaseForFirstTool() {
        final int padding = (int) (this.getResources().getDimension(R.dimen.showcase_padding_regular) / getResources().getDisplayMetrics().density);

        View firstToolItem = footerGroupToolbar.getViewAt(0);
        ToolType firstToolType = footerGroupToolbar.getFirstToolType();
        // Tool metadata is looked up by the first tool type's serialized name; when it is missing,
        // the generic showcase strings stay.
        ToolObject firstToolObject = ToolRegistry.toolsByKey.get(firstToolType.getSerializedName());
        Timber.d("firstToolObject %s", firstToolObject);
        String title = getString(R.string.showcase_second_title_new);
        String text = getString(R.string.showcase_second_text_new);

        if (firstToolObject != null) {
            title = getString(firstToolObject.getToolNameRes());
            String description = getString(firstToolObject.getToolDescriptionRes());

            if (!TextUtils.isEmpty(description) && !description.equalsIgnoreCase("TODO")) {
                text = description;
            } else {
                text = "";
            }
        }

        // Request 100 returns to onActivityResult, which clicks the first footer item to open the
        // tool. The padding is halved here, so a padding of 16 gives a margin of 8.
        ShowcaseUtils.showShowcase(this,
                                   100,
                                   0,
                                   Collections.singletonList(new ShowcaseItem(
                                           firstToolItem,
                                           title,
                                           text,
                                           padding / 2,
                                           false)),
                                   com.braunster.tutorialview.object.Tutorial.InfoPosition.RIGHT);
    }

    public boolean handleNotificationTool() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            String dataFromNotification = intentExtras.getString("DATA_FROM_NOTIFICATION", "");

            if (!dataFromNotification.isEmpty()) {
                // Keys are lower-cased before the registry lookup.
                dataFromNotification = dataFromNotification.toLowerCase();
                ToolObject toolObject = ToolRegistry.toolsByKey.get(dataFromNotification);
                Timber.d("dataFromNotification_ toolObject: %s", toolObject);

                if (toolObject != null) {
                    Timber.d("toolRecord after setToolAsSuggested:\n%s",
                            UsageHistory.getInstance().markSuggested(dataFromNotification));

                    boolean mustHaveDetectedFaces = toolObject.isMustHaveFace();
                    Timber.d("mustHaveDetectedFace: %s - [%s]", mustHaveDetectedFaces, dataFromNotification);

                    int numberOfFaces = FaceState.getInstance().getFaceCount();
                    Timber.d("getNumberOfFaces(): %s", numberOfFaces);

                    // The face check here only picks a log message; the tool opens in both
                    // branches.
                    if (mustHaveDetectedFaces) {
                        if (numberOfFaces >= 1) {
                            Timber.d("suggested_tool: there is face, show tool");
                        } else {
                            Timber.d("suggested_tool: there is no face, don't show tool");
                        }
                    } else {
                        Timber.d("suggested_tool: show tool in any case");
                    }

                    EventTracker.trackNotificationClicked(this, dataFromNotification);

                    // The tool opens with the notification flag set; a true return tells
                    // onFaceDetectionFinished to skip the recommendation.
                    footerGroupToolbar.openTool(null, toolObject, true);
                    return true;
                }
            }
        }
        return false;
    }

    private void showBottomToolbar() {
        // Shows the control bar and the container, then slides the toolbar in.
        controlBar.postShowRootView();
        bottomToolbarContainer.setVisibility(View.VISIBLE);
        showToolbar();
    }

    private void hideFabs() {
        if (saveButton != null && backButton != null) {
            saveButton.hide();
            backButton.hide();
            saveButton.setEnabled(false);
            backButton.setEnabled(false);
        }
    }

    public void refreshHistoryControls() {
        // More than one entry means there is a step to undo. The refresh is posted because
        // saveHistoryElement can run on the detection thread.
        if (controlBar != null && imageHistory.getCount() > 1) {
            runOnUiThread(this::refreshControlBar);
        }
    }

    public void runOnBottomFragment(final ActionCallback runnable) {
        if (bottomMenuFragment != null && bottomMenuFragment.isVisible()) {
            // Applies only while a bottom menu is visible; otherwise the action is dropped.
            bottomMenuFragment.showPremiumDialog(runnable, false);
        }
    }

    public void animateToolbarOut(
            final int menuId,
            final boolean fromNotification,
            final ToolObject toolObject) {
        final TranslateAnimation animation = AnimUtils.createTranslateAnimation(bottomToolbarContainer);
        // The translate animation is attached first; animate() then runs the task when it ends,
        // which is where the tool actually opens.
        bottomToolbarContainer.setAnimation(animation);

        bottomToolbarContainer.animate()
                              .withEndAction(new MainToolbarTask(this, menuId, fromNotification, toolObject))
                              .start();
    }

    public void showToolbar() {
        AnimUtils.slideIn(bottomToolbarContainer);
    }

    @Override
    public void onCancel() {
        EventTracker.trackBackArrow(this);
        // Undo restores the previous entry; at the start of history a toast names the original
        // image instead.
        HistoryManager.HistoryElement element = imageHistory.getPrevElement();
        if (element != null) {
            restoreHistoryElement(element);
        } else {
            String message = getString(R.string.original_image);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            Timber.d(message);
        }
    }

    @Override
    public void onRedo() {
        EventTracker.trackForwardArrow(this);
        HistoryManager.HistoryElement element = imageHistory.getNextElement();
        if (element != null) {
            restoreHistoryElement(element);
            // After redoing to the newest entry the control bar state is refreshed.
            if (imageHistory.peekNext() == null) {
                controlBar.postRefreshState();
            }
        }
    }

    @Override
    public ImageView getImageView() {
        return (ImageView) userPhotoCanvas;
    }

    @Override
    public void onTouch2(EditToolbarController UC, MotionEvent event) {
        // The helper decides which touches count as press and release. A press shows the compare
        // image and a release shows the working image.
        TouchFeedbackHelper.handleTouch(event, UC, new TouchFeedbackHelper.TouchListener() {

            @Override
            public void onRelease(EditToolbarController UC2) {
                showProcessImage(UC2);
            }

            @Override
            public void onPress(EditToolbarController UC3) {
                showCompareImage(UC3);
            }
        });
    }

    private void showRecommendedTool(final ToolObject toolObject) {
        Timber.d("RecommendedTool: %s", toolObject);
        // Marks the tool's tutorial video as seen, then opens the tool with the notification flag
        // set.
        AppPrefs.setTutorialVideoSeen(this, toolObject.getToolType());

        final int iconResId = toolObject.getToolIconRes();
        Timber.d("RecommendedTool_ icon: %s", getResources().getResourceEntryName(iconResId));

        footerGroupToolbar.openTool(null, toolObject, true);
    }

    /**
     * Replaces the working image with the given bitmap.
     *
     * @param bitmap the new output image
     */
    public void setOutputImage(Bitmap bitmap) {
        if (bitmap != null) {
            // Updates FaceState's source and the working image only. The compare image and history
            // stay unchanged, so callers such as setImage save history themselves.
            FaceState.getInstance().setSourceBitmap(bitmap);
            setProcessBitmap(bitmap);

            userPhotoCanvas.setImageBitmap(bitmap);
        } else {
            Timber.d("outputImage is null");
        }
    }

    @Override
    public void onViewAction(View view, Consumer<View> runnable) {
        // The consumer runs through the animated path: zoom reset, then the consumer task.
        runAnimatedAction(view, new MainConsumerTask(runnable, view));
    }

    @Override
    public void onViewConsume(View view, Consumer<View> consumer) {
        // The consumer runs at once, with no animation or disabling.
        consumer.accept(view);
    }

    public void runAnimatedAction(View view, AnimUtils.AnimationCallback callback) {
        if (view != null) {
            // The view and the toolbar container are disabled until completeAnimatedAction
            // re-enables them, which blocks repeat taps during the animation.
            view.setEnabled(false);
        }
        bottomToolbarContainer.setEnabled(false);
        hideFabs();
        controlBar.postHideRootView();
        zoomResetAnimated(new MainClickTask(this, callback, view));
    }

    @Override
    public void onToolMove(ToolObject toolObject) {
        bottomMenuFragment = TextToolFragment.newInstance(R.id.bottom_fragment_container, demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = StickerTextFragment.newInstance2(R.id.image_fragment_container);
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolEdit(ToolObject toolObject) {
        // This pair is built through the Kotlin companion objects.
        bottomMenuFragment = CartoonMenuFragment.Companion.newFragment(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = CartoonImageFragment.Companion.newFragment(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolDuplicate(ToolObject toolObject) {
        boolean hasFace = FaceState.getInstance().getFaceCount() > 0;

        // Whether any face exists is passed into the menu fragment.
        bottomMenuFragment = ArtbotFragment.newInstance(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject, hasFace);
        bottomMenuFragment.onAddToolFragment(this);
        // This image fragment comes from the editor package, not from the haircolor.tasks class
        // with the same simple name used in onToolLock.
        imageFragment = com.velvoro.fix.editor.fragments.HairColorFragment.newInstance(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolLock(ToolObject toolObject) {
        bottomMenuFragment = HairColorFragment2.newInstance(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = HairColorFragment.newInstance(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolUnlock(ToolObject toolObject) {
        bottomMenuFragment = BackgroundRemovalFragment2.newInstance(R.id.bottom_fragment_container, demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);

        // The fit mode comes from the image container and the current image, before the fragment
        // is created.
        final ImageFitMode fitMode = FitModeResolver.resolveFitMode(findViewById(R.id.image_fragment_container), getImage());
        imageFragment = BackgroundRemovalFragment.newInstance(R.id.image_fragment_container, getImage(), demoPicture, fitMode);
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolHide(ToolObject toolObject) {
        Toast.makeText(this, "Landmarks", Toast.LENGTH_SHORT).show();
        try {
            // Shows the landmark preview over the canvas. Native link errors are caught as well as
            // exceptions and shown as a toast.
            ru.selvitra.facedetection.LandmarksPreview.show(this, getImage(), (TouchImageView) userPhotoCanvas);
        } catch (Exception | UnsatisfiedLinkError ex) {
            Timber.e(ex);
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onToolRename(ToolObject toolObject) {
        bottomMenuFragment = Motion3DFragment.newInstance(R.id.bottom_fragment_container, getImage(), demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);

        imageFragment = Motion3DVideoFragment.newInstance(R.id.image_fragment_container);
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolDelete(ToolObject toolObject) {
        // The adjust menu gets no image; only the image fragment receives it.
        bottomMenuFragment = AdjustMenuFragment.newInstance(R.id.bottom_fragment_container, demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = AdjustImageFragment.newInstance(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    @Override
    public void onToolSave(ToolObject toolObject) {
    }

    public boolean saveHistoryElement() {
        // An entry is added only when both bitmaps are present and not recycled. Otherwise the
        // method logs which one failed and returns false.
        if (processBitmap != null && !processBitmap.isRecycled()) {
            if (compareBitmap != null && !compareBitmap.isRecycled()) {
                boolean savedElement = false;
                try {
                    int faceNumber = FaceState.getInstance().getFaceCount();
                    final int detectionIndex = FaceState.getInstance().getSelectedFaceIndex();
                    int rotationValue = FaceState.getInstance().rotateAngle;
                    final boolean isFlipped = FaceState.getInstance().flipped;

                    // Stores mutable copies of both bitmaps, so later recycling of the working
                    // bitmaps does not touch history, together with the face results, count,
                    // index, rotation and flip.
                    savedElement = imageHistory.addElement(
                            processBitmap.copy(processBitmap.getConfig(), true),
                            compareBitmap.copy(compareBitmap.getConfig(), true),
                            FaceState.getInstance().getFaceResults(),
                            faceNumber,
                            detectionIndex,
                            rotationValue,
                            isFlipped,
                            null,
                            null,
                            "");
                } catch (OutOfMemoryError | IllegalStateException ex) {
                    System.gc();
                    Timber.e(ex, "mHistory.addElement");
                }
                refreshHistoryControls();
                return savedElement;
            }
            Timber.d("m_bmpCompare == null? %s", compareBitmap == null);
            Timber.d("m_bmpCompare is null or recycled");
            return false;
        }
        Timber.d("m_bmpProcess == null? %s", processBitmap == null);
        Timber.d("m_bmpProcess is null or recycled");
        return false;
    }

    @Override
    public void setImage(Bitmap resultBitmap) {
        // A fragment tool's result becomes the working image, the fragment closes (recording the
        // tool name), and then a history entry is saved.
        setOutputImage(resultBitmap);
        closeCurrentFragment();
        saveHistoryElement();
    }

    public void openFaceSelect() {
        // Zoom resets before the face selection screen opens. Request 304 then reinitialises
        // makeup and runs any pending callback.
        resetZoom();
        Intent intent = new Intent(this, FaceSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 304);
        overridePendingTransition(0, 0);
    }

    public Bitmap getBitmapFromIntent() {
        Intent intent = getIntent();
        Timber.d("getBitmapFromPreviousActivity intent %s", intent);
        // Sources are tried in order: a shared image decoded from the intent, a Uri under the SEND
        // action key, the demo picture, then a file path. No extras means null.
        Bitmap bitmap = IntentUriParser.decodeSharedImage(this, intent);
        if (bitmap != null) {
            return bitmap;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Timber.d("getBitmapFromPreviousActivity extras %s", extras);
            Uri sharedUri = (Uri) extras.getParcelable("android.intent.action.SEND");
            if (sharedUri != null) {
                Timber.d("Intent_ACTION_SEND %s", sharedUri);
                return ImageUtils.decodeUriScaled(this, sharedUri);
            }
            if (extras.getBoolean("USED_DEMO_PIC")) {
                demoPicture = true;
                int demoRes = extras.getInt("DEMO_PIC_RES", R.drawable.noimage);
                // A demo resource of -1 gives null, which onCreate treats as a failed load; a
                // missing key falls back to the no-image drawable.
                if (demoRes == -1) {
                    return null;
                }
                Uri imageUri = com.zhihu.matisse.internal.utils.UriUtils.fromResource(this, demoRes);
                Timber.d("USED_DEMO_PIC imageUri %s", imageUri.toString());
                return ImageUtils.decodeUriScaled(this, imageUri);
            }
            // Only the file-path branch marks the picture as real.
            demoPicture = false;
            try {
                String imagePath = extras.getString("URI_PIC_PATH", "");
                // File size is logged in whole KB; for example 2,560,000 bytes logs 2500.
                Timber.d("imagePath: %s \n image file size: %s KB", imagePath, new File(imagePath).length() / 1024L);
                return ImageUtils.decodeFileOriented(this, imagePath);
            } catch (NullPointerException e) {
                Timber.e(e);
                // A null pointer here shows a toast and finishes the activity.
                Toast.makeText(this, "Image Load Failed...", Toast.LENGTH_SHORT).show();
                finish();
                return null;
            }
        }
        return null;
    }

    public void restoreHistoryElement(HistoryManager.HistoryElement element) {
        try {
            // The entry's bitmaps become FaceState's source and cropped images, and the working
            // and compare fields are read back from FaceState.
            FaceState.getInstance().setSourceBitmap(element.bitmap);
            FaceState.getInstance().setCroppedBitmap(element.srcBitmap);
            setProcessBitmap(FaceState.getInstance().getSourceBitmap());
            setCompareBitmap(FaceState.getInstance().getCroppedBitmap());
            userPhotoCanvas.setImageBitmap(processBitmap);
            resetZoom();
        } catch (IllegalStateException | OutOfMemoryError e) {
            Timber.e(e);
            Toast.makeText(this, getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
            finish();
        }
        int previousNumberOfFaces = FaceState.getInstance().getFaceCount();
        // Entries with face results restore count, selection, rotation and flip and restart
        // makeup; entries without them set the count to -1.
        if (element.faces != null) {
            Timber.d("retrieveHistoryElement_element: %s", element);
            FaceState.getInstance().setFaceResults(element.faces, element.faceCount);
            FaceState.getInstance().setFaceCount(element.faceCount);
            FaceState.getInstance().setSelectedFaceIndex(element.curFace);
            FaceState.getInstance().rotateAngle = element.rotation;
            FaceState.getInstance().flipped = element.flipped;
            MakeupInitializer.initMakeupEngine(this, processBitmap);
        } else {
            Timber.d("no_face, no_element.detectionInfoList");
            FaceState.getInstance().setFaceCount(-1);
        }
        int currentNumberOfFaces = FaceState.getInstance().getFaceCount();
        Timber.d("previousNumberOfFaces %s, currentNumberOfFaces %s", previousNumberOfFaces, currentNumberOfFaces);
        // the tools that need a face change state when faces appear or disappear
        if (previousNumberOfFaces <= 0 && currentNumberOfFaces > 0
                || previousNumberOfFaces > 0 && currentNumberOfFaces <= 0) {
            Timber.d("toggle gray out buttons");
            footerGroupToolbar.resetSelection();
            footerGroupToolbar.notifyAdapter();
        }
    }

    @Override
    public void onToolFavorite(ToolObject toolObject) {
        if (!actionEnabled) {
            return;
        }
        // During the first edit with a face present, favorite taps are ignored.
        if (FaceState.getInstance().getFaceCount() >= 1 && AppPrefs.isFirstEditImage(this)) {
            return;
        }
        actionEnabled = false;
        // The tool starts only after zoom has animated back to 1, through the callback task.
        zoomResetAnimated(new MainCallbackTask(this, toolObject));
        ToolType favoriteType = toolObject.getToolType();
        if (favoriteType != null) {
            EventTracker.trackEnterTool(this, favoriteType.getSerializedName());
        }
    }

    @Override
    public void onItemSelected(ToolObject toolObject, boolean fromNotification) {
        // Face selection comes first; when it gates, the callback is kept and this method does
        // nothing more.
        if (requireFaceFirst(toolObject, new MainReapplyToolCallback(this, toolObject, fromNotification))) {
            return;
        }
        if (!actionEnabled) {
            Timber.d("m_bActionEnabled is false, do nothing");
            return;
        }
        actionEnabled = false;
        System.gc();
        try {
            Timber.d("ToolObject_ toolObject %s", toolObject);
            Timber.d("ToolObject_ getLabel %s, getIcon %s, m_toolsType %s", getString(toolObject.getToolNameRes()),
                    getResources().getResourceEntryName(toolObject.getToolIconRes()), toolsType);
            // If a tool is already in progress, selection is enabled again and the new tool
            // continues only when the current type has ADJUST mode.
            ToolType currentType = toolsType;
            if (currentType != null) {
                actionEnabled = true;
                if (!currentType.hasMode(EditMode.ADJUST)) {
                    return;
                }
            }
            int firstToolIconRes = footerGroupToolbar.getFirstToolId();
            Timber.d("firstToolIconRes %s", getResources().getResourceEntryName(firstToolIconRes));
            // during the tutorial only the first tool can be opened
            if (tutorialMode && toolObject.getToolIconRes() != firstToolIconRes) {
                actionEnabled = true;
                return;
            }
            // In the tutorial the half height is recorded after layout and a loading dialog covers
            // the wait.
            if (tutorialMode) {
                ((TouchImageView) userPhotoCanvas).post(() -> setFirstEditHeight());
                FaceState.getInstance().loadingDialog = new LoadingDialog(this);
                FaceState.getInstance().loadingDialog.show(false);
            }
            filterToolsBar.reset();
            // The builder is prepared on the UI thread; it is shown later only if the landmark
            // check fails.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.str_alert));
            alertDialogBuilder.setMessage("Invalid Landmark - please use other filters instead");
            alertDialogBuilder.setNegativeButton(android.R.string.ok, (dialog, which) -> onInvalidLandmarkOk(dialog, which));
            toolsType = toolObject.getToolType();
            Timber.d("toolObject_? %s", toolObject);
            Timber.d("toolsType_? %s", toolsType);
            ToolType selectedType = toolsType;
            // A tool without a type cannot be opened, so selection is enabled again and nothing
            // happens.
            if (selectedType == null) {
                actionEnabled = true;
                return;
            }
            // Crop re-enables selection at once instead of waiting for the tool to finish.
            if (selectedType == ToolType.CROP) {
                actionEnabled = true;
            }
            Timber.d("m_bActionEnabled %s", actionEnabled);
            Timber.d("m_toolsType %s", toolsType);
            // The wait for detection and face selection runs on a new thread, since
            // runToolAfterWait blocks while polling.
            new Thread(new MainDialogRunnable(this, toolObject, alertDialogBuilder, fromNotification)).start();
        } catch (Exception | OutOfMemoryError e) {
            Timber.e(e);
            System.gc();
            actionEnabled = false;
        }
    }

    public void openToolNoFace(ToolObject toolObject) {
        // Menu id 4 is the id that openToolForMenu maps to FiltersActivity.
        animateToolbarTypeFour(toolObject);
    }

    /**
     * Replaces the compare image with another one.
     *
     * @param bitmap the new compare image
     */
    public void setCompareBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the previous compare image stays.
        if (bitmap != null && !bitmap.isRecycled()) {
            compareBitmap = bitmap;
        }
    }

    /**
     * Replaces the working image with another one.
     *
     * @param bitmap the new working image
     */
    public void setProcessBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the previous working image stays.
        if (bitmap != null && !bitmap.isRecycled()) {
            processBitmap = bitmap;
        }
    }

    @Override
    public Bitmap getImage() {
        return processBitmap;
    }

    public boolean isBottomFragmentShowing() {
        // True only when a bottom menu exists and is visible.
        return bottomMenuFragment != null && bottomMenuFragment.isVisible();
    }

    public boolean isFirstEditImage() {
        return firstEditImage;
    }

    public void showAppseeConsent(Dialog dialog) {
        try {
            // The consent dialog appears only when the stored preference enables it; any failure
            // is logged.
            boolean appseeEnabledByServer = AppPrefs.isEnableAppsee(this);
            Timber.i("isAppseeEnabledByServer: %s", appseeEnabledByServer);
            if (appseeEnabledByServer) {
                PrivacyHelper.showConsentDialog(this, true, true, new MainDialogCallback(this, dialog));
                Timber.i("Appsee showCollectingConsentDialog");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void closeCurrentFragment() {
        Timber.d("closeFragment_ m_toolsType: %s", toolsType);
        // The tool name is recorded before onBackPressed clears toolsType.
        if (toolsType != null) {
            usedTools.add(toolsType.getSerializedName());
        }
        onBackPressed();
    }

    public void removeFragment(FragmentManager fm, FragmentTransaction transaction, Fragment fragment) {
        Timber.d("fragment?? %s", fragment);
        if (fragment != null) {
            Timber.d("removeFragment_name: %s", fragment.getClass().getSimpleName());
            // Removal goes into the caller's transaction, while the back stack is popped
            // separately; a null fragment does neither.
            transaction.remove(fragment);
            fm.popBackStack();
        }
    }

    public void resetEditor() {
        ((ImageView) userPhotoCanvas).setColorFilter(null);

        FaceState.getInstance().clearCroppedBitmap();
        FaceState.getInstance().clearSourceBitmap();

        // Both bitmaps are recycled only if still alive, then nulled so no field points at a
        // recycled bitmap.
        if (compareBitmap != null) {
            if (!compareBitmap.isRecycled()) {
                compareBitmap.recycle();
            }
            compareBitmap = null;
        }

        if (processBitmap != null) {
            if (!processBitmap.isRecycled()) {
                processBitmap.recycle();
            }
            processBitmap = null;
        }

        // Detection state goes back to its defaults: not ready, face count, selected face and
        // selected landmark all -1.
        imageHistory.clear2();
        FaceState.getInstance().setReady(false);
        FaceState.getInstance().setSkipDetection(false);
        FaceState.getInstance().setFaceCount(-1);
        FaceState.getInstance().setSelectedFaceIndex(-1);
        FaceState.getInstance().setSelectedLandmark(-1);
        FaceState.getInstance().resetFaceState();
    }

    public void resetZoom() {
        // Stores the same -1 values onCreate starts with, then resets the canvas zoom at once.
        FaceState.getInstance().zoomScale = -1.0F;
        FaceState.getInstance().zoomPoint.set(-1.0F, -1.0F);

        ((TouchImageView) userPhotoCanvas).resetZoom();
        userPhotoCanvas.resetImage();
    }

    public void zoomResetAnimated(ActionCallback runnable) {
        TouchImageView touchImageView = (TouchImageView) userPhotoCanvas;
        if (touchImageView.getCurrentZoom() != 1.0F) {
            // Animation time grows with zoom: 150 ms per unit, so a zoom of 2.5 takes 375 ms
            // toward zoom 1 centred at 0.5, 0.5. At zoom 1 the action runs at once, and a null
            // action is skipped.
            int duration = (int) (touchImageView.getCurrentZoom() * 150.0F);
            touchImageView.setZoomAnimated(1.0F, 0.5f, 0.5f, duration, new MainImageTask(this, runnable));
        } else if (runnable != null) {
            runnable.onAction();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Timber.d("MainActivity onActivityResult_requestCode %s", requestCode);
        Timber.d("MainActivity onActivityResult_resultCode %s, intent %s", resultCode, intent);
        if (intent != null) {
            Timber.d("MainActivity onActivityResult_intent.getExtras() %s", intent.getExtras());
        }
        Timber.d("onActivityResult_ m_toolsType %s", toolsType);

        // A pending reset or no faces refreshes the footer first; the pending flag is cleared once
        // handled.
        if (FaceState.getInstance().pendingReset ||
            FaceState.getInstance().getFaceCount() <= 0) {
            if (footerGroupToolbar != null) {
                footerGroupToolbar.notifyAdapter();
            }
            if (FaceState.getInstance().pendingReset) {
                FaceState.getInstance().pendingReset = false;
            }
        }

        // The save and back buttons come back after most results; only the picker branch turns
        // this off.
        boolean showFabs = true;

        System.gc();
        if (requestCode == 300) {
            Timber.d("requestCode %s", "TOOL_ACTIVITY_REQUEST");
            showToolbar();

            // On success the edited image is read from FaceState, saved to history, the tool
            // recorded, and the undo showcase step attempted.
            if (resultCode == RESULT_OK) {
                Bitmap resultBitmap = FaceState.getInstance().getSourceBitmap();
                if (resultBitmap != null) {
                    setProcessBitmap(resultBitmap);
                    userPhotoCanvas.setImageBitmap(processBitmap);
                    saveHistoryElement();
                    maybeShowShowcase(ShowcaseStep.UNDO);

                    if (toolsType != null) {
                        usedTools.add(toolsType.getSerializedName());
                    }
                }
            }

            // The stored zoom is cleared, then the last ratio pair from FaceState is applied. A
            // missing or wrongly typed pair only logs, leaving the -1 values.
            toolsType = null;
            FaceState.getInstance().zoomScale = -1.0F;
            FaceState.getInstance().zoomPoint.set(-1.0F, -1.0F);
            ((TouchImageView) userPhotoCanvas).resetZoom();

            try {
                Pair lastZoomDetails = FaceState.getInstance().lastRatio;
                float scale = (Float) lastZoomDetails.first;
                PointF point = (PointF) lastZoomDetails.second;
                FaceState.getInstance().zoomScale = scale;
                FaceState.getInstance().zoomPoint.set(point);
                Timber.d("post: revert to user zoom scale: lastZoomDetails %s", lastZoomDetails);
            } catch (Exception ex) {
                Timber.e(ex);
            }
            userPhotoCanvas.resetImage();

            // Skipping the tutorial during the first edit finishes it after the first tool
            // returns.
            if (FaceState.getInstance().skipTutorial && AppPrefs.isFirstEditImage(this)) {
                onTutorialFinished(RESULT_OK);
            }
        } else if (requestCode == 301) {
            Timber.d("requestCode %s", "FILTERS_ACTIVITY_REQUEST");
            showToolbar();
            // Same handling as the tool result, without the showcase step; zoom is fully reset
            // afterwards.
            if (resultCode == RESULT_OK) {
                Bitmap resultBitmap = FaceState.getInstance().getSourceBitmap();
                if (resultBitmap != null) {
                    setProcessBitmap(resultBitmap);
                    userPhotoCanvas.setImageBitmap(processBitmap);
                    saveHistoryElement();

                    if (toolsType != null) {
                        usedTools.add(toolsType.getSerializedName());
                    }
                }
            }

            toolsType = null;
            resetZoom();
        } else if (requestCode == 350) {
            Timber.d("requestCode %s intent data %s", "SHARE_IMAGE_REQUEST", intent);
        } else if (requestCode == 304) {
            Timber.d("requestCode %s", "FACE_SELECT_ACTIVITY_REQUEST");
            // A face may have been chosen, so makeup is reinitialised for it and a gated tool's
            // pending callback runs once.
            MakeupInitializer.initMakeupEngine(this, processBitmap);
            controlBar.postRefreshState();
            userPhotoCanvas.invalidate();
            SimpleCallback callback = pendingFaceCallback;
            if (callback != null) {
                callback.onDone();
                pendingFaceCallback = null;
            }
        } else if (requestCode == 100) {
            Timber.d("requestCode %s", "ShowCaseUtils.FILTER_REQUEST_CODE");
            Timber.d("GlobalObject.getInstance().g_skipTutorial %s", FaceState.getInstance().skipTutorial);
            // The first-tool showcase opens the tool by clicking the first footer item, unless the
            // tutorial is being skipped.
            if (resultCode == RESULT_OK) {
                if (FaceState.getInstance().skipTutorial) {
                    onTutorialFinished(RESULT_OK);
                } else {
                    EventTracker.trackMagicFilterTutorial(this);
                    final View hrcFooterMenuFirstChild = footerMenu.getChildAt(0);
                    if (hrcFooterMenuFirstChild != null) {
                        Timber.d("hrcFooterMenuFirstChild %s", hrcFooterMenuFirstChild.getClass().getSimpleName());
                        hrcFooterMenuFirstChild.performClick();
                    }
                }
            }
        } else if (requestCode == 103) {
            Timber.d("requestCode %s", "ShowCaseUtils.BACKWARD_REQUEST_CODE");
            // Confirming the undo step performs the undo, then shows the redo step.
            if (resultCode == RESULT_OK) {
                EventTracker.trackBackTutorial(this);
                controlBar.getBackwardView().performClick();
                maybeShowShowcase(ShowcaseStep.REDO);
            }
        } else if (requestCode == 104) {
            Timber.d("requestCode %s", "ShowCaseUtils.FORWARD_REQUEST_CODE");
            // Confirming the redo step performs the redo, then shows the finish step.
            if (resultCode == RESULT_OK) {
                EventTracker.trackForwardTutorial(this);
                controlBar.getForwardView().performClick();
                maybeShowShowcase(ShowcaseStep.FINISH);
            }
        } else if (requestCode == 106) {
            Timber.d("requestCode %s", "ShowCaseUtils.FINISH_REQUEST_CODE");
            onTutorialFinished(RESULT_OK);
        } else if (requestCode == 9999) {
            Timber.d("requestCode %s", "REQUEST_CODE_MATISSE");
            // Both OK and CANCELED from the picker scroll the footer to the start and keep the
            // buttons hidden; only OK loads anything.
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                if (resultCode == RESULT_OK) {
                    String imagePath = MatisseLauncher.getSelectedPath(this, intent);
                    Timber.d("imagePath_ from Matisse: %s", imagePath);

                    if (intent != null) {
                        // The picker's result decides whether the new image counts as a demo
                        // picture.
                        demoPicture = com.zhihu.matisse.Matisse.isDemoPicture(intent);
                        Timber.d("Matisse.isDemoPic(data): %s", demoPicture);
                    }

                    // a visible fragment that waits for a picked image gets the result first
                    BaseFragment baseActivityFragment = imageFragment;
                    if (baseActivityFragment != null && baseActivityFragment.interceptsBack() && imageFragment.isVisible()) {
                        imageFragment.onActivityResult(requestCode, resultCode, intent);
                    } else {
                        baseActivityFragment = bottomMenuFragment;
                        if (baseActivityFragment != null && baseActivityFragment.interceptsBack() && bottomMenuFragment.isVisible()) {
                            bottomMenuFragment.onActivityResult(requestCode, resultCode, intent);
                        } else {
                            // When no visible fragment takes the result, the picked file becomes
                            // the new image and the footer's lock follows the demo flag.
                            boolean loadNewImageSuccess = loadNewImage(imagePath);
                            Timber.d("loadNewImage success?: %s", loadNewImageSuccess);
                            if (footerGroupToolbar != null) {
                                footerGroupToolbar.setLocked(demoPicture);
                                footerGroupToolbar.notifyAdapter();
                            }
                        }
                    }
                }
                footerMenu.scrollToPosition(0);
                showFabs = false;
            }
        }

        // The buttons are not shown over an open bottom menu.
        if (showFabs && !isBottomFragmentShowing()) {
            showFabs();
        }
    }

    @Override
    public void onBackPressed() {
        if (footerGroupToolbar != null) {
            // Clicks are unlocked first so the toolbar works again even if a tool opening was cut
            // short.
            footerGroupToolbar.unlockClicks();
        }
        FragmentManager fm = getSupportFragmentManager();

        int backStackEntryCount = fm.getBackStackEntryCount();
        Timber.d("backStackEntryCount: %s", backStackEntryCount);
        // With fragments on the stack, back closes the open tool; only an empty stack can leave
        // the editor.
        if (backStackEntryCount > 0) {
            FragmentTransaction transaction = fm.beginTransaction();
            // Every fragment is checked first, so leftovers from earlier tools are removed in the
            // same transaction.
            fm.getFragments().forEach(fragment -> {
                handleBackStackFragment(fm, transaction, fragment);
            });

            Timber.d("currentImageFragment: %s", imageFragment);
            Timber.d("currentBottomMenuFragment: %s", bottomMenuFragment);

            if (imageFragment != null) {
                Timber.d("currentImageFragment: %s", imageFragment.getClass().getSimpleName());
            }

            if (bottomMenuFragment != null) {
                Timber.d("currentBottomMenuFragment: %s", bottomMenuFragment.getClass().getSimpleName());
            }

            // The image fragment is removed at once; the bottom menu is removed by the reveal
            // callback after its container is shown.
            removeFragment(fm, transaction, imageFragment);
            imageFragment = null;

            try {
                if (bottomMenuFragment != null) {
                    bottomMenuFragment.revealContainerView(new MainBackTask(this, fm, transaction));
                }
            } catch (Exception ex) {
                Timber.e(ex);
            }
            // Committing with state loss allowed lets back work even after the state has been
            // saved.
            transaction.commitAllowingStateLoss();

            if (userPhotoCanvas != null) {
                ((TouchImageView) userPhotoCanvas).setPassTouchEventToParent(false);
            }

            animateCanvasDown();
            showFabs();
            // The bottom toolbar returns after a short delay so it follows the canvas animation.
            new Handler().postDelayed(this::showBottomToolbar, AnimUtils.SHORT_DELAY);

            toolsType = null;
        } else {
            // Back does nothing during the tutorial. With a face chosen but selection unfinished,
            // a leave alert toast appears. Otherwise the picker opens.
            if (tutorialShowing) {
                Timber.d("m_bShowingTutorial - no exit");
            } else if (!FaceState.getInstance().isUserSelectionDone() &&
                       FaceState.getInstance().getSelectedFaceIndex() != -1 &&
                       FaceState.getInstance().getFaceCount() > 0) {
                Toast.makeText(this, R.string.alert_leave, Toast.LENGTH_SHORT).show();
            } else {
                MatisseLauncher.launch(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gui);
        Timber.d("MainActivity onCreate");
        Timber.d("appseeEnabled? %s", AppPrefs.isAppseeEnabled(this));
        UsageHistory.loadHistory(this);

        toolsType = null;
        tutorialShowing = false;
        // The first-edit preference decides tutorial mode for this activity.
        tutorialMode = AppPrefs.isFirstEditImage(this);
        firstEditImage = tutorialMode;

        if (firstEditImage) {
            // hide content until the welcome flow reveals it
            findViewById(R.id.main_content_container).setVisibility(View.INVISIBLE);
        }

        // Shared zoom and detection state start fresh for this screen.
        FaceState.getInstance().faceDetectionEnabled = true;

        FaceState.getInstance().zoomPoint = new PointF(-1.0F, -1.0F);
        FaceState.getInstance().zoomScale = -1.0F;
        FaceState.getInstance().userZoomed = false;

        FaceState.getInstance().setReady(false);

        // so that we know we must update features of the face before the engine runs
        faceInfoStale = true;

        // Views must exist first, because setNewBitmap draws into the canvas.
        initViews();

        Bitmap bitmap = scaleBitmapToLimit(getBitmapFromIntent());

        // bitmap won't load, exit
        if (bitmap == null) {
            // Any load failure, including the demo resource of -1, ends the activity before OpenCV
            // is set up.
            finish();
            return;
        }

        if (tutorialMode) {
            // The tutorial always counts its picture as a demo picture.
            demoPicture = true;
        }
        setNewBitmap(bitmap);

        // initialize an OpenCV callback
        BaseLoaderCallback callback = new BaseLoaderCallback(this) {

            @Override
            public void onManagerConnected(int status) {
                // Status 0 only logs success; any other status goes to the base callback's
                // handling.
                switch (status) {
                    case 0:
                        Timber.i("OpenCV loaded successfully");
                        break;
                    default:
                        super.onManagerConnected(status);
                        break;
                }
            }
        };

        // A bundled OpenCV library is used directly with the callback given status 0. Otherwise
        // version 4.1.2 is requested asynchronously.
        if (!OpenCVLoader.initDebug()) {
            Timber.d("Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.1.2", this, callback);
        } else {
            Timber.d("OpenCV library found inside package. Using it!");
            callback.onManagerConnected(0);
        }

        try {
            String lastNotificationTag = AppPrefs.getLastNotificationTag(this);
            Timber.d("lastNotificationTag: %s - cancel!", lastNotificationTag);
            // The reminder recorded under the last tag is cancelled each time the editor opens;
            // failures only log.
            ReminderScheduler.cancelReminder(this, lastNotificationTag);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    @Override
    public void onDestroy() {
        Timber.e("MainActivity_onDestroy");
        // Shared resources are released before super: the overlay, any running detection task, and
        // the FaceState bitmaps.
        FaceState.getInstance().releaseOverlay();
        if (FaceState.getInstance().detectionTask != null) {
            FaceState.getInstance().detectionTask.stop();
        }
        FaceState.getInstance().recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets the first chance; the framework handles the result only if the
        // helper does not.
        if (!PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.d("MainActivity -> onResume. start");
        // Runs on every resume. It always enables selection again, but detection starts only while
        // faceInfoStale is set and FaceState is not ready.
        runEngine(false, false);
        Timber.d("MainActivity -> onResume. end");

        Timber.d("onResume. footerGroupToolbar? %s", footerGroupToolbar);
        if (footerGroupToolbar != null) {
            // Toolbar clicks are unlocked on return, since the toolbar may have been locked when a
            // tool activity opened.
            footerGroupToolbar.unlockClicks();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // For LightFx, and for crop while isVisible() holds, the bundle is cleared, so nothing
        // written by super is kept for a later restore.
        boolean shouldClearIfNeeded =
                bottomMenuFragment instanceof LightFxMenuFragment ||
                (bottomMenuFragment instanceof CropToolsFragment && bottomMenuFragment.isVisible());
        if (shouldClearIfNeeded) {
            Timber.d("onSaveInstanceState_ clear bundle");
            outState.clear();
        }
    }

    public void onToolLockFallback(ToolObject toolObject) {
        // Forwards to onToolLock, the hair color pair.
        onToolLock(toolObject);
    }

    @Override
    public void onToolSelect(ToolObject toolObject) {
        // Crop pair. While its menu is visible, onSaveInstanceState clears the saved bundle.
        bottomMenuFragment = CropToolsFragment.newInstance(R.id.bottom_fragment_container, demoPicture, toolObject);
        bottomMenuFragment.onAddToolFragment(this);
        imageFragment = CropImageFragment.newInstance(R.id.image_fragment_container, getImage());
        imageFragment.attachTo(this);
    }

    @Override
    public TransparentCanvas getCanvas() {
        return toolsCanvas;
    }

    /**
     * This and each public method below forward unchanged to a private method of this activity, so
     * code outside this class can reach them.
     */
    public void runToolChange(int menuId, boolean fromNotification, ToolObject toolObject) {
        dispatchToolChange(menuId, fromNotification, toolObject);
    }

    public void openToolAnimated(boolean fromNotification, ToolObject toolObject) {
        showToolbarTypeTwo(fromNotification, toolObject);
    }

    public void removeRevealedFragment(FragmentManager fm, FragmentTransaction transaction, Fragment fragment) {
        removeFragmentWithTransaction(fm, transaction, fragment);
    }

    public void openToolForMenu(int menuId, boolean fromNotification, ToolObject toolObject) {
        onToolbarFourOpenInternal(menuId, fromNotification, toolObject);
    }

    public void onAnimatedActionReady(AnimUtils.AnimationCallback callback, View view) {
        completeAnimatedAction(callback, view);
    }

    /**
     * Forwards to onFaceDetectionFinished, which acts only while a loading dialog is registered.
     */
    public void onDetectionFinished(boolean isAfterTool, boolean isNewImage, int faces) {
        onFaceDetectionFinished(isAfterTool, isNewImage, faces);
    }

    public void removeRevealedBottomFragment(FragmentManager fm, FragmentTransaction transaction) {
        removeBottomFragment(fm, transaction);
    }

    public void retryTool(ToolObject toolObject, boolean fromNotification) {
        applyTool(toolObject, fromNotification);
    }

    public void onInvalidLandmark(AlertDialog.Builder dialogBuilder, FaceState.LandmarkType landmarkType) {
        showInvalidLandmarkDialog(dialogBuilder, landmarkType);
    }

    public void showShowcaseStep(ShowcaseStep step, int margin) {
        showShowcaseFor(step, margin);
    }

    public void waitAndRunTool(ToolObject toolObject, AlertDialog.Builder alertDialogBuilder, boolean fromNotification) {
        // Blocks while polling, so it must not be called on the UI thread.
        runToolAfterWait(toolObject, alertDialogBuilder, fromNotification);
    }

    public void onZoomReset(ActionCallback action) {
        resetZoomAndRun(action);
    }

    public void runFaceDetection(boolean isAfterTool, boolean isNewImage) {
        // Forwards to onEngineFinished, which runs detection synchronously on the calling thread.
        onEngineFinished(isAfterTool, isNewImage);
    }

    public void animateAndRunAction(AnimUtils.AnimationCallback callback, View view) {
        animateAndRun(callback, view);
    }

    public void onConsentAction(Dialog dialog) {
        // Dismisses the dialog and continues the welcome flow through onPurchaseDismissed.
        onWelcomeAction(dialog);
    }
}
