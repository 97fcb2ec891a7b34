// Stands in for a data class of the device SDK (PipHumanDetectInfo), written from its callers: the
// box of a person the device tracks, sent with the video as a frame of user data.
package com.lib.sdk.entity;

import android.graphics.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PipHumanDetectInfo {
    /** The corners of the box: [0] left-top, [1] right-bottom. */
    public Point[] points;

    /**
     * Reads the frame: an 8-byte header, then a little-endian int count and count pairs of ints
     * (x, y). A frame too short leaves points null.
     */
    public void parseInfo(byte[] data) {
        points = null;
        if (data == null || data.length < 12) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(data, 8, data.length - 8).order(ByteOrder.LITTLE_ENDIAN);
        int count = buf.getInt();
        if (count < 0 || count > buf.remaining() / 8) {
            return;
        }
        Point[] read = new Point[count];
        for (int i = 0; i < count; i++) {
            read[i] = new Point(buf.getInt(), buf.getInt());
        }
        points = read;
    }
}
