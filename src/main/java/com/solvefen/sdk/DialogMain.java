/*
 * Builds a square login dialog in code and drives the sign-in flows it offers: Facebook, Google,
 * ID/password, and guest ("play now"). The Facebook, Google and guest routes each send a register
 * request through MyApiClient. On a response Code of 1, the returned access token is saved and
 * callProfile is posted. callProfile loads the account, stores the login flags and replaces this
 * dialog with DialogSecurity. showDialog skips the UI when a token is already stored and refreshes
 * that token instead. The host activity must pass its activity results to checCallbackLoginResult.
 * Guest and login state is shared through static fields of MySDKConstant.
 */
package com.solvefen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;
import com.solvefen.sdk.utils.OtherService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context given to the constructor must be an Activity, because click handlers and request
 * callbacks cast it to Activity. The view ids 1 to 4 set in createDialog choose the branch taken
 * in onClick.
 */
public class DialogMain extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Cast to Activity for runOnUiThread and startActivityForResult. A non-Activity context fails
	 * with ClassCastException at the first login action.
	 */
	private Context mContext;
	/**
	 * Passed on to DialogLoginID and DialogSecurity, to showLoginView after a logout, and told
	 * onLoginFailed when the guest or profile request returns a bad response.
	 */
	private DialogLoginID.OnLoginListener mLoginListener;

	// ===================================================
	private LinearLayout mDialog;
	/**
	 * Holds the header label. It is set once from a string resource and not changed afterwards in
	 * this class.
	 */
	private TextView mTitle;
	private Button btnPlaynow, btnLogin;
	/**
	 * Filled by SwitchScreen and read by createDialog. The constructor therefore calls
	 * SwitchScreen first, otherwise every view would get a width and height of zero.
	 */
	private int dialogHeight, dialogWidth;
	/**
	 * Created in the constructor so it exists before any Facebook login. checCallbackLoginResult
	 * feeds it every activity result whose request code is not the Google one.
	 */
	CallbackManager fbCallbackManager = null;
	/**
	 * Created lazily by showFacebookDialog and never added to the layout. Only its performClick is
	 * used to start the Facebook login, and later calls reuse the same instance.
	 */
	LoginButton fbBtnLogin = null;

	public DialogMain(Context $context, DialogLoginID.OnLoginListener mLoginListener) {
		super($context);
		// ///////////////////////
		this.mContext = $context;
		this.mLoginListener = mLoginListener;
		// The window feature must be requested before setContentView, or the call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable d = new ColorDrawable(Color.WHITE);
		// Alpha 0 makes the window background fully transparent, so only the rounded, bordered
		// drawable of mDialog is visible.
		d.setAlpha(0);
		this.getWindow().setBackgroundDrawable(d);
		fbCallbackManager = CallbackManager.Factory.create();
		// ///////////////////////
		SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
		createDialog();
		this.setContentView(mDialog);
		// =========== Back Event ===========
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				int action = event.getAction();
				// For Back, only the key-up event is consumed. That stops the dialog from
				// cancelling itself, while the key-down event still returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (action == KeyEvent.ACTION_UP) {
						return true;
					}
				}
				return false; // pass on to be processed as normal
			}
		});
		// Together with the Back handling, the dialog can only be left through its buttons or the
		// login flows.
		this.setCanceledOnTouchOutside(false);

	}

	/**
	 * Sizes the dialog against the given screen width and height. Example: a 1080x1920 portrait
	 * phone where 60dp is 180px gives dialogWidth 900. A 1920x1080 landscape phone where 30dp is
	 * 90px gives 1080-90 = 990. On a tablet the result is half of the shorter side plus 60dp.
	 */
	public void SwitchScreen(int sizeWight, int sizeHeight) {
		int padding = 0;
		if (MySDKUtils.isTablet(mContext)) {
			padding = (int) CommonUtilities.convertDpToPixel(60f, mContext);
			dialogWidth = (Math.min(sizeWight, sizeHeight) / 2) + padding;
		} else {
			if (sizeWight < sizeHeight) {
				// portrait
				padding = (int) CommonUtilities.convertDpToPixel(60f, mContext);
				dialogWidth = sizeWight - padding;
			} else {
				// landscape
				padding = (int) CommonUtilities.convertDpToPixel(30f, mContext);
				dialogWidth = sizeHeight - padding;
			}
		}
		// The dialog is always square, so every height in createDialog derives from the width.
		dialogHeight = dialogWidth;
	}

	/**
	 * Builds the whole view tree by hand. The rows are the title, the button block and the guest
	 * row, at 1, 3.5 and 1.5 times header_height. For a 900px dialog that is 150 + 525 + 225 =
	 * 900, which fills the square exactly.
	 */
	@SuppressWarnings("deprecation")
	public void createDialog() {
		int sdkVersion = Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(mContext);
		int dialog_padding = (int) CommonUtilities.convertDpToPixel(30f,
				mContext);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
		gd.setStroke(1, Color.parseColor(MySDKConstant.color_border));
		gd.setCornerRadius(CommonUtilities.convertDpToPixel(5f, mContext));
		gd.setColor(Color.parseColor(MySDKConstant.color_bg));
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams df = new LinearLayout.LayoutParams(
				dialogWidth, dialogHeight);
		mDialog.setLayoutParams(df);
		// View.setBackground only exists from Jelly Bean on, so older devices use the deprecated
		// setter.
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(gd);
		} else {
			mDialog.setBackground(gd);
		}
		// Any exception while building is only printed. The dialog would then show whatever views
		// were added before the failure.
		try {
			// ///////////////////
			LinearLayout rl = new LinearLayout(mContext);
			LinearLayout.LayoutParams rl_param = new LinearLayout.LayoutParams(
					dialogWidth, dialogHeight);
			rl_param.setMargins(0, 0, 0, 0);
			rl.setLayoutParams(rl_param);
			rl.setOrientation(LinearLayout.VERTICAL);
			mDialog.addView(rl);

			// ///////////////////
			// Tiêu dé
			int header_height = dialogHeight / 6;
			// Example: a 900px dialog gives header_height 150 and header_blank 30. header_blank is
			// the vertical gap used around each button.
			int header_blank = header_height / 5;
			LinearLayout ll_title = new LinearLayout(mContext);
			LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(
					dialogWidth, header_height);
			ll_param.setMargins(0, 0, 0, 0);
			ll_title.setLayoutParams(ll_param);
			ll_title.setGravity(Gravity.CENTER);
			rl.addView(ll_title);

			mTitle = new TextView(mContext);
			LinearLayout.LayoutParams tv_param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mTitle.setLayoutParams(tv_param);
			mTitle.setText(mContext.getResources().getString(
					R.string.lbl_login));
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mTitle.setTypeface(null, Typeface.NORMAL);
			mTitle.setTextColor(Color.parseColor(MySDKConstant.color_black));
			ll_title.addView(mTitle);

			// =========== Tổng chiều cao các nút ===========
			int size_btn = 0;
			int top_distance = 0;
			int mSize = 0, mWidth = 0, mHeight = 0;
			size_btn = (int) CommonUtilities.convertDpToPixel(30f, mContext);
			top_distance = header_blank;
			// Buttons are inset by 30dp on each side, and each button is mHeight tall. In the
			// 900px example, mHeight is 150 - 30 = 120.
			mSize = dialogWidth - size_btn * 2;
			mWidth = mSize;
			mHeight = header_height - header_blank;

			// ===========================================================
			float btn_corner = CommonUtilities.convertDpToPixel(5f, mContext);
			// The corner radius in whole pixels. It is reused as the Facebook logo's inset.
			int mRadius = (int) (btn_corner);
			LinearLayout llButton = new LinearLayout(mContext);
			// Height of the block holding the Facebook, Google and ID buttons plus the divider.
			int llButton_height = (int) (header_height * 3.5);
			LinearLayout.LayoutParams llButton_param = new LinearLayout.LayoutParams(
					dialogWidth, llButton_height);
			llButton_param.setMargins(0, 0, 0, 0);
			llButton.setLayoutParams(llButton_param);
			llButton.setOrientation(LinearLayout.VERTICAL);
			llButton.setGravity(Gravity.CENTER_HORIZONTAL);
			rl.addView(llButton);

			// =========== Button Facebook ===========
			GradientDrawable btnfb_drawable = new GradientDrawable();
			btnfb_drawable
					.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
			btnfb_drawable.setCornerRadius(mRadius);
			btnfb_drawable.setColor(Color
					.parseColor(MySDKConstant.color_facebook));

			RelativeLayout rlFb = new RelativeLayout(mContext);
			LinearLayout.LayoutParams paramsFb = new LinearLayout.LayoutParams(
					mWidth, mHeight);
			// Half the gap goes above each button and the full gap below it. The same margins
			// repeat for the Google button, the divider, the ID button and the guest button.
			paramsFb.setMargins(0, top_distance / 2, 0, top_distance);
			rlFb.setLayoutParams(paramsFb);
			// The same drawable is passed for both selector states, so the row does not change
			// look when pressed.
			rlFb.setBackground(CommonUtilities.makeDrawableSelector(
					btnfb_drawable, btnfb_drawable));
			llButton.addView(rlFb);
			// The logo slot is square and as tall as the button row. The Facebook icon inside it
			// is inset by the corner radius on every side, so it is mHeight minus twice mRadius
			// wide.
			int mLogofb_width = mHeight;
			int logo_padding = mRadius;
			// Icon FB
			InputStream inputStream = getClass().getResourceAsStream(
					"icons/gss_ic_fb.png");
			Bitmap bitmapImg = BitmapFactory.decodeStream(inputStream);
			if (bitmapImg == null) {
				inputStream = MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fb.png");
				bitmapImg = BitmapFactory.decodeStream(inputStream);
			}
			if (bitmapImg == null) {
				Resources resources = this.getContext().getResources();
				bitmapImg = BitmapFactory.decodeResource(resources,
						R.drawable.gss_ic_fb);
			}

			ImageView ivLOGO = new ImageView(mContext);
			RelativeLayout.LayoutParams paramsLogo = new RelativeLayout.LayoutParams(
					mLogofb_width - logo_padding * 2, mLogofb_width
							- logo_padding * 2);
			paramsLogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsLogo.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsLogo.setMargins(logo_padding, 0, 0, 0);
			ivLOGO.setPadding(0, 0, 0, 0);
			ivLOGO.setLayoutParams(paramsLogo);
			ivLOGO.setImageBitmap(bitmapImg);
			rlFb.addView(ivLOGO);

			Button btnLoginFB = new Button(mContext);
			// Id 1 sends clicks to the Facebook branch of onClick.
			btnLoginFB.setId(1);
			RelativeLayout.LayoutParams btnLoginFB_param = new RelativeLayout.LayoutParams(
					mSize - mLogofb_width, mHeight);
			btnLoginFB_param.addRule(RelativeLayout.CENTER_VERTICAL);
			btnLoginFB_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnLoginFB.setLayoutParams(btnLoginFB_param);
			btnLoginFB.setBackgroundColor(Color.TRANSPARENT);
			btnLoginFB.setText(mContext.getResources().getString(
					R.string.lbl_login_facebook));
			// Removing the transformation method stops a theme's all-caps button style from
			// changing the label.
			btnLoginFB.setTransformationMethod(null);
			btnLoginFB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			btnLoginFB.setTypeface(null, Typeface.BOLD);
			btnLoginFB.setTextColor(Color.parseColor(MySDKConstant.color_white));
			btnLoginFB.setOnClickListener(this);
			rlFb.addView(btnLoginFB);

			// =========== Button Google ===========
			GradientDrawable btngg_drawable = new GradientDrawable();
			btngg_drawable
					.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
			btngg_drawable.setCornerRadius(mRadius);
			btngg_drawable
					.setColor(Color.parseColor(MySDKConstant.color_google));

			RelativeLayout rlgg = new RelativeLayout(mContext);
			LinearLayout.LayoutParams paramsGG = new LinearLayout.LayoutParams(
					mWidth, mHeight);
			paramsGG.setMargins(0, top_distance / 2, 0, top_distance);
			rlgg.setLayoutParams(paramsGG);
			rlgg.setBackground(CommonUtilities.makeDrawableSelector(
					btngg_drawable, btngg_drawable));
			llButton.addView(rlgg);

			// Icon GG
			InputStream inputStream_gg = getClass().getResourceAsStream(
					"icons/gss_ic_gg.png");
			Bitmap bitmapImg_gg = BitmapFactory
					.decodeStream(inputStream_gg);
			if (bitmapImg_gg == null) {
				inputStream_gg = MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_gg.png");
				bitmapImg_gg = BitmapFactory.decodeStream(inputStream_gg);
			}
			if (bitmapImg_gg == null) {
				Resources resources = this.getContext().getResources();
				bitmapImg_gg = BitmapFactory.decodeResource(resources,
						R.drawable.gss_ic_gg);
			}
			ImageView ivLOGO_gg = new ImageView(mContext);
			// The Google icon is only 3px smaller than the slot and has no left margin, unlike the
			// inset Facebook icon.
			RelativeLayout.LayoutParams paramsGGLogo = new RelativeLayout.LayoutParams(
					mLogofb_width - 3, mLogofb_width - 3);
			paramsGGLogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsGGLogo.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsGGLogo.setMargins(0, 0, 0, 0);
			ivLOGO_gg.setPadding(0, 0, 0, 0);
			ivLOGO_gg.setLayoutParams(paramsGGLogo);
			ivLOGO_gg.setImageBitmap(bitmapImg_gg);
			rlgg.addView(ivLOGO_gg);

			Button btnLoginGG = new Button(mContext);
			// Id 2 sends clicks to the Google branch of onClick.
			btnLoginGG.setId(2);
			// The Facebook params variable is reused here, but a new params object is created, so
			// the Facebook button's layout is not changed.
			btnLoginFB_param = new RelativeLayout.LayoutParams(mSize
					- mLogofb_width, mHeight);
			btnLoginFB_param.addRule(RelativeLayout.CENTER_VERTICAL);
			btnLoginFB_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnLoginGG.setLayoutParams(btnLoginFB_param);
			btnLoginGG.setBackgroundColor(Color.TRANSPARENT);
			btnLoginGG.setText(mContext.getResources().getString(
					R.string.lbl_login_google));
			btnLoginGG.setTransformationMethod(null);
			btnLoginGG.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			btnLoginGG.setTypeface(null, Typeface.BOLD);
			btnLoginGG.setTextColor(Color.parseColor(MySDKConstant.color_white));
			btnLoginGG.setOnClickListener(this);
			rlgg.addView(btnLoginGG);

			// =========== View Main & Cach ===========
			View viewMainDivider = new View(mContext);
			LinearLayout.LayoutParams dvFb_param = new LinearLayout.LayoutParams(
					dialogWidth, 1);
			dvFb_param.setMargins(0, top_distance / 2, 0, top_distance);
			viewMainDivider.setLayoutParams(dvFb_param);
			viewMainDivider.setBackgroundColor(Color
					.parseColor(MySDKConstant.color_border));
			llButton.addView(viewMainDivider);

			// =========== Button ID & Password ===========
			GradientDrawable btnid_drawable = new GradientDrawable();
			btnid_drawable
					.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
			btnid_drawable.setCornerRadius(mRadius);
			btnid_drawable.setColor(Color
					.parseColor(MySDKConstant.color_yellow));

			btnLogin = new Button(mContext);
			// Id 3 opens the ID/password dialog in onClick.
			btnLogin.setId(3);
			LinearLayout.LayoutParams btnLogin_param = new LinearLayout.LayoutParams(
					mWidth, mHeight);
			btnLogin_param.setMargins(0, top_distance / 2, 0, top_distance);
			btnLogin.setLayoutParams(btnLogin_param);
			btnLogin.setPadding(0, 0, 0, 0);
			btnLogin.setBackground(CommonUtilities.makeDrawableSelector(
					btnid_drawable, btnid_drawable));
			btnLogin.setText(mContext.getResources().getString(
					R.string.lbl_login_id));
			btnLogin.setTransformationMethod(null);
			btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			btnLogin.setTypeface(null, Typeface.BOLD);
			btnLogin.setTextColor(Color.parseColor(MySDKConstant.color_white));
			btnLogin.setOnClickListener(this);
			llButton.addView(btnLogin);

			////////////////////////////////
			LinearLayout ll = new LinearLayout(mContext);
			LinearLayout.LayoutParams main_param = new LinearLayout.LayoutParams(
					dialogWidth, (int) (header_height * 1.5));
			ll.setLayoutParams(main_param);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);
			ll.setPadding(dialog_padding, 0, dialog_padding, 0);
			rl.addView(ll);

			// =========== Button Play Now (guest) ===========
			btnPlaynow = new Button(mContext);
			// Id 4 starts the guest flow in onClick.
			btnPlaynow.setId(4);
			LinearLayout.LayoutParams btnNow_param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnNow_param.setMargins(0, top_distance / 2, 0, top_distance);
			btnPlaynow.setPadding(0, 0, 0, 0);
			btnPlaynow.setLayoutParams(btnNow_param);
			btnPlaynow.setBackgroundColor(Color.TRANSPARENT);
			btnPlaynow.setText(mContext.getResources().getString(
					R.string.lbl_play_guest));
			btnPlaynow.setTransformationMethod(null);
			btnPlaynow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			btnPlaynow.setTypeface(null, Typeface.BOLD);
			btnPlaynow.setTextColor(Color.parseColor(MySDKConstant.color_gray));
			// Marks the button as selected.
			btnPlaynow.setSelected(true);
			btnPlaynow.setOnClickListener(this);
			ll.addView(btnPlaynow);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Entry point for showing login. A non-empty stored token means a previous login, so the token
	 * is refreshed and the profile is loaded without showing this dialog. Otherwise the chooser is
	 * shown.
	 */
	public void showDialog() {
		String mToken = MySDKUtils.getAccessToken(mContext);
		if (mToken.length() > 0) {
			// da dang nhap
			callFreshToken();
		} else {
			this.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch sets MySDKConstant.isGuest before its request. callProfile later saves that
		// value as the stored guest flag, so the order matters.
		switch (v.getId()) {
		case 1:
			MySDKConstant.isGuest = false;
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A Facebook token that is still cached skips the login UI and goes straight
					// to the Graph profile request.
					AccessToken mToken = AccessToken.getCurrentAccessToken();
					if (mToken == null) {
						showFacebookDialog();
					} else {
						getFBProfile(mToken);
					}
				}
			});

			break;
		case 2:
			MySDKConstant.isGuest = false;
			showGGDialog();
			break;
		case 3:
			// Dismissed before DialogLoginID opens, so the two dialogs are never on screen
			// together. The same listener is passed along.
			this.dismiss();
			MySDKConstant.isGuest = false;
			new DialogLoginID(mContext, mLoginListener).show();
			break;

		case 4:
			MySDKConstant.isGuest = true;
			callPlayNow();
			break;
		default:
			break;
		}

	}

	// ===================================================
	private GoogleSignInClient mGoogleSignInClient;

	/**
	 * Reuses the last signed-in Google account when one exists. Otherwise it starts the Google
	 * sign-in activity with an email scope. The result returns through the host activity's
	 * onActivityResult into checCallbackLoginResult, which then calls handleSignInGG.
	 */
	private void showGGDialog() {
		GoogleSignInAccount mAccount = GoogleSignIn
				.getLastSignedInAccount(mContext);
		if (mAccount != null) {
			checkLoginGoogle(mAccount);
		} else {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
					GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
			mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			((Activity) mContext).startActivityForResult(signInIntent,
					MySDKConstant.SIGNIN_GG_RQ_CODE);
		}
	}

	private void handleSignInGG(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when the sign-in task failed or was cancelled, so
			// reaching checkLoginGoogle means an account was returned.
			GoogleSignInAccount account = completedTask
					.getResult(ApiException.class);
			checkLoginGoogle(account);
		} catch (ApiException e) {
			e.printStackTrace();
			// 12501: sign-in cancelled by the user, no error shown
			if (e.getStatusCode() == 12501) {
				
			} else {
				GamoSDK.mGamoSDK.showConfirmDialog(
						mContext.getResources().getString(R.string.txt_error),
						mContext.getResources().getString(
								R.string.txt_error_content_1));
			}
		}
	}

	/**
	 * Must be called by the host activity for every activity result. The Google request code is
	 * handled here, and every other code goes to the Facebook callback manager, which ignores
	 * results that are not its own.
	 */
	public void checCallbackLoginResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == MySDKConstant.SIGNIN_GG_RQ_CODE) {
			Task<GoogleSignInAccount> task = GoogleSignIn
					.getSignedInAccountFromIntent(data);
			handleSignInGG(task);
		} else {
			if (fbCallbackManager != null) {
				fbCallbackManager.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	// ===================================================
	private void showFacebookDialog() {
		// The button is created once with public_profile and email permissions. rerequest asks
		// again for permissions the user declined before.
		if (fbBtnLogin == null) {
			fbBtnLogin = new LoginButton(mContext); // btnFacebook
			fbBtnLogin.setPermissions(Arrays.asList("public_profile", "email"));
			fbBtnLogin.setAuthType("rerequest");
		}
		// The click starts the login flow right away. Its result only arrives later through the
		// activity result, after the callback below has been registered.
		fbBtnLogin.performClick();
		fbBtnLogin.registerCallback(fbCallbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						// On success the current token is read back rather than taken from
						// loginResult. A null token is reported as error content 2.
						AccessToken mToken = AccessToken.getCurrentAccessToken();
						if (mToken != null) {
							getFBProfile(mToken);
						} else {
							GamoSDK.mGamoSDK.showConfirmDialog(
									mContext
											.getResources()
											.getString(R.string.txt_error),
									mContext.getResources().getString(
											R.string.txt_error_content_2));
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {
						GamoSDK.mGamoSDK.showConfirmDialog(
								mContext.getResources().getString(
										R.string.txt_error),
								mContext.getResources().getString(
										R.string.txt_error_content_2)
										+ " "
										+ error.getMessage());
					}
				});
	}

	/**
	 * Fetches the user's Graph profile asynchronously with the token. A non-null JSON object goes
	 * to checkLoginFacebook. A null object, or any exception thrown while handling it, shows error
	 * content 3.
	 */
	private void getFBProfile(AccessToken mToken) {
		GraphRequest request = GraphRequest.newMeRequest(mToken,
				new GraphRequest.GraphJSONObjectCallback() {

					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						try {
							if (object != null) {
								checkLoginFacebook(object);
							} else {
								GamoSDK.mGamoSDK.showConfirmDialog(
										mContext.getResources().getString(
												R.string.txt_error),
										mContext.getResources().getString(
												R.string.txt_error_content_3));
							}
						} catch (Exception e) {
							GamoSDK.mGamoSDK.showConfirmDialog(
									mContext.getResources().getString(
											R.string.txt_error),
									mContext.getResources().getString(
											R.string.txt_error_content_3));
						}
					}
				});
		Bundle parameters = new Bundle();
		// token_for_business is the field checkLoginFacebook needs as the account id. Email is
		// also read there.
		parameters.putString("fields",
				"id,name,email,token_for_business,ids_for_business");
		request.setParameters(parameters);
		request.executeAsync();
	}

	// ===================================================

	private void checkLoginGoogle(GoogleSignInAccount account) {
		AsyncTaskEntryDelegate mListener = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int requestCode) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
			}

			@Override
			public void onSuccess(int requestCode, String result) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				JSONObject mJson;
				try {
					mJson = new JSONObject(result);
					int code = mJson.getInt("Code");
					String message = mJson.getString("Message");
					// Only Code 1 counts as success. Any other code shows the server's message
					// with the code in the title.
					if (code == 1) {
						JSONObject mData = mJson.getJSONObject("Data");
						String accessToken = mData.getString("access_token");

						// org.json getString can return the text "null" when the field holds JSON
						// null, so that text is rejected along with the empty string.
						if ((accessToken == null)
								|| (accessToken.equals("null"))
								|| (accessToken.length() == 0)) {
							GamoSDK.mGamoSDK.showConfirmDialog("Error", message
									+ " - access_token null");
							return;
						} else {
							MySDKConstant.isGuest = false;
							// The token is saved before callProfile runs, because callProfile
							// builds its request from the stored login state.
							MySDKUtils.saveAccessToken(mContext, accessToken);
							MySDKUtils.saveFlagGuest(mContext,
									MySDKConstant.isGuest);
							((Activity) mContext).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									callProfile();
								}
							});
						}

					} else {
						GamoSDK.mGamoSDK
								.showConfirmDialog("Error " + code, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GamoSDK.mGamoSDK
							.showConfirmDialog(
									mContext.getResources().getString(
											R.string.txt_error)
											+ " (-99)",
									mContext.getResources().getString(
											R.string.txt_error_content_4));
				}
			}

			@Override
			public void onFailure(int requestCode, String message) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				GamoSDK.mGamoSDK.showConfirmDialog(
						mContext.getResources().getString(R.string.txt_error)
								+ " (-100)",
						mContext.getResources().getString(
								R.string.txt_error_content_4));
			}
		};
		String mUsername = MySDKConstant.client_id;
		String mPassword = MySDKConstant.client_secret;
		String client_id = account.getEmail();
		String password = MySDKUtils.getRandomPass();
		String email = account.getEmail();
		// email
		if ((client_id == null) || (client_id.length() == 0)) {
			GamoSDK.mGamoSDK.showConfirmDialog(
					mContext.getResources().getString(R.string.txt_error),
					mContext.getResources().getString(
							R.string.txt_error_content_1));
			return;
		}

		String params = MySDKUtils.getRegisterParameter(client_id, password,
				email, mUsername, "openid", mContext);
		MyApiClient restClient = new MyApiClient();
		restClient.callRegister(params, mUsername, mPassword, mListener);
	}

	private void checkLoginFacebook(JSONObject object) {
		AsyncTaskEntryDelegate mListener = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int requestCode) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
			}

			@Override
			public void onSuccess(int requestCode, String result) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				JSONObject mJson;
				try {
					mJson = new JSONObject(result);
					int code = mJson.getInt("Code");
					String message = mJson.getString("Message");
					if (code == 1) {
						JSONObject mData = mJson.getJSONObject("Data");
						String accessToken = mData.getString("access_token");
						if ((accessToken == null)
								|| (accessToken.equals("null"))
								|| (accessToken.length() == 0)) {
							GamoSDK.mGamoSDK.showConfirmDialog("Error", message
									+ " - access_token null");
							return;
						} else {
							MySDKConstant.isGuest = false;
							MySDKUtils.saveAccessToken(mContext, accessToken);
							MySDKUtils.saveFlagGuest(mContext,
									MySDKConstant.isGuest);
							((Activity) mContext).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									callProfile();
								}
							});
						}

					} else {
						GamoSDK.mGamoSDK
								.showConfirmDialog("Error " + code, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GamoSDK.mGamoSDK
							.showConfirmDialog(
									mContext.getResources().getString(
											R.string.txt_error)
											+ " (-99)",
									mContext.getResources().getString(
											R.string.txt_error_content_4));
				}

			}

			@Override
			public void onFailure(int requestCode, String message) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				GamoSDK.mGamoSDK.showConfirmDialog(
						mContext.getResources().getString(R.string.txt_error)
								+ " (-100)",
						mContext.getResources().getString(
								R.string.txt_error_content_4));
			}
		};
		String mUsername = MySDKConstant.client_id;
		String mPassword = MySDKConstant.client_secret;
		String password = MySDKUtils.getRandomPass();
		String client_id = "";
		String email = "";
		// If token_for_business is missing, getString throws and client_id stays empty, which
		// triggers error content 5 below. If only email is missing, the request still goes out
		// with an empty email.
		try {
			client_id = object.getString("token_for_business");
			email = object.getString("email");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// client_id
		if ((client_id == null) || (client_id.length() <= 0)) {
			GamoSDK.mGamoSDK.showConfirmDialog(
					mContext.getResources().getString(R.string.txt_error),
					mContext.getResources().getString(
							R.string.txt_error_content_5));
			return;
		} else {
			client_id = client_id + "@facebook";
		}
		String params = "";
		params = MySDKUtils.getRegisterParameter(client_id, password, email,
				mUsername, "openid", mContext);

		MyApiClient restClient = new MyApiClient();
		restClient.callRegister(params, mUsername, mPassword, mListener);
	}

	// ===================================================
	private void callPlayNow() {
		AsyncTaskEntryDelegate mListener = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int requestCode) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
			}

			@Override
			public void onSuccess(int requestCode, String result) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				JSONObject mJson;
				try {
					mJson = new JSONObject(result);
					int code = mJson.getInt("Code");
					String message = mJson.getString("Message");
					if (code == 1) {
						JSONObject mData = mJson.getJSONObject("Data");
						// Unlike the social flows, the token is saved here without checking for an
						// empty or "null" value.
						String accessToken = mData.getString("access_token");
						MySDKConstant.isGuest = true;
						MySDKUtils.saveAccessToken(mContext, accessToken);
						MySDKUtils.saveFlagGuest(mContext,
								MySDKConstant.isGuest);
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								callProfile();
							}
						});
					} else {
						mLoginListener.onLoginFailed();
						GamoSDK.mGamoSDK
								.showConfirmDialog("Error " + code, message);
					}
				} catch (JSONException e) {
					mLoginListener.onLoginFailed();
					GamoSDK.mGamoSDK
							.showConfirmDialog(
									mContext.getResources().getString(
											R.string.txt_error)
											+ " (-99)",
									mContext.getResources().getString(
											R.string.txt_error_content_4));
				}
			}

			@Override
			public void onFailure(int requestCode, String message) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				GamoSDK.mGamoSDK.showConfirmDialog(
						mContext.getResources().getString(R.string.txt_error)
								+ " (-100)",
						mContext.getResources().getString(
								R.string.txt_error_content_4));
			}
		};
		String mUsername = MySDKConstant.client_id;
		String mPassword = MySDKConstant.client_secret;
		String client_id = MySDKUtils.getDeviceId(mContext);
		String password = MySDKUtils.getRandomPass();
		String email = "";
		String params = "";
		params = MySDKUtils.getRegisterParameter(client_id, password, email,
				mUsername, "playnow", mContext);
		MyApiClient restClient = new MyApiClient();
		restClient.callRegister(params, mUsername, mPassword, mListener);
	}

	// -- Fresh Token
	private void callFreshToken() {
		AsyncTaskEntryDelegate mListener = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int requestCode) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
			}

			@Override
			public void onSuccess(int requestCode, String result) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				final Activity mActivity = (Activity) mContext;
				JSONObject mJson;
				try {
					mJson = new JSONObject(result);
					int code = mJson.getInt("Code");
					String message = mJson.getString("Message");
					if (code == 1) {
						JSONObject mData = mJson.getJSONObject("Data");
						String accessToken = mData.getString("access_token");
						// The guest flag is left unchanged here, so callProfile stores whatever
						// MySDKConstant.isGuest already holds.
						MySDKUtils.saveAccessToken(mContext, accessToken);
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								callProfile();
							}
						});
					} else {
						// For a non-success code, the server's message is shown before the logout.
						// The parse-failure and request-failure paths log out without showing a
						// message.
						GamoSDK.mGamoSDK
								.showConfirmDialog("Error " + code, message);
						GamoSDK.mGamoSDK.logoutAccount(new DialogLoginID.OnLogoutListener() {

							@Override
							public void onLogoutSuccessful() {
								GamoSDK.mGamoSDK.showLoginView(mLoginListener);
							}

							@Override
							public void onLogoutFailed() {

							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GamoSDK.mGamoSDK.logoutAccount(new DialogLoginID.OnLogoutListener() {

						@Override
						public void onLogoutSuccessful() {
							GamoSDK.mGamoSDK.showLoginView(mLoginListener);
						}

						@Override
						public void onLogoutFailed() {

						}
					});
				}
			}

			@Override
			public void onFailure(int requestCode, String message) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				GamoSDK.mGamoSDK.logoutAccount(new DialogLoginID.OnLogoutListener() {

					@Override
					public void onLogoutSuccessful() {
						GamoSDK.mGamoSDK.showLoginView(mLoginListener);
					}

					@Override
					public void onLogoutFailed() {

					}
				});
			}
		};
		String mUsername = MySDKConstant.client_id;
		String mPassword = MySDKConstant.client_secret;
		String params = MySDKUtils.getFreshTokenParameter(mUsername, mContext);
		MyApiClient restClient = new MyApiClient();
		restClient.callFreshToken(params, mUsername, mPassword, mListener);
	}

	// -- Get Profile
	private void callProfile() {
		AsyncTaskEntryDelegate mListener = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int requestCode) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
			}

			@Override
			public void onSuccess(int requestCode, String result) {
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				final Activity mActivity = (Activity) mContext;
				JSONObject mJson;
				try {
					mJson = new JSONObject(result);
					int code = mJson.getInt("Code");
					String message = mJson.getString("Message");

					if (code == 1) {
						JSONObject mData = mJson.getJSONObject("Data");
						MySDKConstant.response_userid = mData
								.getString("CustomerID");
						MySDKConstant.username = mData.getString("UserName");
						MySDKConstant.SmsStatus = mData.getInt("SmsStatus");
						// isLogin is set only here, after the profile has loaded, not when the
						// token is saved.
						MySDKConstant.isLogin = true;
						MySDKUtils.saveFlagLogin(mContext,
								MySDKConstant.isLogin);
						MySDKUtils
								.saveFlagGuest(mContext, MySDKConstant.isGuest);
						MySDKUtils.saveUserName(mContext, MySDKConstant.username);
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dismiss();
								// inLoginForm is set before DialogSecurity opens.
								MySDKConstant.inLoginForm = true;
								new DialogSecurity(mContext, mLoginListener)
										.show();
							}
						});
					} else {
						// Both a non-success code and an unparsable profile response call
						// onLoginFailed and leave this dialog open.
						mLoginListener.onLoginFailed();
						GamoSDK.mGamoSDK
								.showConfirmDialog("Error " + code, message);
					}
				} catch (JSONException e) {
					mLoginListener.onLoginFailed();
					GamoSDK.mGamoSDK
							.showConfirmDialog(
									mContext.getResources().getString(
											R.string.txt_error)
											+ " (-99)",
									mContext.getResources().getString(
											R.string.txt_error_content_4));
				}
				// tracking
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new OtherService(mContext).gamoTrackingAppOpen("", "",
								"");
					}
				});
			}

			@Override
			public void onFailure(int requestCode, String message) {
				// A failed profile request only hides the loader and shows error -100.
				// onLoginFailed is not called here.
				GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
				GamoSDK.mGamoSDK.showConfirmDialog(
						mContext.getResources().getString(R.string.txt_error)
								+ " (-100)",
						mContext.getResources().getString(
								R.string.txt_error_content_4));
			}
		};
		String mUsername = MySDKConstant.client_id;
		String mPassword = MySDKConstant.client_secret;
		String params = MySDKUtils.getProfileParameter(mUsername, mContext);
		MyApiClient restClient = new MyApiClient();
		restClient.callProfile(params, mUsername, mPassword, mListener);
	}
}
