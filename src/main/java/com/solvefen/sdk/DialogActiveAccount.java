/*
 * Shows a modal panel where the user enters an OTP code to activate an account, with every view
 * built in code rather than from a layout file. The constructor sizes the panel with SwitchScreen,
 * then builds it with createDialog, which reads the computed width and height, so that order must
 * hold. onClick tells views apart by the numeric ids that createDialog assigns: 7 for submit, 8
 * for refresh or close, and 3 for the info text. Texts and colours come from static fields in
 * MySDKConstant, and the constructor publishes itself through the static instance field and raises
 * MySDKConstant.isActiveForm.
 */
package com.solvefen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;

import java.io.IOException;

public class DialogActiveAccount extends Dialog implements View.OnClickListener {
	/**
	 * Must be an Activity for the info-text click, which casts it to Activity.
	 */
	private Context mContext;
	/**
	 * Not called here; only handed on to DialogGetCode when the user asks for a new code.
	 */
	private DialogLoginID.OnLoginListener mListener;
	private LinearLayout mDialog;
	private EditText edt_OTP;
	/**
	 * Pixel size of the panel, set by SwitchScreen; createDialog derives every row height from
	 * these.
	 */
	private int dialogWidth;
	private int dialogHeight;
	/**
	 * Points at the most recently constructed dialog; nothing in this class clears it after
	 * dismissal.
	 */
	public static DialogActiveAccount instance;
	/**
	 * True shows a refresh-code action in the lower-left text and opens DialogGetCode on click;
	 * false shows a close label and only dismisses.
	 */
	private boolean isShowSecurity = true;

