/*
 * Shows the settings screen as a list of rows, each pairing a title, an optional icon and an
 * action that runs on tap. onCreate builds the rows and a new PurchaseManager stored in the shared
 * FaceState, then wires the list and the toolbar; onDestroy releases that manager. Billing results
 * arrive through the PurchaseView callbacks, which update the shared premium flag, show a toast
 * and may finish with a "purchased" result. A block of diagnostic rows is added only when a string
 * resource reads "prod".
 */
package com.velvoro.fix.activities;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import sheets.feed.SheetCallback;
import sheets.feed.SheetFeed;
import sheets.feed.SheetRequests;
import sheets.feed.SheetsApi;

import com.github.johnpersano.supertoasts.library.Style;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engagement.suggestions.RecommendedToolHelper;
import com.velvoro.fix.engagement.suggestions.ReminderScheduler;
import com.velvoro.fix.gui.adapter.SettingsAdapter;
import com.velvoro.fix.gui.app.onboarding.OnboardingDialog;
import com.velvoro.fix.gui.app.onboarding.WelcomeDialog;
import com.velvoro.fix.gui.dialog.NoMoreCreditsDialog;
import com.velvoro.fix.gui.share.SaveAndShareDialog;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.dialog2.TryNowDialog;
import com.velvoro.fix.gui.splash.SplashActivity;
import com.velvoro.fix.gui.tutorials.TutorialsFeedActivity;
import com.velvoro.fix.usage.UsageHistory;
import com.velvoro.fix.permission.PermissionDialog;
import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.settings.SettingLanguageActivity;
import com.velvoro.fix.tools.ToolRegistry;
import com.velvoro.fix.tools2.PurchaseScreens;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.ErrorCodes;
import com.velvoro.fix.util.ImageFileStore;
import com.velvoro.fix.util.PrivacyHelper;
import com.velvoro.fix.util.PurchaseHelper;
import com.velvoro.fix.billing.PurchaseManager;

