/*
 * GLSurfaceView that requests an OpenGL ES 2.0 context with GL debug flags set, and switches to
 * on-demand rendering once a renderer is set.
 */
package com.talmenia.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TalmeniaGLSurfaceView extends GLSurfaceView {

    public TalmeniaGLSurfaceView(Context context) {
        this(context, null, 2, null);
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        super.setRenderer(renderer);
        // Mode 0 is RENDERMODE_WHEN_DIRTY, so frames draw only on requestRender. This call comes
        // after super.setRenderer, which starts the render thread it relies on.
        setRenderMode(0);
    }

    public TalmeniaGLSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 3 combines DEBUG_CHECK_GL_ERROR and DEBUG_LOG_GL_CALLS.
        setDebugFlags(3);
        setEGLContextClientVersion(2);
    }

    // Bit 2 of mask selects the default (null) attribute set
    public TalmeniaGLSurfaceView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