	public DialogActiveAccount(Context context, DialogLoginID.OnLoginListener mListener,
			boolean isShowSecurity) {
		super(context);
		mContext = context;
		this.mListener = mListener;
		this.isShowSecurity = isShowSecurity;
		instance = this;
		MySDKConstant.isActiveForm = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Alpha 0 makes the opaque white window background fully transparent, so only the
		// rounded panel built in createDialog shows.
		ColorDrawable cd = new ColorDrawable(Color.WHITE);
		cd.setAlpha(0);
		getWindow().setBackgroundDrawable(cd);
		// Must run before createDialog, which builds its layout params from dialogWidth and
		// dialogHeight.
		SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
		createDialog();
		// mDialog is assigned inside createDialog, so setContentView has to come after it.
		setContentView(mDialog);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for ACTION_UP consumes the release of the back key, so back
				// does not close the dialog. The down event still returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP)
						return true;
				}
				return false;
			}
		});

		// Together with the back-key listener, this leaves the submit and cancel views as the only
		// ways out.
		setCanceledOnTouchOutside(false);
	}

	// / Method hide keyboard when click outside keyboard area
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is read before dispatch, so the keyboard logic runs only when an EditText already
		// had focus as the touch arrived.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);
		if (view instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns raw screen coordinates into the field's parent coordinates so they can be
			// compared with getLeft/getRight. Example: the field sits at screen x 100 with left
			// 40; a tap at raw x 90 gives 90 + 40 - 100 = 30, which is less than 40, so it counts
			// as outside.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];
			// Only the finger-up event is handled, so a drag that starts in the field hides the
			// keyboard once, on release outside it.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	// / Method change size of dialog layout by screen width./
	public void SwitchScreen(int sizeWight, int sizeHeight) {
		// Raw pixels on phones, but converted from dp on tablets.
		int pading = 60;
		if (MySDKUtils.isTablet(mContext)) {
			// Tablets use half the shorter screen side plus 60dp, so the panel does not stretch
			// across a large screen.
			dialogWidth = (Math.min(sizeWight, sizeHeight) / 2)
					+ (int) CommonUtilities.convertDpToPixel(pading,
							mContext);
		} else {
			// Portrait phone, e.g. 720x1280: width 720 - 60 = 660, height 660 * 2 / 3 = 440.
			if (sizeWight < sizeHeight) {
				dialogWidth = sizeWight - pading;
			} else {
				// Landscape phone, e.g. 1280x720: 720 - 60 - 20 = 640, and the height is then 426
				// after integer division.
				dialogWidth = sizeHeight - pading - pading * 1 / 3;
			}
		}
		// The height is always two thirds of the width, whatever the branch.
		dialogHeight = (dialogWidth * 2) / 3;
	}

	// / Method create dialog layout
	public void createDialog() {
		// / Set parent layout
		int version = android.os.Build.VERSION.SDK_INT;
		mDialog = new LinearLayout(mContext);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setStroke(1, Color.parseColor(MySDKConstant.color_border));
		background.setCornerRadius(CommonUtilities.convertDpToPixel(5,
				mContext));
		background.setColor(Color.parseColor(MySDKConstant.color_bg));
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams paramContentDialog = new LinearLayout.LayoutParams(
				dialogWidth, dialogHeight);
		mDialog.setLayoutParams(paramContentDialog);
		// View.setBackground exists only from API 16, so older versions use the deprecated setter.
		if (version < 16) {
			mDialog.setBackgroundDrawable(background);
		} else {
			mDialog.setBackground(background);
		}
		try {
			// / Set content layout
			LinearLayout content = new LinearLayout(mContext);
			LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(
					dialogWidth, dialogHeight);
			paramsContent.setMargins(0, 0, 0, 0);
			content.setLayoutParams(paramsContent);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(content);

			// Rows are sized in fifths of the height: title 1, body 5/2 and buttons 3/2, which sum
			// to 5. With height 440, tagHeight is 88, giving rows of 88, 220 and 132.
			int tagHeight = dialogHeight / 5;
			int pading = (int) CommonUtilities.convertDpToPixel(30, mContext);
			// Example: tagHeight 88 gives a 22-pixel margin around the back icon.
			int pading_sub = tagHeight / 4;
			{
				// / Set title layout.
				RelativeLayout rllogo = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams paramslogo = new RelativeLayout.LayoutParams(
						dialogWidth, tagHeight);
				paramslogo.setMargins(0, 0, 0, 0);
				rllogo.setLayoutParams(paramslogo);
				content.addView(rllogo);

				TextView title = new TextView(mContext);
				RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params_title.addRule(RelativeLayout.CENTER_IN_PARENT);
				title.setLayoutParams(params_title);
				title.setText(mContext.getResources().getString(
						R.string.lbl_active_id));
				title.setTextSize(19f);
				title.setTypeface(null, Typeface.NORMAL);
				title.setTextColor(Color.parseColor(MySDKConstant.color_black));
				rllogo.addView(title);

				// The icon is looked up three ways in turn: a classpath resource, then an app
				// asset, then a drawable resource. Each fallback runs only when the one before it
				// produced null.
				Bitmap icon_back = BitmapFactory
						.decodeStream(getClass().getResourceAsStream(
								"icons/gss_btn_back_normal.png"));
				if (icon_back == null) {
					// An absent asset gives null. An unreadable one throws IOException, and the
					// empty catch at the end then skips every view not yet added.
					icon_back = BitmapFactory.decodeStream(MySDKUtils.openAsset(
							getContext().getAssets(), "gss_btn_back_normal.png"));
				}
				if (icon_back == null) {
					icon_back = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.gss_btn_back_normal);
				}
				ImageView imgMenu = new ImageView(mContext);
				// This ImageView is given a click listener but is not added to rllogo.
				imgMenu.setId(1);
				RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(
						tagHeight, tagHeight);
				params_back.setMargins(pading_sub, pading_sub, pading_sub,
						pading_sub);
				params_back.addRule(RelativeLayout.CENTER_VERTICAL);
				params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imgMenu.setLayoutParams(params_back);
				imgMenu.setScaleType(ImageView.ScaleType.CENTER);
				imgMenu.setAdjustViewBounds(true);
				imgMenu.setImageDrawable(CommonUtilities.makeDrawableSelector(
						MySDKUtils.toDrawable(mContext, icon_back),
						MySDKUtils.toDrawable(mContext, icon_back)));
				imgMenu.setBackgroundColor(Color.TRANSPARENT);
				imgMenu.setOnClickListener(this);
			}

			{
				// / Set Body layout.
				RelativeLayout rlbody = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams paramsbody = new RelativeLayout.LayoutParams(
						dialogWidth, (5 * tagHeight) / 2);
				rlbody.setLayoutParams(paramsbody);
				content.addView(rlbody);

				LinearLayout info_layout = new LinearLayout(mContext);
				// Id 1 is the anchor that the edit row's BELOW rule refers to.
				info_layout.setId(1);
				RelativeLayout.LayoutParams params_info_layout = new RelativeLayout.LayoutParams(
						dialogWidth, (3 * tagHeight) / 2);
				params_info_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params_info_layout.setMargins(pading, 0, pading, 0);
				info_layout.setLayoutParams(params_info_layout);
				info_layout.setOrientation(LinearLayout.VERTICAL);
				info_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				rlbody.addView(info_layout);
				// Kept outside the inner block so the activation text can reuse the phone-number
				// markup.
				String txt;
				{
					TextView phonenumber = new TextView(mContext);
					phonenumber
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					phonenumber.setPadding(0, 5, 0, 0);
					phonenumber.setTextSize(15);
					phonenumber.setTypeface(null, Typeface.ITALIC);
					phonenumber.setTextColor(Color
							.parseColor(MySDKConstant.color_white));
					// Html markup shows the label and the phone number in two different colours;
					// the font tags override the white text colour set just above.
					txt = "<font color=#222222>"
							+ mContext.getResources().getString(
									R.string.lbl_phonenumber)
							+ ": </font> <font color=#D79015>"
							+ MySDKConstant.phonenumber + "<font color=#222222>";
					phonenumber.setText(Html.fromHtml(txt));
					info_layout.addView(phonenumber);
				}
				{
					TextView tv_type_acivate = new TextView(mContext);
					tv_type_acivate.setId(3);
					tv_type_acivate.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					tv_type_acivate.setPadding(0, 5, 0, 0);
					tv_type_acivate.setTextSize(11);
					tv_type_acivate.setTypeface(null, Typeface.NORMAL);
					tv_type_acivate.setTextColor(Color
							.parseColor(MySDKConstant.color_white));
					// Only English builds a sentence from the username and
					// MySDKConstant.RECOVERY_NUMBER; other languages repeat the phone-number line.
					if (MySDKUtils.checkEnglishLanguage()) {
						String txt1 = "<font color=#222222>"
								+ mContext.getResources().getString(
										R.string.txt_show_7)
								+ ":</font>"
								+ " <font color=#D79015> ID "
								+ MySDKConstant.username
								+ "</font><font color=#222222> "
								+ mContext.getResources().getString(
										R.string.txt_show_8)
								+ " </font><font color=#D79015>"
								+ MySDKConstant.RECOVERY_NUMBER + "</font>";
						tv_type_acivate.setText(Html.fromHtml(txt1));
					} else {
						tv_type_acivate.setText(Html.fromHtml(txt));
					}
					tv_type_acivate.setOnClickListener(this);
					info_layout.addView(tv_type_acivate);
				}
				{
					RelativeLayout edt_layout = new RelativeLayout(mContext);
					edt_layout.setId(4);
					RelativeLayout.LayoutParams params_edt_layout = new RelativeLayout.LayoutParams(
							dialogWidth, tagHeight);
					// Places the input row directly under the 3/2-tagHeight info block inside the
					// body.
					params_edt_layout.addRule(RelativeLayout.BELOW,
							info_layout.getId());
					params_edt_layout.setMargins(0, 0, 0, 0);
					edt_layout.setPadding(pading, 0, pading, 0);
					edt_layout.setLayoutParams(params_edt_layout);
					rlbody.addView(edt_layout);

					// Same three-step lookup as the back icon, for the key icon beside the field.
					Bitmap ic_pass = BitmapFactory
							.decodeStream(getClass().getResourceAsStream(
									"icons/gss_ic_key.png"));
					if (ic_pass == null) {
						ic_pass = BitmapFactory.decodeStream(MySDKUtils.openAsset(
								getContext().getAssets(), "gss_ic_key.png"));
					}
					if (ic_pass == null) {
						ic_pass = BitmapFactory.decodeResource(getContext()
								.getResources(), R.drawable.gss_ic_key);
					}
					ImageView ic_key = new ImageView(mContext);
					ic_key.setId(5);
					// One third of tagHeight, e.g. 29 pixels for a tagHeight of 88.
					RelativeLayout.LayoutParams params_ic_key = new RelativeLayout.LayoutParams(
							tagHeight / 3, tagHeight / 3);
					params_ic_key.addRule(RelativeLayout.CENTER_VERTICAL);
					params_ic_key.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params_ic_key.setMargins(0, 0, 0, 0);
					ic_key.setPadding(0, 0, 0, 0);
					ic_key.setLayoutParams(params_ic_key);
					ic_key.setImageBitmap(ic_pass);
					edt_layout.addView(ic_key);

					edt_OTP = new EditText(mContext);
					edt_OTP.setId(6);
					RelativeLayout.LayoutParams params_edt_OTP = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, tagHeight - 10);
					params_edt_OTP.addRule(RelativeLayout.CENTER_VERTICAL);
					// Fills the space to the right of the key icon, which relies on ic_key having
					// id 5.
					params_edt_OTP.addRule(RelativeLayout.RIGHT_OF,
							ic_key.getId());
					params_edt_OTP.setMargins(0, 0, 0, 0);
					edt_OTP.setLayoutParams(params_edt_OTP);
					edt_OTP.setPadding(pading / 3, 0, 0, 0);
					edt_OTP.setHint(mContext.getResources().getString(
							R.string.lbl_opt_code));
					edt_OTP.setSingleLine(true);
					edt_OTP.setBackgroundColor(Color.TRANSPARENT);
					edt_OTP.setTextColor(Color
							.parseColor(MySDKConstant.color_black));
					edt_OTP.setHintTextColor(Color
							.parseColor(MySDKConstant.color_black));
					// NO_EXTRACT_UI stops the keyboard from taking over the screen in landscape,
					// and ACTION_DONE shows a Done key.
					edt_OTP.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_ACTION_DONE);
					edt_layout.addView(edt_OTP);

					View line = new View(mContext);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					// A one-pixel line under the field stands in for the underline removed by the
					// transparent background.
					params2.addRule(RelativeLayout.BELOW, edt_OTP.getId());
					line.setPadding(0, 5, 0, 0);
					line.setLayoutParams(params2);
					line.setBackgroundColor(Color
							.parseColor(MySDKConstant.color_black));
					edt_layout.addView(line);
				}
			}
			{
				// / Set button layout
				RelativeLayout rlbuttons = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams paramsbuttons = new RelativeLayout.LayoutParams(
						dialogWidth, (3 * tagHeight) / 2);
				rlbuttons.setLayoutParams(paramsbuttons);
				content.addView(rlbuttons);
				int width_btn_otp = dialogWidth;
				// Half the width left after both side margins, less 6. Example: width 660 and
				// 60-pixel margins give (660 - 120) / 2 - 6 = 264.
				width_btn_otp = (width_btn_otp - pading * 2) / 2 - 6;

				GradientDrawable back_btn = new GradientDrawable();
				back_btn.setShape(GradientDrawable.RECTANGLE);
				// A radius of half the button height gives fully rounded ends.
				back_btn.setCornerRadius(tagHeight / 2);
				back_btn.setColor(Color.parseColor(MySDKConstant.color_black));

				Button btn_go = new Button(mContext);
				btn_go.setId(7);
				RelativeLayout.LayoutParams paramsLogin = new RelativeLayout.LayoutParams(
						width_btn_otp, tagHeight);
				paramsLogin.addRule(RelativeLayout.CENTER_VERTICAL);
				paramsLogin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramsLogin.setMargins(0, 0, pading, 0);
				btn_go.setPadding(3, 0, 0, 0);
				btn_go.setLayoutParams(paramsLogin);
				btn_go.setBackground(CommonUtilities.makeDrawableSelector(
						back_btn, back_btn));
				btn_go.setText(mContext.getResources().getString(
						R.string.lbl_submit));
				// Clearing the transformation method shows the label as written instead of the
				// button style's all-caps form.
				btn_go.setTransformationMethod(null);
				btn_go.setTextSize(17);
				btn_go.setTypeface(null, Typeface.NORMAL);
				btn_go.setTextColor(Color.parseColor(MySDKConstant.color_white));
				btn_go.setSelected(true);
				btn_go.setOnClickListener(this);
				rlbuttons.addView(btn_go);

				TextView txt_cancel = new TextView(mContext);
				txt_cancel.setId(8);
				RelativeLayout.LayoutParams params_cancel = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params_cancel.addRule(RelativeLayout.CENTER_VERTICAL);
				params_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params_cancel.setMargins(pading, 0, 0, 0);
				txt_cancel.setPadding(0, 0, 3, 0);
				txt_cancel.setLayoutParams(params_cancel);
				if (isShowSecurity) {
					txt_cancel.setText(mContext.getResources().getString(
							R.string.lbl_refresh_code));
				} else {
					txt_cancel.setText(mContext.getResources().getString(
							R.string.btn_close));
				}
				txt_cancel.setGravity(Gravity.LEFT);
				txt_cancel.setTextSize(17);
				txt_cancel.setTypeface(null, Typeface.NORMAL);
				txt_cancel.setTextColor(Color
						.parseColor(MySDKConstant.color_black));
				txt_cancel.setOnClickListener(this);
				rlbuttons.addView(txt_cancel);

			}

		} catch (IOException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 7: {// Submit button: require a non-empty OTP code.
			// An empty code only sets an error on the field; this case does nothing further with a
			// non-empty code.
			if (edt_OTP.getText().toString().equals("")) {
				edt_OTP.setError(mContext.getResources().getString(
						R.string.lbl_otp_code_invalid));
			}
			break;
		}
		case 8: {// Refresh code (opens the get-code dialog) or close.
			// The new dialog takes the same context and listener, and this dialog is dismissed in
			// both branches.
			if (isShowSecurity) {
				DialogGetCode mDialog = new DialogGetCode(1, mContext,
						mListener);
				mDialog.show();
			}
			dismiss();
			break;
		}
		case 3: {// Info text: request the SMS permission if not granted.
			// Throws ClassCastException if the dialog was built with a context that is not an
			// Activity.
			Activity mActivity = (Activity) mContext;
			// Before API 23, permissions are granted at install time, so no runtime request is
			// made.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (mActivity
						.checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
					// The result is delivered to the Activity's onRequestPermissionsResult,
					// identified by MySDKConstant.SMS_RQ_CODE.
					mActivity
							.requestPermissions(
									new String[] { android.Manifest.permission.SEND_SMS,
											},
									MySDKConstant.SMS_RQ_CODE);
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
