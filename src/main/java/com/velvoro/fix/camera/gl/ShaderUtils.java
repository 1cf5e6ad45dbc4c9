/*
 * Compiles GLSL vertex and fragment sources and links them into a GLES 2.0 program, returning the
 * GL handle, or 0 after logging the GL info log when a step fails. createProgram calls
 * compileShader once per stage before linking, and checkGlError turns a pending GL error into an
 * exception. Every call needs a current GL context on the calling thread.
 */
package com.velvoro.fix.camera.gl;

import android.opengl.GLES20;

public class ShaderUtils {

    public static void checkGlError(String glOperation) {
        int error;
        // The first error read is thrown, so the body runs at most once and any further queued
        // errors stay for the next glGetError call.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            android.util.Log.e("ShaderUtils", glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // 0 is compileShader's failure value, so a failed stage ends program creation before any
        // program object exists.
        if (vertexShader == 0) {
            return 0;
        }

        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and returns 0, the same failure value as a failed
            // compile.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                android.util.Log.e("ShaderUtils", "Could not link program: ");
                android.util.Log.e("ShaderUtils", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A zero status means compilation failed, so the shader is deleted and 0 is returned
            // instead of an unusable handle.
            if (compiled[0] == 0) {
                android.util.Log.e("ShaderUtils", "Could not compile shader " + shaderType + ":");
                android.util.Log.e("ShaderUtils", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
