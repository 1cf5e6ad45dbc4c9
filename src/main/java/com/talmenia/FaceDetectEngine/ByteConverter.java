/*
 * Converts Java ints and floats to and from four little-endian bytes in byte arrays. The two read
 * methods wrap the array in a ByteBuffer set to little-endian order. writeInt shifts the bytes out
 * by hand in the same order, so a value written by writeInt or floatToBytes reads back unchanged.
 */
package com.talmenia.FaceDetectEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverter {
    /**
     * Stores the least significant byte first, so 0x01020304 written at index 0 gives bytes 04 03
     * 02 01; buf must have room up to index + 3.
     */
    public static void writeInt(int value, byte[] buf, int index) {
        buf[0 + index] = (byte) (value & 0xff);
        buf[1 + index] = (byte) ((value >> 8) & 0xff);
        buf[2 + index] = (byte) ((value >> 16) & 0xff);
        buf[3 + index] = (byte) ((value >> 24) & 0xff);
    }

    public static float readFloat(byte[] buf, int index) {
        ByteBuffer bb = ByteBuffer.wrap(buf, index, 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getFloat();
    }

    public static int readInt(byte[] buf, int index) {
        ByteBuffer bb = ByteBuffer.wrap(buf, index, 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    public static byte[] floatToBytes(float data) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putFloat(data);
        return bb.array();
    }
}
