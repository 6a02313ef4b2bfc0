/*
 * Builds and shows a fixed-layout profile dialog entirely in code. The dialog has a header with a
 * title and close icon, a body with the account name and a logo row, and a footer with three
 * action rows. The constructor sizes the dialog from the screen dimensions before building the
 * views. Taps on the close icon and footer rows go to one click handler, which opens the bind,
 * activation or email-recovery dialogs and dismisses this one. Account state read at build time
 * (guest flag, SMS status, phone number, username) decides which footer rows are enabled and what
 * they say.
 */
package com.solvefen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every clickable child is told apart only by the integer id
 * set on it in createDialog.
 */
public class DialogProfile extends Dialog implements android.view.View.OnClickListener {
    private Context mContext = null;
    private LinearLayout mDialog = null;
    /**
     * Passed unchanged to whichever follow-up dialog onClick or the email OTP success path opens.
     */
    private DialogLoginID.OnLoginListener mListener = null;
    /**
     * Pixel sizes computed by SwitchScreen; createDialog reads both, so they must be set before it
     * runs.
     */
    private int dialogWidth;
    private int dialogHeight;

    /**
     * Static, so it is shared by every instance and set from outside; the close icon fires it once
     * and then clears it.
     */
    public static FloatingView.FloatingCallbackListener floatingCallback;

