/*
 * Exposes static entry points that Unity calls to use the SDK, and reports results back to Unity
 * as text messages. All state is static: one shared GamoSDK instance, an init flag, and the names
 * of the game object and method that receive messages. Each action posts its work to the UI thread
 * of UnityPlayer.currentActivity. Where the SDK takes a listener, each outcome becomes a
 * GamoSDKMessage sent by sendSdkMessage. InitSdk or InitSdkService must run before any action,
 * since every action uses sdk. Messages reach Unity only after InitSdkService has stored the
 * receiver names.
 */
package com.solvefen.sdk.unity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.solvefen.sdk.DialogLoginID;
import com.solvefen.sdk.GamoSDK;
import com.unity3d.player.UnityPlayer;

public class GamoSDKBridge {

	/**
	 * Created once by InitSdk, and read directly by GamoSDKActivity for lifecycle and result
	 * forwarding.
	 */
	public static GamoSDK sdk;

	private static boolean IsInit = false;
	private static String GameObjectName;
	private static String HandleFunctionName;

	/**
	 * Stores the receiver names even if the activity already created the SDK; in that case the
	 * InitSdk call below does nothing more.
	 */
	public static void InitSdkService(String gameObject, String receiverMethod) {
		// Common Init of SDK
		GameObjectName = gameObject;
		HandleFunctionName = receiverMethod;
		InitSdk();
	}

	public static void InitSdk() {
		// The flag makes repeated calls harmless: only the first call creates the SDK and starts
		// AppsFlyer tracking for the application.
		if (!IsInit) {
			IsInit = true;
			sdk = new GamoSDK(UnityPlayer.currentActivity);
			
			// Begin Tracking AppsFlyer
			sdk.startTrackingAF(UnityPlayer.currentActivity.getApplication());
		}
	}

	public static void Login() {
		// Runs the login dialog on the UI thread. Each listener outcome becomes one message, for
		// example "Login:onSuccess;" followed by userId, userName and accessToken entries.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.showLoginView(new DialogLoginID.OnLoginListener() {

					@Override
					public void onLoginSuccessful(String id, String name,
							String token) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("Login",
								"onSuccess");
						sdkMsg.addData("userId", id);
						sdkMsg.addData("userName", name);
						sdkMsg.addData("accessToken", token);
						sendSdkMessage(sdkMsg);
					}

					@Override
					public void onLoginFailed() {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("Login",
								"onFail");
						sendSdkMessage(sdkMsg);
					}

