package com.zallefen.wst.face;

import android.graphics.Rect;

import com.arcsoft.facedetection.AFD_FSDKFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the face in an NV21 image (as ImageConverter makes it). Stand-in for the device's face
 * detection SDK, which cannot be had here: it takes the face to be the main block of skin-coloured
 * pixels (chroma Cr 133-173, Cb 77-127) and returns its box, or no face when under 2% of the image is
 * skin-coloured.
 */
public final class FaceDetector {
    private static final int STEP = 2;

    private FaceDetector() {
    }

    public static List<AFD_FSDKFace> detect(byte[] nv21, int width, int height) {
        List<AFD_FSDKFace> faces = new ArrayList<>();
        if (nv21 == null || width < STEP || height < STEP || nv21.length < width * height * 3 / 2) {
            return faces;
        }
        int[] columns = new int[width / STEP];
        int[] rows = new int[height / STEP];
        int skin = 0;
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < columns.length; x++) {
                int uv = width * height + (y * STEP / 2) * width + (x * STEP / 2) * 2;
                if (uv + 1 >= nv21.length) {
                    continue;
                }
                int cr = nv21[uv] & 0xff;
                int cb = nv21[uv + 1] & 0xff;
                if (cr >= 133 && cr <= 173 && cb >= 77 && cb <= 127) {
                    columns[x]++;
                    rows[y]++;
                    skin++;
                }
            }
        }
        if (skin * 50 < columns.length * rows.length) {
            return faces;
        }
        int[] xRange = mainRange(columns);
        int[] yRange = mainRange(rows);
        faces.add(new AFD_FSDKFace(new Rect(xRange[0] * STEP, yRange[0] * STEP,
                Math.min(width, (xRange[1] + 1) * STEP), Math.min(height, (yRange[1] + 1) * STEP))));
        return faces;
    }

    /** First and last index whose count reaches a fifth of the largest count. */
    private static int[] mainRange(int[] counts) {
        int max = 0;
        for (int count : counts) {
            max = Math.max(max, count);
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] * 5 >= max) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return new int[]{first, last};
    }
}
