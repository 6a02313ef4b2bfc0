/*
 * Replaces the link movement's own touch handling with a GestureDetector. Each touch on the
 * TextView is recorded and fed to the detector, and its tap and long-press callbacks map the touch
 * point to a clickable span. The listener then receives that span's text.
 */
package com.solvefen.sdk.models;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tap on a link of a TextView to a listener with the link's visible text, instead of
 * opening the link; a long press on a link goes to onLongClick.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        WEB_URL
    }

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText, LinkType type);

        void onLongClick(String link);
    }

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    private TextView mWidget;
    private Spannable mBuffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                String linkText = getLinkText(event);
                if (linkText != null)
                    mListener.onLinkClicked(linkText, LinkType.WEB_URL);
                // The tap is consumed whether or not it hit a link.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                String linkText = getLinkText(event);
                if (linkText != null)
                    mListener.onLongClick(linkText);
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Widget and buffer are kept for getLinkText, which the detector's callbacks call after
        // this method has passed the event on.
        mWidget = widget;
        mBuffer = buffer;
        mGestureDetector.onTouchEvent(event);
        // Returning true without calling super takes every touch, so the spans' own onClick never
        // runs.
        return true;
    }

    /** The visible text of the link under the touch, or null where there is none. */
    private String getLinkText(MotionEvent event) {
        // Touch coordinates are moved into layout space by removing padding and adding scroll. A
        // tap at x 120 with 16 px of left padding and no scroll gives 104.
        int x = (int) event.getX() - mWidget.getTotalPaddingLeft() + mWidget.getScrollX();
        int y = (int) event.getY() - mWidget.getTotalPaddingTop() + mWidget.getScrollY();
        int line = mWidget.getLayout().getLineForVertical(y);
        int offset = mWidget.getLayout().getOffsetForHorizontal(line, x);
        // A span counts when it covers the character offset; if several do, the first one returned
        // is used.
        ClickableSpan[] links = mBuffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0)
            return null;
        return mBuffer.subSequence(mBuffer.getSpanStart(links[0]), mBuffer.getSpanEnd(links[0])).toString();
    }
}
