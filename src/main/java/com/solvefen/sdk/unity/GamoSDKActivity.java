/*
 * Hosts the Unity player as the whole content view and forwards lifecycle, configuration, focus
 * and input events to it, while also driving the SDK held in GamoSDKBridge.sdk. onCreate builds
 * the player and then calls GamoSDKBridge.InitSdk. Because InitSdk is guarded, a later
 * InitSdkService call from Unity does not create a second SDK. Activity results are routed by
 * request code to the activity itself, to the SDK floating view or to the SDK.
 */
package com.solvefen.sdk.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.solvefen.sdk.utils.MySDKConstant;
import com.unity3d.player.UnityPlayer;

public class GamoSDKActivity extends Activity {

	public static int IAP_RQ_CODE = MySDKConstant.IAP_RQ_CODE;
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This must run before setContentView, because Android rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		GamoSDKBridge.InitSdk();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/*
		 * Xử lý kết quả trả về
		 * ---------------------------------------------- 1) IAP_RQ_CODE - chỉ
		 * chuyển cho Activity 2) FLOATING_RQ_CODE - chuyển cho FloatingView
		 * của GamoSDK 3) Các code còn lại được xử lý trong GamoSDK
		 */

		if (requestCode == IAP_RQ_CODE) {

			// Purchase results go only to the base class and never reach the SDK's handler.
			super.onActivityResult(requestCode, resultCode, data);

		} else if (requestCode == MySDKConstant.FLOATING_RQ_CODE) {

			GamoSDKBridge.sdk.checkResultForFloatingView(requestCode,
					resultCode, data);

		} else {

			// Nếu dùng CallBack Activity có bắt kết quả trả về
			super.onActivityResult(requestCode, resultCode, data);

			// Luôn luôn đưa về GamoSDK xử lý
			GamoSDKBridge.sdk.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {

		// The SDK is torn down before the Unity player quits; the null check covers an SDK that
		// was never created.
		if (GamoSDKBridge.sdk != null) {
			GamoSDKBridge.sdk.gamoSDKOnDestroy();
		}
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();

		if (GamoSDKBridge.sdk != null) {
			GamoSDKBridge.sdk.gamoSDKOnPause();
		}
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();

		if (GamoSDKBridge.sdk != null) {
			GamoSDKBridge.sdk.gamoSDKOnResume();
		}
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Tell the PlayerView to inject any unhandled key events for handling
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. Other key events take the normal path and
		// reach onKeyDown or onKeyUp, which inject them too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch and generic motion events are all handed to Unity, and Unity's result decides
		// whether the event counts as handled.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
