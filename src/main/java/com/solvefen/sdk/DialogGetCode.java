/*
 * Builds the phone-activation dialog entirely in code. The constructor sizes it from the screen
 * dimensions held in MySDKConstant, createDialog assembles the title row, instruction text, phone
 * field and submit button, and onClick routes taps by the view ids set there. MySDKConstant also
 * carries state: the phone number is read into the field when the dialog is built and written back
 * on submit, and the username and recovery number feed both the text and the SMS. Submitting opens
 * the SMS app and replaces this dialog with DialogActiveAccount.
 */
package com.solvefen.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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

/**
 * First step of activating an ID by phone: the player gives the phone number and sends the
 * activation SMS to the recovery number; the code that comes back is entered in
 * DialogActiveAccount. statusBack tells where the back icon returns: 0 DialogProfile, 1
 * DialogSecurity (login flow), anything else nowhere.
 */
public class DialogGetCode extends Dialog implements View.OnClickListener {
	private Context mContext;
	private DialogLoginID.OnLoginListener mListener;
	private int statusBack;
	private LinearLayout mDialog;
	private EditText edt_phone;
	private int dialogWidth;

	public DialogGetCode(int statusBack, Context context, DialogLoginID.OnLoginListener mListener) {
		super(context);
		mContext = context;
		this.mListener = mListener;
		this.statusBack = statusBack;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background leaves only the rounded panel from createDialog
		// visible.
		ColorDrawable cd = new ColorDrawable(Color.WHITE);
		cd.setAlpha(0);
		getWindow().setBackgroundDrawable(cd);
		int sizeWight = MySDKConstant.sizeWight, sizeHeight = MySDKConstant.sizeHeight;
		// The width follows the screen with a margin: 720 by 1280 gives 720 - 60 = 660, while 1280
		// by 720 takes the other branch and gives 720 - 80 = 640.
		dialogWidth = sizeWight < sizeHeight ? sizeWight - 60 : sizeHeight - 80;
		// createDialog has to run before setContentView, because it is what creates mDialog.
		createDialog();
		setContentView(mDialog);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the release of the back key keeps the dialog from handling it, so the
				// back button cannot close it; other keys pass through.
				return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
			}
		});
		// Together with the key listener, this makes the back icon and the submit button the ways
		// the player closes the dialog.
		setCanceledOnTouchOutside(false);
	}

	public void createDialog() {
		// Row and button height is two fifteenths of the dialog width, so a width of 660 gives 88.
		int tagHeight = (dialogWidth * 2) / 15;
		// The 30 dp side padding is turned into pixels for the current screen density.
		int pading = (int) CommonUtilities.convertDpToPixel(30, mContext);
		mDialog = new LinearLayout(mContext);
		GradientDrawable background = new GradientDrawable();
		background.setStroke(1, Color.parseColor(MySDKConstant.color_border));
		background.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
		background.setColor(Color.parseColor(MySDKConstant.color_bg));
		mDialog.setBackground(background);
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT));
		try {
			// / Title with the back icon.
			RelativeLayout rltitle = new RelativeLayout(mContext);
			rltitle.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, tagHeight));
			mDialog.addView(rltitle);

			TextView title = new TextView(mContext);
			RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_title.addRule(RelativeLayout.CENTER_IN_PARENT);
			title.setLayoutParams(params_title);
			title.setText(mContext.getResources().getString(R.string.lbl_active_id));
			title.setTextSize(19f);
			title.setTextColor(Color.parseColor(MySDKConstant.color_black));
			rltitle.addView(title);

			// The back icon is looked up in three places in turn: a resource beside this class,
			// then the app's assets, then the drawable resource. Each later source is tried only
			// when the earlier one decoded to null.
			Bitmap icon_back = BitmapFactory.decodeStream(getClass().getResourceAsStream("icons/gss_btn_back_normal.png"));
			if (icon_back == null) {
				icon_back = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_btn_back_normal.png"));
			}
			if (icon_back == null) {
				icon_back = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_btn_back_normal);
			}
			ImageView imgBack = new ImageView(mContext);
			// The ids set in this method are what onClick switches on: 1 is back and 7 is submit,
			// while 3 and 6 have no tap handler.
			imgBack.setId(1);
			RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(tagHeight, tagHeight);
			params_back.addRule(RelativeLayout.CENTER_VERTICAL);
			params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imgBack.setLayoutParams(params_back);
			imgBack.setScaleType(ImageView.ScaleType.CENTER);
			imgBack.setImageBitmap(icon_back);
			imgBack.setOnClickListener(this);
			rltitle.addView(imgBack);

			// / Body: what to send, and the phone number it is sent from.
			TextView tv_info = new TextView(mContext);
			tv_info.setId(3);
			LinearLayout.LayoutParams params_info = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_info.setMargins(pading, 0, pading, 0);
			tv_info.setLayoutParams(params_info);
			tv_info.setTextSize(13);
			// The instruction line mixes dark labels with highlighted values: the username
			// prefixed with "ID ", and the recovery number the SMS goes to.
			tv_info.setText(Html.fromHtml("<font color=#222222>" + mContext.getResources().getString(R.string.txt_show_7)
					+ ":</font> <font color=#D79015> ID " + MySDKConstant.username + "</font><font color=#222222> "
					+ mContext.getResources().getString(R.string.txt_show_8) + " </font><font color=#D79015>"
					+ MySDKConstant.RECOVERY_NUMBER + "</font>"));
			mDialog.addView(tv_info);

			edt_phone = new EditText(mContext);
			edt_phone.setId(6);
			LinearLayout.LayoutParams params_phone = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tagHeight);
			params_phone.setMargins(pading, 0, pading, 0);
			edt_phone.setLayoutParams(params_phone);
			edt_phone.setHint(mContext.getResources().getString(R.string.lbl_phonenumber));
			// The field is prefilled with the number held in MySDKConstant, which a submit here
			// also updates.
			edt_phone.setText(MySDKConstant.phonenumber);
			edt_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			edt_phone.setSingleLine(true);
			edt_phone.setTextColor(Color.parseColor(MySDKConstant.color_black));
			edt_phone.setHintTextColor(Color.parseColor(MySDKConstant.color_gray));
			mDialog.addView(edt_phone);

			// / Submit button.
			GradientDrawable back_btn = new GradientDrawable();
			// A corner radius of half the button height gives fully rounded ends.
			back_btn.setCornerRadius(tagHeight / 2);
			back_btn.setColor(Color.parseColor(MySDKConstant.color_black));
			Button btn_go = new Button(mContext);
			btn_go.setId(7);
			LinearLayout.LayoutParams params_go = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tagHeight);
			params_go.setMargins(pading, pading / 2, pading, pading / 2);
			btn_go.setLayoutParams(params_go);
			btn_go.setBackground(back_btn);
			btn_go.setText(mContext.getResources().getString(R.string.lbl_submit));
			// Clearing the transformation method keeps the label in its own letter case instead of
			// the button's default all caps.
			btn_go.setTransformationMethod(null);
			btn_go.setTextSize(17);
			btn_go.setTypeface(null, Typeface.NORMAL);
			btn_go.setTextColor(Color.parseColor(MySDKConstant.color_white));
			btn_go.setGravity(Gravity.CENTER);
			btn_go.setOnClickListener(this);
			mDialog.addView(btn_go);
		} catch (IOException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			if (statusBack == 0) {
				new DialogProfile(mContext, mListener).show();
			} else if (statusBack == 1) {
				new DialogSecurity(mContext, mListener).show();
			}
			dismiss();
			break;
		case 7:
			// The dialog must have been created with an Activity context, or this cast throws when
			// submit is tapped.
			Activity mActivity = (Activity) mContext;
			// Without SEND_SMS this tap only asks for it; the next tap sends.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& mActivity.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				mActivity.requestPermissions(new String[]{Manifest.permission.SEND_SMS}, MySDKConstant.SMS_RQ_CODE);
				break;
			}
			// The trimmed number is saved so that the field shows it the next time this dialog is
			// built.
			MySDKConstant.phonenumber = edt_phone.getText().toString().trim();
			// An smsto intent opens a messaging app addressed to the recovery number with the body
			// filled in; the player still sends the message there.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + MySDKConstant.RECOVERY_NUMBER));
			// The body is a fixed prefix followed by the username.
			smsIntent.putExtra("sms_body", "XN DT " + MySDKConstant.username);
			mActivity.startActivity(smsIntent);
			// The code entry opens at once, without waiting for the SMS; the flag passed to it is
			// true only when statusBack is 1.
			new DialogActiveAccount(mContext, mListener, statusBack == 1).show();
			dismiss();
			break;
		default:
			break;
		}
	}
}
