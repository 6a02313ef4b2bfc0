/*
 * Builds and runs a password-reset dialog entirely in code: a title row with a back icon, a line
 * naming the masked email address, fields for an OTP code, a new password and its confirmation,
 * and a submit button. The constructor sizes the dialog from the stored screen dimensions, builds
 * the view tree, and blocks back-key and outside-touch dismissal, so the dialog closes only
 * through the back icon or a successful reset. Submit checks the three fields in order, then posts
 * the username, new password and OTP through MyApiClient, whose callbacks drive the loading and
 * result dialogs. statusBack, fixed at construction, decides which dialog replaces this one on
 * back or on success, and the listener is passed on to it. Tapping the message line opens an SMS
 * recovery path instead.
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick routes by view id, so the ids 1, 8 and 9 set in
 * createDialog must stay in step with the switch cases.
 */
public class DialogRecoveryAcc extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    private String mUsername;
    private String mEmail;
    /**
     * Picks the follow-up screen. 0 opens DialogProfile on both back and success. 1 opens
     * DialogForgotPass on back and DialogLoginID on success. Any other value dismisses without
     * opening anything.
     */
    private int statusBack;
    /**
     * Root view created by createDialog and passed to setContentView. It stays null until
     * createDialog has run.
     */
    private LinearLayout mDialog;
    /**
     * Not used by this dialog itself; it is only handed to whichever dialog is opened next.
     */
    private DialogLoginID.OnLoginListener mListener;
    /**
     * Set by SwitchScreen. createDialog reads it for every layout size, so SwitchScreen must run
     * first.
     */
    private int dialogWidth;
    private int dialogHeight;
    public EditText edt_OTP;
    public EditText edt_pass;
    public EditText edt_repass;
    /**
     * Static reference to the most recently constructed dialog. Each constructor overwrites it,
     * and nothing here clears it on dismiss.
     */
    public static DialogRecoveryAcc instance;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatching, so the check below applies to an EditText that was
        // focused when the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the field's parent coordinates by subtracting
            // the field's screen position and adding its left offset. Example: a field at screen x
            // 100 with left 20, touched at raw x 50, gives x = 50 + 20 - 100 = -30, which is left
            // of 20 and so outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Acts only when the finger lifts outside the field's bounds. Taps inside the field
            // leave the keyboard open.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        // Returns super's result unchanged, so hiding the keyboard never blocks normal touch
        // handling.
        return ret;
    }


    public DialogRecoveryAcc(int statusBack, Context context, String username, String emails, DialogLoginID.OnLoginListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.mUsername = username;
        this.mEmail = emails;
        this.statusBack = statusBack;
        instance = this;
        // Clears the shared isActiveForm flag every time this dialog is built.
        MySDKConstant.isActiveForm = false;
        if (mEmail != null && mEmail.length() > 4) {
            mEmail = "●●●●" + mEmail.substring(3, mEmail.length());
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Drawable dr = new ColorDrawable(Color.WHITE);
        // Alpha 0 makes the window background fully transparent, so only mDialog's rounded
        // GradientDrawable shows.
        dr.setAlpha(000);
        getWindow().setBackgroundDrawable(dr);
        // Must come before createDialog, because the layout params there are built from
        // dialogWidth and dialogHeight.
        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
        createDialog();
        setContentView(mDialog);
        // Consuming KEYCODE_BACK on key-up keeps the dialog's default back handling from
        // cancelling it. Key-down returns false and is passed on.
        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
        // Together with the back-key listener, this leaves the back icon and a successful reset as
        // the only ways the dialog closes.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Tablets get half the shorter side plus 60 dp. Phones get the shorter side minus a fixed
     * pixel margin: 60 in portrait, 80 in landscape. Example: a 1080x1920 phone gives width 1080 -
     * 60 = 1020.
     */
    public void SwitchScreen(int W, int H) {
        if (MySDKUtils.isTablet(mContext)) {
            dialogWidth = (Math.min(W, H) / 2) + (int) CommonUtilities.convertDpToPixel(60, mContext);
        } else {
            if (W<H){
                dialogWidth = W - 60;
            }else{
                dialogWidth = H - 80;
            }
        }
        // The dialog is square, so every row height below is derived from the width.
        dialogHeight = dialogWidth;

    }

    /**
     * Hierarchy: mDialog holds mLayoutPopup, which holds a title row, a four-row middle block and
     * a two-unit bottom block.
     */
    public void createDialog() {
        final int sdk = android.os.Build.VERSION.SDK_INT;

        mDialog = new LinearLayout(mContext);
        GradientDrawable drawableBtn = new GradientDrawable();
        drawableBtn.setShape(GradientDrawable.RECTANGLE);
        drawableBtn.setStroke(1, Color.parseColor(MySDKConstant.color_border));
        drawableBtn.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
        drawableBtn.setColor(Color.parseColor(MySDKConstant.color_bg));

        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutP = new LayoutParams(dialogWidth, dialogHeight);

        mDialog.setLayoutParams(layoutP);

        // setBackground only exists from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mDialog.setBackgroundDrawable(drawableBtn);
        } else {
            mDialog.setBackground(drawableBtn);
        }
        // If an asset exists but cannot be read, the IOException skips every view still to be added.
        // The dialog then shows only what was built so far.
        try {
            // Primary layout
            LinearLayout mLayoutPopup = new LinearLayout(mContext);
            LayoutParams mLayout2P = new LayoutParams(dialogWidth, dialogHeight);
            mLayout2P.setMargins(0, 0, 0, 0);
            mLayoutPopup.setLayoutParams(mLayout2P);
            mLayoutPopup.setOrientation(LinearLayout.VERTICAL);
            mLayoutPopup.setGravity(Gravity.CENTER_HORIZONTAL);
            mDialog.addView(mLayoutPopup);

            // Splits the height into seven units: 1 for the title, 4 for the middle and 2 for the
            // bottom. Example: 1020 / 7 = 145 px per unit, 1015 px in all. Integer division leaves
            // the remaining 5 px unused.
            int heightLayout = dialogHeight / 7;
            final int paddingLayout = (int) CommonUtilities.convertDpToPixel(30, mContext);
            // Margin around the back icon. Example: 145 / 4 = 36 px.
            final int paddingBtn = heightLayout / 4;

            // Top
            RelativeLayout rTitleLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams rTitle = new RelativeLayout.LayoutParams(dialogWidth, heightLayout);
            rTitle.setMargins(0, 0, 0, 0);
            rTitleLayout.setLayoutParams(rTitle);
            mLayoutPopup.addView(rTitleLayout);

            TextView textTitle = new TextView(mContext);
            RelativeLayout.LayoutParams mTextTitleP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mTextTitleP.addRule(RelativeLayout.CENTER_IN_PARENT);
            textTitle.setLayoutParams(mTextTitleP);
            textTitle.setText(MySDKUtils.checkEnglishLanguage() ? "Reset Password" : "\u1794\u17d2\u178f\u17bc\u179a\u1796\u17b6\u1780\u17d2\u1799\u179f\u1798\u17d2\u1784\u17b6\u178f\u17cb");
            textTitle.setTextSize(19);
            textTitle.setTypeface(null, Typeface.NORMAL);

            textTitle.setTextColor(Color.parseColor(MySDKConstant.color_black));
            rTitleLayout.addView(textTitle);

            // Each icon is looked up in three places: a classpath resource, then an app asset,
            // then a packaged drawable. Each later source is tried only if the previous decode
            // returned null.
            InputStream backBtn = getClass().getResourceAsStream("/icons/gss_btn_back_normal.png");
            Bitmap backImgBM = BitmapFactory.decodeStream(backBtn);
            if (backImgBM == null) {
                backImgBM = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_btn_back_normal.png"));
            }
            if (backImgBM == null) {
                backImgBM = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_btn_back_normal);
            }
            ImageView btnback = new ImageView(mContext);
            // Id 1 sends clicks on this icon to the back branch of onClick.
            btnback.setId(1);
            RelativeLayout.LayoutParams rbtnback = new RelativeLayout.LayoutParams(heightLayout, heightLayout);
            rbtnback.addRule(RelativeLayout.CENTER_VERTICAL);
            rbtnback.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rbtnback.setMargins(paddingBtn, paddingBtn, paddingBtn, paddingBtn);
            btnback.setLayoutParams(rbtnback);
            btnback.setScaleType(ScaleType.CENTER);
            btnback.setAdjustViewBounds(true);
            btnback.setImageDrawable(CommonUtilities.makeDrawableSelector(MySDKUtils.toDrawable(mContext, backImgBM),
                    MySDKUtils.toDrawable(mContext, backImgBM)));
            btnback.setBackgroundColor(Color.TRANSPARENT);
            btnback.setOnClickListener(this);
            rTitleLayout.addView(btnback);

            // Middle
            RelativeLayout mMiddleLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams mMiddleP = new RelativeLayout.LayoutParams(dialogWidth, heightLayout * 4);
            mMiddleLayout.setLayoutParams(mMiddleP);
            mLayoutPopup.addView(mMiddleLayout);

            // Message
            RelativeLayout rMessage = new RelativeLayout(mContext);
            // The BELOW rules of the following rows resolve sibling ids inside mMiddleLayout. They
            // chain message (1), OTP (2), new password (4) and confirm (6) from top to bottom.
            rMessage.setId(1);
            RelativeLayout.LayoutParams rMessageP = new RelativeLayout.LayoutParams(dialogWidth, heightLayout);
            rMessageP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rMessageP.setMargins(0, 0, 0, 0);
            rMessage.setPadding(paddingLayout, 0, paddingLayout, 0);
            rMessage.setLayoutParams(rMessageP);
            mMiddleLayout.addView(rMessage);

            TextView textMessage = new TextView(mContext);
            // Id 9 makes a tap on the message start the SMS recovery branch of onClick.
            textMessage.setId(9);
            RelativeLayout.LayoutParams mTextMessageP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mTextMessageP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mTextMessageP.addRule(RelativeLayout.CENTER_VERTICAL);
            textMessage.setLayoutParams(mTextMessageP);
            textMessage.setTextSize(15);

            // Html.fromHtml turns the two font spans into different colors for the sentence and
            // the already-masked address. When checkEnglishLanguage is false, the escaped Unicode
            // string below is used instead.
            String tv = "<font color=#222222>* We have sent an OTP code to email </font><font color=#D79015>" + mEmail + "</font>";
            String khmer = "<font color=#222222>* \u1799\u17be\u1784\u1781\u17d2\u1789\u17bb\u17c6\u1794\u17b6\u1793\u1795\u17d2\u1789\u17be\u179b\u17c1\u1781\u1780\u17bc\u178a OTP \u1791\u17c5\u178a\u179b\u17cb email </font><font color=#D79015>" + mEmail + "</font>";
            textMessage.setText(Html.fromHtml(MySDKUtils.checkEnglishLanguage() ? tv : khmer));
            textMessage.setOnClickListener(this);
            rMessage.addView(textMessage);

            // OTP text
            RelativeLayout rOTP = new RelativeLayout(mContext);
            rOTP.setId(2);
            RelativeLayout.LayoutParams rOTPP = new RelativeLayout.LayoutParams(dialogWidth, heightLayout);
            rOTPP.addRule(RelativeLayout.BELOW, rMessage.getId());
            rOTPP.setMargins(0, 0, 0, 0);
            rOTP.setPadding(paddingLayout, 0, paddingLayout, 0);
            rOTP.setLayoutParams(rOTPP);
            mMiddleLayout.addView(rOTP);

            InputStream KeyImage = getClass().getResourceAsStream("/icons/gss_ic_key.png");
            Bitmap KeyImageBM = BitmapFactory.decodeStream(KeyImage);
            if (KeyImageBM == null) {
                KeyImageBM = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_key.png"));
            }
            if (KeyImageBM == null) {
                KeyImageBM = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_key);
            }

            ImageView imgKey = new ImageView(mContext);
            imgKey.setId(3);
            // The icon is a third of a row square. Example: 145 / 3 = 48 px.
            RelativeLayout.LayoutParams rImgLockP = new RelativeLayout.LayoutParams(heightLayout / 3, heightLayout / 3);
            rImgLockP.addRule(RelativeLayout.CENTER_VERTICAL);
            rImgLockP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rImgLockP.setMargins(0, 0, 0, 0);
            imgKey.setPadding(0, 0, 0, 0);
            imgKey.setLayoutParams(rImgLockP);
            imgKey.setImageBitmap(KeyImageBM);
            rOTP.addView(imgKey);

            edt_OTP = new EditText(mContext);
            RelativeLayout.LayoutParams mEditTextP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, heightLayout - 10);
            mEditTextP.addRule(RelativeLayout.CENTER_VERTICAL);
            mEditTextP.addRule(RelativeLayout.RIGHT_OF, imgKey.getId());
            mEditTextP.setMargins(0, 0, 0, 0);
            edt_OTP.setLayoutParams(mEditTextP);
            edt_OTP.setPadding(paddingLayout / 3, 0, 0, 0);
            edt_OTP.setHint(MySDKUtils.checkEnglishLanguage() ? "OTP Code" : "\u1780\u17bc\u178a OTP");
            edt_OTP.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
            edt_OTP.setSingleLine(true);
            edt_OTP.setBackgroundColor(Color.TRANSPARENT);
            edt_OTP.setTextColor(Color.parseColor(MySDKConstant.color_black));
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen editor,
            // for example in landscape, so the dialog stays visible while typing.
            edt_OTP.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            rOTP.addView(edt_OTP);

            View viewLine = new View(mContext);
            RelativeLayout.LayoutParams mviewLineP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            mviewLineP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mviewLineP.setMargins(0, 0, 0, 5);
            viewLine.setLayoutParams(mviewLineP);
            viewLine.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
            rOTP.addView(viewLine);

            // New password
            RelativeLayout rNewPass = new RelativeLayout(mContext);
            rNewPass.setId(4);
            RelativeLayout.LayoutParams rNewPassP = new RelativeLayout.LayoutParams(dialogWidth, heightLayout);
            rNewPassP.addRule(RelativeLayout.BELOW, rOTP.getId());
            rNewPassP.setMargins(0, 0, 0, 0);
            rNewPass.setPadding(paddingLayout, 0, paddingLayout, 0);
            rNewPass.setLayoutParams(rNewPassP);
            mMiddleLayout.addView(rNewPass);

            InputStream PassBtn = getClass().getResourceAsStream("/icons/gss_ic_pass.png");
            Bitmap PassBtnBM = BitmapFactory.decodeStream(PassBtn);
            if (PassBtnBM == null) {
                PassBtnBM = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_pass.png"));
            }
            if (PassBtnBM == null) {
                PassBtnBM = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_pass);
            }

            // Only an icon. No click listener is attached, so it does not change the password
            // field's visibility.
            final ImageView btnhide = new ImageView(mContext);
            btnhide.setId(5);
            RelativeLayout.LayoutParams rbtnhideP = new RelativeLayout.LayoutParams(heightLayout / 3, heightLayout / 3);
            rbtnhideP.addRule(RelativeLayout.CENTER_VERTICAL);
            rbtnhideP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rbtnhideP.setMargins(0, 0, 0, 0);
            btnhide.setPadding(0, 0, 0, 0);
            btnhide.setLayoutParams(rbtnhideP);
            btnhide.setImageBitmap(PassBtnBM);
            rNewPass.addView(btnhide);

            edt_pass = new EditText(mContext);
            RelativeLayout.LayoutParams mEditText2P = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, heightLayout - 10);
            mEditText2P.addRule(RelativeLayout.CENTER_VERTICAL);
            mEditText2P.addRule(RelativeLayout.RIGHT_OF, btnhide.getId());
            mEditText2P.setMargins(0, 0, 0, 0);
            edt_pass.setLayoutParams(mEditText2P);
            edt_pass.setPadding(paddingLayout / 3, 0, 0, 0);
            edt_pass.setHint(MySDKUtils.checkEnglishLanguage() ? "New password" : "\u1796\u17b6\u1780\u17d2\u1799\u179f\u1798\u17d2\u1784\u17b6\u178f\u17cb\u1790\u17d2\u1798\u17b8");
            edt_pass.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
            edt_pass.setSingleLine(true);
            edt_pass.setBackgroundColor(Color.TRANSPARENT);
            edt_pass.setTextColor(Color.parseColor(MySDKConstant.color_black));
            // The password variation must be combined with TYPE_CLASS_TEXT for the characters to
            // be masked.
            edt_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            edt_pass.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            rNewPass.addView(edt_pass);

            View line = new View(mContext);
            RelativeLayout.LayoutParams ml = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            ml.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ml.setMargins(0, 0, 0, 5);
            line.setLayoutParams(ml);
            line.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
            rNewPass.addView(line);

            // Confirm Password
            RelativeLayout rConPass = new RelativeLayout(mContext);
            rConPass.setId(6);
            RelativeLayout.LayoutParams rConP = new RelativeLayout.LayoutParams(dialogWidth, heightLayout);
            rConP.addRule(RelativeLayout.BELOW, rNewPass.getId());
            rConP.setMargins(0, 0, 0, 0);
            rConPass.setPadding(paddingLayout, 0, paddingLayout, 0);
            rConPass.setLayoutParams(rConP);
            mMiddleLayout.addView(rConPass);

            final ImageView btnhideAgain = new ImageView(mContext);
            btnhideAgain.setId(7);
            RelativeLayout.LayoutParams rbtnhideAgainP = new RelativeLayout.LayoutParams(heightLayout / 3, heightLayout / 3);
            rbtnhideAgainP.addRule(RelativeLayout.CENTER_VERTICAL);
            rbtnhideAgainP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rbtnhideAgainP.setMargins(0, 0, 0, 0);
            btnhideAgain.setPadding(0, 0, 0, 0);
            btnhideAgain.setLayoutParams(rbtnhideAgainP);

            // Reuses the lock bitmap decoded for the new-password row, so the file is read only
            // once.
            btnhideAgain.setImageBitmap(PassBtnBM);
            rConPass.addView(btnhideAgain);

            edt_repass = new EditText(mContext);
            RelativeLayout.LayoutParams REditText2P = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, heightLayout - 10);
            REditText2P.addRule(RelativeLayout.CENTER_VERTICAL);
            REditText2P.addRule(RelativeLayout.RIGHT_OF, btnhideAgain.getId());
            REditText2P.setMargins(0, 0, 0, 0);
            edt_repass.setLayoutParams(REditText2P);
            edt_repass.setPadding(paddingLayout / 3, 0, 0, 0);
            edt_repass.setHint(MySDKUtils.checkEnglishLanguage() ? "Confirm new password" : "\u1795\u17d2\u1791\u17c0\u1784\u1795\u17d2\u1791\u17b6\u178f\u17cb\u1796\u17b6\u1780\u17d2\u1799\u179f\u1798\u17d2\u1784\u17b6\u178f\u17cb\u1790\u17d2\u1798\u17b8");
            edt_repass.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
            edt_repass.setSingleLine(true);
            edt_repass.setBackgroundColor(Color.TRANSPARENT);
            edt_repass.setTextColor(Color.parseColor(MySDKConstant.color_black));
            edt_repass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            edt_repass.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            rConPass.addView(edt_repass);

            View line2 = new View(mContext);
            RelativeLayout.LayoutParams ml2 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            ml2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ml2.setMargins(0, 0, 0, 5);
            line2.setLayoutParams(ml2);
            line2.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
            rConPass.addView(line2);

            // Bottom
            RelativeLayout rRegLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams mRegLayoutP = new RelativeLayout.LayoutParams(dialogWidth, heightLayout * 2);
            rRegLayout.setLayoutParams(mRegLayoutP);
            mLayoutPopup.addView(rRegLayout);

            // Submit button
            int textWid = (dialogWidth - 2 * paddingLayout) / 2 - 6;
            GradientDrawable gradientBtnSave = new GradientDrawable();
            gradientBtnSave.setShape(GradientDrawable.RECTANGLE);
            // A radius of half the row height rounds the button's ends into a pill shape.
            gradientBtnSave.setCornerRadius(heightLayout / 2);

            gradientBtnSave.setColor(Color.parseColor(MySDKConstant.color_black));
            Button btnRegister = new Button(mContext);
            // Id 8 sends clicks to the validation-and-submit branch of onClick.
            btnRegister.setId(8);
            RelativeLayout.LayoutParams rCrauteP = new RelativeLayout.LayoutParams(textWid,
                    heightLayout);
            rCrauteP.addRule(RelativeLayout.CENTER_IN_PARENT);
            rCrauteP.setMargins(0, 0, 0, 0);
            btnRegister.setPadding(0, 0, 0, 0);
            btnRegister.setLayoutParams(rCrauteP);
            btnRegister.setBackground(CommonUtilities.makeDrawableSelector(gradientBtnSave, gradientBtnSave));

            btnRegister.setText(MySDKUtils.checkEnglishLanguage() ? "Submit" : "\u1795\u17d2\u1789\u17be");
            // Clearing the transformation keeps the label's case as written instead of the
            // button's default all-caps.
            btnRegister.setTransformationMethod(null);
            btnRegister.setTextSize(17);
            btnRegister.setTypeface(null, Typeface.NORMAL);
            btnRegister.setTextColor(Color.parseColor(MySDKConstant.color_white));
            btnRegister.setSelected(true);
            btnRegister.setOnClickListener(this);
            rRegLayout.addView(btnRegister);

        } catch (IOException e) {
        }
    }

    /**
     * Handles the back button, the submit button and the message text.
     */
    @Override
    public void onClick(View v) {
        // Only the back icon, the submit button and the message text register this listener, so
        // only ids 1, 8 and 9 are expected here.
        switch (v.getId()) {
            case 1:
                if (statusBack == 0) {//Back from profile screen
                    new DialogProfile(mContext, mListener).show();
                } else if (statusBack == 1) {//Back from Forgot password
                    new DialogForgotPass(mContext, mListener).show();
                }
                // The next dialog is shown before this one is dismissed. With statusBack outside 0
                // and 1, nothing replaces it.
                dismiss();
                break;
            case 8:
                // Checks run in a fixed order: OTP, then new password, then confirmation. Each
                // failing branch clears the other two errors, so only one error is shown at a
                // time.
                if (edt_OTP.getText().toString().trim().length() <= 0) {
                    edt_pass.setError(null);
                    edt_repass.setError(null);
                    edt_OTP.setError(MySDKUtils.checkEnglishLanguage() ? "Please enter OTP code" : "\u1780\u17bc\u178a OTP \u1798\u17b7\u1793\u178f\u17d2\u179a\u17b9\u1798\u178f\u17d2\u179a\u17bc\u179c \u179f\u17bc\u1798\u1786\u17c2\u1780\u1796\u17b7\u1793\u17b7\u178f\u17d2\u1799\u1798\u17d2\u178f\u1784\u1791\u17c0\u178f\u17d4");
                } else {
                    // Measured after trimming, so surrounding spaces do not count. Example: "
                    // abc1234 " trims to 7 characters and is rejected.
                    if (edt_pass.getText().toString().trim().length() < 8) {
                        edt_pass.setError(MySDKUtils.checkEnglishLanguage() ? "Password should be consist of 8-30 characters" : "\u1782\u178e\u1793\u17b8\u1798\u17b7\u1793\u178f\u17d2\u179a\u17b9\u1798\u178f\u17d2\u179a\u17bc\u179c (\u1799\u17c9\u17b6\u1784\u17a0\u17c4\u1785\u178e\u17b6\u179f\u17cb\u1798\u17b6\u1793 \u17e6 \u178f\u17bd\u17a2\u1780\u17d2\u179f\u179a)");
                        edt_repass.setError(null);
                        edt_OTP.setError(null);
                    } else {
                        // Fails when the confirmation is shorter than 8 or differs from the new
                        // password after trimming. Example: "abcdefgh" and "abcdefgi" show the
                        // confirmation error.
                        if (edt_repass.getText().toString().trim().length() < 8 ||
                                !edt_pass.getText().toString().trim().equals(edt_repass.getText().toString().trim())) {
                            edt_pass.setError(null);
                            edt_repass.setError(MySDKUtils.checkEnglishLanguage() ? "Confirm password incorrect" : "\u1794\u1789\u17d2\u1785\u17bc\u179b\u1796\u17b6\u1780\u17d2\u1799\u179f\u1798\u17d2\u1784\u17b6\u178f\u17cb\u1798\u17b7\u1793\u178f\u17d2\u179a\u17b9\u1798\u178f\u17d2\u179a\u17bc\u179c \u179f\u17bc\u1798\u1786\u17c2\u1780\u1796\u17b7\u1793\u17b7\u178f\u17d2\u1799\u1798\u17d2\u178f\u1784\u1791\u17c0\u178f\u17d4");
                            edt_OTP.setError(null);
                        } else {
                            // Reached only when all three checks pass.
                            callRecoveryPassword();
                        }
                    }
                }
                break;
            case 9:
                // Requires the dialog's context to be an Activity. Any other context throws
                // ClassCastException on this tap.
                Activity mContextAc = (Activity) mContext;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, SEND_SMS is a runtime permission and is checked before the
                    // messaging screen is opened.
                    if (mContextAc.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, this click only requests it and does not
                        // open the SMS screen.
                        mContextAc.requestPermissions(new String[]{Manifest.permission.SEND_SMS}, MySDKConstant.SMS_RQ_CODE);
                    } else {
                        sendSMS(mContextAc);
                    }
                } else {
                    sendSMS(mContextAc);
                }
                break;
            default:
                break;
        }
    }

    private void callRecoveryPassword() {
        // Only the new password is sent. The confirmation value is used just for the equality
        // check in onClick.
        String pass = edt_pass.getText().toString().trim();
        String otp = edt_OTP.getText().toString().trim();
        AsyncTaskEntryDelegate asyncTaskDelegate = new AsyncTaskEntryDelegate() {

            @Override
            public void onStart(int resId) {
                // The loading indicator is shown here and hidden at the start of both onSuccess
                // and onFailure, so every outcome removes it.
                GamoSDK.mGamoSDK.showLoadingDialog(DialogRecoveryAcc.this.mContext, true);
            }

            @Override
            public void onSuccess(int resId, String response) {
                GamoSDK.mGamoSDK.showLoadingDialog(DialogRecoveryAcc.this.mContext, false);
                try {
                    JSONObject jo = new JSONObject(response);
                    // If "Code" or "Message" is missing, or the response is not JSON, a
                    // JSONException is thrown and the catch shows the -99 error.
                    int code = jo.getInt("Code");
                    String message = jo.getString("Message");
                    // Only code 1 counts as success. Any other code keeps this dialog open and
                    // shows the server's code and message, so the user can correct the input and
                    // resubmit.
                    if (code == 1) {
                        if (statusBack == 0) {//Back from profile screen
                            new DialogProfile(DialogRecoveryAcc.this.mContext, mListener).show();
                        } else if (statusBack == 1) {//Back from Forgot password
                            // On success with statusBack 1, the next screen is login rather than
                            // the forgot-password dialog that back leads to.
                            new DialogLoginID(DialogRecoveryAcc.this.mContext, mListener).show();
                        }
                        DialogRecoveryAcc.this.dismiss();
                    } else {
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + code, message);
                    }
                } catch (JSONException ex) {
                    // The indicator was already hidden at the top of onSuccess. This repeats the
                    // same call before showing the error.
                    GamoSDK.mGamoSDK.showLoadingDialog(DialogRecoveryAcc.this.mContext, false);
                    if (MySDKUtils.checkEnglishLanguage()) {
                        GamoSDK.mGamoSDK.showConfirmDialog("Error (-99)", "Can't connect to server, please try again.");
                    } else {
                        GamoSDK.mGamoSDK.showConfirmDialog("\u1780\u17c6\u17a0\u17bb\u179f (-99)", "\u1798\u17b6\u1793\u1780\u17c6\u17a0\u17bb\u179f\u1780\u17d2\u1793\u17bb\u1784\u1780\u17b6\u179a\u178f\u1797\u17d2\u1787\u17b6\u1794\u17cb\u1791\u17c5\u1794\u17d2\u179a\u1796\u17d0\u1793\u17d2\u1792\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1798\u17c1 \u179f\u17bc\u1798\u1796\u17d2\u1799\u17b6\u1799\u17b6\u1798\u1798\u17d2\u178f\u1784\u1791\u17c0\u178f\u17d4");
                    }
                }
            }

            @Override
            public void onFailure(int resId, String response) {
                // Reached when the request itself fails. It shows the fixed -100 error instead of
                // parsing a response.
                GamoSDK.mGamoSDK.showLoadingDialog(DialogRecoveryAcc.this.mContext, false);
                if (MySDKUtils.checkEnglishLanguage()) {
                    GamoSDK.mGamoSDK.showConfirmDialog("Error (-100)", "Can't connect to server, please try again.");
                } else {
                    GamoSDK.mGamoSDK.showConfirmDialog("\u1780\u17c6\u17a0\u17bb\u179f (-100)", "\u1798\u17b6\u1793\u1780\u17c6\u17a0\u17bb\u179f\u1780\u17d2\u1793\u17bb\u1784\u1780\u17b6\u179a\u178f\u1797\u17d2\u1787\u17b6\u1794\u17cb\u1791\u17c5\u1794\u17d2\u179a\u1796\u17d0\u1793\u17d2\u1792\u1798\u17c9\u17b6\u179f\u17ca\u17b8\u1793\u1798\u17c1 \u179f\u17bc\u1798\u1796\u17d2\u1799\u17b6\u1799\u17b6\u1798\u1798\u17d2\u178f\u1784\u1791\u17c0\u178f\u17d4");
                }
            }
        };
        //do request(async)
        String clientId = MySDKConstant.client_id;
        String secretId = MySDKConstant.client_secret;
        // The request body is built from the username given at construction plus the trimmed new
        // password and OTP.
        String params = MySDKUtils.getRecoveryPasswordParameter(mUsername, pass, otp);
        MyApiClient client = new MyApiClient();
        // Asynchronous. This method returns immediately, and all results arrive through the
        // delegate callbacks above.
        client.callRecoveryPassword(params, clientId, secretId, asyncTaskDelegate);
    }

    private void sendSMS(Activity mactivity) {
        // The smsto URI fills in the recipient with the configured recovery number.
        Uri uri = Uri.parse("smsto:" + MySDKConstant.RECOVERY_NUMBER);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        // Prefills the message body as "XN DT " followed by the username. Example: username
        // "player1" gives "XN DT player1".
        smsIntent.putExtra("sms_body", "XN DT " + mUsername);
        // ACTION_SENDTO only opens a messaging app with the message filled in. Nothing is sent
        // until the user confirms there.
        mactivity.startActivity(smsIntent);
    }
}
