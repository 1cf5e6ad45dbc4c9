/*
 * Runs the splash screen. onCreate shows the splash layout and waits for its GL surface before
 * starting SDK and engine setup on a separate thread. It also runs the startup steps, logging any
 * exception rather than rethrowing it. When the splash animation ends, the view model copies
 * remote config into shared state and the incoming intent is passed on. The binding and the view
 * model are both lazy; the view model is built through the three provider classes.
 */
package com.velvoro.fix.ui.splash;

import timber.log.Timber;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.Window;

import androidx.lifecycle.ViewModelLazy;

import com.velvoro.fix.TalmeniaApp;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.ActivitySplashBinding;

import ext.IntentHandler;
import ext.WindowExtensions;

import gl.GlHelper;

import nativelib.NativeLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import startup.ActivityStartup;

import util.Analytics;
import util.SimpleAnimatorListener;

@AndroidEntryPoint
public final class SplashActivity extends BaseSplashActivity {

    /**
     * An unsynchronized lazy value, first filled when onCreate calls setContentView.
     */
    private final Lazy binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LayoutInflaterProvider(this));

    private final Lazy viewModel;

    public SplashActivity() {
        ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
        // Keyed by the SplashViewModel class and built with the activity's store, default factory
        // and default extras. Nothing is created until getViewModel first runs.
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(SplashViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider, new CreationExtrasProvider(null, this));
    }

    private final ActivitySplashBinding getBinding() {
        return (ActivitySplashBinding) this.binding.getValue();
    }

    public static final void handleIntent(SplashActivity splashActivity) {
        splashActivity.handleIntent();
    }

    private final void handleIntent() {
        // Only ACTION_SEND is logged as a share. The data string and any EXTRA_STREAM value are
        // passed on for every intent, as null when absent.
        if (Intrinsics.areEqual(getIntent().getAction(), "android.intent.action.SEND")) {
            Analytics.logShareIntent(this);
        }
        String dataString = getIntent().getDataString();
        BaseBundle extras = getIntent().getExtras();
        IntentHandler.handleIncoming(this, dataString, (Uri) (extras != null ? extras.get("android.intent.extra.STREAM") : null));
    }

    /**
     * Runs on the thread from startBackgroundInit in this order: native library load, app
     * services, then the engine.
     */
    private static final void initSdks() {
        NativeLoader.load();
        TalmeniaApp.getInstance().initServices();
        TalmeniaApp.getInstance().getEngine().init();
    }

    public static final SplashViewModel getViewModel(SplashActivity splashActivity) {
        return splashActivity.getViewModel();
    }

    private final SplashViewModel getViewModel() {
        return (SplashViewModel) this.viewModel.getValue();
    }

    private static final void startBackgroundInit() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                SplashActivity.initSdks();
            }
        }).start();
    }

    private final void startRendering() {
        GLSurfaceView glSurfaceView = getBinding().glSurfaceView;
        // SDK setup starts only after GlHelper reports the surface ready, and it runs off the UI
        // thread.
        GlHelper.runWhenReady(glSurfaceView, () -> startBackgroundInit());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().getRoot());
        startRendering();
        // A failure in ActivityStartup.run is logged, and the splash continues.
        try {
            ActivityStartup.run(this);
        } catch (Exception e) {
            Timber.e(e);
        }
        // Continues once the splash animation has finished.
        getBinding().animationView.r(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view model is created here on first use, and remote config is applied before
                // the intent is handled.
                SplashActivity.getViewModel(SplashActivity.this).applyRemoteConfig();
                SplashActivity.handleIntent(SplashActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        getBinding().animationView.G();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        // Full screen is entered again on every resume, not only once in onCreate.
        WindowExtensions.enterFullScreen(window);
    }
}
