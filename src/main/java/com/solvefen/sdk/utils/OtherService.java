/*
 * Reports game-tracking events to a remote API and stores what comes back. Each public method
 * builds a request string and the client id and secret from MySDKConstant, then passes them to a
 * new MyApiClient with an anonymous callback that reads the JSON reply. The app-open reply saves a
 * log id into MySDKConstant.logID, or on Code -510 removes the floating view and shows a dialog
 * that cannot be dismissed. Then, unless the notification flag is already saved, it starts the
 * notification report. The install and notification replies each set a saved flag when Code is 1.
 */
package com.solvefen.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.solvefen.sdk.GamoSDK;
import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.MyApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherService {

	/**
	 * Used for the saved flags and request parameters. The -510 branch casts it to an Activity.
	 */
	private Context mContext;


	public OtherService(Context mContext) {
		this.mContext = mContext;
	}

    /** ---------------- Gamo Services **/
	
	/** Gamo Tracking App Open **/
	public void gamoTrackingAppOpen(String serverId, String roleId, String roleName) {


		AsyncTaskEntryDelegate async = new AsyncTaskEntryDelegate() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {

					// The reply must hold "Code" and "Message"; if either is missing, the
					// JSONException is caught and the branches below are skipped.
					JSONObject jsonResultCode = new JSONObject(content);

					int resultCode = jsonResultCode.getInt("Code");
					final String msg = jsonResultCode.getString("Message");

					if (resultCode == 1) {
						JSONObject jsonData = jsonResultCode.getJSONObject("Data");

						String logId = jsonData.getString("LogID");

						if (logId == null || logId.length() == 0 ) {
							logId = "N/A";
						}

						// Stored in a shared static, so the most recent successful app-open reply
						// wins.
						MySDKConstant.logID = logId;
					}

					// ===== Result -510: remove the floating view and show a warning dialog ==========
					if (resultCode == -510) {

						// The context must be an Activity on this path. The cast fails otherwise,
						// and only JSONException is caught.
						final Activity activity = (Activity) mContext;

						if (activity != null) {

							// Removing the view and building the dialog happen on the UI thread,
							// because this callback's thread is not fixed here.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									GamoSDK.mGamoSDK.removeFloatingView();

									// The warning carries the server's message.
									AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
									builder.setIcon(0);
									builder.setCancelable(false);
									builder.setTitle(MySDKUtils.checkEnglishLanguage() ? "Warning!" : "Thông báo!");
									builder.setMessage(msg);
									builder.show();

								}
							});
						}
					}

				} catch (JSONException e) {
				}

				// Sits outside the try, so it runs even when the reply could not be parsed. The
				// notification report repeats on each app open until it once gets Code 1.
				if (!MySDKUtils.getFlagNotif(mContext)) {
					// Report notification permission if not yet flagged
					gamoTrackingAllowNotification();
				}

			} // End Success

			@Override
			public void onStart(int statusCode) { }

			@Override
			public void onFailure(int statusCode, String content) {  }


		};

		
		String client_id = MySDKConstant.client_id;
		String client_secret = MySDKConstant.client_secret;
		// The parameters are built from the context and the three role values given by the caller.
		String strInputParams = MySDKUtils.getTrackingAppOpenParameter(mContext, serverId, roleId, roleName);

		MyApiClient client = new MyApiClient();
		client.gamoTrackingAppOpen(strInputParams, client_id, client_secret, async);

	
	}
	
	/** Gamo Tracking Install User **/
	public void gamoTrackingInstallUser() {
		

		AsyncTaskEntryDelegate async = new AsyncTaskEntryDelegate() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {

					JSONObject jsonResultCode = new JSONObject(content);
					int resultCode = jsonResultCode.getInt("Code");
					String msg = jsonResultCode.getString("Message");

					if (resultCode == 1) {
						// Saves the install flag only on Code 1. Other codes and parse failures
						// leave it unchanged.
						MySDKUtils.saveFlagInstalled(mContext, true);
					}

				} catch (JSONException e) {
				}


			} // End Success

			@Override
			public void onStart(int statusCode) { }

			@Override
			public void onFailure(int statusCode, String content) {  }


		};


		String client_id = MySDKConstant.client_id;
		String client_secret = MySDKConstant.client_secret;
		
		// All Parameters will be passed to API Client
		String strInputParams = MySDKUtils.getTrackingInstallUserParameter(mContext);

		MyApiClient client = new MyApiClient();
		client.gamoTrackingInstallUser(strInputParams, client_id, client_secret, async);


	}


	/** Gamo Tracking Allow Notification **/
	public void gamoTrackingAllowNotification() {


		AsyncTaskEntryDelegate async = new AsyncTaskEntryDelegate() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Only a Code of 1 marks the report as sent, as for the install report.
					if (new JSONObject(content).getInt("Code") == 1) {
						MySDKUtils.saveFlagNotif(mContext, true);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onStart(int statusCode) {  }

			@Override
			public void onFailure(int statusCode, String content) {  }

		};


		String client_id = MySDKConstant.client_id;
		String client_secret = MySDKConstant.client_secret;

		// Writes a fallback into the shared static before the parameters are built, so every later
		// caller also sees it.
		if (MySDKConstant.sender_id == null || MySDKConstant.sender_id.length() == 0 ) {
			MySDKConstant.sender_id = "sender_adnroid_test"; // Default
		}

				
		// All Parameters will be passed to API Client
		String strInputParams = MySDKUtils.getTrackingAllowNotificationParameter(mContext);

		MyApiClient client = new MyApiClient();
		client.gamoTrackingGamerAllowNotification(strInputParams, client_id, client_secret, async);

	}

}