    /**
     * Order matters: SwitchScreen fills dialogWidth and dialogHeight, createDialog uses them to
     * build mDialog, and only then can mDialog be set as the content view.
     */
    public DialogProfile(Context context, DialogLoginID.OnLoginListener listener) {
        super(context);
        // init value
        this.mContext = context;
        this.mListener = listener;
        // init dialog
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background lets only the rounded GradientDrawable of mDialog
        // show, without the default dialog frame.
        final ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        drawable.setAlpha(0);
        this.getWindow().setBackgroundDrawable(drawable);

        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
        createDialog();
        this.setContentView(mDialog);
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the back key's ACTION_UP keeps the dialog from being cancelled by
				// back, and other keys fall through with false.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				return false;
			}
		});
		// With outside taps and back both blocked, the close icon or one of the footer actions is
		// the only way this dialog goes away.
		this.setCanceledOnTouchOutside(false);
    }

    /**
     * Phones get the shorter screen side minus 60 raw pixels; tablets get half the shorter side
     * plus 60 dp. For example, a 1080x1920 phone gives min 1080, so dialogWidth is 1020.
     */
    public void SwitchScreen(int width, int height) {
        boolean isTablet = MySDKUtils.isTablet(mContext);
        if (isTablet) {
            int padding = 60;
            // On a tablet the 60 is converted from dp, unlike the phone branch where it is
            // subtracted as plain pixels.
            dialogWidth = Math.min(width, height) / 2 + (int) CommonUtilities.convertDpToPixel(padding, this.mContext);
        } else {
            int padding = 60;
            dialogWidth = Math.min(width, height) - padding;
        }
        // The height is tied to the width, not the screen height; if pxFromDp gives 150 for 50 dp,
        // a width of 1020 yields a height of 870.
        dialogHeight = dialogWidth - MySDKUtils.pxFromDp(this.getContext(), 50);
    }

    /**
     * Builds mDialog as a vertical stack of header, body and footer whose heights are 1, 2 and 3
     * sixths of dialogHeight. Each icon is loaded from the class path, then from assets, then from
     * the packaged drawable, stopping at the first non-null bitmap.
     */
    public void createDialog() {
        int currentapiVersion = Build.VERSION.SDK_INT;

		mDialog = new LinearLayout(mContext);
		GradientDrawable dialogDrawable = new GradientDrawable();
		dialogDrawable.setShape(GradientDrawable.RECTANGLE);
		dialogDrawable.setStroke(1, Color.parseColor(MySDKConstant.color_border));
		dialogDrawable.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
		dialogDrawable.setColor(Color.parseColor(MySDKConstant.color_bg));
		mDialog.setOrientation(LinearLayout.VERTICAL);
		mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		mDialog.setLayoutParams(dialog_params);
		// setBackground only exists from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(dialogDrawable);
		} else {
			mDialog.setBackground(dialogDrawable);
		}
		// The IOException can only come from the openAsset calls; if one throws, building stops
		// there and mDialog keeps only the views added so far.
		try {
			// icon close
			Bitmap ic_close = BitmapFactory.decodeStream(getClass().getResourceAsStream("icons/gss_close_nofocus.png"));
			if (ic_close == null) {
				// A missing asset gives null, so the drawable below is used.
				ic_close = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_close_nofocus.png"));
			}
			if (ic_close == null) {
				ic_close = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_close_nofocus);
			}

			LinearLayout mContent = new LinearLayout(mContext);
			LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			content_params.setMargins(0, 0, 0, 0);
			mContent.setLayoutParams(content_params);
			mContent.setOrientation(LinearLayout.VERTICAL);
			mContent.setGravity(Gravity.CENTER_HORIZONTAL);
			mDialog.addView(mContent);

			// Integer division: with a dialogHeight of 870 this is 145, so header, body and footer
			// take 145, 290 and 435, which sums to 870; other heights can leave up to 5 px unused.
			int headerHeight = dialogHeight / 6;
			RelativeLayout mHeader = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(dialogWidth, headerHeight);
			header_params.setMargins(0, 0, 0, 0);
			mHeader.setLayoutParams(header_params);
			mContent.addView(mHeader);

			TextView title = new TextView(mContext);
			RelativeLayout.LayoutParams txt_title_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txt_title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			title.setLayoutParams(txt_title_params);
			title.setText(mContext.getResources().getString(R.string.lbl_id));
			title.setTextSize(19);
			title.setTypeface(null, Typeface.BOLD);
			title.setTextColor(Color.parseColor(MySDKConstant.color_black));
			mHeader.addView(title);

			ImageView imgClose = new ImageView(mContext);
			imgClose.setId(1);
			// A square cell as tall as the header, with a third of that as padding on each side,
			// so the icon is centred and the touch area stays large.
			RelativeLayout.LayoutParams params_imgClose = new RelativeLayout.LayoutParams(headerHeight, headerHeight);
			params_imgClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgClose.setLayoutParams(params_imgClose);
			imgClose.setPadding((headerHeight / 3), (headerHeight / 3), (headerHeight / 3), (headerHeight / 3));
			imgClose.setScaleType(ScaleType.CENTER);
			imgClose.setImageDrawable(
					CommonUtilities.makeDrawableSelector(
							MySDKUtils.toDrawable(mContext, ic_close),
							MySDKUtils.toDrawable(mContext, ic_close)
					)
			);
			imgClose.setBackgroundColor(Color.TRANSPARENT);
			// Id 1 routes taps here to the close branch of onClick.
			imgClose.setOnClickListener(this);
			mHeader.addView(imgClose);

			RelativeLayout mBody = new RelativeLayout(mContext);
			// Two header-heights tall, holding the username row, the logo row below it and a 1 px
			// divider at the bottom.
			mBody.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, headerHeight * 2));
			mContent.addView(mBody);

			// Horizontal inset shared by the body rows and the footer; the text views use half of
			// it between icon and text.
			int indexPadding = ((int) CommonUtilities.convertDpToPixel(30, mContext));
			// A quarter of the header height, used as the top margin of the username row and the
			// bottom margin of the logo row.
			int margin = (headerHeight / 4);
			RelativeLayout rlUsername = new RelativeLayout(mContext);
			rlUsername.setId(1);
			RelativeLayout.LayoutParams params_rl_username = new RelativeLayout.LayoutParams(dialogWidth, headerHeight);
			params_rl_username.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params_rl_username.setMargins(0, margin, 0, 0);
			rlUsername.setPadding(indexPadding, 0, indexPadding, 0);
			rlUsername.setLayoutParams(params_rl_username);
			mBody.addView(rlUsername);

			Bitmap ic_user = BitmapFactory.decodeStream(getClass().getResourceAsStream("icons/gss_ic_user.png"));
			if (ic_user == null) {
				ic_user = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_user.png"));
			}
			if (ic_user == null) {
				ic_user = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_user);
			}

			ImageView imgUser = new ImageView(mContext);
			imgUser.setId(2);
			// The icon is a quarter of a header-height square, vertically centred at the row's
			// left edge.
			RelativeLayout.LayoutParams params_imgUser = new RelativeLayout.LayoutParams((headerHeight / 4), (headerHeight / 4));
			params_imgUser.addRule(RelativeLayout.CENTER_VERTICAL);
			params_imgUser.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params_imgUser.setMargins(0, 0, 0, 0);
			imgUser.setPadding(0, 0, 0, 0);
			imgUser.setLayoutParams(params_imgUser);
			imgUser.setImageBitmap(ic_user);
			rlUsername.addView(imgUser);

			TextView txtUsername = new TextView(mContext);
			RelativeLayout.LayoutParams params_txtUsername = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_txtUsername.addRule(RelativeLayout.CENTER_VERTICAL);
			// Places the text to the right of the icon by id, which is why imgUser needs its id 2
			// set before this rule is added.
			params_txtUsername.addRule(RelativeLayout.RIGHT_OF, imgUser.getId());
			txtUsername.setLayoutParams(params_txtUsername);
			txtUsername.setPadding((indexPadding / 2), 0, indexPadding, 0);
			txtUsername.setTextSize(15);
			txtUsername.setTextColor(Color.parseColor(MySDKConstant.color_black));
			// A registered account shows its username; a guest shows the game id followed by an
			// English or Vietnamese suffix chosen by checkEnglishLanguage. Either way the text is
			// wrapped in a font colour tag through Html.fromHtml.
			txtUsername.setText(Html.fromHtml("<font color=#69B324>" +
					((MySDKUtils.getFlagGuest(mContext) == false) ?
							(MySDKConstant.username) :
							(MySDKConstant.game_id + ((MySDKUtils.checkEnglishLanguage()) ? (MySDKConstant.id_play_now_en) : (MySDKConstant.id_play_now_vi)))) +
					"<font color=#FFFFFF>"));
			rlUsername.addView(txtUsername);

			Bitmap ic_gosu_logo = BitmapFactory.decodeStream(getClass().getResourceAsStream("icons/gss_gosu_logo.png"));
			if (ic_gosu_logo == null) {
				ic_gosu_logo = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_gosu_logo.png"));
			}
			if (ic_gosu_logo == null) {
				ic_gosu_logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_gosu_logo);
			}

			RelativeLayout rlLogo = new RelativeLayout(mContext);
			rlLogo.setId(3);
			RelativeLayout.LayoutParams params_rl_logo = new RelativeLayout.LayoutParams(dialogWidth, headerHeight);
			// BELOW needs the username row's id, so rlUsername must have its id set before this
			// rule is added.
			params_rl_logo.addRule(RelativeLayout.BELOW, rlUsername.getId());
			params_rl_logo.setMargins(0, 0, 0, margin);
			rlLogo.setPadding(indexPadding, 0, indexPadding, 0);
			rlLogo.setLayoutParams(params_rl_logo);
			mBody.addView(rlLogo);

			ImageView imgLogo = new ImageView(mContext);
			imgLogo.setId(4);
			RelativeLayout.LayoutParams params_imgLogo = new RelativeLayout.LayoutParams((headerHeight / 4), (headerHeight / 4));
			params_imgLogo.addRule(RelativeLayout.CENTER_VERTICAL);
			params_imgLogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params_imgLogo.setMargins(0, 0, 0, 0);
			imgLogo.setPadding(0, 0, 0, 0);
			imgLogo.setLayoutParams(params_imgLogo);
			imgLogo.setImageBitmap(ic_gosu_logo);
			rlLogo.addView(imgLogo);

			TextView txtLogo = new TextView(mContext);
			RelativeLayout.LayoutParams params_txtLogo = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_txtLogo.addRule(RelativeLayout.CENTER_VERTICAL);
			params_txtLogo.addRule(RelativeLayout.RIGHT_OF, imgLogo.getId());
			txtLogo.setLayoutParams(params_txtLogo);
			txtLogo.setPadding((indexPadding / 2), 0, indexPadding, 0);
			txtLogo.setTextSize(15);
			txtLogo.setTextColor(Color.parseColor(MySDKConstant.color_black));
			rlLogo.addView(txtLogo);

			View line = new View(mContext);
			RelativeLayout.LayoutParams params_line = new RelativeLayout.LayoutParams(dialogWidth, 1);
			// Pinned to the bottom of mBody, the one-pixel line separates the body from the
			// footer.
			params_line.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line.setLayoutParams(params_line);
			line.setBackgroundColor(Color.parseColor(MySDKConstant.color_border));
			mBody.addView(line);

			RelativeLayout mFooter = new RelativeLayout(mContext);
			// Three header-heights tall, one per action row, each row stacked under the previous
			// one with BELOW.
			mFooter.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, headerHeight * 3));
			mFooter.setPadding(indexPadding, 0, indexPadding, 0);
			mContent.addView(mFooter);

			TextView tvUserId = new TextView(mContext);
			tvUserId.setId(5);
			// Id 5 is the bind row; its height is one header-height, so the three footer rows fill
			// the footer exactly.
			tvUserId.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight));
			tvUserId.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvUserId.setSingleLine();
			// Guests get an enabled, black bind prompt. Bound accounts get a disabled,
			// border-coloured status line in English or Vietnamese.
			if (MySDKUtils.getFlagGuest(mContext)) {
				tvUserId.setText("*   " + mContext.getResources().getString(R.string.lbl_bind_account));
				tvUserId.setEnabled(true);
				tvUserId.setTextColor(Color.parseColor(MySDKConstant.color_black));
			} else {
				String s = "*   Đã liên kết";
				if (MySDKUtils.checkEnglishLanguage()) {
					s = "*   ID has bound";
				}
				tvUserId.setText(s);
				tvUserId.setEnabled(false);
				tvUserId.setTextColor(Color.parseColor(MySDKConstant.color_border));
			}
			// The listener is set in both cases, but a disabled view does not deliver clicks, and
			// onClick checks the guest flag again anyway.
			tvUserId.setOnClickListener(DialogProfile.this);
			mFooter.addView(tvUserId);

			TextView tvPassword = new TextView(mContext);
			tvPassword.setId(6);
			RelativeLayout.LayoutParams params_tvPassword = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight);
			params_tvPassword.addRule(RelativeLayout.BELOW, tvUserId.getId());
			tvPassword.setLayoutParams(params_tvPassword);
			tvPassword.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvPassword.setSingleLine();
			// SmsStatus 0 shows an enabled prompt to activate by phone; any other value shows a
			// disabled line with the masked phone number.
			if (MySDKConstant.SmsStatus == 0) {
				tvPassword.setText("*    " + mContext.getResources().getString(R.string.lbl_active_id));
				tvPassword.setEnabled(true);
				tvPassword.setTextColor(Color.parseColor(MySDKConstant.color_black));
			} else {
				String lblPassword = "*****";
				// Everything before index 5 is replaced by five asterisks; for example 1234567890
				// becomes *****67890, while a null number or one of 5 characters or fewer shows
				// only *****.
				if (MySDKConstant.phonenumber != null && MySDKConstant.phonenumber.length() > 5) {
					lblPassword = "*****" + MySDKConstant.phonenumber.substring(5, MySDKConstant.phonenumber.length());
				}
				String s = "*   Đã kích hoat: " + lblPassword;
				if (MySDKUtils.checkEnglishLanguage()) {
					s = "*   Actived: " + lblPassword;
				}
				tvPassword.setText(s);
				tvPassword.setEnabled(false);
				tvPassword.setTextColor(Color.parseColor(MySDKConstant.color_border));
			}
			// Like the bind row, this one only reaches onClick while enabled, and onClick checks
			// SmsStatus 0 again.
			tvPassword.setOnClickListener(DialogProfile.this);
			mFooter.addView(tvPassword);

			TextView tvChangePass = new TextView(mContext);
			tvChangePass.setId(7);
			RelativeLayout.LayoutParams params_tvChangePass = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight);
			params_tvChangePass.addRule(RelativeLayout.BELOW, tvPassword.getId());
			tvChangePass.setLayoutParams(params_tvChangePass);
			tvChangePass.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvChangePass.setSingleLine();
			tvChangePass.setTextColor(Color.parseColor(MySDKConstant.color_black));
			tvChangePass.setText("*   " + mContext.getResources().getString(R.string.lbl_change_password));
			tvChangePass.setOnClickListener(DialogProfile.this);
			mFooter.addView(tvChangePass);

		} catch (IOException e) {
			e.printStackTrace();
		}

    }

    /**
     * Dispatches on view id: 1 is the close icon, 5 the bind row, 6 the phone activation row and 7
     * the change-password row. Any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores the floating view before dismissing. If onFloatingComeback throws, the
            // exception is printed and the field is not cleared, but the dialog still closes.
            case 1:
                try {
                    if (floatingCallback != null) {
						floatingCallback.onFloatingComeback();
					}
					// Clearing the static field stops a later dialog instance from firing the same
					// callback again.
					floatingCallback = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            // The follow-up dialog is shown before this one is dismissed, and only while the user
            // is still a guest.
            case 5:
                if (MySDKUtils.getFlagGuest(mContext)) {
                    new DialogLinkID(0, mContext, mListener).show();
                    dismiss();
                }
                break;

            // Opens the phone OTP dialog only when SmsStatus is still 0; otherwise the tap is
            // ignored.
            case 6:
                if (MySDKConstant.SmsStatus == 0) {
                    // OTP Sdt
                    DialogGetCode dialog = new DialogGetCode(0, mContext, mListener);
                    dialog.show();
                    // huy dialog
                    dismiss();
                }
                break;

            // Unlike the other rows, this one has no enabled check; every tap starts a new email
            // OTP request.
            case 7:
                callSendOTPviaEmail();
                break;

            default:
                break;
        }
    }

    /**
     * Sends an email OTP request for the current username and handles the reply through the
     * delegate. On a Code of 1 it opens the recovery dialog with the returned email and closes
     * this one; any other outcome shows an error dialog and keeps this one open.
     */
    private void callSendOTPviaEmail() {

        // Read once here for the request parameter; the success path reads MySDKConstant.username
        // again when it opens the recovery dialog.
        String username = MySDKConstant.username;
        AsyncTaskEntryDelegate mDelegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int httpStatus) {
                // The loading dialog opened here is closed in every success and failure branch
                // below.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
            }

            @Override
            public void onSuccess(int httpStatus, String dataResponse) {
                // nhan du loieu tra ve => xu ly
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                try {
                    // Invalid JSON or a missing Code, Message, Data or Email field throws
                    // JSONException and ends in the -99 error dialog.
                    JSONObject responseServer = new JSONObject(dataResponse);
                    int Code = responseServer.getInt("Code");
                    String Message = responseServer.getString("Message");
                    // Only Code 1 counts as success; the server's Message is shown as the
                    // confirmation text.
                    if (Code == 1) {
                        GamoSDK.mGamoSDK.showConfirmDialog("✓", Message);
                        // Neu gui OTP thanh cong .. Chuyen sang giao dien
                        // Nhap lai OTP
                        JSONObject OBJ_Data = responseServer.getJSONObject("Data");
                        String Email = OBJ_Data.getString("Email");
                        new DialogRecoveryAcc(0,mContext,MySDKConstant.username,Email,mListener).show();
                        // huy dialog
                        dismiss();

                    } else {
                        // The numeric server code goes into the error title, for example Error 3,
                        // with the server's Message as the body.
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + Code, Message);
                    }

                } catch (JSONException e) {
                    // The loading dialog was already hidden at the top of onSuccess; hiding it
                    // again here is harmless.
                    GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                    GamoSDK.mGamoSDK.showConfirmDialog(
                            mContext.getResources().getString(R.string.txt_error) + " (-99)", mContext.getResources().getString(R.string.txt_error_content_4));
                }
            }

            @Override
            public void onFailure(int httpStatus, String errorMessage) {
                // Transport or HTTP failures use the fixed -100 code and ignore errorMessage in
                // what is shown.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-100)",
                        mContext.getResources().getString(R.string.txt_error_content_4));
            }
        };

        String client_id = MySDKConstant.client_id;
        String client_secret = MySDKConstant.client_secret;
        // The request body is built from the username alone; the client id and secret travel as
        // separate arguments.
        String parameter = MySDKUtils.getOTPviaEmailParameter(username);
        MyApiClient mApiClient = new MyApiClient();
        // The result arrives only through mDelegate, so this method returns before any response is
        // handled.
        mApiClient.callSendOTPEmail(parameter, client_id, client_secret, mDelegate);
    }

}
