/*
 * Runs a square-input face detection model stored as an app asset. load() caches the model file,
 * creates the interpreter and session, sets the input tensor shape and checks it. detect() fills
 * that tensor from a bitmap, calls the session and gets Face results through FaceNative. load()
 * must run before detect(), because detect reads inputDims, inputTensor and session, which only
 * load sets. close() calls e() on the interpreter if one was created.
 */
package ru.selvitra.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class FaceDetector {
    private final Context context;
    private final String fileName;
    private final int squareSize;
    private final com.taobao.android.mnn.a forwardType;

    private com.taobao.android.mnn.c_2 interpreter;
    private com.taobao.android.mnn.c_2.c_3 session;
    private int[] inputDims;
    private com.taobao.android.mnn.c_2.c_3.a inputTensor;

    public FaceDetector(
            Context context,
            String fileName,
            int squareSize,
            com.taobao.android.mnn.a forwardType
    ) {
        this.context = context;
        this.fileName = fileName;
        this.squareSize = squareSize;
        this.forwardType = forwardType;
    }

    public final Face[] detect(Bitmap input) {
        com.taobao.android.mnn.b_2.a preprocessConfig = new com.taobao.android.mnn.b_2.a();
        preprocessConfig.a = new float[]{104f, 117f, 123f};
        preprocessConfig.b = new float[]{1f, 1f, 1f};
        com.taobao.android.mnn.b_2.c_2 sourceFormat = com.taobao.android.mnn.b_2.c_2.RGBA;
        preprocessConfig.c = com.taobao.android.mnn.b_2.c_2.BGR;

        Matrix matrix = new Matrix();
        // The scale maps tensor coordinates onto the bitmap. For example, a 640x480 bitmap with a
        // square size of 320 gives factors of 2 and 1.5.
        matrix.setScale(1f * input.getWidth() / inputDims[2], 1f * input.getHeight() / inputDims[3]);
        com.taobao.android.mnn.b_2.a(input, inputTensor, preprocessConfig, matrix);

        session.e();
        Face[] faces = FaceNative.detectFaces(session);
        return faces;
    }

    public final void load() {
        interpreter = com.taobao.android.mnn.c_2.c(AssetCache.INSTANCE.getCachedFile(context, fileName).getAbsolutePath());

        com.taobao.android.mnn.c_2.b_2 config = new com.taobao.android.mnn.c_2.b_2();
        config.a_4 = forwardType.type;
        config.b = 4;
        session = interpreter.d(config);

        inputTensor = session.a(null);
        // Requests shape 1x3xNxN, with N as squareSize. The check below rejects a model that
        // doesn't keep this shape.
        inputTensor.c(new int[]{1, 3, squareSize, squareSize});
        session.d();

        inputDims = inputTensor.a();
        // Both dimensions must equal squareSize or load throws, which is why detect can use
        // inputDims for width and height alike.
        boolean modelSizeValid = inputDims[2] == inputDims[3] && inputDims[3] == squareSize;
        if (!modelSizeValid) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final void close() {
        com.taobao.android.mnn.c_2 net = interpreter;
        // This is null until load has run, so calling close before load does nothing.
        if (net != null) {
            net.e();
        }
    }
}
