package com.solvefen.sdk.models;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling, so the floating menu can hide its back bar while the page
 * scrolls down.
 */
public class MyWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int currentX, int currentY, int oldx, int oldy);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public MyWebView(Context context) {
        super(context);
    }

    /**
     * Pass null to stop the reports.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own scroll handling runs first; the callback is told only when one is set.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
    }
}