					@Override
					public void onBindIDSuccessful(String userName) {
						// A bound account is reported under the action BindAcc, not Login, and
						// carries only the user name.
						GamoSDKMessage sdkMsg = new GamoSDKMessage("BindAcc",
								"onSuccess");
						sdkMsg.addData("userName", userName);
						sendSdkMessage(sdkMsg);
					}
				});
			}
		});

	}

	public static void Logout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.logoutAccount(new DialogLoginID.OnLogoutListener() {

					@Override
					public void onLogoutSuccessful() {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("Logout",
								"onSuccess");
						// Status "1" or "0" repeats the outcome already given by onSuccess or
						// onFail.
						sdkMsg.addData("status", "1");
						sendSdkMessage(sdkMsg);
					}

					@Override
					public void onLogoutFailed() {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("Logout",
								"onFail");
						sdkMsg.addData("status", "0");
						sendSdkMessage(sdkMsg);
					}
				});
			}
		});
	}

	/* Handle Open App */
	public static void gamoTrackingAppOpen(final String serverID, final String roleID,
			final String roleName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.gamoTrackingAppOpen(serverID, roleID, roleName);
			}
		});
	}
	
	/* Handle Event Start Trial Custom */
	public static void AFTrackingEventCustom(final String customJson) {
		// The activity is captured on the calling thread and passed as the context when the
		// runnable runs.
		final Context mContext = UnityPlayer.currentActivity;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				sdk.trackingStartTrialEventCustomAF(mContext, customJson);
			}
		});
	}

	/* Handle ProductItem Details */
	public static void getProductItemDetails() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
			  // No listener is passed and no message is sent from here.
			  sdk.getProductDetails();
			}
		});
	}
	
	/* Handle when payment IAP request */
	public static void PaymentIAP(final String productID, final String orderID,
			final String orderInfo, final String amount, final String userName,
			final String server, final String character,
			final String extraInfo) {

		final Context mContext = UnityPlayer.currentActivity;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// All payment arguments are strings as received from Unity and are passed through
				// unchanged.
				sdk.showIAP(mContext, productID, orderID, orderInfo, amount, userName,
						server, character, extraInfo, new GamoSDK.OnPaymentIAPListener() {

							@Override
							public void onPaymentSuccessful(String message) {
								GamoSDKMessage sdkMsg = new GamoSDKMessage(
										"PaymentIAP", "onSuccess");
								sdkMsg.addData("message", message);
								sendSdkMessage(sdkMsg);
							}

							@Override
							public void onPaymentFailed(String message,
									int errorCode, String iapToken) {
								GamoSDKMessage sdkMsg = new GamoSDKMessage(
										"PaymentIAP", "onFail");
								// The error code is appended to the text, so message "Canceled"
								// with code 3 is sent as "Canceled (error_code 3)".
								sdkMsg.addData("message", message
										+ " (error_code " + errorCode + ")");
								
								// Bổ sung thông tin iap_token trả về CP
								sdkMsg.addData("iapToken", iapToken);
								
								sendSdkMessage(sdkMsg);
							}
						});

			}
		});

	}

	/* Call function with FloatingView */
	public static void ShowFloating() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Floating view results come back through GamoSDKActivity, which routes
				// FLOATING_RQ_CODE to the SDK.
				sdk.showFloatingView();
			}
		});
	}

	public static void HideFloating() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Removes the floating view on the UI thread, the same thread ShowFloating adds it
				// on.
				sdk.removeFloatingView();
			}
		});
	}

	/* Show dialog thông báo */
	public static void ShowDialogMsg(final String title, final String message) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Shows the SDK's confirmation dialog with the given title and message; no result
				// is reported back.
				sdk.showConfirmDialog(title, message);
			}
		});
	}

	/* Chia sẻ CONTENT lên Facebook */
	public static void ShareLinkToFacebook(final Uri shareLink) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				// Success and cancel send fixed English texts. An error sends the exception's
				// message, which String.format writes as "null" if there is none.
				sdk.shareLinkToFacebook(shareLink, new FacebookCallback<Sharer.Result>() {
					
					@Override
					public void onSuccess(Sharer.Result result) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("ShareLink", "onSuccess");
	                    sdkMsg.addData("message", "You have share link to Facebook success!");
	                    sendSdkMessage(sdkMsg);
					}
					
					@Override
					public void onCancel() {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("ShareLink", "onFail");
	                    sdkMsg.addData("message", "You cancel share link to Facebook!");
	                    sendSdkMessage(sdkMsg);
					}
					
					@Override
					public void onError(FacebookException e) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("ShareLink", "onFail");
	                    sdkMsg.addData("message", e.getMessage());
	                    sendSdkMessage(sdkMsg);
					}
				});
			}
		});
	}
	
	/* Chia sẻ PHOTO lên Facebook */
	public static void SharePhotoToFacebook(final Bitmap sharePhoto) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Photo sharing takes a Bitmap and reports the same outcomes under SharePhoto.
				sdk.sharePhotoToFacebook(sharePhoto, new FacebookCallback<Sharer.Result>() {
					
					@Override
					public void onSuccess(Sharer.Result result) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("SharePhoto", "onSuccess");
	                    sdkMsg.addData("message", "You have share photo to Facebook success!");
	                    sendSdkMessage(sdkMsg);
					}
					
					@Override
					public void onCancel() {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("SharePhoto", "onFail");
	                    sdkMsg.addData("message", "You cancel share photo to Facebook!");
	                    sendSdkMessage(sdkMsg);
					}
					
					@Override
					public void onError(FacebookException e) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("SharePhoto", "onFail");
	                    sdkMsg.addData("message", e.getMessage());
	                    sendSdkMessage(sdkMsg);
					}
				});
			}
		});
	}
	
	/* Chia sẻ VIDEO lên Facebook */
	public static void ShareVideoToFacebook(final Uri shareVideo) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Same outcomes as link sharing, reported under the action ShareVideo.
				sdk.shareVideoToFacebook(shareVideo, new FacebookCallback<Sharer.Result>() {
					
					@Override
					public void onSuccess(Sharer.Result result) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("ShareVideo", "onSuccess");
	                    sdkMsg.addData("message", "You have share video to Facebook success!");
	                    sendSdkMessage(sdkMsg);
					}
					
					@Override
					public void onCancel() {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("ShareVideo", "onFail");
	                    sdkMsg.addData("message", "You cancel share video to Facebook!");
	                    sendSdkMessage(sdkMsg);
					}
					
					@Override
					public void onError(FacebookException e) {
						GamoSDKMessage sdkMsg = new GamoSDKMessage("ShareVideo", "onFail");
	                    sdkMsg.addData("message", e.getMessage());
	                    sendSdkMessage(sdkMsg);
					}
				});
			}
		});
	}

	/* Send message callback */
	private static void sendSdkMessage(GamoSDKMessage sdkMsg) {
		// Uses the names stored by InitSdkService; the text comes from GamoSDKMessage.toString,
		// with the action and state first.
		UnityPlayer.UnitySendMessage(GameObjectName, HandleFunctionName,
				sdkMsg.toString());
	}

}