import tap.lib.rateus.dialog.RateUsDialog;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class SettingsActivity extends PurchaseBaseActivity implements PurchaseManager.PurchaseView {

    /**
     * Set only by showFrontCameraDialog; the pause and resume hooks drive its dialog whenever it
     * is non-null.
     */
    PurchaseHelper purchaseHelper;

    /**
     * Assigned in buildSettingsList, then read by setupViews; that dependency fixes the call order
     * in onCreate.
     */
    private ListView settingsList;
    /**
     * Hold the entry last given to a sheet request and its callback; each tap on a sheet row
     * replaces the entry.
     */
    private FilterSheetEntry filterSheetEntry;
    private StickerSheetEntry stickerSheetEntry;
    /**
     * Counts taps on the purchase-screen row; showPurchaseScreen takes it modulo the layout count
     * to cycle through the variants.
     */
    private int screenIndex = 0;

    /**
     * Uses the PurchaseManager that buildSettingsList stores in FaceState, so the restore row
     * depends on onCreate having already run.
     */
    private void refreshSubscriptions() {
        FaceState.getInstance().purchaseManager.refreshSubscriptions();
    }

    private void recommendTool() { RecommendedToolHelper.showSuggestion(this, null); }

    /**
     * Static so that any Context can call it; it sets the stored magic use count back to zero and
     * confirms with a short toast.
     */
    public static void resetMagicUses(Context context) {
        AppPrefs.setMagicUseTimes(context, 0);
        Toast.makeText(context, "SharedPrefsUtils.setMagicUseTimes(this, 0); -> 5 credits.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND that carries the share message, started for a
     * result with request code 350.
     */
    private void shareApp() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Try now **Talmenia**\nhttp://share-link.example/app");

        startActivityForResult(Intent.createChooser(intent, "Share App"), 350);
    }

    /**
     * Reads the test value from remote config, logs it and shows the same text in a toast.
     */
    private void showSampleData() {
        String message = "sampleData: " + RemoteConfigHelper.getInstance().getTestData();
        Timber.d(message);

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Delegates to the application's cancelPremium and confirms by toast; the FaceState premium
     * flag is not changed here.
     */
    private void cancelPremium() {
        ((TalmeniaApp) getApplication()).cancelPremium();
        Toast.makeText(this, "premium canceled!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the permission dialog through the support fragment manager.
     */
    private void showPermissionDialog() {
        PermissionDialog.newInstance().showIn(getSupportFragmentManager());
    }

    /**
     * Action of the last row: copies the formatted version to the clipboard and adds the device's
     * supported ABIs, formatted by Arrays.toString (e.g. "[arm64-v8a, armeabi-v7a]"), when the
     * flavor string reads "prod".
     */
    private void copyAppInfo() {
        String versionTitle = getAppVersionString();
        String[] supportedABIs = Build.SUPPORTED_ABIS;

        String message = versionTitle;
        if("prod".equalsIgnoreCase(getString(R.string.notification_qa_flavor))) {
            message = versionTitle + "" + Arrays.toString(supportedABIs);
        }

        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", message);
        // getSystemService can return null; then nothing is copied and no toast appears, but the
        // two log lines below still run.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, message + "\ncopied to clipboard", Toast.LENGTH_SHORT).show();
        }
        Timber.d("device architecture: %s", System.getProperty("os.arch"));
        Timber.d("appVersion + SUPPORTED_ABIs : %s", message);
    }

    private void openPrivacyPolicy() {

        PrivacyHelper.openPrivacyPolicy(this);
    }

    /**
     * Shows the progress bar, then requests the filter sheet feed asynchronously; the request and
     * its callback share the same new entry.
     */
    private void showFilterSheet() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        filterSheetEntry = new FilterSheetEntry();
        Call<SheetFeed> gtr = SheetRequests.forEntry(filterSheetEntry)
                .create(SheetsApi.class)
                .getFeed(SheetsApi.key(""), 1,
                "json");

        // The TypeToken is an anonymous subclass so that Gson can see the full
        // ArrayList<FilterSheetEntry> type, which erasure would otherwise hide.
        new SheetCallback<ArrayList<FilterSheetEntry>>(new com.google.gson.reflect.TypeToken<ArrayList<FilterSheetEntry>>(){}, filterSheetEntry)
                .enqueue(gtr, new SheetCallback.FailListener() {

                    @Override
                    public void onFail(String message) {
                        Timber.e("onFail: %s", message);
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Same flow as showFilterSheet, but for sticker entries, with the TypeToken built for
     * ArrayList<StickerSheetEntry>.
     */
    private void showStickerSheet() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        stickerSheetEntry = new StickerSheetEntry();
        Call<SheetFeed> gtr = SheetRequests.forEntry(stickerSheetEntry)
                .create(SheetsApi.class)
                .getFeed(SheetsApi.key(""), 1,
                        "json");

        new SheetCallback<ArrayList<StickerSheetEntry>>(new com.google.gson.reflect.TypeToken<ArrayList<StickerSheetEntry>>(){}, stickerSheetEntry)
                .enqueue(gtr, new SheetCallback.FailListener() {

                    @Override
                    public void onFail(String message) {
                        Timber.e("onFail: %s", message);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Enables the rate dialog, shows it for this package through the support fragment manager, and
     * logs the call.
     */
    private void showRateUsDialog() {

        RateUsDialog rateUsDialog = new RateUsDialog();
        RateUsDialog.setDialogEnabled(this, true);
        rateUsDialog.showRateDialog(this, getSupportFragmentManager(), getPackageName());

        Timber.d("showRateUsDialog");
    }

    /**
     * Uses the version string resource as a format pattern filled with a fixed version name and
     * code; if the resource were "Version %1$s (%2$d)", the result would be "Version 1.4.6 (328)".
     * The same text labels the last row and is what copyAppInfo copies.
     */
    private String getAppVersionString() {

        String versionTitle = getString(R.string.version) + "";
        String versionString = String.format(Locale.getDefault(), versionTitle, "1.4.6", 328);
        Timber.d("AppVersion: %s", versionString);
        return versionString;
    }

    /**
     * Shows the save-and-share dialog for this activity.
     */
    private void showSaveAndShareDialog() {
        new SaveAndShareDialog(this).show();
    }

    /**
     * Builds one text block with three sections: the tool order from remote config, the
     * ToolRegistry.toolsByKey map as printed by its toString, and that map's keys in alphabetical
     * order.
     */
    private void showToolList() {

        ArrayList<String> toolOrderFromRemoteConfig = RemoteConfigHelper.getInstance().getToolsOrder();
        String message = "";

        message += "\n\n tools order from remote config:\n\n";
        message += toolOrderFromRemoteConfig;

        message += "\n\n tools order with face:\n\n";
        message += ToolRegistry.toolsByKey;

        message += "";
        // The key set is copied into a new list before sorting, so the registry map itself is
        // never reordered.
        final ArrayList<String> toolsByKey = new ArrayList<>(ToolRegistry.toolsByKey.keySet());
        Collections.sort(toolsByKey);
        message += "";

        message += "\n\n tools name sorted:\n\n";
        message += toolsByKey;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Categories & Filters");
        builder.setMessage(message);
        builder.setNegativeButton(android.R.string.ok, (di, i) -> di.dismiss());
        // Not cancelable, so only the OK button closes the dialog.
        builder.setCancelable(false);
        builder.create();

        //Make the message text selectable
        Window window = builder.show().getWindow();
        // show() returns the dialog; its built-in message TextView is made selectable so the lists
        // can be copied. The null check covers a dialog without a window.
        if (window != null) {
            ((TextView) window.getDecorView().findViewById(android.R.id.message)).setTextIsSelectable(true);
        }
    }

    private void openTermsOfService() {
        PrivacyHelper.openTermsOfService(this);
    }

    /**
     * Opens the language settings screen.
     */
    private void openLanguageSettings() {
        startActivity(new Intent(this, SettingLanguageActivity.class));
    }

    /**
     * Reads settingsList, so buildSettingsList must have run first. Item taps go to onItemClicked.
     * The action bar setup is wrapped so that any exception is only logged.
     */
    private void setupViews() {
        settingsList.setOnItemClickListener((parent, itemView, position, id) -> onItemClicked(parent, itemView, position, id));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setTitle(R.string.settings);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Runs loadHistory before the shared UsageHistory instance is read, logs its serialized form,
     * and hands the JSON form to the reminder scheduler's debug dialog.
     */
    private void logUsageHistory(Context context) {
        UsageHistory.loadHistory(context);
        String toolUseHistory = UsageHistory.getInstance().toJson();
        Timber.d("getUsageHistoryAsMinifiedJson:\n%s", UsageHistory.getInstance().serialize());

        ReminderScheduler.showDebugDialog(context, toolUseHistory);
    }

    /**
     * Fills three parallel lists that must stay the same length and aligned by index: row i shows
     * title i with icon i (null for no icon) and runs action i. The order of the add calls is the
     * order on screen.
     */
    void buildSettingsList() {

        final ArrayList<String> actionTitleList = new ArrayList<>();
        final ArrayList<Drawable> actionIconList = new ArrayList<>();
        final ArrayList<SettingsAdapter.ActionListener> settingsActionList = new ArrayList<>();

        actionTitleList.add(getString(R.string.restore_purchase));
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_repeat));
        settingsActionList.add(() -> refreshSubscriptions());

        actionTitleList.add(getString(R.string.tell_friend));
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.ic_premium_share_more));
        settingsActionList.add(() -> shareApp());

        // The diagnostic rows are added only when the notification_qa_flavor resource equals
        // "prod", ignoring case; the same check gates the usage-history row below.
        if("prod".equalsIgnoreCase(getString(R.string.notification_qa_flavor))) {
            actionTitleList.add(getString(R.string.app_settings));
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_settings));
            settingsActionList.add(this::openAppSettings);

            actionTitleList.add(getString(R.string.tutorials));
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_help));
            settingsActionList.add(this::openTutorials);

            actionTitleList.add("Dialog: Save and Share");
            actionIconList.add(null);
            settingsActionList.add(() -> showSaveAndShareDialog());

            actionTitleList.add("Dialog: Try now");
            actionIconList.add(null);
            settingsActionList.add(this::showTryNowDialog);

            actionTitleList.add("Dialog: No more credits");
            actionIconList.add(null);
            settingsActionList.add(this::showNoMoreCreditsDialog);

            actionTitleList.add("Dialog: Permission Needed");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_settings));
            settingsActionList.add(()->showPermissionDialog());

            actionTitleList.add("Screen: Welcome to Talmenia");
            actionIconList.add(null);
            settingsActionList.add(()->showWelcomeDialog());

            actionTitleList.add("Screen: Onboarding (Videos)");
            actionIconList.add(null);
            settingsActionList.add(this::showOnboardingVideos);

            actionTitleList.add("Purchase Screen [All Variants]");
            actionIconList.add(null);
            settingsActionList.add(this::showPurchaseScreen);

            actionTitleList.add("Reset credits for magic");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_magic));
            settingsActionList.add(() -> resetMagicCredits());

            actionTitleList.add("Front Camera");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_camera));
            settingsActionList.add(this::showFrontCameraDialog);

            actionTitleList.add("Rate Us dialog");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_star));
            settingsActionList.add(() -> showRateUsDialog());

            actionTitleList.add("Categories & Filters");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_filters));
            settingsActionList.add(() -> showFilterSheet());

            actionTitleList.add("Stickers");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_stickers));
            settingsActionList.add(() -> showStickerSheet());

            actionTitleList.add("Tool List");
            actionIconList.add(null);
            settingsActionList.add(() -> showToolList());

            actionTitleList.add("Unlock premium filters floating dialog");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_premium_crown_new));
            settingsActionList.add(this::showUnlockPremiumBanner);

            actionTitleList.add("Apply premium");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_premium_crown_new));
            settingsActionList.add(() -> applyTestPremium());

            actionTitleList.add("Cancel premium");
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_premium_cancellation));
            settingsActionList.add(() -> cancelPremium());

            actionTitleList.add("Close app and show tutorial again (Re-open)");
            actionIconList.add(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_help));
            settingsActionList.add(this::clearAndRestart);

            actionTitleList.add("Firebase remote config");
            actionIconList.add(null);
            settingsActionList.add(() -> showSampleData());

            actionTitleList.add("Recommend a tool");
            actionIconList.add(null);
            settingsActionList.add(() -> recommendTool());

        }

        if("prod".equalsIgnoreCase(getString(R.string.notification_qa_flavor))) {
            actionTitleList.add("Show Tool Usage History + Notification");
            actionIconList.add(null);
            settingsActionList.add(this::showUsageHistory);
        }

        actionTitleList.add(getString(R.string.setting_language));
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_language));
        settingsActionList.add(() -> openLanguageSettings());

        actionTitleList.add(getString(R.string.privacy_policy));
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_clipboard));
        settingsActionList.add(() -> openPrivacyPolicy());

        actionTitleList.add(getString(R.string.terms_of_service));
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_clipboard));
        settingsActionList.add(() -> openTermsOfService());

        // AppSee settings
        boolean isAppseeEnabledByServer = AppPrefs.isEnableAppsee(this);
        Timber.i("isAppseeEnabledByServer: %s", isAppseeEnabledByServer);

        // The session analytics row appears only while the stored preference flag is set.
        if (isAppseeEnabledByServer) {
            actionTitleList.add(getString(R.string.session_analytics));
            actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_analytics));
            settingsActionList.add(this::showSessionAnalytics);
        }

        actionTitleList.add(getString(R.string.rate_app));
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_star));
        settingsActionList.add(this::openStore);

        actionTitleList.add(getAppVersionString());
        actionIconList.add(ContextCompat.getDrawable(this, R.drawable.icon_info));
        settingsActionList.add(() -> copyAppInfo());

        // settingsList is assigned here; setupViews reads it afterwards.
        final SettingsAdapter settingsAdapter = new SettingsAdapter(this, actionTitleList, actionIconList, settingsActionList);
        settingsList = (ListView) findViewById(R.id.lv_setting);
        settingsList.setDivider(new ColorDrawable(getColor(R.color.button_color)));
        // The divider height is given in pixels, so each row is separated by a 1-pixel line in the
        // button color.
        settingsList.setDividerHeight(1);
        settingsList.setAdapter(settingsAdapter);

        // Replaces any PurchaseManager already in FaceState with one that reports to this
        // activity; initBilling starts setup, onBillingReady logs when setup is done, and
        // onDestroy releases the manager.
        FaceState.getInstance().purchaseManager = new PurchaseManager(this, this);
        FaceState.getInstance().purchaseManager.initBilling();
    }

    /**
     * Wipes all preferences, closes this task's activities with finishAffinity, deletes the two
     * saved images and the face paths file, then launches the splash screen so the app starts
     * over. A second toast is posted 500 ms later on a Handler bound to the current thread's
     * looper.
     */
    public void clearAndRestart() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(()-> showRestartToast(), 500);

        AppPrefs.clearAll(SettingsActivity.this);
        finishAffinity();
        Timber.d("lastOriginalImageDeleted? %s", ImageFileStore.deleteSavedImage(SettingsActivity.this, "LastOriginalImage"));
        Timber.d("lastSessionImageDeleted? %s", ImageFileStore.deleteSavedImage(SettingsActivity.this, "LastSessionImage"));
        Timber.d("faces_paths fileDeleted? %s", com.zhihu.matisse.internal.utils.TextFiles.delete(SettingsActivity.this, "faces_paths.txt"));

        startActivity(new Intent(SettingsActivity.this, SplashActivity.class));
    }

    /**
     * Shows the unlock-premium banner layout inside a PurchaseDialog.
     */
    public void showUnlockPremiumBanner() {

        int resource = R.layout.banner_unlock_premium_filters;
        new PurchaseDialog(this, resource, 0.95f).show();
    }

    @Override
    public void onBillingReady() {
        // Only logs; the list is usable before billing is ready.
        Timber.d("onBillingInitialized in SettingsActivity");
    }

    @Override
    public void onPurchaseFinished() {

        FaceState.getInstance().premiumUser = true;
        try {

            com.github.johnpersano.supertoasts.library.SuperToast toast =
                    com.github.johnpersano.supertoasts.library.SuperActivityToast.create(this, new Style(), 1);
            toast.setText(getString(R.string.premium_message));
            toast.setDuration(2000);
            toast.setFrame(2);
            toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            toast.setOnDismissListener((view, token) -> finishWithPurchase(view, token));
            toast.setAnimations(4);
            toast.show();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before buildSettingsList, which looks up views by id, and
        // buildSettingsList must come before setupViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        buildSettingsList();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FaceState.getInstance().purchaseManager != null) {
            FaceState.getInstance().purchaseManager.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (purchaseHelper != null) {
            purchaseHelper.pauseDialog();
            purchaseHelper.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (purchaseHelper != null) {
            purchaseHelper.resumeDialog();
        }
    }

    /**
     * Logs every focus change; no other behavior is attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Timber.d("onWindowFocusChanged hasFocus %s", hasFocus);
    }

    @Override
    public void onError(int errorCode) {

        try {

            com.github.johnpersano.supertoasts.library.SuperToast toast =
                    com.github.johnpersano.supertoasts.library.SuperActivityToast.create(this, new Style(), 1);
            toast.setText(getString(R.string.in_app_billing_error) +
                    " error code: " + ErrorCodes.describe(errorCode));
            toast.setDuration(2000);
            toast.setFrame(2);
            toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            toast.setAnimations(4);
            toast.show();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Runs from the Handler posted in clearAndRestart.
     */
    private void showRestartToast() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the system app-details settings screen for this package, addressed by a "package"
     * scheme URI.
     */
    public void openAppSettings(){

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Warns by toast, then shows the onboarding dialog anyway.
     */
    public void showOnboardingVideos() {
        Toast.makeText(this, "OnboardingDialog videos not exists in production", Toast.LENGTH_LONG).show();
        new OnboardingDialog(this).show();
    }

    public void showTryNowDialog() {
        TryNowDialog.newInstance().showIn(getSupportFragmentManager());
    }

    /**
     * Shows PrivacyHelper's subscription dialog with both boolean arguments set to true.
     */
    public void showSessionAnalytics() {
        PrivacyHelper.showSubscriptionDialog(this, true, true);
    }

    /**
     * Tries the store app through a market URI; if no activity can handle it,
     * ActivityNotFoundException triggers a fallback to the store's web page, which is started
     * without a catch.
     */
    public void openStore() {

        String packageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    public void openTutorials() {
        startActivity(new Intent(this, TutorialsFeedActivity.class));
    }

    /**
     * On dismiss, onDialogDismissed restores the immersive UI through the inherited
     * setImmersiveUi.
     */
    public void showNoMoreCreditsDialog() {
        final Dialog dialog = new NoMoreCreditsDialog(this, null);
        dialog.setOnDismissListener(di->onDialogDismissed(di));
        dialog.show();
    }

    private void onDialogDismissed(DialogInterface di) {
        setImmersiveUi();
    }

    /**
     * Shows the camera layout inside a PurchaseDialog and keeps a PurchaseHelper for it so that
     * onPause and onResume can drive it. If the helper constructor throws, the error is logged and
     * the field keeps its previous value.
     */
    public void showFrontCameraDialog() {

        final int resource = R.layout.activity_camera;
        PurchaseDialog purchaseDialog = new PurchaseDialog(this, resource, 1.0f);
        purchaseDialog.show();

        try {
            purchaseHelper = new PurchaseHelper(this, purchaseDialog);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Dismiss listener for the purchase toast: always returns RESULT_OK with "purchased" set to
     * true, then closes the screen.
     */
    private void finishWithPurchase(View view, Parcelable token) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("purchased", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Same result as finishWithPurchase, but only when premium is active; otherwise the screen
     * stays open.
     */
    private void finishIfPurchased(boolean premiumActive, View view, Parcelable token) {

        if (premiumActive) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("purchased", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Cycles through the purchase screen variants: with 3 layouts, taps one to four use indexes 0,
     * 1, 2 and then 0 again. A null pair or layout id returns before the index advances, so the
     * next tap picks the same entry. The toast shows the variant's label.
     */
    public void showPurchaseScreen() {

        ArrayList<androidx.core.util.Pair<Integer, String>> screens = PurchaseScreens.getScreenLayouts();

        androidx.core.util.Pair<Integer, String> screen = screens.get(screenIndex % screens.size());

        if (screen == null || screen.first == null) {
            return;
        }

        new PurchaseDialog(this, screen.first, true).show();
        Toast.makeText(this, screen.second, Toast.LENGTH_SHORT).show();
        screenIndex++;
    }

    public void showWelcomeDialog() {
        new WelcomeDialog(this).show();
    }

    @Override
    public void onPremiumState(boolean premiumActive) {

        FaceState.getInstance().premiumUser = premiumActive;
        try {

            com.github.johnpersano.supertoasts.library.SuperToast toast =
                    com.github.johnpersano.supertoasts.library.SuperActivityToast.create(this, new Style(), 1);
            int messageRes = premiumActive ? R.string.premium_message : R.string.premium_no_purchase;
            toast.setText(getString(messageRes));
            toast.setDuration(2000);
            toast.setFrame(2);
            toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(premiumActive ? "" : ""));
            toast.setOnDismissListener((view, token) -> finishIfPurchased(premiumActive, view, token));

            toast.setAnimations(4);
            toast.show();

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Applies premium through the application object, confirms by toast, then calls the inherited
     * notifyPurchaseSuccess.
     */
    private void applyTestPremium() {
        ((TalmeniaApp) getApplication()).applyPremium();
        Toast.makeText(this, "premium applied!", Toast.LENGTH_SHORT).show();
        notifyPurchaseSuccess(this, "", null);
    }

    /**
     * Runs the ActionListener stored as the tapped view's tag; a null tag or any other type does
     * nothing, so a row only acts if the adapter tagged its view with its action.
     */
    private void onItemClicked(AdapterView view, View itemView, int position, long item) {
        final Object tag = itemView.getTag();
        Timber.d("view.getTag() %s", tag);

        if(tag instanceof SettingsAdapter.ActionListener) {
            Timber.d("instanceof SettingItemAdapter.OnItemClickListener");
            ((SettingsAdapter.ActionListener)tag).onAction();
        }
    }

    /**
     * Delegates to the static resetMagicUses with this activity as the Context.
     */
    private void resetMagicCredits() {
        resetMagicUses(this);
    }

    /**
     * Delegates to logUsageHistory with this activity as the Context.
     */
    private void showUsageHistory() {
        logUsageHistory(this);
    }
}
