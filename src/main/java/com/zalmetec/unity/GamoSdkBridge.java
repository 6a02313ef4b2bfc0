/*
 * Bridges Unity script calls to a single GamoSDK instance and sends asynchronous results back to
 * Unity as JSON strings. The SDK and the Unity target are held in static fields that every method
 * shares. ZalmetecMainActivity.onCreate supplies the SDK through setSdk, and Unity supplies the
 * target through initSdkService or the two setters; both must happen before the other methods are
 * useful. Each public wrapper posts its SDK call as a Runnable to the Unity activity's UI thread
 * and returns at once. Listener callbacks then build a JSONObject with funcname and status, plus
 * any payload fields, and hand its text to callBackToUnityFunc.
 */
package com.zalmetec.unity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.solvefen.sdk.DialogLoginID;
import com.solvefen.sdk.GamoSDK;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GamoSdkBridge
{

    /**
     * These two fields address every callback: UnitySendMessage calls the method named by the
     * second field on the game object named by the first. Both stay null until initSdkService or
     * the setters run.
     */
    private static String mGameObjectName, mCallbackFunctionName;
    /**
     * Every wrapper dereferences this field. If a wrapper runs before setSdk, its posted task
     * throws a NullPointerException on the UI thread.
     */
    protected static GamoSDK mSdk;

    /**
     * Each funcname constant tags a callback so the Unity side can tell which request it answers.
     * There is one constant per method that reports back.
     */
    private static final String FUNC_LOGIN = "login";
    private static final String FUNC_LOGOUT = "logout";

    private static final String FUNC_SUBSCRIBE_TOPIC_FIREBASE = "subscribeToTopicFirebase";
    private static final String FUNC_UNSUBSCRIBE_TOPIC_FIREBASE = "unsubscribeFromTopicFirebase";

    private static final String FUNC_PAYMENT_IAP = "paymentIAP";

    private static final String FUNC_SHARE_LINK_FACEBOOK = "shareLinkToFacebook";
    private static final String FUNC_SHARE_PHOTO_FACEBOOK = "sharePhotoToFacebook";
    private static final String FUNC_SHARE_VIDEO_FACEBOOK = "shareVideoToFacebook";


    /**
     * These codes are the accepted values of trackingAFLevelEvent's type argument, and each one
     * selects a single SDK tracking call.
     */
    private static final int AF_START_TRIAL = 0;
    private static final int AF_TUTORIAL_COMPLETION = 1;
    private static final int AF_LEVEL_ACHIEVED = 2;
    private static final int AF_ACHIEVEMENT_UNLOCKED = 3;
    private static final int AF_SPENT_CREDIT = 4;


    /**
     * Called from ZalmetecMainActivity.onCreate right after the SDK is constructed; later calls
     * replace the instance for subsequent wrapper calls.
     */
    public static void setSdk(GamoSDK sdk) {
        mSdk = sdk;
    }

    /// <summary>
    /// Sends a message to the configured Unity game object and callback function
    /// through <c>UnityPlayer.UnitySendMessage()</c>
    /// </summary>
    /// <param name="strMessage">The message which pass to Unity</param>
    public static void callBackToUnityFunc(String strMessage) {
        // Messages sent while no game object name is set are logged and dropped, not queued for
        // later. Only the object name is checked here; the function name is passed through as it
        // stands.
        if( mGameObjectName == null || mGameObjectName.isEmpty() )
        {
            Log.e("CallBackToUnityFunc", "gameObject is null, please set gameObject first>");
            return;
        }
        UnityPlayer.UnitySendMessage( mGameObjectName, mCallbackFunctionName, strMessage);
    }
    /**
     * Sets both callback targets in one call, with the same effect as calling setGameObjectName
     * and then setCallbackFunctionName.
     */
    public static void initSdkService(String strGameObject,String strCallBackFunc){
        mGameObjectName = strGameObject;
        mCallbackFunctionName = strCallBackFunc;
    }

    public static void setGameObjectName(String gameObjectName){
        mGameObjectName = gameObjectName;
    }
    public static void setCallbackFunctionName(String callbackFunctionName) {
        mCallbackFunctionName = callbackFunctionName;
    }
    /**
     * Shows the SDK login view on the UI thread and answers through its listener. Status 1 carries
     * userid, username and accesstoken; status 2 reports an ID bind and carries only username;
     * status -1 reports a failed login with no other fields.
     */
    public static void login(){
        Runnable enableTask = () -> {
            mSdk.showLoginView(new DialogLoginID.OnLoginListener() {
                @Override
                public void onLoginSuccessful(String userID, String userName, String accessToken) {
                    JSONObject jo = new JSONObject ();
                    // If a put throws, the catch only prints the trace. The callback below still
                    // goes out with whatever fields were added before the exception; the same
                    // pattern repeats in every listener in this class.
                    try {
                        jo.put("funcname", FUNC_LOGIN);
                        jo.put("status", 1);
                        jo.put("userid", userID);
                        jo.put("username", userName);
                        jo.put("accesstoken", accessToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onBindIDSuccessful(String userName) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_LOGIN);
                        jo.put("status", 2);
                        jo.put("username", userName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onLoginFailed() {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_LOGIN);
                        jo.put("status", -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };

        // This task reads the static mSdk when it runs, not when login is called. The tracking,
        // topic and Firebase wrappers below instead copy the field into a local before posting.
        UnityPlayer.currentActivity.runOnUiThread(enableTask);
    }
    /**
     * Logs out through the SDK and reports under funcname logout: status 1 on success, -1 on
     * failure, with no message field.
     */
    public static void logout(){
        Runnable enableTask = () -> {
            mSdk.logoutAccount(new DialogLoginID.OnLogoutListener() {
                @Override
                public void onLogoutSuccessful() {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_LOGOUT);
                        jo.put("status", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onLogoutFailed() {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_LOGOUT);
                        jo.put("status", -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };

        UnityPlayer.currentActivity.runOnUiThread(enableTask);
    }

    /**
     * Forwards the server, role id and role name to the SDK's app-open tracking. Nothing is sent
     * back to Unity.
     */
    public static void sdkTrackingAppOpen( String serverId, String roleId, String roleName ){
        Runnable runnable = () -> {
            mSdk.gamoTrackingAppOpen(serverId,roleId,roleName);
        };
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    /**
     * type picks one of the AF_ codes. level is passed as the string argument for codes 2, 3 and 4
     * and ignored for 0 and 1. For example, type 2 with level "5" calls
     * trackingLevelArchiveEventAF(context, "5") on the UI thread.
     */
    public static void trackingAFLevelEvent( int type, String level ){

        // The activity and the SDK are captured now, when Unity calls in. The task uses these
        // captured values even if setSdk runs again before the task executes.
        Context context = UnityPlayer.currentActivity;
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable runnable = () -> {
            switch (type)
            {
                case AF_START_TRIAL:
                    mSdk.trackingStartTrialEventAF(context);
                    break;
                case AF_TUTORIAL_COMPLETION:
                    mSdk.trackingTurialCompletedEventAF(context);
                    break;
                case AF_LEVEL_ACHIEVED:
                    mSdk.trackingLevelArchiveEventAF(context, level);
                    break;
                case AF_ACHIEVEMENT_UNLOCKED:
                    mSdk.trackingArchiveUnlockEventAF(context, level);
                    break;
                case AF_SPENT_CREDIT:
                    mSdk.trackingSpentCreditEventAF(context, level);
                    break;
                // Codes outside 0 to 4, such as 5 or -1, do nothing and produce no callback.
                default:
                    break;
            }
        };
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    /**
     * jsonContent must be a JSON object. Each top-level value is turned into a string with
     * getString, so {"score":10,"mode":"pvp"} becomes a map of score="10" and mode="pvp" before
     * trackEventAF is called.
     */
    public static void trackAFEvent(String eventName,String jsonContent){
        Context context = UnityPlayer.currentActivity;
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable runnable = () -> {
            // Any exception here, such as malformed JSON or a null SDK, is caught and discarded.
            // The event is then skipped without a log line or a Unity callback.
            try {
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                JSONObject jObject = new JSONObject(jsonContent);
                Iterator<?> keys = jObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    eventValue.put(key, jObject.getString(key) );
                }
                mSdk.trackEventAF(context,eventName,eventValue);
            } catch (Exception e) {
            }
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    /**
     * The JSON text is handed to the SDK as received; the bridge does no parsing or checking of it
     * here.
     */
    public static void trackingFirebaseEvent(String eventName,String jsonContent){
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable runnable = () -> {
            mSdk.trackingEventOnFirebase(eventName,jsonContent);
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
    /**
     * Unlike the wrappers that capture the activity in a local before posting, this task reads
     * UnityPlayer.currentActivity when it runs.
     */
    public static void trackingScreenOnFirebase(String screenName,String classOveride){
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable runnable = () -> {
            mSdk.trackingScreenOnFirebase(UnityPlayer.currentActivity,screenName,classOveride);
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
    /**
     * This setter and setUserPropertiesOnFirebase below forward their strings unchanged and report
     * nothing back to Unity.
     */
    public static void setUserIdOnFirebase(String userId){
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable runnable = () -> {
            mSdk.setUserIdOnFirebase(userId);
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
    public static void setUserPropertiesOnFirebase(String propertyName ,String value){
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable runnable = () -> {
            mSdk.setUserPropertiesOnFirebase(propertyName,value);
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
    /**
     * Subscribes to the topic and echoes the SDK's message under funcname
     * subscribeToTopicFirebase, with status 1 or -1. unsubscribeFromTopicFirebase below uses the
     * same message shape under its own funcname.
     */
    public static void subscribeToTopicFirebase(String topic){
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable enableTask = () -> {
            mSdk.firebaseSubscribeToTopic(topic, new GamoSDK.OnFirebaseTopicListener(){
                @Override
                public void onSuccessful(String message) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SUBSCRIBE_TOPIC_FIREBASE);
                        jo.put("status", 1);
                        jo.put("message",message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onFailed(String message) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SUBSCRIBE_TOPIC_FIREBASE);
                        jo.put("status", -1);
                        jo.put("message", message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };
        UnityPlayer.currentActivity.runOnUiThread(enableTask);
    }
    public static void unsubscribeFromTopicFirebase(String topic){
        GamoSDK mSdk = GamoSdkBridge.mSdk;
        Runnable enableTask = () -> {
            mSdk.firebaseUnSubscribeToTopic(topic,  new GamoSDK.OnFirebaseTopicListener(){
                @Override
                public void onSuccessful(String message) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_UNSUBSCRIBE_TOPIC_FIREBASE);
                        jo.put("status", 1);
                        jo.put("message",message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onFailed(String message) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_UNSUBSCRIBE_TOPIC_FIREBASE);
                        jo.put("status", -1);
                        jo.put("message", message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };
        UnityPlayer.currentActivity.runOnUiThread(enableTask);
    }

    /**
     * Unity's argument order differs from showIAP's. The SDK takes productId, orderId, orderInfo,
     * money and userName before serverId, gamoId and extraInfo, so editing either list means
     * re-checking the mapping by hand. On success, the SDK's data string is sent as message.
     */
    public static void paymentIAP(String userName,String productId,String serverId,String orderId,String orderInfo,String money,String gamoId,String extraInfo){
        // The activity is captured before posting; the same activity then runs the task on its UI
        // thread.
        Context context = UnityPlayer.currentActivity;
        Runnable enableTask = () -> {
            mSdk.showIAP(context, productId, orderId, orderInfo, money, userName,
                    serverId, gamoId, extraInfo, new GamoSDK.OnPaymentIAPListener() {
                        @Override
                        public void onPaymentSuccessful(String data) {
                            JSONObject jo = new JSONObject ();
                            try {
                                jo.put("funcname", FUNC_PAYMENT_IAP);
                                jo.put("status", 1);
                                jo.put("message",data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callBackToUnityFunc(jo.toString());
                        }

                        @Override
                        public void onPaymentFailed(String data, int code, String IAPToken) {
                            JSONObject jo = new JSONObject ();
                            try {
                                jo.put("funcname", FUNC_PAYMENT_IAP);
                                jo.put("status", -1);
                                jo.put("errorcode", code);
                                jo.put("message", data);
                                jo.put("iaptoken", IAPToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callBackToUnityFunc(jo.toString());
                        }
                    });
        };
        UnityPlayer.currentActivity.runOnUiThread(enableTask);
    }
    /**
     * Share outcomes are reported as status 1 for success, -2 for cancel and -1 for an error with
     * the exception's message. The photo and video shares below use the same three codes with
     * their own funcname and texts.
     */
    public static void shareLinkToFacebook(String link){
        Runnable runnable = () -> {
            GamoSdkBridge.mSdk.shareLinkToFacebook(Uri.parse(link), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_LINK_FACEBOOK);
                        jo.put("status", 1);
                        jo.put("message","You have share link to Facebook success!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onCancel() {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_LINK_FACEBOOK);
                        jo.put("status", -2);
                        jo.put("message","You cancel share link to Facebook!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onError(FacebookException error) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_LINK_FACEBOOK);
                        jo.put("status", -1);
                        jo.put("message", error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
    /**
     * Unlike the other shares, the image is decoded on the calling thread before anything is
     * posted, so decoding time is spent by the caller. An IOException while decoding is reported
     * at once as status -3 with the exception's message.
     */
    public static void sharePhotoToFacebook(String uri){
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(UnityPlayer.currentActivity.getContentResolver(), Uri.parse(uri));
        } catch (IOException e) {
            e.printStackTrace();
            JSONObject jo = new JSONObject ();
            try {
                jo.put("funcname", FUNC_SHARE_PHOTO_FACEBOOK);
                jo.put("status", -3);
                jo.put("message",e.getMessage());
            } catch (Exception error) {
                error.printStackTrace();
            }
            callBackToUnityFunc(jo.toString());
            return;
        }
        // A null bitmap ends the call without any message to Unity.
        if(bitmap == null){
            return;
        }


        // A lambda may capture only effectively final locals, and bitmap is reassigned inside the
        // try block, so it is copied into finalBitmap first.
        Bitmap finalBitmap = bitmap;
        Runnable runnable = () -> {

            GamoSdkBridge.mSdk.sharePhotoToFacebook(finalBitmap, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_PHOTO_FACEBOOK);
                        jo.put("status", 1);
                        jo.put("message","You have share photo to Facebook success!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onCancel() {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_PHOTO_FACEBOOK);
                        jo.put("status", -2);
                        jo.put("message","You cancel share photo to Facebook!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onError(FacebookException error) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_PHOTO_FACEBOOK);
                        jo.put("status", -1);
                        jo.put("message", error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
    /**
     * This method takes a Uri directly, unlike the link and photo shares that parse a string. The
     * same status codes 1, -2 and -1 apply.
     */
    public static void shareVideoToFacebook(Uri videoPath){
        Runnable runnable = () -> {
            GamoSdkBridge.mSdk.shareVideoToFacebook(videoPath, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_VIDEO_FACEBOOK);
                        jo.put("status", 1);
                        jo.put("message","You have share video to Facebook success!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onCancel() {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_VIDEO_FACEBOOK);
                        jo.put("status", -2);
                        jo.put("message","You cancel share video to Facebook!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }

                @Override
                public void onError(FacebookException error) {
                    JSONObject jo = new JSONObject ();
                    try {
                        jo.put("funcname", FUNC_SHARE_VIDEO_FACEBOOK);
                        jo.put("status", -1);
                        jo.put("message", error.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callBackToUnityFunc(jo.toString());
                }
            });
        };

        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
}
