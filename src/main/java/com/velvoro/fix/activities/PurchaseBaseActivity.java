/*
 * Base activity that handles billing results, the flow after a purchase and lifecycle chores. A
 * purchase result reaches onActivityResult, which on success marks the user premium and calls
 * notifyPurchaseSuccess. That shows a congratulations dialog, closes it after four seconds and a
 * second later tells the DialogHost set through setPurchaseCallback. Other hooks keep the window
 * immersive, schedule a reminder when MainActivity is destroyed, and save the last image and tool
 * usage on stop.
 */
package com.velvoro.fix.activities;

import timber.log.Timber;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.engagement.suggestions.ReminderScheduler;
import com.velvoro.fix.gui.dialog2.PremiumCongratsDialog;
import com.velvoro.fix.gui.listener.DialogHost;
import com.velvoro.fix.gui.splash.SplashActivity;
import com.velvoro.fix.settings.language.LanguageSettings;
import com.velvoro.fix.usage.UsageHistory;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.ErrorCodes;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ImageFileStore;

import java.util.concurrent.TimeUnit;

public abstract class PurchaseBaseActivity extends AppCompatActivity {
    /**
     * Read in onActivityResult for the dialog to close and the product title; while null, the
     * success path still runs but closes nothing and records an empty title.
     */
    protected DialogHost purchaseCallback = null;

