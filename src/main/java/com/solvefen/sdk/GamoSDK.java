/*
 * Serves as the game-side facade for account, analytics, Play billing, the floating button and
 * Facebook sharing, all bound to the one activity handed to the constructor. The constructor loads
 * game settings, applies the SDK language, records the screen size, starts the billing connection,
 * prepares the share dialog and posts an app-open tracking call. A purchase flows through showIAP
 * (validation and a per-purchase delegate), callInitIAP and callInitIAPAsyncTask (server order
 * init, then the billing flow), iapUpdateListener and handlePurchase (consume), and VerifyGApp
 * with callVerifyIAPAsyncTask (server verification). Every outcome ends in the delegate, which
 * clears the static mIapProcessing guard and hides the loading dialog. The host activity must
 * forward activity results and destroy events into this class.
 */
package com.solvefen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.IAPInfo;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;
import com.solvefen.sdk.utils.OtherService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to the activity given to its constructor; dialogs, string resources, the
 * billing flow and the floating service all go through that activity.
 */
public class GamoSDK {

    /**
     * Static and overwritten by every constructor call, so code reaching the SDK through it always
     * gets the most recently built instance.
     */
    public static GamoSDK mGamoSDK;
    /**
     * Static: set true in checkResultForFloatingView when overlay permission is still missing,
     * after which showFloatingView stops opening the permission screen; each new instance resets
     * it, so a new instance asks again.
     */
    public static boolean mFloatingBtnCancelState;
    private OtherService mService;
    private Activity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Rebuilt on every showLoginView call; onActivityResult only forwards login results once a
     * login dialog has been shown.
     */
    private DialogMain mDialogMain;

