/*
 * Pairs a quadrilateral's corner coordinate array with a bitmap.
 */
package com.coloros.docrectification;

import android.graphics.Bitmap;

public class QuadBox {
    public int[] corners;
    public Bitmap bitmap;

    public QuadBox(int[] corners, Bitmap bitmap) {
        this.corners = corners;
        this.bitmap = bitmap;
    }
}
