/*
 * Counts nested audio interruptions on one shared instance. The native pause hook runs only when
 * the count rises from zero, and the native resume hook only when it falls back to zero, so
 * matched pause and resume calls can nest. Every pause also stops file playback.
 */
package com.tencent.av.ptt;

import com.tencent.av.utils.QLog;

public class PTTInterruptionHandler {
    private static final String TAG = "PTTInterruptionHandler";
    private static PTTInterruptionHandler mself = null;
    /**
     * Open pause count guarded by this instance's lock; for example, pause, pause, resume leaves
     * 1, so native audio stays paused until the second resume.
     */
    private int pauseCount = 0;

    public static PTTInterruptionHandler getInstance() {
        if(mself == null) {
            mself = new PTTInterruptionHandler();
        }
        return mself;
    }

    private PTTInterruptionHandler(){
    }

    public void PTTinterruptPause() {
        synchronized (this) {
            QLog.i(TAG, "PTTinterruptionHandler  enter PauseAudio " + pauseCount);
            if (pauseCount < 0)
                pauseCount = 0;
            // 只在第一次暂停时通知native
            if (pauseCount == 0) {
                nativePTTInterruptPause();
                QLog.i(TAG, "PTTinterruptionHandler  PauseAudio");
            }
            pauseCount++;
        }
        // Runs after the lock is released, on every pause, not only the first.
        PttManager.getInstance().stopPlayFile();
    }

    public void PTTinterruptResume() {
        synchronized (this) {
            pauseCount--;
            // An unmatched resume drops the count to -1; clamping brings it back to 0, so the
            // native resume hook is still called.
            if (pauseCount < 0) {
                pauseCount = 0;
            }
            QLog.e(TAG, "PTTinterruptionHandler  enter ResumeAudio " + pauseCount);
            // 只有当暂停的和恢复的配对的时候才恢复
            if (pauseCount == 0) {
                // 中断恢复
                nativePTTInterruptResume();
                QLog.e(TAG, "PTTinterruptionHandler  ResumeAudio ");

            }
        }
    }

    /* 中断暂停 */
    private native void nativePTTInterruptPause();

    /* 中断恢复 */
    private native void nativePTTInterruptResume();
}