    /**
     * Shows the dialog at once; after a 4 second delay it is dismissed on the main thread and, if
     * a host is given, its onMessage gets productId one second later. Errors in the chain go to
     * the log and Crashlytics.
     */
    public static void notifyPurchaseSuccess(FragmentActivity activity, String productId, DialogHost purchaseCallback) {
        PremiumCongratsDialog congratsDialog = PremiumCongratsDialog.newInstance();
        congratsDialog.showIn(activity.getSupportFragmentManager());
        Timber.d("congratulation? %s",
                io.reactivex.Completable.complete().subscribeOn(io.reactivex.schedulers.Schedulers.io()).delay(4L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(() -> {
            congratsDialog.dismissCongrats();
            if (purchaseCallback != null) {
                Timber.d("onUserIsPremium2 %s", "[PURCHASE_SCREEN]");
                // new Handler() binds to the current thread's looper, which is the main thread
                // here because of observeOn.
                new Handler().postDelayed(() -> purchaseCallback.onMessage(productId), 1000L);
            }
        }, error -> {
            Timber.e(error);
            FirebaseCrashlytics.getInstance().recordException(error);
        }));
    }

    public void setImmersiveUi() {
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    /**
     * The intent is read before finish, so the new instance starts with the same intent and
     * extras; in TransitionActivity subclasses both calls also play its slide animations.
     */
    protected void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void setPurchaseCallback(DialogHost purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    /**
     * Sends a result straight into onActivityResult, so it takes the same path a real result
     * would, subclass overrides included.
     */
    public void simulateActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("testOnActivityResult %s", "[PURCHASE_SCREEN]");
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the LanguageSettings locale before attachment, so resources
        // loaded afterwards use the chosen language.
        super.attachBaseContext(LanguageSettings.getInstance(newBase).applyLocale(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.i("RESULT / BASE requestCode %s, resultCode %s, data %s", requestCode, resultCode, data);
        if (data != null) {
            Timber.i("Intent data %s", data.getExtras());
            // A missing RESPONSE_CODE extra reads as 0 and so reaches the success branch.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String responseText = ErrorCodes.describe(responseCode);
            Timber.i("Intent data responseCode %s - %s", responseCode, responseText);
            // Code 7 is folded into 0 after logging, so it also succeeds, while the log line above
            // still shows 7.
            if (responseCode == 7) responseCode = 0;
            if (requestCode == 32459) { // PURCHASE_FLOW_REQUEST_CODE
                try {
                    Timber.d("this.getClass().getSimpleName(): current_activity: %s", getClass().getSimpleName());
                    Timber.d("instanceof MainActivity: %s", this instanceof MainActivity);
                    Timber.d("instanceof StartActivity: %s", this instanceof StartActivity);
                    Timber.d("instanceof ToolActivity: %s", this instanceof ToolActivity);
                    Timber.d("instanceof FiltersActivity: %s", this instanceof FiltersActivity);
                    Timber.d("instanceof SettingsActivity: %s", this instanceof SettingsActivity);
                    Timber.d("instanceof SplashActivity: %s", this instanceof SplashActivity);
                    String productId = "";
                    Dialog dialog = null;
                    if (this.purchaseCallback != null) {
                        dialog = this.purchaseCallback.getDialog();
                        this.purchaseCallback.setImmersiveMode(dialog);
                        productId = this.purchaseCallback.getTitle();
                    }
                    // Any other code leaves premium state unchanged and shows nothing.
                    if (responseCode == 0) {
                        // Both events get the fixed product string plus the host's title as
                        // productId.
                        EventTracker.logPaymentCompleteFix(this, "com.velvoro.fix.year.andtrial", productId);
                        EventTracker.logPaymentCompleteWithSuffix(this, "com.velvoro.fix.year.andtrial", productId);
                        Timber.d("message: %s", getString(R.string.premium_message));
                        FaceState.getInstance().premiumUser = true;
                        // Premium is set both in the in-memory FaceState singleton and in
                        // AppPrefs, with the expiry saved for the fixed product string.
                        AppPrefs.setPremium(this, true);
                        AppPrefs.savePremiumExpiry(this, "com.velvoro.fix.year.andtrial");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The host passed here returns null for dialog and title, which
                        // notifyPurchaseSuccess never reads; its onMessage forwards to whatever
                        // purchaseCallback holds when it fires, about five seconds later (4 plus
                        // 1).
                        notifyPurchaseSuccess(this, "com.velvoro.fix.year.andtrial", new DialogHost() {

                            @Override // com.velvoro.fix.gui.listener.DialogHost
                            public Dialog getDialog() {
                                return null;
                            }

                            @Override // com.velvoro.fix.gui.listener.DialogHost
                            public String getTitle() {
                                return null;
                            }

                            @Override // com.velvoro.fix.gui.listener.DialogHost
                            public void onMessage(String str) {
                                if (PurchaseBaseActivity.this.purchaseCallback != null) {
                                    Timber.d("onUserIsPremium1 %s", "[PURCHASE_SCREEN]");
                                    PurchaseBaseActivity.this.purchaseCallback.onMessage(str);
                                }
                            }
                        });
                    }
                } catch (Exception exception) {
                    // Exceptions in the purchase branch are logged here and do not escape
                    // onActivityResult.
                    Timber.e(exception, "onActivityResult: PURCHASE_FLOW_REQUEST_CODE");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-applies immersive mode every 1.5 seconds for as long as the activity lives
        Runnable immersiveRunnable = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                PurchaseBaseActivity.this.setImmersiveUi();
                new Handler().postDelayed(this, 1500L);
            }
        };
        new Handler().post(immersiveRunnable);
        getWindow().addFlags(128);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("activity_onDestroy -  %s", getClass().getSimpleName());
        if (this instanceof MainActivity) {
            Timber.d("activity_onDestroy_inside_MainActivity");
            // The reminder delay is 3 days by default, or 30 seconds when the
            // notification_qa_flavor string equals prod, ignoring case.
            int delay = 3;
            TimeUnit delayUnit = TimeUnit.DAYS;
            String lastTag = AppPrefs.getLastNotificationTag(this);
            if ("prod".equalsIgnoreCase(getString(R.string.notification_qa_flavor))) {
                delay = 30;
                delayUnit = TimeUnit.SECONDS;
            }
            String nextToolTag = ReminderScheduler.pickNextSuggestedTool(this);
            Timber.d("nextSuggestedTool_ - %s", nextToolTag);
            // An empty tag schedules nothing; otherwise the event is tracked first, then the
            // reminder is queued with the previous tag.
            if (!nextToolTag.isEmpty()) {
                EventTracker.trackNotificationScheduled(this, nextToolTag);
                ReminderScheduler.scheduleReminder(this, nextToolTag, lastTag, delay, delayUnit);
            } else {
                Timber.d("nextSuggestedTool isEmpty");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("enableImmersiveMode - %s", getClass().getSimpleName());
        setImmersiveUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("activity_onStop - %s", getClass().getSimpleName());
        // SplashActivity never saves the session image; MainActivity skips the save, and the rest
        // of the method, while isFirstEditImage is true.
        if (!(this instanceof SplashActivity)) {
            if ((this instanceof MainActivity) && ((MainActivity) this).isFirstEditImage()) {
                Timber.d("don't save user last session since it is the first demo editing");
                return;
            }
            Timber.d("LAST_SESSION_IMAGE current_imageSaved - %s", ImageFileStore.saveBitmapToFilesDir(this, FaceState.getInstance().getSourceBitmap(), "LastSessionImage"));
        }
        // Only ToolActivity and FiltersActivity write the serialized UsageHistory to
        // ToolUsageHistory.txt.
        if ((this instanceof ToolActivity) || (this instanceof FiltersActivity)) {
            com.zhihu.matisse.internal.utils.TextFiles.write(this, UsageHistory.getInstance().serialize(), "ToolUsageHistory.txt");
        }
    }
}
