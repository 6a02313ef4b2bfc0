/*
 * Builds a borderless forgot-password dialog in code, with a title row holding a back icon, one
 * user-ID field with an icon and underline, and a submit button, all sized from the screen
 * dimensions. The constructor runs SwitchScreen before createDialog because every view size
 * derives from dialogWidth and dialogHeight. Clicks on the back icon and the submit button both
 * reach onClick, which tells them apart by view ID. Back reopens the login dialog, and submit
 * checks the field and calls callSendOTPviaEmail. That request's callback shows a loading
 * indicator, then either opens the recovery dialog with the returned email or shows an error code.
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Acts as its own click listener so both clickable views share one handler; the login listener
 * given to the constructor is passed unchanged to whichever dialog opens next.
 */
public class DialogForgotPass extends Dialog implements android.view.View.OnClickListener {

    /**
     * Assigned only in createDialog, before the submit button is built, so any click that reaches
     * the submit branch finds it set.
     */
    public EditText edt_username;
    private DialogLoginID.OnLoginListener mListener;
    private LinearLayout mDialog;
    private Context mContext;
    /**
     * Pixel sizes set by SwitchScreen; the height is always two thirds of the width, and each row
     * and icon size in createDialog is a fraction of that height.
     */
    private int dialogWidth;
    private int dialogHeight;

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Focus is read before dispatch, so the keyboard is only considered when an EditText
        // already held focus as the touch arrived.
        View localView = getCurrentFocus();
        boolean isTouchEvent = super.dispatchTouchEvent(motionEvent);
        if ((localView instanceof EditText)) {
            // Focus is read again after dispatch, and the coordinates below use whichever view
            // holds focus now.
            View editTextCurrent = getCurrentFocus();
            int scrcoords[] = new int[2];
            editTextCurrent.getLocationOnScreen(scrcoords);
            // Raw screen point minus the view's screen origin gives a point inside the view;
            // adding left/top moves it into parent coordinates to compare with getLeft..getBottom.
            // Example: view at screen x 100 with left 40, touch at raw x 90 gives 90+40-100 = 30,
            // which is under 40, so the touch is outside.
            float x = motionEvent.getRawX() + editTextCurrent.getLeft() - scrcoords[0];
            float y = motionEvent.getRawY() + editTextCurrent.getTop() - scrcoords[1];
            // Only the finger lift is tested, so a drag that starts in the field and ends outside
            // it still hides the keyboard on release.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < editTextCurrent.getLeft() || x >= editTextCurrent.getRight() || y < editTextCurrent.getTop() || y > editTextCurrent.getBottom())) {
                InputMethodManager methodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                methodManager.hideSoftInputFromWindow(getWindow()
                        .getCurrentFocus().getWindowToken(), 0);
            }
        }
        return isTouchEvent;
    }

    public DialogForgotPass(final Context context, final DialogLoginID.OnLoginListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        // Must come before setContentView, since the platform rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A white drawable at alpha 0 makes the window background fully transparent, so only the
        // rounded shape drawn in createDialog shows.
        Drawable d = new ColorDrawable(Color.WHITE);
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);

        //compute the dialog size for the screen
        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);

        //create Dialog
        createDialog();
        // mDialog exists here only because createDialog ran on the line before.
        setContentView(mDialog);
        setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the up event of the back key is consumed; the down event falls out of the
                // switch and returns false like every other key, and taking the up event keeps the
                // back key from closing the dialog.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            return true; // swallow the back key
                        }
                }
                return false; // pass on to be processed as normal
            }
        });
        // With back and outside touches both blocked, the dialog's own ways out are the back icon
        // and a successful request.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Tablets get half the shorter side plus 60dp; phones get the shorter side minus a fixed 60 or
     * 80 pixels by orientation. Example: a 1080x1920 portrait phone gives width 1080-60 = 1020 and
     * height 1020*2/3 = 680.
     */
    public void SwitchScreen(int sizeWith, int sizeHeight) {
        if (MySDKUtils.isTablet(mContext)) { // Tablet
            dialogWidth = Math.min(sizeWith, sizeHeight) / 2 + (int) CommonUtilities.convertDpToPixel(60, mContext);
        } else { // Phone
            if (sizeWith < sizeHeight) { // Portrait
                dialogWidth = sizeWith - 2 * 30;
            } else { // Landscape
                dialogWidth = sizeHeight - 2 * 40;
            }
        }
        dialogHeight = dialogWidth * 2 / 3;
    }

    public void createDialog() {
        int VERSION_SDK_INT = android.os.Build.VERSION.SDK_INT;
        mDialog = new LinearLayout(mContext);
        GradientDrawable shape_container = new GradientDrawable();
        shape_container.setShape(GradientDrawable.RECTANGLE);
        shape_container.setStroke(1, Color.parseColor(MySDKConstant.color_border));
        shape_container.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
        shape_container.setColor(Color.parseColor(MySDKConstant.color_bg));

        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams mDialog_Params = new LinearLayout.LayoutParams(
                dialogWidth, dialogHeight);
        mDialog.setLayoutParams(mDialog_Params);
        // setBackground exists only from API 16 (Jelly Bean), so older versions use
        // setBackgroundDrawable.
        if (VERSION_SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mDialog.setBackgroundDrawable(shape_container);
        } else {
            mDialog.setBackground(shape_container);
        }

        // An asset that exists but can't be read throws IOException below; building then stops
        // there and the remaining views are not added, leaving the dialog only partly filled.
        try {
            // 30dp of side padding in pixels; it also sets the submit button width and a third of
            // it becomes the field's left padding.
            int paddingIn = (int) CommonUtilities.convertDpToPixel(30, mContext);
            // The three rows below stack in this column: title one fifth of the height, input two
            // fifths and submit two fifths, which together fill dialogHeight.
            LinearLayout mDialogContent = new LinearLayout(mContext);
            LinearLayout.LayoutParams mDialogContent_params = new LinearLayout.LayoutParams(
                    dialogWidth, dialogHeight);
            mDialogContent_params.setMargins(0, 0, 0, 0);
            mDialogContent.setLayoutParams(mDialogContent_params);
            mDialogContent.setOrientation(LinearLayout.VERTICAL);
            mDialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
            mDialog.addView(mDialogContent);

            // One row unit. Example: dialogHeight 680 gives sizeFull 136 and height_empty 34, so
            // the back icon gets a 136-pixel square with 34 pixels of padding on each side.
            int sizeFull = dialogHeight / 5;
            int height_empty = sizeFull / 4;

            {   // title forgot password
                RelativeLayout mTitleForgotPassword = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams mTitleForgotPassword_params = new RelativeLayout.LayoutParams(
                        dialogWidth, sizeFull);
                mTitleForgotPassword_params.setMargins(0, 0, 0, 0);
                mTitleForgotPassword.setLayoutParams(mTitleForgotPassword_params);
                mDialogContent.addView(mTitleForgotPassword);

                TextView tvTitle = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvTitle.setLayoutParams(lp);
                tvTitle.setText(mContext.getResources().getString(
                        R.string.lbl_forgot_password2));
                tvTitle.setTextSize(19);
                tvTitle.setTypeface(null, Typeface.BOLD);
                tvTitle.setTextColor(Color
                        .parseColor(MySDKConstant.color_black));
                mTitleForgotPassword.addView(tvTitle);

                // btn back
                Bitmap mBitmap = BitmapFactory
                        .decodeStream(getClass()
                                .getResourceAsStream(
                                        "/icons/gss_btn_back_normal.png"));
                // The back icon is tried from the classpath, then the app assets, then the
                // drawable resource; each step runs only when the one before gave null.
                if (mBitmap == null) {
                    // An absent asset gives null, so the drawable fallback below is reached.
                    mBitmap = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(),
                            "gss_btn_back_normal.png"));
                }
                if (mBitmap == null) {
                    mBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.gss_btn_back_normal);
                }
                ImageView btnclose = new ImageView(mContext);
                // ID 1 sends clicks on this icon to the back branch of onClick; the field
                // container also gets ID 1, but only views that register this dialog as listener
                // reach onClick, so only the icon and the submit button matter there.
                btnclose.setId(1);
                Drawable mDrawableclose = MySDKUtils.toDrawable(mContext, mBitmap);

                RelativeLayout.LayoutParams btnclose_Params = new RelativeLayout.LayoutParams(
                        sizeFull, sizeFull);
                btnclose_Params.addRule(RelativeLayout.CENTER_VERTICAL);
                btnclose_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // CENTER draws the image unscaled in the middle of the padded square.
                btnclose.setScaleType(ImageView.ScaleType.CENTER);
                btnclose.setAdjustViewBounds(true);
                btnclose.setPadding(height_empty, height_empty,
                        height_empty, height_empty);
                btnclose.setLayoutParams(btnclose_Params);
                btnclose.setImageDrawable(CommonUtilities.makeDrawableSelector(
                        mDrawableclose, mDrawableclose));
                btnclose.setBackgroundColor(Color.TRANSPARENT);
                btnclose.setOnClickListener(this);
                mTitleForgotPassword.addView(btnclose);
            }

            // edittext
            RelativeLayout mViewInputPassword = new RelativeLayout(mContext);
            // Two units tall; the one-unit field row is centred inside it, leaving half a unit of
            // space above and below.
            RelativeLayout.LayoutParams mViewInputPassword_params = new RelativeLayout.LayoutParams(
                    dialogWidth, sizeFull * 2);
            mViewInputPassword.setLayoutParams(mViewInputPassword_params);
            mDialogContent.addView(mViewInputPassword);

            ImageView iconlock;
            {   // edittext linear user
                RelativeLayout mContainerEdt_UserId = new RelativeLayout(mContext);
                mContainerEdt_UserId.setId(1);
                RelativeLayout.LayoutParams mLinearUser_params = new RelativeLayout.LayoutParams(
                        dialogWidth, sizeFull);
                mLinearUser_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mLinearUser_params.setMargins(0, 0, 0, 0);
                mContainerEdt_UserId.setPadding(paddingIn, 0, paddingIn, 0);
                mContainerEdt_UserId.setLayoutParams(mLinearUser_params);
                mViewInputPassword.addView(mContainerEdt_UserId);

                // icon User
                Bitmap iconUserB = BitmapFactory
                        .decodeStream(getClass().getResourceAsStream(
                                "/icons/gss_ic_user.png"));
                // Same three-step fallback as the back icon.
                if (iconUserB == null) {
                    iconUserB = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(),
                            "gss_ic_user.png"));
                }
                if (iconUserB == null) {
                    iconUserB = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.gss_ic_user);
                }
                iconlock = new ImageView(mContext);
                // ID 2 lets the field be placed RIGHT_OF this icon; RelativeLayout resolves such
                // IDs among siblings, so the submit button's ID 2 in another layout does not
                // clash.
                iconlock.setId(2);
                // The icon is a third of a row, 136/3 = 45 pixels in the running example.
                int height_icon = sizeFull / 3;
                RelativeLayout.LayoutParams mIconUser_params = new RelativeLayout.LayoutParams(
                        height_icon, height_icon);
                mIconUser_params.addRule(RelativeLayout.CENTER_VERTICAL);
                mIconUser_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mIconUser_params.setMargins(0, 0, 0, 0);
                iconlock.setPadding(0, 0, 0, 0);
                iconlock.setLayoutParams(mIconUser_params);
                iconlock.setImageBitmap(iconUserB);
                mContainerEdt_UserId.addView(iconlock);

                // edittext username
                edt_username = new EditText(mContext);
                // MATCH_PARENT together with RIGHT_OF makes the field span from the icon's right
                // edge to the container's right padding; it is 10 pixels shorter than the row.
                RelativeLayout.LayoutParams mEdtUser_params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (sizeFull - 10));
                mEdtUser_params.addRule(RelativeLayout.CENTER_VERTICAL);
                mEdtUser_params.addRule(RelativeLayout.RIGHT_OF, iconlock.getId());
                mEdtUser_params.setMargins(0, 0, 0, 0);
                edt_username.setLayoutParams(mEdtUser_params);
                edt_username.setPadding(paddingIn / 3, 0, 0, 0);
                edt_username.setHint(mContext.getResources().getString(
                        R.string.lbl_id));
                edt_username.setHintTextColor(Color
                        .parseColor(MySDKConstant.color_black));
                edt_username.setSingleLine(true);
                edt_username.setBackgroundColor(Color.TRANSPARENT);
                edt_username.setTextColor(Color.BLACK);
                // IME_ACTION_DONE gives the keyboard a Done key, and NO_EXTRACT_UI stops the
                // full-screen editor in landscape so the dialog stays visible.
                edt_username.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                mContainerEdt_UserId.addView(edt_username);

                // line username
                View line_user = new View(mContext);
                RelativeLayout.LayoutParams mLineUser_params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) CommonUtilities.convertDpToPixel(1, mContext));
                // A 1dp underline pinned to the container bottom, spanning the padded width under
                // both icon and field.
                mLineUser_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                line_user.setLayoutParams(mLineUser_params);
                line_user.setBackgroundColor(Color
                        .parseColor(MySDKConstant.color_black));
                mContainerEdt_UserId.addView(line_user);
            }


            // Line content 3
            RelativeLayout mSubmit_Password = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams mContentSubmitPasswordParams = new RelativeLayout.LayoutParams(
                    dialogWidth, sizeFull * 2);
            mSubmit_Password.setLayoutParams(mContentSubmitPasswordParams);
            mDialogContent.addView(mSubmit_Password);
            // Half the padded width less 6 pixels. Example: width 1020 and paddingIn 90 (30dp at
            // density 3) give (1020-180)/2-6 = 414.
            int width_containbtnsubmitpass = (dialogWidth - paddingIn * 2) / 2 - 6;
            {   // Container button submit password

                GradientDrawable shape_btn = new GradientDrawable();
                shape_btn.setShape(GradientDrawable.RECTANGLE);
                // A radius of half the button height makes both ends fully round.
                shape_btn.setCornerRadius(sizeFull / 2);
                shape_btn.setColor(Color.parseColor(MySDKConstant.color_black));

                Button btnsubmitpass = new Button(mContext);
                // ID 2 sends clicks to the submit branch of onClick.
                btnsubmitpass.setId(2);
                RelativeLayout.LayoutParams mBtnSubmitNP_params = new RelativeLayout.LayoutParams(
                        width_containbtnsubmitpass, sizeFull);
                mBtnSubmitNP_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mBtnSubmitNP_params.setMargins(0, 0, 0, 0);
                btnsubmitpass.setPadding(0, 0, 0, 0);
                btnsubmitpass.setLayoutParams(mBtnSubmitNP_params);
                Drawable customButton = CommonUtilities
                        .makeDrawableSelector(shape_btn, shape_btn);

                btnsubmitpass.setBackground(customButton);
                btnsubmitpass.setText(mContext.getResources().getString(R.string.lbl_submit));
                // Clearing the transformation method turns off the button's default all-caps
                // styling, so the label shows as written.
                btnsubmitpass.setTransformationMethod(null);
                btnsubmitpass.setTextSize(17);
                btnsubmitpass.setTypeface(null, Typeface.NORMAL);
                btnsubmitpass.setTextColor(Color.parseColor(MySDKConstant.color_white));
                btnsubmitpass.setSelected(true);
                btnsubmitpass.setOnClickListener(this);
                mSubmit_Password.addView(btnsubmitpass);

            }
        } catch (IOException e) {

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case 1: { // back button
                // The login dialog is shown before this one is dismissed and gets the same
                // listener, so the caller's callback stays attached across the switch.
                DialogLoginID dialogLoginID = new DialogLoginID(mContext,
                        mListener);
                dialogLoginID.show();
                dismiss();
                break;
            }

            case 2: {
                // check user not null
                if (edt_username.getText().toString().equals("")) {
                    edt_username.setError(mContext.getResources()
                            .getString(R.string.txt_error_content_13));
                } else {
                    callSendOTPviaEmail();
                }
                break;
            }
            default:
                break;
        }
    }

    private void callSendOTPviaEmail() {
        // Captured as final so the callback can pass the exact value sent on to the recovery
        // dialog.
        final String username = edt_username.getText().toString().trim();
        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int request) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
            }

            @Override
            public void onSuccess(int request, String response) {
                // The loading indicator is hidden first, so every outcome below leaves it closed.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                // parse response data
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is missing or has the
                    // wrong type, so a reply without Code or Message goes to the -99 branch; with
                    // code 1, a missing Data or Email does the same.
                    final int code = jsonObject.getInt("Code");
                    final String message = jsonObject.getString("Message");
                    if (code == 1) {
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        final String email = jsonData.getString("Email");
                        // The recovery dialog opens before this one is dismissed and receives the
                        // username as sent plus the email from the reply; the leading 1 is passed
                        // through as is.
                        DialogRecoveryAcc dialogRecoveryAcc = new DialogRecoveryAcc(
                                1, mContext, username, email, mListener);
                        dialogRecoveryAcc.show();
                        GamoSDK.mGamoSDK.showConfirmDialog("\u2713", message);
                        dismiss();
                    } else {
                        // Any code other than 1 keeps this dialog open, so the user can correct
                        // the ID and submit again.
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + code, message);
                    }

                } catch (JSONException e) {
                    GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                    // -99 marks a reply that could not be parsed and -100 below marks a failed
                    // request; both show the same message text.
                    GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-99)",
                            mContext.getResources().getString(R.string.txt_error_content_4));
                }

            }

            @Override
            public void onFailure(int request, String response) {
                // A failed request only hides the loading indicator and shows an error; this
                // dialog stays open for another try.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-100)",
                        mContext.getResources().getString(R.string.txt_error_content_4));
            }
        };

        // Client credentials come from SDK constants and go out with the parameter string built
        // from the trimmed username; the delegate above receives the outcome.
        String client_id = MySDKConstant.client_id;
        String client_secret = MySDKConstant.client_secret;
        String params = MySDKUtils.getOTPviaEmailParameter(username);
        MyApiClient api = new MyApiClient();
        api.callSendOTPEmail(params, client_id, client_secret, delegate);
    }
}