    /**
     * The order matters: game info is loaded before any MySDKConstant value is read, the language
     * before any string resource is looked up, and mService before the app-open tracking posted at
     * the end runs.
     */
    public GamoSDK(Activity activity) {
        this.mActivity = activity;
        mGamoSDK = this;
        mFloatingBtnCancelState = false;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // load game info properties
        MySDKUtils.getGameInfoPropeties(mActivity);
        // setup language
        setLanguage(MySDKConstant.sdk_language);
        //set size of the screen
        DisplayMetrics display = mActivity.getResources().getDisplayMetrics();
        // Pixel size in the orientation current at construction; it is kept in static fields and
        // is not refreshed when the screen rotates.
        MySDKConstant.sizeWight = display.widthPixels;
        MySDKConstant.sizeHeight = display.heightPixels;
        //create service other
        mService = new OtherService(mActivity);
        /* ----------------- Google IAP ------------------ */
        initIAP(mActivity);
        /* ----------------- Facebook share ------------------ */
        fbShareCallbackManager = CallbackManager.Factory.create();
        // The field initializers further down run before this constructor body, so these
        // assignments are not overwritten by the null initializer of fbShareCallbackManager.
        fbShareDialog = new ShareDialog(mActivity);
        /*--------------- track application open on the UI thread -------------*/
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No server or character is known at startup, so empty strings are sent for all
                // three values.
                gamoTrackingAppOpen("","","");
            }
        });
    }


    /*---------- Init language ------------*/
    public void setLanguage(String language) {
        // Vietnamese and an empty setting both fall back to the empty-language locale, so
        // resources resolve to the app's default values folder.
        String lang = "";
        if (language.length() > 0 && !language.equals("vi"))
            lang = language;
        //setup Language for sdk
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        //setup Language for sdk 2
        if (language.equals("zh-rTW")) {
            locale = Locale.TAIWAN;
        } else if (language.equals("zh-rCN")) {
            locale = Locale.CHINA;
        }
        //call update language for device.
        Resources resource = mActivity.getResources();
        Configuration config = resource.getConfiguration();
        config.locale = locale;
        // This updates the activity's Resources in place, so every R.string lookup made later,
        // including IAP error messages, uses this language.
        resource.updateConfiguration(config, mActivity.getResources().getDisplayMetrics());
    }


    /*-------------------------------------------------*/
    /* -------------- Login / Logout account --------------*/
    /*-------------------------------------------------*/

    /*---------- Login Account ------------*/

    public void showLoginView(DialogLoginID.OnLoginListener onLoginListener) {
        // A new dialog each call; the previous reference is dropped, and onActivityResult then
        // reaches only this latest one.
        mDialogMain = new DialogMain(mActivity, onLoginListener);
        mDialogMain.showDialog();
        // tracking Install user
        if (!MySDKUtils.getFlagInstalled(mActivity)) {
            // Install tracking is sent only while the stored install flag is false, so it repeats
            // on each login view until that flag becomes true.
            mService.gamoTrackingInstallUser();
        }
    }


    /**
     * Logout is local-first. The floating button, the Facebook session and the saved access token
     * are cleared, and the listener is told of success without waiting for the server logout.
     * Google sign-out is then attempted, with any error ignored.
     */
    public void logoutAccount(final DialogLoginID.OnLogoutListener logoutListener) {
        // Remove floating view from screen
        removeFloatingView();
        // remove state Facebook.
        LoginManager.getInstance().logOut();
        // Call API Logout
        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onSuccess(int taskId, String result) {

            }

            @Override
            public void onFailure(int taskId, String exception) {

            }
        };
        String clientId = MySDKConstant.client_id;
        String serviceKey = MySDKConstant.client_secret;
        // Built from the stored user name before the saved access token is reset to empty a few
        // lines down.
        String logoutParameter = MySDKUtils.getLogoutParameter(MySDKUtils.getUserName(mActivity), mActivity);
        // Fire-and-forget: execution continues immediately and does not depend on the server
        // response.
        new MyApiClient().callLogout(logoutParameter, clientId, serviceKey, delegate);


        //reset state
        MySDKUtils.saveAccessToken(mActivity, "");

        // call callback of delegate.
        logoutListener.onLogoutSuccessful();

        // remove state Google Account.
        try {
            // Uses the default sign-in options with email; the task returned by signOut is not
            // observed, and any exception, for example from missing Google setup, is swallowed so
            // logout still completes.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            // remove state Google log in
            mGoogleSignInClient.signOut();
        } catch (Exception ignored) {
        }
    }


    /*-------------------------------------------------*/
    /* -------------- Trackings user --------------*/
    /*-------------------------------------------------*/

    /*---------- Tracking User app open ------------*/
    public void gamoTrackingAppOpen(String serverId, String roleId, String roleName) {
        // Thin pass-through; the constructor calls this with three empty strings before any
        // character is chosen.
        mService.gamoTrackingAppOpen(serverId,roleId,roleName);
    }


    /*---------- Tracking build in Firebase ------------*/
    public void trackingEventOnFirebase(String name, String data) {
        // data must be a JSON object string. Each top-level value is converted with getString, so
        // {"level":5,"map":"a"} becomes the Bundle level="5", map="a". Invalid JSON or a null data
        // string logs nothing and raises nothing.
        try {
            Bundle params = new Bundle();
            JSONObject jsonParams = new JSONObject(data);
            Iterator<String> keysItr = jsonParams.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = jsonParams.getString(key);
                params.putString(key, value);
            }
            //call log
            mFirebaseAnalytics.logEvent(name, params);
        } catch (Exception ignored) {
        }
    }

    /* ----------- Firebase Subscribe / UserSubscribe Topic Cloud Message --------- */
    public interface OnFirebaseTopicListener {
        /**
         * Exactly one of the two callbacks fires per subscribe or unsubscribe request.
         */
        void onSuccessful(String message);
        void onFailed(String message);
    }
    /**
     * The listener is called without a null check, so callers must pass one; success reports a
     * fixed text and failure passes the exception message.
     */
    public void firebaseSubscribeToTopic(String topic, final  OnFirebaseTopicListener firebaseTopicListener){
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        firebaseTopicListener.onSuccessful("Subscribe Topic Success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        firebaseTopicListener.onFailed(e.getMessage());
                    }
                });
    }

    /**
     * Mirrors firebaseSubscribeToTopic, with the unsubscribe request and its own success text.
     */
    public void firebaseUnSubscribeToTopic(String topic, final  OnFirebaseTopicListener firebaseTopicListener){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        firebaseTopicListener.onSuccessful("UnSubscribe Topic Success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        firebaseTopicListener.onFailed(e.getMessage());
                    }
                });
    }






    /*---------- Tracking Firebase ------------*/
    public void trackingLoginOnFirebase(String id, String name) {
        // Logs the standard LOGIN event with the account id and name placed in the item id and
        // item name parameters.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    public void trackingScreenOnFirebase(Activity activity, String screenName, String screenClassOverride) {
        // Thin wrapper; the screen name and class override are passed to Firebase unchanged.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClassOverride);
    }

    public void setUserPropertiesOnFirebase(String name, String data) {
        // Thin wrappers over Firebase user properties and user id; values are passed as given.
        mFirebaseAnalytics.setUserProperty(name, data);
    }

    public void setUserIdOnFirebase(String name) {
        mFirebaseAnalytics.setUserId(name);
    }


    /*---------- Tracking AppsFlyers ------------*/
    public void startTrackingAF(Application application) {
        try {
            // Needs the Application and the developer key from the loaded game settings; any
            // failure is only printed.
            AppsFlyerLib.getInstance().startTracking(application, MySDKConstant.af_dev_key);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void trackUninstallAF(Context context, String refId) {
        try {
            // refId is handed to AppsFlyer as the uninstall-tracking token.
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, refId);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * price is sent as the revenue string with the currency fixed to VND. callVerifyIAPAsyncTask
     * calls this after a verified purchase, passing the order id, order info and amount.
     */
    public void trackIAPEventAF(Context context, String contentId, String contentType, String price) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, price);
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, contentId);
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "VND");
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void trackEventAF(Context context, String name, Map<String, Object> data) {
        try {
            // Generic pass-through; the map is sent unchanged and errors are only printed.
            AppsFlyerLib.getInstance().trackEvent(context, name, data);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The game id from the loaded settings goes into the description field so events from
     * different games can be told apart.
     */
    public void trackLoginEventAF(Context context, String content_id, String content_type) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, content_id);
            eventValue.put(AFInAppEventParameterName.CONTENT, content_type);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Same fields as the login event but for registration; exceptions here are swallowed without
     * printing.
     */
    public void trackingRegisEventAF(Context context, String content_id, String content_type) {

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, content_id);
            eventValue.put(AFInAppEventParameterName.CONTENT, content_type);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
        } catch (Exception error) {

        }
    }

    /**
     * From here on, the AppsFlyer helpers take the user id and username from MySDKConstant rather
     * than from parameters, so they carry whatever values are stored there at call time.
     */
    public void trackingTurialCompletedEventAF(Context context) {

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, MySDKConstant.response_userid);
            eventValue.put(AFInAppEventParameterName.CONTENT, MySDKConstant.username);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, eventValue);
        } catch (Exception error) {

        }
    }

    /**
     * Adds the achieved level string to the common user fields.
     */
    public void trackingLevelArchiveEventAF(Context context, String level) {

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, MySDKConstant.response_userid);
            eventValue.put(AFInAppEventParameterName.CONTENT, MySDKConstant.username);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            eventValue.put(AFInAppEventParameterName.LEVEL, level);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
        } catch (Exception error) {

        }
    }


    /**
     * Same fields as the level event, sent as an achievement-unlocked event.
     */
    public void trackingArchiveUnlockEventAF(Context context, String level) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, MySDKConstant.response_userid);
            eventValue.put(AFInAppEventParameterName.CONTENT, MySDKConstant.username);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            eventValue.put(AFInAppEventParameterName.LEVEL, level);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.ACHIEVEMENT_UNLOCKED, eventValue);
        } catch (Exception error) {

        }
    }

    /**
     * Sends the credit value together with the common user fields as a spent-credits event.
     */
    public void trackingSpentCreditEventAF(Context context, String credit) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, MySDKConstant.response_userid);
            eventValue.put(AFInAppEventParameterName.CONTENT, MySDKConstant.username);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            eventValue.put(AFInAppEventParameterName.LEVEL, credit);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.SPENT_CREDITS, eventValue);
        } catch (Exception error) {

        }
    }

    /**
     * No event-specific value; only the common user fields are sent.
     */
    public void trackingStartTrialEventAF(Context context) {

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, MySDKConstant.response_userid);
            eventValue.put(AFInAppEventParameterName.CONTENT, MySDKConstant.username);
            eventValue.put(AFInAppEventParameterName.DESCRIPTION, MySDKConstant.game_id);
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.START_TRIAL, eventValue);
        } catch (Exception error) {

        }
    }

    /**
     * data has the form {"event":"boss_kill","params":{"hp":"0"}}: the event name comes from
     * "event" and every value under "params" is sent as a string. A missing key or invalid JSON
     * sends nothing.
     */
    public void trackingStartTrialEventCustomAF(Context context, String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            String name = jsonObj.getString("event");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            JSONObject jsonParams = jsonObj.getJSONObject("params");
            Iterator<String> keysItr = jsonParams.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = jsonParams.getString(key);
                eventValue.put(key, value);
            }

            // send to AppsFlyers
            AppsFlyerLib.getInstance().trackEvent(context, name, eventValue);
        } catch (Exception error) {

        }

    }




    /*---------- Tracking Facebook ------------*/
    public void trackingEventFB(String name, Bundle param) {
        // A new AppEventsLogger is created for each event, bound to the SDK's activity.
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        logger.logEvent(name, param);
    }

    public void trackingUserLevelFB(String charName, String charId, String level, String score) {
        Bundle params = new Bundle();
        // Only charName is escaped with JSONObject.quote; the other values are inserted as raw
        // text. charId 12, charName Hero, level 3, score 100 gives [{"charid":12,
        // "charName":"Hero"}, {"level": 3, "score": 100}].
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "[{\"charid\":" + charId + ", \"charName\":" + JSONObject.quote(charName) + "}, {\"level\": " + level + ", \"score\": " + score + "}]");
        trackingEventFB(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }


    /*END ------------- Trackings user ----------------- */


    /*------------- GAMO Api Calls -------------- */
    public interface OnPaymentIAPListener {
        /**
         * onPaymentFailed carries a purchase token only when verification could not be sent after
         * the purchase was made; every other failure passes an empty token.
         */
        void onPaymentSuccessful(String message);

        void onPaymentFailed(String message, int errorCode, String token);
    }

    private static final String IAP_TAG = "IAP_Tag";
    /**
     * Built once in initIAP and reused across reconnects and purchases.
     */
    private BillingClient billingClient;
    /**
     * Null until the first product-details response and replaced by each later response, which may
     * itself be null.
     */
    private List<SkuDetails> skuDetails = null;

    /**
     * Receives the outcome of launchBillingFlow. OK with a purchase list sends each purchase to
     * handlePurchase. Every listed error code is mapped to a fixed message and passed to
     * iapDelegate with the library code. OK with a null list, or any unlisted code, falls through
     * to -6.
     */
    private PurchasesUpdatedListener iapUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.USER_CANCELED, "You have cancelled the transaction.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_UNAVAILABLE) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.SERVICE_UNAVAILABLE, "Error 2, SERVICE UNAVAILABLE on your device.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.BILLING_UNAVAILABLE) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.BILLING_UNAVAILABLE, "Error 3, BILLING_UNAVAILABLE on your device.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_UNAVAILABLE) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.ITEM_UNAVAILABLE, "Error 4, ITEM_UNAVAILABLE on your product.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.DEVELOPER_ERROR) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.DEVELOPER_ERROR, "Error 5, DEVELOPER_ERROR.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The consume of earlier history records for the current product is only started
                // here; the failure is reported at once without waiting for it.
                ClearPurchaseBuyError();
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.ITEM_ALREADY_OWNED, "Error 7, ITEM_ALREADY_OWNED on your product.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_NOT_OWNED) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.ITEM_NOT_OWNED, "Error 8, ITEM_NOT_OWNED on your product.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.SERVICE_DISCONNECTED, "Error -1, SERVICE DISCONNECTED on your device.", "");
            } else if (billingResult.getResponseCode() == BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                if (iapDelegate != null)
                    iapDelegate.iapFail(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Error -2, FEATURE_NOT_SUPPORTED on your device.", "");
            } else {
                // Catch-all, for example the generic ERROR response or OK without purchases; it
                // reports -6 with a localized message.
                if (iapDelegate != null)
                    iapDelegate.iapFail(-6, mActivity.getResources().getString(R.string.txt_error_content_14), "");
            }
        }
    };

    /**
     * Consumption results are only logged; they never reach iapDelegate, so the purchase outcome
     * depends on server verification alone.
     */
    private ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                Log.d(IAP_TAG, "renew item success!");
            } else {
                Log.d(IAP_TAG, "renew item fail!");
            }
        }
    };

    /**
     * The client is created once, with pending purchases enabled, and the connection is started
     * only when it is not ready. A successful setup triggers the product-details query. On a
     * disconnect this method calls itself again right away with the same context, reusing the
     * existing client.
     */
    private void initIAP(final Context context) {
        try {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(context)
                        .setListener(iapUpdateListener)
                        .enablePendingPurchases()
                        .build();
            }
            // init connection
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            querryProductDetails(MySDKConstant.iap_product_ids);
                        } else {
                            Log.d(IAP_TAG, billingResult.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        initIAP(context);
                    }
                });
            }
        } catch (Exception ex) {
            Log.d(IAP_TAG, ex.getMessage());
        }
    }

    /**
     * Returns the stored list as is; null before the first details response.
     */
    public List<SkuDetails> getProductDetails() {
        return skuDetails;
    }

    /**
     * Queries in-app (not subscription) details for the configured ids; the response replaces
     * skuDetails and is followed by a consume pass over owned purchases.
     */
    private void querryProductDetails(List<String> ids) {
        if (ids == null || ids.size() == 0) {
            Log.d(IAP_TAG, "List product ids is empty!");
        }
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(ids).setType(BillingClient.SkuType.INAPP);
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            skuDetails = skuDetailsList;
                            // Runs after every details response, so each connection setup also
                            // consumes all in-app purchases the account currently owns.
                            resetAllItemHasPurchased();
                        }
                    });
        } else {
            Log.d(IAP_TAG, "BillingClient is null");
        }
    }

    /**
     * Linear, case-insensitive match on the product id; returns null when no list has arrived or
     * no id matches.
     */
    private SkuDetails getAProductDetail(String SKU) {
        SkuDetails result = null;
        try {
            if (skuDetails != null) {
                for (SkuDetails sku : skuDetails) {
                    if (sku.getSku().equalsIgnoreCase(SKU)) {
                        result = sku;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * queryPurchases returns its result directly; each owned in-app purchase is consumed with its
     * own token and payload, and a non-OK result leaves everything untouched.
     */
    private void resetAllItemHasPurchased() {
        if (billingClient == null) {
            return;
        }
        Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryAlreadyPurchasesResult.getBillingResult().getResponseCode() == BillingResponseCode.OK) {
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            for (Purchase purchase : alreadyPurchases) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only a completed purchase of the product started in showIAP is consumed and verified. A
        // completed purchase of a different product falls to the -1003 branch, and a pending one
        // reports -7.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSku().equals(mIapInfo.getSku())) {
            String orderId = purchase.getOrderId();
            // Kept in a field so that VerifyGApp's error paths can return the token to the caller.
            mIapToken = purchase.getPurchaseToken();
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(mIapToken)
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .build();

            // Consumption and server verification are started together; verification does not wait
            // for the consume result.
            billingClient.consumeAsync(consumeParams, consumeListener);
            VerifyGApp(mIapToken, orderId);

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (iapDelegate != null)
                iapDelegate.iapFail(-7, mActivity.getResources().getString(R.string.txt_error_content_15), "");
        } else {
            if (iapDelegate != null)
                iapDelegate.iapFail(-1003, mActivity.getResources().getString(R.string.txt_error_content_16), "");
        }
    }

    /**
     * Looks through purchase history for records of the current product and consumes each one, so
     * a later attempt is not blocked by ITEM_ALREADY_OWNED. Reads mIapInfo, which showIAP has set.
     */
    private void ClearPurchaseBuyError() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                    if (record.getSku().equals(mIapInfo.getSku())) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(record.getPurchaseToken())
                                .setDeveloperPayload(record.getDeveloperPayload())
                                .build();
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                }
            }
        });
    }


    /**
     * Cleared at the start of every showIAP call and set in handlePurchase once a purchase
     * completes.
     */
    private String mIapToken = "";
    /**
     * Static one-purchase-at-a-time guard, shared by all instances. It is cleared only inside the
     * delegate's iapSuccess and iapFail, so a purchase must end in one of them before showIAP will
     * start another.
     */
    private static Boolean mIapProcessing = false;
    /**
     * Describes the purchase in progress; replaced by each accepted showIAP call and read through
     * init, purchase handling and verification.
     */
    private IAPInfo mIapInfo = null;
    /**
     * Rebuilt per accepted showIAP call and wraps that call's listener; callbacks after a newer
     * showIAP call go to the newer listener.
     */
    private IAPInfo.OnIAPDelegate iapDelegate = null;

    /**
     * Each failed check overwrites mErrorMessage, so only the last failure is shown: an empty
     * ProductID and an empty Amount together give "Amount is null". OrderInfo may be empty but not
     * null, UserName must match the logged-in name ignoring case, and Server, Character and
     * ExtraInfo are not checked.
     */
    public void showIAP(final Context context, String ProductID, String OrderID, String OrderInfo, String Amount, String UserName, String Server, String Character, String ExtraInfo, final OnPaymentIAPListener listener) {
        try {
            mIapToken = "";
            Boolean checkInput = true;
            String mErrorMessage = "";
            if (listener == null) {
                checkInput = false;
                mErrorMessage = "OnPaymentIAPListener is null.";
            }

            if (ProductID == null || ProductID.length() == 0) {
                checkInput = false;
                mErrorMessage = "ProductID is null.";
            }

            if (OrderID == null || OrderID.length() == 0) {
                checkInput = false;
                mErrorMessage = "OrderId is null";

            }
            if (OrderInfo == null) {
                checkInput = false;
                mErrorMessage = "OrderInfor is null";
            }
            if (Amount == null || Amount.length() == 0) {
                checkInput = false;
                mErrorMessage = "Amount is null";
            }
            if (UserName == null || UserName.length() == 0 || ! UserName.equalsIgnoreCase(MySDKConstant.username)) {
                checkInput = false;
                mErrorMessage = "UserName is null or invalid";
            }
            if (!checkInput) {
                showConfirmDialog("Error!", mErrorMessage);
                return;
            }

            // check process of IAP
            if (mIapProcessing) return;
            mIapProcessing = true;
            // The listener is told first; only then is the guard cleared and the loading dialog
            // hidden.
            iapDelegate = new IAPInfo.OnIAPDelegate() {
                @Override
                public void iapSuccess(String data) {
                    listener.onPaymentSuccessful(data);
                    mIapProcessing = false;
                    showLoadingDialog(context, false);
                }

                @Override
                public void iapFail(int errorCode, String message, String skuToken) {
                    listener.onPaymentFailed(message, errorCode, skuToken);
                    mIapProcessing = false;
                    showLoadingDialog(context, false);
                }
            };

            mIapInfo = new IAPInfo();
            mIapInfo.initWithData(OrderID, OrderInfo, Server, Amount, ProductID, Character, ExtraInfo);
            // Stays visible until the delegate fires, since the loading dialog swallows the back
            // key.
            showLoadingDialog(context, true);
            callInitIAP();
        } catch (Exception ex) {
            // Any unexpected exception is shown in a dialog and is not sent to the listener.
            showConfirmDialog("Error!", "-1001 Error, can not call Google payment.");
        }
    }

    /*------------------ Used to init IAP  ---------------------*/
    private void callInitIAP() {
        try {
            // Get fields for signature
            String username = MySDKConstant.username;
            String clientid = MySDKConstant.client_id;
            String serviceid = MySDKConstant.service_id;
            String orderid = mIapInfo.getOrderID();
            String orderinfo = mIapInfo.getOrderInfo();
            String productid = mIapInfo.getSku();
            String server = mIapInfo.getServer();
            String amount = mIapInfo.getAmount();
            String extrainfo = mIapInfo.getExtraInfo();
            String character = mIapInfo.getCharacter();

            // Concatenation order is client id, service id, order id, amount, the literal
            // "google", then the service key; client "c1", service "s1", order "o1" and amount
            // "100" start the string "c1s1o1100google" before the key is appended and hashed.
            String signature = clientid + serviceid + orderid + amount + "google" + MySDKConstant.service_key;
            signature = MySDKUtils.MD5(signature);
            String platform = MySDKConstant.platform;
            String packagename = MySDKUtils.getGamePackage(mActivity);

            // createurlencode
            if (orderinfo != null && orderinfo.length() > 0) {
                orderinfo = URLEncoder.encode(orderinfo, "UTF-8");
            }

            // createurlencode
            if (extrainfo != null && extrainfo.length() > 0) {
                extrainfo = URLEncoder.encode(extrainfo, "UTF-8");
            }

            // createurlencode
            if (character != null && character.length() > 0) {
                character = URLEncoder.encode(character, "UTF-8");
            }

            // body data
            JSONObject bodyData = new JSONObject();
            bodyData.put("username", username);
            bodyData.put("clientid", clientid);
            bodyData.put("serviceid", serviceid);
            bodyData.put("orderid", orderid);
            bodyData.put("orderinfo", orderinfo);
            bodyData.put("paymentmethod", "google");
            // paymentmethod here matches the literal in the signature; redirecturl is always sent
            // empty.
            bodyData.put("redirecturl", "");
            bodyData.put("signature", signature);
            bodyData.put("productid", productid);
            bodyData.put("packagename", packagename);
            bodyData.put("server", server);
            bodyData.put("amount", amount);
            bodyData.put("platform", platform);
            // JSONObject.put with a null value removes the key, so a null extra info or character
            // is left out of the body.
            bodyData.put("extrainfo", extrainfo);
            bodyData.put("character", character);
            bodyData.put("lang", MySDKConstant.sdk_language);
            byte[] data = bodyData.toString().getBytes();
            // The JSON text is Base64-encoded with DEFAULT flags, which insert line breaks, and
            // this string is what MyApiClient sends.
            String inputData = Base64.encodeToString(data, Base64.DEFAULT);
            callInitIAPAsyncTask(inputData);
        } catch (Exception ex) {
            // Routed through the delegate, so the guard is cleared and the loading dialog hidden.
            iapDelegate.iapFail(-1004, mActivity.getResources().getString(R.string.txt_error_content_17), "");
        }
    }

    private void callInitIAPAsyncTask(String inputData) {
        // The server reply is JSON with "Code" and "Message"; Code 1 means the order was accepted
        // and the Play purchase can start. Any other code is passed to the listener unchanged
        // along with the server message.
        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void onSuccess(int taskId, String result) {
                try {
                    JSONObject repJson = new JSONObject(result);
                    int code = repJson.getInt("Code");
                    String msgFromServer = repJson.getString("Message");
                    if (code == 1) {
                        // Depends on the details loaded at startup; an id that was not configured,
                        // or a query still in flight, gives null and code -1003.
                        SkuDetails skuDetails = getAProductDetail(mIapInfo.getSku());
                        if (billingClient == null) {
                            iapDelegate.iapFail(-1002, mActivity.getResources().getString(R.string.txt_error_content_18), "");
                        } else if (skuDetails == null) {
                            iapDelegate.iapFail(-1003, mActivity.getResources().getString(R.string.txt_error_content_19), "");
                        } else {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            // The BillingResult returned here is not read; the result of the
                            // purchase flow arrives through iapUpdateListener.
                            billingClient.launchBillingFlow(mActivity, flowParams);
                        }
                    } else {
                        iapDelegate.iapFail(code, msgFromServer, "");
                    }

                } catch (JSONException e) {
                    // An unparsable reply or a missing Code or Message gives -99; a transport
                    // failure in onFailure gives -100, both with the same text.
                    iapDelegate.iapFail(-99, mActivity.getResources().getString(R.string.txt_error_content_20), "");
                }
            }

            @Override
            public void onFailure(int taskId, String exception) {
                iapDelegate.iapFail(-100, mActivity.getResources().getString(R.string.txt_error_content_20), "");
            }
        };
        String clientId = MySDKConstant.client_id;
        String serviceKey = MySDKConstant.client_secret;
        new MyApiClient().callInitIAP(inputData, clientId, serviceKey, delegate);
    }

    /*------------------ Used to verify IAP Purchase ---------------------*/
    private void VerifyGApp(String purchaseToken, String transactionId) {
        try {
            String clientid = MySDKConstant.client_id;
            String serviceid = MySDKConstant.service_id;
            String orderid = mIapInfo.getOrderID();
            String service_email = MySDKConstant.ggservice_email;
            String transaction_id = transactionId;
            // purchaseToken is the token from handlePurchase, also held in mIapToken;
            // transactionId is the Play order id.
            String token_id = purchaseToken;
            String service_key = MySDKConstant.service_key;

            String signature = clientid + serviceid + orderid + service_key + service_email + transaction_id;
            signature = MySDKUtils.MD5(signature);
            // body data
            JSONObject bodyData = new JSONObject();
            bodyData.put("clientid", clientid);
            bodyData.put("serviceid", serviceid);
            bodyData.put("orderid", orderid);
            bodyData.put("signature", signature);
            bodyData.put("token", token_id);
            bodyData.put("transactionid", transaction_id);
            bodyData.put("ggserviceemail", service_email);
            bodyData.put("lang", MySDKConstant.sdk_language);
            byte[] data = bodyData.toString().getBytes();
            // Encoded the same way as the init body before being sent.
            String inputData = Base64.encodeToString(data, Base64.DEFAULT);
            callVerifyIAPAsyncTask(inputData);

        } catch (NoSuchAlgorithmException e) {
            iapDelegate.iapFail(-1006, mActivity.getResources().getString(R.string.txt_error_content_21), mIapToken);
        } catch (UnsupportedEncodingException e) {
            iapDelegate.iapFail(-1007, mActivity.getResources().getString(R.string.txt_error_content_22), mIapToken);
        } catch (Exception ex) {
            iapDelegate.iapFail(-1008, mActivity.getResources().getString(R.string.txt_error_content_23), mIapToken);
        }
    }

    private void callVerifyIAPAsyncTask(String inputData) {
        // Code 1 means the server accepted the purchase. Other codes reach the listener as "code,
        // message", so code 5 with message x becomes "5, x". Parse and transport failures get the
        // same "-99, " or "-100, " prefix form.
        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int taskId) {
            }

            @Override
            public void onSuccess(int taskId, String result) {
                try {
                    JSONObject repJson = new JSONObject(result);
                    int code = repJson.getInt("Code");
                    String msgFromServer = repJson.getString("Message");
                    if (code == 1) {
                        // Success is reported before the AppsFlyer event, so the guard is already
                        // cleared when tracking runs.
                        iapDelegate.iapSuccess(mActivity.getResources().getString(R.string.txt_success_content_1));
                        // Uses the raw order info held in mIapInfo, not the URL-encoded copy sent
                        // to the server.
                        trackIAPEventAF(mActivity, mIapInfo.getOrderID(), mIapInfo.getOrderInfo(), mIapInfo.getAmount());
                    } else {
                        iapDelegate.iapFail(code, code + ", " + msgFromServer, "");
                    }
                } catch (JSONException e) {
                    String reponseText = "-99, " + mActivity.getResources().getString(R.string.txt_error_content_4);
                    iapDelegate.iapFail(-99, reponseText, "");
                }
            }

            @Override
            public void onFailure(int taskId, String exception) {
                String reponseText = "-100, " + mActivity.getResources().getString(R.string.txt_error_content_4);
                iapDelegate.iapFail(-100, reponseText, "");
            }
        };
        String clientId = MySDKConstant.client_id;
        String serviceKey = MySDKConstant.client_secret;
        new MyApiClient().callVerifyIAP(inputData, clientId, serviceKey, delegate);
    }

    /*----------   Used to open Floating Button ---------------*/
    public void showFloatingView() {
        // Without the overlay permission it is asked for once; the answer comes back to
        // checkResultForFloatingView, and a denial stops further asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mActivity.getApplicationContext())) {
            // Once the user has declined, further calls do nothing until a new SDK instance resets
            // the flag. Below Android M no permission is needed and the service starts directly.
            if (!mFloatingBtnCancelState) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mActivity.getPackageName()));
                // The result comes back to the host activity; this class's onActivityResult does
                // not pass it on, so the host must call checkResultForFloatingView itself.
                mActivity.startActivityForResult(intent, MySDKConstant.FLOATING_RQ_CODE);
            }
        } else {
            startFloatingWidgetService();
        }
    }

    /*------------- start Floating Widget Service ---------------------*/
    private void startFloatingWidgetService() {
        try {
            // Any exception while starting the service is swallowed, so the button just does not
            // appear.
            mActivity.startService(new Intent(mActivity, FloatingView.class));
        } catch (Exception ex) {

        }
    }

    /**
     * Works on the service's static instance; a missing instance or any error is ignored, so
     * logout can call it at any time.
     */
    public void removeFloatingView() {
        try {
            if (FloatingView.instance != null) {
                FloatingView.instance.removeFloating();
            }
        } catch (Exception ex) {
        }
    }

    public void checkResultForFloatingView(int requestCode, int resultCode, Intent data) {
        if (requestCode == MySDKConstant.FLOATING_RQ_CODE) {
            // The permission is checked again rather than trusting resultCode, because the
            // settings screen does not report the user's choice through it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mActivity.getApplicationContext())) {
                startFloatingWidgetService();
            } else {
                //Permission is not available
                String messageTxt;
                // The English text is used when checkEnglishLanguage says so; otherwise the fixed
                // non-English message is shown.
                if (MySDKUtils.checkEnglishLanguage()) {
                    messageTxt = "You has denied permission draw to show floating button.";
                } else {
                    messageTxt = "អ្នកបានបដិសេធសិទ្ធិគូរដើម្បីបង្ហាញប៊ូតុងអេក្រង់។";
                }
                Toast.makeText(mActivity, messageTxt, Toast.LENGTH_SHORT).show();
                // From now on showFloatingView neither asks again nor shows the button for this
                // instance.
                mFloatingBtnCancelState = true;
            }
        }
    }

    /*-------------------------------------------------*/
    /* -------------- Other SDK Methods -----------*/
    /*-------------------------------------------------*/

    public void gamoSDKOnDestroy() {
        // The floating view is destroyed first; the billing connection is ended only while it is
        // ready.
        if (FloatingView.instance != null) {
            FloatingView.instance.onDestroy();
        }
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Empty lifecycle hooks; calling them has no effect.
     */
    public void gamoSDKOnResume() {

    }

    public void gamoSDKOnPause() {

    }

    /**
     * Every result goes to both handlers, and each filters by its own request codes. The
     * floating-permission code is not handled here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // for Facebook share result
        if (fbShareCallbackManager != null) {
            fbShareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // for account login result
        if (mDialogMain != null) {
            mDialogMain.checCallbackLoginResult(requestCode, resultCode, data);
        }
    }


    /* ------------ Facebook Share Content ------------- */
    private CallbackManager fbShareCallbackManager = null;
    /**
     * One dialog shared by all three share methods.
     */
    private ShareDialog fbShareDialog;

    /**
     * When the photo dialog cannot be shown, nothing happens and the callback is never called.
     * Otherwise the callback is registered just before each show.
     */
    public void sharePhotoToFacebook(Bitmap bitmap, FacebookCallback<Sharer.Result> callback) {
        try {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                if (fbShareDialog != null) {
                    fbShareDialog.registerCallback(fbShareCallbackManager, callback);
                    fbShareDialog.show(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the photo share, for a link URL.
     */
    public void shareLinkToFacebook(Uri uri, FacebookCallback<Sharer.Result> callback) {
        try {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(uri)
                        .build();
                if (fbShareDialog != null) {
                    fbShareDialog.registerCallback(fbShareCallbackManager, callback);
                    fbShareDialog.show(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, for a local video given by its URI.
     */
    public void shareVideoToFacebook(Uri uri, FacebookCallback<Sharer.Result> callback) {
        try {
            if (ShareDialog.canShow(ShareVideoContent.class)) {
                ShareVideo shareVideo = new ShareVideo.Builder()
                        .setLocalUrl(uri)
                        .build();
                ShareVideoContent content = new ShareVideoContent.Builder()
                        .setVideo(shareVideo)
                        .build();
                if (fbShareDialog != null) {
                    fbShareDialog.registerCallback(fbShareCallbackManager, callback);
                    fbShareDialog.show(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ------------ Dialog Functions -------------*/
    private ProgressDialog mLoadingDialog;

    public void showConfirmDialog(String title, String message) {
        // Not cancelable by tapping outside or pressing back, so only the close button, which has
        // no listener and just dismisses, can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setIcon(0);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(mActivity.getResources().getString(R.string.btn_close), null);
        builder.show();
    }

    /**
     * The context comes from showIAP's caller and may differ from mActivity; each show creates a
     * new dialog.
     */
    public void showLoadingDialog(Context context, boolean visible) {
        if (visible) {
            mLoadingDialog = new ProgressDialog(context);
            mLoadingDialog.setIcon(0);
            mLoadingDialog.setMessage("Loading...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // swallow the back key so the loading dialog cannot be dismissed
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // Dialogs react to back when the key is released, so consuming only the up
                        // event keeps the dialog open while other keys fall through.
                        return true;
                    }
                    return false;
                }
            });
            mLoadingDialog.show();
        } else {
            // Null before the first show; hiding then does nothing.
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }
    }

}
