/*
 * Blurs a bitmap's colour channels with a stack blur of radius 14. A horizontal pass writes each
 * row's blurred channels into separate arrays, and a vertical pass blurs those and writes the
 * result back into the pixel array, keeping each pixel's alpha. Each pass slides a 29-entry ring
 * of pixels along the line and updates a triangle-weighted sum through two running sums, instead
 * of recomputing all 29 terms. Pixels past an edge repeat the edge pixel. The bitmap must be
 * mutable, because setPixels writes back into it.
 */
package com.torlalin.musicplayer.utils;

import android.graphics.Bitmap;

public final class StackBlur {
    // stack blur with a radius of 14, applied in place
    public static Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int size = width * height;
        int[] reds = new int[size];
        int[] greens = new int[size];
        int[] blues = new int[size];
        // Caches where the entering pixel sits for each output position: column indexes in the
        // first pass, row offsets (row times width) in the second. It is sized for the longer side
        // so both passes can share it.
        int[] edgeOffsets = new int[Math.max(width, height)];

        // lookup table dividing a weighted sum by the kernel weight (15 * 15)
        int[] divide = new int[57600];
        // The largest possible weighted sum is 255 * 225 = 57375, so every channel sum falls
        // inside the table's 57600 entries.
        for (int k = 0; k < 57600; k++) {
            divide[k] = k / 225;
        }

        //initialize local stack field
        int[][] localStack = new int[29][3];

        int rowStart = 0;
        int pixelIndex = 0;

        for (int y = 0; y < height; y++) { //dimension y
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Fills the window for the row's first pixel. Offsets below 0 repeat pixel 0, and
            // offsets past the end repeat the last one. Each entry is weighted 15 - |offset|, so
            // the centre counts 15 and the outermost 1. Offsets up to 0 go into the out sums and
            // later ones into the in sums.
            for (int offset = -14; offset <= 14; offset++) {
                //radius = 14
                int pixel = pixels[Math.min(widthMax, Math.max(offset, 0)) + pixelIndex];
                int[] entry = localStack[offset + 14];
                entry[0] = (0xFF0000 & pixel) >> 16;
                entry[1] = (0xFF00 & pixel) >> 8;
                entry[2] = pixel & 0xFF;
                int weight = 15 - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += weight * entry[1];
                blueSum += weight * entry[2];
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];

                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // stackIndex marks the ring slot holding the centre pixel.
            int stackIndex = 14;

            //dimension x
            for (int x = 0; x < width; x++) {
                reds[pixelIndex] = divide[redSum];
                greens[pixelIndex] = divide[greenSum];
                blues[pixelIndex] = divide[blueSum];
                // Moving one pixel right lowers by one the weight of each pixel at or left of the
                // centre, so the out sum is subtracted; the pixel 14 left of the centre then
                // leaves.
                int redBase = redSum - redOutSum;
                int greenBase = greenSum - greenOutSum;
                int blueBase = blueSum - blueOutSum;
                // The slot 14 before the centre holds the leaving pixel x - 14, and it is reused
                // for the entering pixel x + 15, since the two are 29 apart.
                int stackStart = (29 + (stackIndex - 14)) % 29;
                int[] entry = localStack[stackStart];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];

                // The entering column depends only on x, so it is computed in the first row and
                // reused. For width 20, x = 10 gives min(25, 19) = 19, the last column.
                if (y == 0)
                    edgeOffsets[x] = Math.min(x + 15, widthMax);

                int pixel = pixels[rowStart + edgeOffsets[x]];
                entry[0] = (0xFF0000 & pixel) >> 16;
                entry[1] = (0xFF00 & pixel) >> 8;
                entry[2] = pixel & 0xFF;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                // Adding the in sum raises by one the weight of each pixel right of the centre,
                // including the new one at weight 1.
                redSum = redBase + redInSum;
                greenSum = greenBase + greenInSum;
                blueSum = blueBase + blueInSum;
                // The new centre pixel moves from the in sums to the out sums, since its weight
                // falls on the next step.
                stackIndex = (stackIndex + 1) % 29;
                int[] next = localStack[stackIndex % 29];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                pixelIndex++;
            }
            rowStart += width;
        }

        for (int x = 0; x < width; x++) {
            // creep steps the window's source row down from 14 rows above. Negative values clamp
            // to row 0, and creep stops advancing once offset reaches the last row index, so rows
            // past the bottom repeat the last row.
            int creep = -14 * width;
            int redSum = 0;
            int blueOutSum = 0;
            int greenSum = 0;
            int redOutSum = 0;
            int blueSum = 0;
            int greenOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (int offset = -14; offset <= 14; offset++) {
                int index = Math.max(0, creep) + x;
                int[] entry = localStack[offset + 14];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = 15 - Math.abs(offset);
                redSum += weight * reds[index];
                greenSum += weight * greens[index];
                blueSum += weight * blues[index];
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (offset < heightMax)
                    creep += width;
            }
            int columnIndex = x;
            int stackIndex = 14;

            for (int y = 0; y < height; y++) {
                // keep the alpha channel, replace the colours with the blurred ones
                pixels[columnIndex] = 0xFF000000 & pixels[columnIndex] | divide[redSum] << 16 | divide[greenSum] << 8 | divide[blueSum];
                int redBase = redSum - redOutSum;
                int greenBase = greenSum - greenOutSum;
                int blueBase = blueSum - blueOutSum;
                // Same sliding update as the first pass, run down a column, with results going
                // straight into pixels.
                int[] entry = localStack[(29 + (stackIndex - 14)) % 29];
                int redOut = redOutSum - entry[0];
                int greenOut = greenOutSum - entry[1];
                int blueOut = blueOutSum - entry[2];
                if (x == 0)
                    edgeOffsets[y] = Math.min(y + 15, heightMax) * width;
                int index = x + edgeOffsets[y];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                redSum = redBase + (redInSum += entry[0]);
                greenSum = greenBase + (greenInSum += entry[1]);
                blueSum = blueBase + (blueInSum += entry[2]);
                stackIndex = (stackIndex + 1) % 29;
                int[] next = localStack[stackIndex % 29];
                redOutSum = redOut + next[0];
                greenOutSum = greenOut + next[1];
                blueOutSum = blueOut + next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                columnIndex += width;
            }
        }
        // The same bitmap object is returned after its pixels have been replaced.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
