/*
 * Shows a dialog near the top of the screen that saves the current image to a temp file on a
 * background thread, watermarked for non-premium users. From there the user can copy it to the
 * gallery, send it to one app, or pick a target in the system chooser. The temp path lives in the
 * static tempImagePath: the share helpers read it, and dismissal waits for the save thread,
 * deletes that file and notifies the listener if a gallery save happened. Static helpers also
 * build the sorted share list and, for other screens' video shares, premium-gated save and more
 * buttons. Buying watermark removal re-saves a clean bitmap and rebinds the buttons.
 */
package com.velvoro.fix.gui.share;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.activities.FiltersActivity;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.listener.DialogHost;
import com.velvoro.fix.rateus.RateUsHelper;
import com.velvoro.fix.rateus.ReviewsManager;
import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ImageFileStore;
import com.velvoro.fix.util.LottieAnimUtils;
import com.velvoro.fix.util.ScrollArrowUtils;
import com.velvoro.fix.util.SystemUiUtils;
import com.velvoro.fix.util.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;


import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SaveAndShareDialog extends Dialog {
    /**
     * Static, so every dialog instance and the static share helpers read and write one value and
     * the last writer wins; an empty or null value means shares carry no attached file.
     */
    private static String tempImagePath = "";
    private static String savedImagePath = "";
    private static final SocialApp messengerApp = new SocialApp(R.string.app_messenger, "com.facebook.orca", R.drawable.icon_messenger);
    private static final SocialApp facebookApp = new SocialApp(R.string.app_facebook, "com.facebook.anaconda", R.drawable.icon_facebook);
    private static final SocialApp whatsappApp = new SocialApp(R.string.app_whatsapp, "com.whatsapp", R.drawable.icon_whatsapp_new);
    private static final SocialApp snapchatApp = new SocialApp(R.string.app_snapchat, "com.snapchat.android", R.drawable.icon_snapchat);
    private static final SocialApp instagramApp = new SocialApp(R.string.app_instagram, "com.facebook.anaconda", R.drawable.icon_instagram);
    private static final SocialApp telegramApp = new SocialApp(R.string.app_telegram, "org.telegram.messenger", R.drawable.icon_telegram);
    private static final SocialApp wechatApp = new SocialApp(R.string.app_wechat, "com.tencent.mm", R.drawable.icon_wechat);
    private static final SocialApp viberApp = new SocialApp(R.string.app_viber, "com.viber.voip", R.drawable.icon_viber);
    /**
     * Save and more have empty package names: they are bound to fixed containers, and more shares
     * through the system chooser instead of a package.
     */
    private static final SocialApp saveApp = new SocialApp(R.string.save_image_to_gallery, "", R.drawable.icon_save);
    private static final SocialApp moreApp = new SocialApp(R.string.more, "", R.drawable.vertical_menu);
    private Context context;
    private ReviewsManager reviewsManager;
    /**
     * Set only by a successful gallery save in this dialog; dismissal reads it to decide whether
     * to notify the listener, then clears it.
     */
    private boolean imageSaved = false;
    /**
     * False with the one-argument constructor; when true the remove-watermark views are hidden
     * even for non-premium users.
     */
    private boolean hideRemoveWatermark;
    /**
     * Writes the share file. Share and dismiss wait for it, so they use this dialog's file.
     */
    private Thread saveThread;

    /**
     * Starts a purchase of skuId through the shared purchase manager, or does nothing while none
     * exists; the context must be an Activity for the cast.
     */
    private void subscribeTo(String skuId) {

        if (FaceState.getInstance().purchaseManager != null) {
            Timber.i("subscribe__");
            FaceState.getInstance().purchaseManager.purchase((Activity) context, skuId);
        }
    }

    /**
     * Leaves reviewsManager null and hideRemoveWatermark false; promptRating creates the manager
     * when it needs one.
     */
    public SaveAndShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SaveAndShareDialog(Context context, boolean hideRemoveWatermark) {
        super(context);
        this.context = context;
        this.hideRemoveWatermark = hideRemoveWatermark;
        reviewsManager = new ReviewsManager(context);
    }

    /**
     * Handles the two fixed buttons by view id: save writes the captured bitmap to the gallery,
     * while more shares the temp file through the chooser; any other id does nothing.
     */
    private void onAppItemClicked(final Bitmap bitmap, TextView tvAppLabel, RelativeLayout app, ImageView imageView, SocialApp socialApp, View view) {
        if(view.getId() == R.id.share_app_item_save) {
            savedImagePath = ImageUtils.saveToGallery(context, bitmap);
            Timber.d("SAVE_TO_GALLERY imgPath %s", savedImagePath);
            if(savedImagePath != null) {
                tvAppLabel.setText(R.string.image_saved_two_lines);
                // Disabling the container after a successful save stops a second gallery copy from
                // this dialog; a null path leaves the button usable for another try.
                app.setEnabled(false);
                imageSaved = true;
                LottieAnimUtils.addVAnimation(context, app, imageView, tvAppLabel);
                // The host must be a MainActivity for this cast; the rating prompt runs 1000 ms
                // later on this thread's Handler.
                MainActivity activity = (MainActivity) context;
                new Handler().postDelayed(new RateUsRunnable(this, activity), 1000);
            }
        } else if(view.getId() == R.id.share_app_item_more_apps) {
            // Joining the save thread first makes the chooser attach this dialog's finished temp
            // file instead of an empty or earlier path.
            awaitSave();
            shareImage(context, socialApp);
        }
    }

    /**
     * Offers watermark removal. A remote-config flag chooses between showing PurchaseDialog and
     * starting billing straight away. The host MainActivity receives a callback that strips the
     * watermark once the user turns premium.
     */
    private void showPurchaseScreen() {
        boolean watermarkWithPurchaseScreen = RemoteConfigHelper.getInstance().isWatermarkWithPurchase();
        Timber.d("watermarkWithPurchaseScreen? %s", watermarkWithPurchaseScreen);
        final PurchaseDialog purchaseDialog = new PurchaseDialog(context, true);
        ((MainActivity) context).setPurchaseCallback(new DialogHost() {
            @Override
            public void onMessage(String message) {
                Timber.d("onUserIsPremium! CustomDialog from SaveAndShareDialog");
                hideWatermarkViews();
                // Re-saves the source bitmap synchronously without a watermark, so later shares
                // use the clean image; the rebinding below also swaps the bitmap the save button
                // writes.
                Bitmap bitmap = FaceState.getInstance().getSourceBitmap();
                tempImagePath = ImageUtils.saveImage(context, bitmap);
                bindSaveAndMoreButtons(bitmap);
            }

            @Override
            public Dialog getDialog() {
                // Reports purchaseDialog to the host only when it is the screen being shown; the
                // direct billing path has no dialog.
                if(watermarkWithPurchaseScreen) {
                    return purchaseDialog;
                } else {
                    return null;
                }
            }

            @Override
            public String getTitle() {
                return "watermark_[purchase_screen_" + watermarkWithPurchaseScreen + "]";
            }
        });

        if(watermarkWithPurchaseScreen) {
            purchaseDialog.show();
        } else {
            // SubscribeAction buys the same product once billing reports completion, via subscribe
            // and subscribeTo.
            PurchaseDialog.startBilling(context, null, "com.velvoro.fix.year.andtrial", new SubscribeAction(SaveAndShareDialog.this, "com.velvoro.fix.year.andtrial"));
        }
    }

    private void hideWatermarkViews() {
        findViewById(R.id.separator_view).setVisibility(View.GONE);
        findViewById(R.id.iv_image_remove_watermark).setVisibility(View.GONE);
        findViewById(R.id.container_image_watermark_text).setVisibility(View.GONE);
    }

    /**
     * Static so other screens can reuse it: fills the horizontal list with the eight share
     * targets, installed ones first, and keeps the side arrows in step with scrolling. videoSource
     * goes to the adapter for video shares and may be null.
     */
    public static void setupAppList(final Context context, final HorizontalRecyclerView hrv, final ImageView ivArrowLeft,
                                    final ImageView ivArrowRight, ShareMediaType mediaType, final VideoSource videoSource) {

        ArrayList<SocialApp> socialApps = new ArrayList<SocialApp>() {{
            add(instagramApp);
            add(whatsappApp);
            add(snapchatApp);
            add(messengerApp);
            add(facebookApp);
            add(wechatApp);
            add(viberApp);
            add(telegramApp);
        }};
        // installed apps first
        Collections.sort(socialApps, (app1, app2) -> {
            // Queries PackageManager for both entries on every comparison, so one sort repeats
            // lookups for the same packages.
            boolean firstCondition = SocialApp.isInstalled(app1.getPackageName(), context);
            boolean secondCondition = SocialApp.isInstalled(app2.getPackageName(), context);
            // Negating puts true first: an uninstalled entry against an installed one gives
            // compare(false, true) = -1, negated to 1, so the installed one moves ahead; equal
            // pairs return 0 and keep their listed order because the sort is stable.
            return Boolean.compare(firstCondition, secondCondition) * -1;
        });
        final AppShareAdapter appShareAdapter = new AppShareAdapter(context, socialApps, mediaType);
        appShareAdapter.setListener(videoSource);
        hrv.setAdapter(appShareAdapter);
        hrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                ScrollArrowUtils.updateScrollArrows(rv, ivArrowLeft, ivArrowRight);
            }
        });
    }

    /**
     * Static counterpart of bindSaveAndMoreButtons for screens whose own Activity layout holds the
     * save and more containers. Each tap runs handleVideoClick for premium users, while others
     * first go through the host's premium UI.
     */
    public static void bindStaticButtons(final Context context, final VideoSource videoSource) {
        final SocialApp[] socialApps = new SocialApp[] {
                saveApp,
                moreApp
        };
        // Writes into the shared static SocialApp objects, the same ones the dialog's own binding
        // reads.
        saveApp.setContainerId(R.id.share_app_item_save);
        moreApp.setContainerId(R.id.share_app_item_more_apps);
        // The containers are found in the Activity's content, so any other context leaves both
        // buttons unbound.
        if (!(context instanceof Activity)) {
            return;
        }
        for(final SocialApp app : socialApps) {
            final RelativeLayout app_container = ((Activity) context).findViewById(app.getContainerId());
            final ImageView app_icon = app_container.findViewById(R.id.app_icon);
            app_icon.setImageDrawable(ContextCompat.getDrawable(context, app.getDrawableId()));
            final TextView app_label = app_container.findViewById(R.id.app_label);
            app_label.setText(app.getAppNameResId());
            app_container.setOnClickListener(view -> {
                if (AppPrefs.isUserPremium(context)) {
                    handleVideoClick(context,
                            R.id.share_app_item_save,
                            R.id.share_app_item_more_apps,
                            app, app_container, app_icon, app_label, view,
                            videoSource);
                } else {
                    // The premium UI receives a callback that replays the same click; hosts other
                    // than FiltersActivity and MainActivity get only the log line.
                    if (context instanceof FiltersActivity) {
                        ((FiltersActivity) context).showPremiumDialog(() -> handleVideoClick(context, R.id.share_app_item_save,
                                R.id.share_app_item_more_apps, app, app_container, app_icon, app_label, view,
                                videoSource));
                    } else if (context instanceof MainActivity) {
                        ((MainActivity) context).runOnBottomFragment(() -> handleVideoClick(context, R.id.share_app_item_save,
                                R.id.share_app_item_more_apps, app, app_container, app_icon, app_label, view,
                                videoSource));
                    }
                    Timber.d("context_instanceof %s", context.getClass().getSimpleName());
                }
            });
        }
    }

    /**
     * Needs each container id set beforehand, as onCreate does. Every call replaces both
     * listeners, so the bitmap a gallery save writes is the one passed in last.
     */
    private void bindSaveAndMoreButtons(final Bitmap bitmap) {
        final SocialApp[] socialApps = new SocialApp[] {
                saveApp,
                moreApp
        };
        for(final SocialApp socialApp : socialApps) {
            final RelativeLayout app = findViewById(socialApp.getContainerId());
            final ImageView imageView = app.findViewById(R.id.app_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, socialApp.getDrawableId()));
            final TextView tvAppLabel = app.findViewById(R.id.app_label);
            tvAppLabel.setText(socialApp.getAppNameResId());
            app.setOnClickListener(view -> onAppItemClicked(bitmap, tvAppLabel, app, imageView, socialApp, view));
        }
    }

    /**
     * Sends the current temp image, if any, through the system chooser for the more entry or
     * straight to one app's package. The context must be an Activity, and results come back with
     * request code 350.
     */
    static void shareImage(Context context, final SocialApp app) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (tempImagePath != null && !tempImagePath.isEmpty()) {
            Uri uri = Uri.fromFile(new File(tempImagePath));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        sharingIntent.setType("image/png");
        String installToastMess = context.getString(R.string.please_install);
        // One name resource gets a variant of the text with asterisks around the tag; every other
        // app gets the plain one.
        if(app.getAppNameResId() != R.string.app_whatsapp) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by #talmenia app\nhttp://share-link.example/app");
        } else {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by *#talmenia* app\nhttp://share-link.example/app");
        }
        Activity activity = (Activity) context;
        // The more entry replaces the text with its own wording and lets the user pick the target
        // in a chooser.
        if(app.getAppNameResId() == R.string.more) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by Talmenia app\nhttp://share-link.example/app");
            activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share Image"), 350);
        } else {
            String pkgName = app.getPackageName();
            String appNameStr = context.getString(app.getAppNameResId());
            String errorMessage = installToastMess + " " + appNameStr;
            try {
                // An empty package sends and tracks nothing; when the package has no matching
                // activity, the catch shows "please install" plus the app name.
                if (!pkgName.isEmpty()) {
                    sharingIntent.setPackage(pkgName);
                    activity.startActivityForResult(sharingIntent, 350);
                    EventTracker.trackShare(context, appNameStr.toLowerCase());
                    Timber.d("packageName %s", pkgName);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                Timber.d("errorMessage %s", errorMessage);
            }
        }
    }

    /**
     * Same flow as shareImage but for a video: the path comes from videoSource when given,
     * otherwise the last temp path is reused, and an empty path stops with an error toast.
     */
    static void shareVideo(Context context, final SocialApp app, VideoSource videoSource) {
        if (videoSource != null) {
            // Stores the video path in the static field the image flow also uses.
            tempImagePath = videoSource.getVideoPath();
        }
        Timber.d("tempImagePath_video: [%s]", tempImagePath);
        if (TextUtils.isEmpty(tempImagePath)) {
            Toast.makeText(context, context.getString(R.string.error_no_video_file), Toast.LENGTH_SHORT).show();
            return;
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (tempImagePath != null && !tempImagePath.isEmpty()) {
            Uri uri = Uri.fromFile(new File(tempImagePath));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        sharingIntent.setType("video/*");
        String installToastMess = context.getString(R.string.please_install);
        if(app.getAppNameResId() != R.string.app_whatsapp) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by #talmenia app\nhttp://share-link.example/app");
        } else {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by *#talmenia* app\nhttp://share-link.example/app");
        }
        Activity activity = (Activity) context;
        if(app.getAppNameResId() == R.string.more) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created by #talmenia app\nhttp://share-link.example/app");
            activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share Image"), 350);
        } else {
            String pkgName = app.getPackageName();
            String appNameStr = context.getString(app.getAppNameResId());
            String errorMessage = installToastMess + " " + appNameStr;
            try {
                if (!pkgName.isEmpty()) {
                    sharingIntent.setPackage(pkgName);
                    activity.startActivityForResult(sharingIntent, 350);
                    EventTracker.trackShare(context, appNameStr.toLowerCase());
                    Timber.d("packageName %s", pkgName);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                Timber.d("errorMessage %s", errorMessage);
            }
        }
    }

    /**
     * The two ids are the save and more container ids. Save writes no file here: it checks that
     * videoSource has a path, marks the button as saved, shows the path and calls onVideoSaved.
     * More shares through shareVideo, and any other view id does nothing.
     */
    private static void handleVideoClick(final Context context,
                                         int VideoAndArrows_id,
                                         int VideoAndArrows_id1,
                                         final SocialApp socialApp,
                                         RelativeLayout app, ImageView imageView,
                                         TextView tvAppLabel, View view,
                                         VideoSource videoSource) {
        if (view.getId() == VideoAndArrows_id) {
            String videoPath = "";
            if (videoSource != null) {
                videoPath = videoSource.getVideoPath();
            }
            if (TextUtils.isEmpty(videoPath)) {
                Toast.makeText(context, context.getString(R.string.error_no_video_file), Toast.LENGTH_SHORT).show();
                return;
            }
            tvAppLabel.setText(R.string.video_saved_two_lines);
            app.setEnabled(false);
            LottieAnimUtils.addVAnimation(context, app, imageView, tvAppLabel);
            Toast.makeText(context, videoPath, Toast.LENGTH_LONG).show();
            if (videoSource != null) {
                videoSource.onVideoSaved();
            }
            EventTracker.trackSaveOrShare3DMotion(context);

        } else if (view.getId() == VideoAndArrows_id1) {
            shareVideo(context, socialApp, videoSource);
            EventTracker.trackSaveOrShare3DMotion(context);
        }
    }

    /**
     * Skips a finishing activity. A stored last rating of exactly 5 goes to the in-app review flow
     * and any other value to the rate-us dialog; an IllegalStateException from either is logged
     * and swallowed.
     */
    private void promptRating(MainActivity activity) {
        if (!activity.isFinishing()) {
            try {
                int lastRating = AppPrefs.getLastRating(activity);
                Timber.d("lastRating? %s", lastRating);
                if(lastRating == 5) {
                    if (reviewsManager == null) {
                        reviewsManager = new ReviewsManager(activity);
                    }
                    reviewsManager.requestReview(activity);
                    Timber.d("reviewsManager");
                } else {
                    boolean dialogWasShown = RateUsHelper.tryShowRateUs(activity, false, null);
                    Timber.d("RateUs dialog was shown? %s", dialogWasShown);
                }
            } catch (IllegalStateException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Runs on saveThread; the static path is written when ImageUtils.saveImage returns, which is
     * what awaitSave waits for.
     */
    private void saveTempImage(final Bitmap bitmap) {
        tempImagePath = ImageUtils.saveImage(context, bitmap);
        Timber.d("tempImagePath %s", tempImagePath);
    }

    /**
     * Waits for the background save before deleting the temp file, so it deletes this dialog's
     * finished file rather than racing the write.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        awaitSave();
        boolean deleted = ImageFileStore.deleteFile(tempImagePath);
        Timber.d("OnDismiss tempImagePath imageFile.toString() %s  deleted? %s", tempImagePath, deleted);
        // listener must be set before a gallery save can happen in this dialog; the flag is
        // cleared so a reused dialog starts unsaved.
        if(imageSaved) {
            listener.onShared();
        }
        imageSaved = false;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onRemoveWatermarkClicked(View view) {
        showPurchaseScreen();
    }

    private void onRemoveWatermarkTextClicked(View view) {
        showPurchaseScreen();
    }

    public void subscribe(String skuId) {
        subscribeTo(skuId);
    }

    /**
     * Notified on dismiss after a gallery save; set it via setListener before showing the dialog.
     */
    private OnSharedListener listener;

    public void setListener(OnSharedListener listener) {
        this.listener = listener;
    }

    public interface OnSharedListener {
        void onShared();
    }

    public void requestRating(MainActivity activity) {
        promptRating(activity);
    }

    public void saveBitmap(Bitmap bitmap) {
        saveTempImage(bitmap);
    }

    /**
     * Blocks the caller, a click or dismiss handler on the main thread, until the temp save
     * finishes. saveThread is only created in onCreate, so this must run after the dialog was
     * shown. An interrupt is logged and the caller continues without waiting.
     */
    private void awaitSave() {
        try {
            saveThread.join();
        } catch (InterruptedException e) {
            Timber.e(e);
        }
    }

    /**
     * Prepares the image, starts the background temp save and registers the dismiss cleanup. It
     * then sizes and places the window and binds the watermark views, the save and more buttons,
     * and the app list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_and_share);

        Bitmap bitmap = FaceState.getInstance().getSourceBitmap();

        try {
            if(!AppPrefs.isUserPremium(context)) {
                // Only non-premium users get a watermark; if adding it throws, the unmarked bitmap
                // is kept and used everywhere below.
                bitmap = ImageUtils.addWatermark(bitmap, context);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // The save runs off the main thread while the dialog lays out. A share or dismiss tapped
        // before it finishes waits for it.
        saveThread = new Thread(new SaveBitmapRunnable(this, bitmap));
        saveThread.start();

        Timber.d("setOnDismissListener");
        setOnDismissListener(SaveAndShareDialog.this::onDialogDismissed);

        SystemUiUtils.hideSystemUiDialog(this);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.6f);
        setCanceledOnTouchOutside(false);

        window.setWindowAnimations(R.style.DialogAnimationFade);
        window.setGravity(Gravity.TOP);


        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float widthPerc = 0.95f;
        // 95% of the screen width, e.g. 1080 px becomes (int) 1026.0 = 1026 px; the height wraps
        // the content.
        int width = (int) (metrics.widthPixels * widthPerc);
        window.setLayout(width, WRAP_CONTENT);


        // Vertical offset of 100 px, measured down from the top because of the TOP gravity.
        window.getAttributes().y = 100;

        findViewById(R.id.iv_icon_x).setOnClickListener(this::onCloseClicked);
        // Remove-watermark controls appear only for a non-premium user who is past the first edit
        // and when the constructor did not ask to hide them; every other case hides them.
        if (!AppPrefs.isUserPremium(context) && !AppPrefs.isFirstEditImage(context) && !hideRemoveWatermark) {
            View view = findViewById(R.id.iv_image_remove_watermark);
            ViewHelper.debounceClick(view);
            view.setOnClickListener(this::onRemoveWatermarkClicked);
            View viewTv = findViewById(R.id.tv_remove_watermark);
            ViewHelper.debounceClick(viewTv);
            viewTv.setOnClickListener(this::onRemoveWatermarkTextClicked);
            try {
                // This check only logs whether the rate-us time window is open; a missing
                // timestamp is read as -1.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                long lastShowedRateUsMillis = sharedPref.getLong("LAST_SHOWED_RATE_US_KEY", -1);
                boolean shouldShowRateUsByTime = RateUsHelper.shouldShowRateUsByTime(lastShowedRateUsMillis);
                if(shouldShowRateUsByTime) {
                    Timber.d("RateUs dialog is gonna to appear after saving...");
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        } else {
            hideWatermarkViews();
        }

        saveApp.setContainerId(R.id.share_app_item_save);
        moreApp.setContainerId(R.id.share_app_item_more_apps);
        bindSaveAndMoreButtons(bitmap);

        //List of apps
        final HorizontalRecyclerView hrv = findViewById(R.id.hrv_apps);
        final ImageView ivArrowLeft = findViewById(R.id.iv_arrow_left_share);
        final ImageView ivArrowRight = findViewById(R.id.iv_arrow_right_share);
        setupAppList(context, hrv, ivArrowLeft, ivArrowRight, ShareMediaType.IMAGE, null);
    }
}
