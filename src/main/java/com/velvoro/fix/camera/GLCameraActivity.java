/*
 * Runs a camera preview whose frames feed a native face tracker, then draws eight of the 68
 * tracked landmarks over the camera texture with OpenGL. On creation it copies the tracker model
 * assets to external storage and builds the frame provider, tracking session, points renderer and
 * a dedicated draw thread. Surface callbacks, preview frames and renderer restarts are all posted
 * to that one thread. As a result, GL setup, drawing and teardown run there in order and never
 * overlap.
 */
package com.velvoro.fix.camera;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.camera.gl.CameraFrameProvider;
import com.velvoro.fix.camera.gl.FacePointsRenderer;
import com.velvoro.fix.camera.gl.GlRenderer;
import com.velvoro.fix.camera.gl.TrackingSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GLCameraActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Filled by the tracker on each frame: 136 floats, the 68 x values followed by the 68 y
     * values.
     */
    private float[] landmarks = new float[68 * 2];
    private GlRenderer glRenderer;
    private SurfaceView sv;
    private HandlerThread drawThread;
    private Handler drawHandler;
    private CameraFrameProvider mPreview;

    private void setUp() {
        copyModelFiles();

        mPreview = new CameraFrameProvider(this);

        // Holds 640*480*2 = 614400 bytes; onPreviewFrame copies each frame into it, so a frame
        // longer than this makes arraycopy throw.
        frameBuffer = new byte[640 * 480 * 2];

        cameraTracker = new TrackingSession();

        facePointsRenderer = new FacePointsRenderer(this);

        // Because the thread is created here, the later startDrawThread call finds drawThread set
        // and returns without making another.
        drawThread = new HandlerThread("DrawFacePointsThread");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());



        // Each frame goes to onPreviewFrame, which queues the tracking and drawing work on the
        // draw thread.
        mPreview.setPreviewListener((data, camera) -> onPreviewFrame(data, camera));

        sv = (SurfaceView) this.findViewById(R.id.surface_view);

        sv.getHolder().addCallback(new SurfaceHolder.Callback() {

            // Runs on the draw thread. It releases any renderer left from an earlier surface
            // change, binds a new one to this surface, then recreates the tracker texture and
            // starts the preview into it.
            public void initSurface(SurfaceHolder holder, int width, int height) {
                if (glRenderer != null) {
                    glRenderer.release();
                }
                glRenderer = new GlRenderer();
                glRenderer.setSurface(holder.getSurface());
                cameraTracker.create();
                facePointsRenderer.init();
                // View size first, then 480 by 640, the same frame dimensions that normalizeX and
                // normalizeY divide by.
                facePointsRenderer.setSize(width, height, 480, 640);



                mPreview.startPreview(cameraTracker.getSurfaceTexture());
            }


            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
                Log.d("=============", "surfaceChanged");
                // Posted rather than run here, so that GL setup happens on the draw thread in
                // order with frame processing.
                drawHandler.post(new Runnable(){
                    public void run(){
                        initSurface(holder, width, height);
                    }
                });
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                drawHandler.post(new Runnable(){

					public void run(){
						releaseSurface();
					}
				});
            }


            // Stops the preview before releasing the texture it renders into. It also nulls
            // glRenderer, so processFrame calls still queued return early.
            public void releaseSurface() {
                mPreview.stopPreview();
                cameraTracker.release();
                facePointsRenderer.release();
                if (glRenderer != null) {
                    glRenderer.release();
                    glRenderer = null;
                }

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }
        });

        // When the view already has a surface and a nonzero width, builds the renderer at once on
        // the draw thread instead of waiting for surfaceChanged.
        if (sv.getHolder().getSurface() != null && sv.getWidth() > 0) {
            drawHandler.post(new Runnable() {
                                 public void run() {
                                     restartRenderer();
                                 }
                             }

            );
        }
        startDrawThread();
    }

    void copyModelFiles(){
        // The assets land in a folder of the same name at the root of external storage.
        String inDirStr=Environment.getExternalStorageDirectory()+ File.separator+"ZeuseesFaceTracking";

        copyAssetsRecursive(this, "ZeuseesFaceTracking", inDirStr);

    }

    /**
     * Creates the thread only when none exists; after setUp one always does, so this returns at
     * once.
     */
    void startDrawThread(){
        if (drawThread != null) {
            return;
        }
        drawThread = new HandlerThread("DrawFacePointsThread");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());
    }

    /**
     * Same sequence as initSurface, but sized from the SurfaceView's current width and height.
     */
    public void restartRenderer() {
        if (glRenderer != null) {
            glRenderer.release();
        }
        glRenderer = new GlRenderer();
        glRenderer.setSurface(sv.getHolder().getSurface());
        cameraTracker.create();
        facePointsRenderer.init();
        facePointsRenderer.setSize(sv.getWidth(), sv.getHeight(), 480, 640);
        mPreview.startPreview(cameraTracker.getSurfaceTexture());
    }

    private byte[] frameBuffer = null;

    /**
     * Guards writes into frameBuffer.
     */
    private final Object frameLock = new Object();


    private FacePointsRenderer facePointsRenderer;

    private TrackingSession cameraTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glcamera);
        setUp();
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets messages already due, such as a posted releaseSurface, run before the
        // looper stops; later posts are not delivered.
        if (drawThread != null) {
            drawThread.quitSafely();
        }
        super.onDestroy();
    }



    /**
     * Copies the frame into frameBuffer under frameLock, then queues processFrame on the draw
     * thread with the same data array.
     */
    public void onPreviewFrame(byte[] data, final Camera camera) {
        synchronized (frameLock) {
            System.arraycopy(data, 0, frameBuffer, 0, data.length);
        }

        drawHandler.post(new Runnable() {
            @Override
            public void run() {
                processFrame(camera, data);
            }
        });

    }

    /**
     * Returns without work while no renderer exists, that is, before the first surface setup or
     * after release. Otherwise it tracks landmarks, normalizes eight of them, draws them over the
     * camera texture and presents the frame.
     */
    public void processFrame(Camera camera, byte[] data) {
        if (glRenderer == null)
            return;
        // The preview size is read from the camera on every frame and passed to the tracker.
        int width = camera.getParameters().getPreviewSize().width;
        int height = camera.getParameters().getPreviewSize().height;

        TalmeniaApp.getFaceTracker(GLCameraActivity.this).track(data, width, height, landmarks);

        // Landmarks 60 to 67 give 8 points, stored as x,y pairs in 16 floats.
        float[] points = new float[16];
        // landmarks holds all x values first, the matching y values 68 entries later
        int ind= 0;
        for (int i = 60; i < 68; i++) {
            // Example: x = 240 gives 240/480 = 0.5, and y = 160 read at i + 68 gives 1 - 160/640 =
            // 0.75.
            points[ind++] = normalizeX(landmarks[i], 480);
            points[ind++] = normalizeY(landmarks[i + 68], 640);
        }

        facePointsRenderer.draw(cameraTracker.getTextureId(), cameraTracker.getTextureMatrix(), points);

        glRenderer.swapBuffers();
    }

    /**
     * Copies an asset path to disk. A path that lists children is treated as a folder and
     * recreated; anything else is streamed as a file. Errors are caught and printed inside each
     * call, so the parent loop goes on with the remaining entries.
     */
    public void copyAssetsRecursive(Context context, String assetFolder, String outFolder) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list(assetFolder);          // get files in this folder
            if (files.length > 0) {                                    // if found files
                File folder = new File(outFolder);
                // mkdir creates only the last level, which works because each parent is made
                // before recursion reaches its children; it also returns false when the folder
                // already exists.
                if(!folder.mkdir()){                                  // if fail to create folder
                    Log.d("mkdir", "can't make folder");
                }

                for (String file : files) {  // for each file, recursive copy
                    copyAssetsRecursive(context, assetFolder + "/" + file, outFolder + "/" + file);
                }
            } else {                                                  // if no file found, file copy
                InputStream mInput = assetManager.open(assetFolder);
                FileOutputStream mOutput = new FileOutputStream(new File(outFolder));

                // Copies in 1024-byte chunks until read returns -1.
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) != -1)        // read data
                {
                    mOutput.write(mBuffer, 0, mLength);               // write data
                }
                mOutput.flush();
                mInput.close();
                mOutput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private float normalizeX(float coord, float imageWidth) {
        return coord / imageWidth;
    }

    private float normalizeY(float coord, float imageHeight) {
        // Flips the axis, so 0 at the top of the image maps to 1 and the bottom edge maps to 0.
        return (1f - coord / imageHeight);
    }
}
