/*
 * Allocates an 848-byte direct float buffer, and createBuffers links a shader program that draws
 * 2D positions as red 10-pixel points, then uploads the buffer's bytes into one GL array buffer
 * with GL_STATIC_DRAW. createBuffers needs a current GL context.
 */
package com.velvoro.fix.camera.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBuffer {
    /**
     * Size in bytes: 848 bytes hold 212 floats, or 106 vec2 positions for aPosition.
     */
    private int bufferSize = 848;
    private int[] bufferIds;
    private int programId = -1;
    private String fragmentShaderSource = "void main() {\n" +
            "    gl_FragColor = vec4(1.0,0.0,0.0,1.0);\n" +
            "}";
    private String vertexShaderSource = "attribute vec2 aPosition;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(aPosition,0.0,1.0);\n" +
            "    gl_PointSize = 10.0;\n" +
            "}";
    private FloatBuffer vertexData;

    public VertexBuffer() {
        // GL reads client-side data from direct buffers in native byte order, so both are set
        // here.
        vertexData = ByteBuffer.allocateDirect(bufferSize)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        vertexData.position(0);

    }

    public void createBuffers() {
        programId = ShaderUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        int attribPosition = GLES20.glGetAttribLocation(programId, "aPosition");

        bufferIds = new int[1];
        GLES20.glGenBuffers(1, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);

        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, bufferSize, vertexData, GLES20.GL_STATIC_DRAW);
        // Unbinding keeps later GL_ARRAY_BUFFER calls from changing this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }



}
