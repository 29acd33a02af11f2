// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage: a camera frame, kept as the luminance (Y plane) of
// the android.media.Image it is made from, which is what the barcode detector reads.
package com.google.mlkit.vision.common;

import android.media.Image;
import java.nio.ByteBuffer;

public class InputImage {
    private final byte[] luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /** Copies the first plane (Y of YUV_420_888) row by row, honouring its row and pixel strides. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // Any multiple of 90 passes here, such as 360 or -90; ML Kit accepts only 0, 90, 180 or
        // 270.
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation: " + rotationDegrees);
        }
        int w = image.getWidth(), h = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride(), pixelStride = plane.getPixelStride();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                y[row * w + col] = buffer.get(buffer.position() + row * rowStride + col * pixelStride);
            }
        }
        return new InputImage(y, w, h, rotationDegrees);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** The frame's luminance, one byte per pixel, rows of getWidth() bytes. */
    public byte[] getLuminance() {
        return luminance;
    }
}
