package com.zallefen.wst.face;

import android.graphics.Rect;

import com.arcsoft.facedetection.AFD_FSDKFace;

import java.util.List;

/**
 * How alike the faces of two NV21 images are, from 0 (no face, or nothing alike) to 1. Each face is
 * found with FaceDetector, its brightness sampled on a 16 x 16 grid, and the two grids compared by
 * their correlation. Stand-in for the device's face recognition SDK, which cannot be had here.
 */
public final class FaceComparator {
    private static final int GRID = 16;

    private FaceComparator() {
    }

    public static float compare(byte[] first, int firstWidth, int firstHeight,
                                byte[] second, int secondWidth, int secondHeight) {
        double[] a = sample(first, firstWidth, firstHeight);
        double[] b = sample(second, secondWidth, secondHeight);
        if (a == null || b == null) {
            return 0f;
        }
        double dot = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
        }
        return (float) Math.max(0, dot / a.length);
    }

    /** The face's grid of brightness, shifted and scaled to mean 0 and deviation 1; null without a face. */
    private static double[] sample(byte[] nv21, int width, int height) {
        List<AFD_FSDKFace> faces = FaceDetector.detect(nv21, width, height);
        if (faces.isEmpty()) {
            return null;
        }
        Rect face = faces.get(0).getRect();
        double[] grid = new double[GRID * GRID];
        double sum = 0;
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int x = face.left + (int) ((gx + 0.5) * face.width() / GRID);
                int y = face.top + (int) ((gy + 0.5) * face.height() / GRID);
                grid[gy * GRID + gx] = nv21[y * width + x] & 0xff;
                sum += grid[gy * GRID + gx];
            }
        }
        double mean = sum / grid.length;
        double variance = 0;
        for (double value : grid) {
            variance += (value - mean) * (value - mean);
        }
        double deviation = Math.sqrt(variance / grid.length);
        for (int i = 0; i < grid.length; i++) {
            grid[i] = deviation == 0 ? 0 : (grid[i] - mean) / deviation;
        }
        return grid;
    }
}
