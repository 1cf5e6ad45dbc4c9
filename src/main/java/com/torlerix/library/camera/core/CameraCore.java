/*
 * Drives a CameraX session for a fragment. In the view-lifecycle observer's b callback it creates
 * a single-thread camera executor and runs setupCamera, which reads the preview's display id,
 * waits on the main thread for the ProcessCameraProvider, picks a lens, publishes whether both
 * lenses exist, and binds use cases. CameraController builds the use cases; CameraCore supplies
 * the lens selector, binds them to the fragment's lifecycle, then publishes flash support and
 * readiness through LiveData. Picture taking, flash mode and display rotation are forwarded to
 * CameraController, and the executor is shut down when the view lifecycle is destroyed.
 */
package com.torlerix.library.camera.core;

import timber.log.Timber;
import android.view.Display;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.library.camera.api.CameraConfig;
import com.library.camera.api.interfaces.AnalysisHandler;
import com.library.camera.api.interfaces.CameraControls;
import com.library.camera.api.interfaces.CameraEventHandler;
import com.torlerix.library.extensions.FragmentExtKt;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CameraCore implements CameraControls {
    /**
     * Called afresh in setupCamera and on every bind rather than cached, so each call sees the
     * current fragment view's preview.
     */
    private final Function0<PreviewView> previewProvider;
    private final Fragment fragment;
    private final CameraController cameraController;
    private final CameraConfig config;
    /**
     * False from construction and during a lens switch; it is set true only at the end of the bind
     * callback.
     */
    private final MutableLiveData<Boolean> cameraReady;
    /**
     * Holds no value until the provider resolves, then true only if both the default back and
     * front selectors report a camera.
     */
    private final MutableLiveData<Boolean> dualCameraAvailable;
    /**
     * Holds no value until the first bind callback runs, then the bound camera's hasFlashUnit, or
     * false when there is no camera or camera info.
     */
    private final MutableLiveData<Boolean> flashAvailable;
    /**
     * Null until the provider future completes; isCameraAvailable treats null as no camera, and
     * the bind callback throws on it.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * -1 until the posted setup runnable reads the preview's display; the supplier given to
     * DisplayChangeListener returns this value.
     */
    private int displayId;
    /**
     * Starts as the configured value and is then replaced by selectLensFacing; 0 and 1 match
     * CameraX's LENS_FACING_FRONT and LENS_FACING_BACK.
     */
    private int lensFacing;
    /**
     * Result of the most recent bindToLifecycle, replaced on every bind.
     */
    private Camera camera;
    /**
     * Created anew in b and shut down in onDestroy, so it is null before the first b and a fresh
     * instance for each view lifecycle.
     */
    private ExecutorService cameraExecutor;
    private final DefaultLifecycleObserver lifecycleObserver;

    @Override
    public int getLensFacing() {
        return this.lensFacing;
    }

    @Override
    public void takePicture() {
        // Hands over the current cameraExecutor, which holds a running executor only between the
        // view observer's b and onDestroy.
        CameraController cameraController = this.cameraController;
        int facing = this.lensFacing;
        ExecutorService executorService = this.cameraExecutor;
        cameraController.takePicture(facing, executorService);
    }

    @Override
    public int getFlashMode() {
        return this.cameraController.getFlashMode();
    }

    @Override
    public void setFlashMode(int camFlashMode) {
        this.cameraController.setFlashMode(camFlashMode);
    }

    @Override
    public void setLensFacing(int facing) {
        // Readiness drops to false first, so observers treat the camera as unavailable until the
        // rebind callback sets it true again. If the provider has not resolved yet, that callback
        // throws IllegalStateException.
        this.cameraReady.m(Boolean.FALSE);
        this.lensFacing = facing;
        bindUseCases();
    }

    public CameraCore(Fragment fragment, Function0<? extends PreviewView> previewProvider, CameraConfig config, AnalysisHandler analysisHandler, CameraEventHandler eventHandler) {
        this.fragment = fragment;
        this.previewProvider = (Function0<PreviewView>) previewProvider;
        this.config = config;
        // Runs once per view lifecycle. b builds a new single-thread executor and starts camera
        // setup, and onDestroy shuts that executor down, so each view instance gets its own
        // executor.
        this.lifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                CameraCore.access$getCameraExecutor$p(CameraCore.this).shutdown();
            }

            @Override
            public void b(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.b(owner);
                CameraCore cameraCore = CameraCore.this;
                ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                CameraCore.access$setCameraExecutor$p(cameraCore, newSingleThreadExecutor);
                CameraCore.access$setupCamera(CameraCore.this);
            }
        };
        // Registered through observeViewLifecycle, so the observer is added to every new view
        // lifecycle the fragment creates, not to the fragment's own lifecycle.
        FragmentExtKt.observeViewLifecycle(fragment, this.lifecycleObserver);
        this.cameraReady = new MutableLiveData<>(Boolean.FALSE);
        this.dualCameraAvailable = new MutableLiveData<>();
        this.flashAvailable = new MutableLiveData<>();
        this.displayId = -1;
        this.lensFacing = config.getLensFacing();
        this.cameraController = new CameraController(config.getControllerConfig(), analysisHandler, eventHandler);
        // Supplies the id of the display the preview is shown on
        Function0<Integer> rotationSupplier = () -> CameraCore.access$getDisplayId$p(CameraCore.this);
        Function1<Integer, Unit> rotationListener = rotation -> {
            Timber.d("Rotation changed: " + rotation);
            CameraCore.access$getCameraController$p(CameraCore.this).setTargetRotation(rotation);
            return Unit.INSTANCE;
        };
        // The listener instance is not kept. It receives the fragment, the display-id supplier and
        // a callback that logs each rotation and passes it to CameraController.setTargetRotation.
        new DisplayChangeListener(fragment, rotationSupplier, rotationListener);
    }

    private final void updateDualCameraAvailability() {
        // Both checks return false while cameraProvider is null, so the result means something
        // only after the provider is set.
        this.dualCameraAvailable.m(hasBackCamera() && hasFrontCamera());
    }

    // Prefers the configured lens and falls back to the other one when it is unavailable
    private final void selectLensFacing() {
        // Example: config 1 on a device with only a front camera leaves facing at 0, and config 0
        // with only a back camera yields 1. Any configured value other than 0 is treated as a back
        // preference.
        int configuredFacing = this.config.getLensFacing();
        int facing = 0;
        if (configuredFacing == 0) {
            if (!hasFrontCamera()) {
                if (!hasBackCamera()) {
                    throw new IllegalStateException("Back and front camera are unavailable");
                }
                facing = 1;
            }
        } else if (!hasBackCamera()) {
            if (!hasFrontCamera()) {
                throw new IllegalStateException("Back and front camera are unavailable");
            }
        } else {
            facing = 1;
        }
        this.lensFacing = facing;
    }

    private final void setupCamera() {
        // The display lookup and provider request run inside a post to the preview view. The view
        // must be attached to a window by then, because the result of getDisplay is dereferenced
        // directly.
        PreviewView previewView = this.previewProvider.invoke();
        previewView.post(new Runnable() {
            @Override
            public final void run() {
                CameraCore cameraCore = CameraCore.this;
                Display display = previewView.getDisplay();
                CameraCore.access$setDisplayId$p(cameraCore, display.getDisplayId());
                ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(CameraCore.access$getFragment$p(CameraCore.this).requireContext());
                // The listener runs on the main executor, so provider assignment, lens selection
                // and binding all happen on the main thread. Their order matters, because lens
                // selection and the availability checks read cameraProvider.
                cameraProviderFuture.addListener(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            CameraCore.access$setCameraProvider$p(CameraCore.this, cameraProviderFuture.get());
                            CameraCore.access$selectLensFacing(CameraCore.this);
                            CameraCore.access$updateDualCameraAvailability(CameraCore.this);
                            CameraCore.access$bindUseCases(CameraCore.this);
                        } catch (Throwable throwable) {
                            throw rethrow(throwable);
                        }
                    }

                    // Rethrows checked exceptions without wrapping them
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }, ContextCompat.getMainExecutor(CameraCore.access$getFragment$p(CameraCore.this).requireContext()));
            }
        });
    }

    /**
     * Static accessors through which the anonymous classes and lambdas reach CameraCore's private
     * fields and methods.
     */
    public static final void access$bindUseCases(CameraCore $this) {
        $this.bindUseCases();
    }

    public static final ProcessCameraProvider access$getCameraProvider$p(CameraCore $this) {
        return $this.cameraProvider;
    }

    public static final Camera access$getCamera$p(CameraCore $this) {
        return $this.camera;
    }

    public static final ExecutorService access$getCameraExecutor$p(CameraCore $this) {
        return $this.cameraExecutor;
    }

    public static final void access$setCameraExecutor$p(CameraCore $this, ExecutorService executorService) {
        $this.cameraExecutor = executorService;
    }

    public static final CameraController access$getCameraController$p(CameraCore $this) {
        return $this.cameraController;
    }

    public static final void access$setCameraProvider$p(CameraCore $this, ProcessCameraProvider provider) {
        $this.cameraProvider = provider;
    }

    public static final Fragment access$getFragment$p(CameraCore $this) {
        return $this.fragment;
    }

    public static final void access$updateDualCameraAvailability(CameraCore $this) {
        $this.updateDualCameraAvailability();
    }

    public static final MutableLiveData<Boolean> access$getCameraReady$p(CameraCore $this) {
        return $this.cameraReady;
    }

    public static final MutableLiveData<Boolean> access$getFlashAvailable$p(CameraCore $this) {
        return $this.flashAvailable;
    }

    private final boolean hasBackCamera() {
        CameraSelector DEFAULT_BACK_CAMERA = CameraSelector.DEFAULT_BACK_CAMERA;
        return isCameraAvailable(DEFAULT_BACK_CAMERA);
    }

    /**
     * Returns false both when the provider is not yet available and when CameraX cannot report
     * camera info, so callers cannot tell these cases apart from a missing camera.
     */
    private final boolean isCameraAvailable(CameraSelector $this$isCameraAvailable) {
        try {
            ProcessCameraProvider provider = this.cameraProvider;
            if (provider != null) {
                return provider.hasCamera($this$isCameraAvailable);
            }
            return false;
        } catch (CameraInfoUnavailableException e) {
            return false;
        }
    }

    private final boolean hasFrontCamera() {
        CameraSelector DEFAULT_FRONT_CAMERA = CameraSelector.DEFAULT_FRONT_CAMERA;
        return isCameraAvailable(DEFAULT_FRONT_CAMERA);
    }

    public static final void access$setDisplayId$p(CameraCore $this, int id) {
        $this.displayId = id;
    }

    /**
     * CameraController builds the use cases and passes them to the callback. The callback uses
     * whatever lensFacing holds at the moment it runs.
     */
    private final void bindUseCases() {
        CameraController cameraController = this.cameraController;
        ExecutorService executorService = this.cameraExecutor;
        cameraController.bindUseCases(executorService, this.previewProvider.invoke(), (Function1<UseCase[], Unit>) useCases -> {
            ProcessCameraProvider provider = CameraCore.access$getCameraProvider$p(CameraCore.this);
            if (provider == null) {
                throw new IllegalStateException("Camera initialization failed.");
            }
            CameraSelector.Builder builder = new CameraSelector.Builder();
            builder.requireLensFacing(CameraCore.access$getLensFacing$p(CameraCore.this));
            CameraSelector build = builder.build();
            // unbindAll comes first, so only the newly built use cases for the chosen lens stay
            // bound to the fragment.
            provider.unbindAll();
            CameraCore cameraCore = CameraCore.this;
            // Binds to the fragment itself, not to its view lifecycle, and keeps the returned
            // Camera for the flash query below.
            CameraCore.access$setCamera$p(cameraCore, provider.bindToLifecycle(CameraCore.access$getFragment$p(cameraCore), build, Arrays.copyOf(useCases, useCases.length)));
            MutableLiveData<Boolean> flashLiveData = CameraCore.access$getFlashAvailable$p(CameraCore.this);
            Camera boundCamera = CameraCore.access$getCamera$p(CameraCore.this);
            CameraInfo cameraInfo;
            boolean hasFlash;
            if (boundCamera != null && (cameraInfo = boundCamera.getCameraInfo()) != null) {
                hasFlash = cameraInfo.hasFlashUnit();
            } else {
                hasFlash = false;
            }
            flashLiveData.m(hasFlash);
            // Readiness is published last, after the camera and flash state have been set.
            CameraCore.access$getCameraReady$p(CameraCore.this).m(Boolean.TRUE);
            return Unit.INSTANCE;
        });
    }

    public static final void access$selectLensFacing(CameraCore $this) {
        $this.selectLensFacing();
    }

    public static final int access$getLensFacing$p(CameraCore $this) {
        return $this.lensFacing;
    }

    public static final int access$getDisplayId$p(CameraCore $this) {
        return $this.displayId;
    }

    public static final void access$setupCamera(CameraCore $this) {
        $this.setupCamera();
    }

    public static final void access$setCamera$p(CameraCore $this, Camera camera) {
        $this.camera = camera;
    }
}
