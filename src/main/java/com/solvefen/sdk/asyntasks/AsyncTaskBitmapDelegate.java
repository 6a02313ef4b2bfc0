/*
 * Callbacks for AsyncTaskBitmap: start, failure with a message, or success with the bitmap and
 * name.
 */
package com.solvefen.sdk.asyntasks;

import android.graphics.Bitmap;

public interface AsyncTaskBitmapDelegate {
    void onStart(int idReq, int indexBm);
    void onFailure(int idReq, int indexBm, String err);
    void onSuccess(int idReq, int indexBm, Bitmap bitmapResult, String name);
}
