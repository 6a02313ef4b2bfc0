/*
 * Stand-in for the Facebook SDK's share dialog: show starts the share screen for a result (action
 * "com.facebook.SHARE", extra "content", request code SHARE_REQUEST_CODE). Its answer reaches the
 * registered callback through the host activity's onActivityResult and the CallbackManager:
 * RESULT_OK is a share, RESULT_OK with an "error" extra an error, anything else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public static final int SHARE_REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true in this stub; the SDK's canShow checks whether this content type can be shown.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).register(SHARE_REQUEST_CODE, new CallbackManagerImpl.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtra("content", content.kind());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
