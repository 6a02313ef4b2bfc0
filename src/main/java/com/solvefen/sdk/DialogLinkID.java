/*
 * Shows a dialog where a user enters a new user name, password and email to bind to the account
 * whose id is shown at the top. The constructor calls SwitchScreen before createDialog, because
 * every size in the view tree built in code comes from dialogWidth and dialogHeight. onClick
 * routes clicks by view id. Submit checks the three fields in turn and then calls callBindID,
 * which sends the request through MyApiClient and handles the JSON reply in a delegate. The back
 * icon opens DialogProfile or DialogSecurity according to statusBack, while logout clears the
 * saved token and signs out of Facebook and Google before showing the login view again. Results
 * reach the caller through the DialogLoginID.OnLoginListener passed in, which is also handed on to
 * each dialog opened next.
 */
package com.solvefen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class DialogLinkID extends Dialog implements View.OnClickListener{

    /**
     * Chooses what follows a back click or a successful bind: 0 opens DialogProfile, 1 opens
     * DialogSecurity, and any other value opens nothing before this dialog is dismissed.
     */
    private int statusBack;
    /**
     * Pixel width set by SwitchScreen; dialogHeight is always set to the same value, so the dialog
     * is square.
     */
    private int dialogWidth;
    private int dialogHeight;
    private Context mContext;
    private LinearLayout mDialog;
    private String http_result;
    /**
     * Receives onBindIDSuccessful after a successful bind and is passed to DialogProfile,
     * DialogSecurity and showLoginView so the same listener follows the user between screens.
     */
    private DialogLoginID.OnLoginListener mListener;
    /**
     * Trimmed field values captured on submit; callBindID and its success callback read them, so
     * they must be set before callBindID runs.
     */
    private String username, password, email;
    /**
     * Created in createDialog and null before it runs; onClick reads them on submit.
     */
    private EditText edt_username, edt_password, edt_email;

    // Hides the soft keyboard when the user taps outside the focused text field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch because dispatching the touch can move focus to another
        // view.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            // Focus is read again after dispatch, and it is this view whose bounds are tested.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            // Adding the view's left minus its screen x converts the raw screen tap into the
            // parent's coordinates, so it can be compared with getLeft/getRight. Example: field at
            // screen x 100 with left 20, tap at raw x 90 gives 90+20-100 = 10, which is less than
            // 20, so the tap is outside and the keyboard hides.
            w.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only the finger-up event is tested, so a drag that starts in the field and ends
            // outside it still hides the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()))
            {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result of the normal dispatch is returned unchanged, so hiding the keyboard never
        // stops the touch from reaching the tapped view.
        return ret;
    }

    public DialogLinkID(int statusBack, Context context, DialogLoginID.OnLoginListener onLoginListener) {
        super(context);
        this.mContext = context;
        this.mListener = onLoginListener;
        this.statusBack = statusBack;

        // Without a window title, the content starts at the top of the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background leaves only the rounded GradientDrawable set in
        // createDialog visible around the content.
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);

        // The stored MySDKConstant sizes serve as the screen size; this must run before
        // createDialog, whose layout params are fixed from the resulting width and height.
        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
        createDialog();
        setContentView(this.mDialog);

        // Consume the back key release so the dialog cannot be dismissed with it.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
        // Together with the key listener, the dialog closes only through the back icon, logout or
        // a successful bind.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Tablet: half the shorter screen side plus 60dp. Portrait phone: screen width minus 60 px.
     * Landscape phone: screen height minus 80 px. Examples: 1080x1920 phone gives 1020; 1920x1080
     * gives 1000; a 1600x2560 tablet where 60dp is 120 px gives 800+120 = 920. Calling it after
     * createDialog does not resize views already built.
     */
    public void SwitchScreen(int screenWidth, int screenHeight) {
        if (MySDKUtils.isTablet(mContext)) {
            this.dialogWidth = (Math.min(screenWidth, screenHeight) / 2) + ((int) CommonUtilities.convertDpToPixel(60.0f, this.mContext));
        } else if (screenWidth < screenHeight) {
            this.dialogWidth = screenWidth - 60;
        } else {
            this.dialogWidth = screenHeight - 80;
        }
        this.dialogHeight = this.dialogWidth;
    }

    @SuppressLint("NewApi")
    public void createDialog() {
        // The SDK level picks setBackgroundDrawable below Jelly Bean and setBackground from Jelly
        // Bean on, which is why NewApi lint is suppressed here.
        int sdkInt = Build.VERSION.SDK_INT;
        this.mDialog = new LinearLayout(this.mContext);

        final GradientDrawable bgDialog = new GradientDrawable();
        bgDialog.setShape(GradientDrawable.RECTANGLE);
        bgDialog.setStroke(1, Color.parseColor(MySDKConstant.color_border));
        bgDialog.setCornerRadius(CommonUtilities.convertDpToPixel(5.0f, this.mContext));
        bgDialog.setColor(Color.parseColor(MySDKConstant.color_bg));

        this.mDialog.setOrientation(LinearLayout.VERTICAL);
        this.mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.dialogWidth, this.dialogHeight);
        this.mDialog.setLayoutParams(layoutParams);
        if (sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
            this.mDialog.setBackgroundDrawable(bgDialog);
        } else {
            this.mDialog.setBackground(bgDialog);
        }

        // This inner column has the same size as the outer one and holds the three sections:
        // title, body and buttons.
        LinearLayout linearLayout = new LinearLayout(this.mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(this.dialogWidth, this.dialogHeight);
        layoutParams2.setMargins(0, 0, 0, 0);
        linearLayout.setLayoutParams(layoutParams2);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.mDialog.addView(linearLayout);

        // One row unit is a seventh of the height: the title takes 1 row, the body 7/2 and the
        // button area 5/2, for 7 in all. Example: dialogHeight 1020 gives height 145, body 507 and
        // buttons 362, 1014 px total, with integer division losing a few pixels.
        int height = this.dialogHeight / 7;
        int sidePadding = (int) CommonUtilities.convertDpToPixel(30.0f, this.mContext);
        // The close icon's margin is a quarter of a row on every side, which shrinks its visible
        // area inside its row-sized box.
        int closeMargin = height / 4;

        RelativeLayout rel_title = new RelativeLayout(this.mContext);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(this.dialogWidth, height);
        layoutParams3.setMargins(0, 0, 0, 0);
        rel_title.setLayoutParams(layoutParams3);
        linearLayout.addView(rel_title);

        TextView txt_title = new TextView(this.mContext);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        txt_title.setLayoutParams(layoutParams4);
        txt_title.setText(this.mContext.getResources().getString(R.string.lbl_bind_account));
        txt_title.setTextSize(19.0f);
        txt_title.setTypeface(null, Typeface.NORMAL);
        txt_title.setTextColor(Color.parseColor(MySDKConstant.color_black));
        rel_title.addView(txt_title);

        // A bitmap stays null if every source fails, and setImageBitmap(null) then shows an empty
        // icon.
        Bitmap bmpUser = null;
        Bitmap bmpPass = null;
        Bitmap bmpEmail = null;
        Bitmap bmpBack = null;

        // Each icon is looked up in the jar resources, then in assets, then in drawables.
        try {
            bmpBack = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_btn_back_normal.png"));
            if (bmpBack == null) {
                bmpBack = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_btn_back_normal.png"));
            }
            if (bmpBack == null) {
                bmpBack = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_btn_back_normal);
            }

            bmpUser = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_user.png"));
            if (bmpUser == null) {
                bmpUser = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_user.png"));
            }
            if (bmpUser == null) {
                bmpUser = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_user);
            }
            bmpPass = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_pass.png"));
            if (bmpPass == null) {
                bmpPass = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_pass.png"));
            }
            if (bmpPass == null) {
                bmpPass = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_pass);
            }

            bmpEmail = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_email.png"));
            if (bmpEmail == null) {
                bmpEmail = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_email.png"));
            }
            if (bmpEmail == null) {
                bmpEmail = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_email);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView img_close = new ImageView(this.mContext);
        // Id 13 is the value onClick uses for the back action.
        img_close.setId(13);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(height, height);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams5.setMargins(closeMargin, closeMargin, closeMargin, closeMargin);
        img_close.setScaleType(ImageView.ScaleType.CENTER);
        img_close.setAdjustViewBounds(true);
        img_close.setLayoutParams(layoutParams5);
        // The same drawable is given for both selector states, so the icon does not change when
        // pressed.
        img_close.setImageDrawable(CommonUtilities.makeDrawableSelector(MySDKUtils.toDrawable(this.mContext, bmpBack), MySDKUtils.toDrawable(this.mContext, bmpBack)));
        img_close.setBackgroundColor(Color.TRANSPARENT);
        img_close.setOnClickListener(this);
        rel_title.addView(img_close);

        RelativeLayout rel_body = new RelativeLayout(this.mContext);
        // The body is 3.5 rows tall and holds the read-only id line plus the user name, password
        // and email rows stacked below it.
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(this.dialogWidth, (height * 7) / 2);
        rel_body.setLayoutParams(layoutParams6);
        linearLayout.addView(rel_body);

        EditText txt_userid = new EditText(this.mContext);
        txt_userid.setId(3);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams7.setMargins(0, 0, 0, 0);
        txt_userid.setLayoutParams(layoutParams7);
        txt_userid.setPadding(0, 0, 0, 0);
        // The id is shown read-only: with both focus flags off, it can't be edited and never opens
        // the keyboard.
        txt_userid.setText(MySDKConstant.response_userid);
        txt_userid.setSingleLine(true);
        txt_userid.setFocusable(false);
        txt_userid.setFocusableInTouchMode(false);
        txt_userid.setBackgroundColor(Color.TRANSPARENT);
        txt_userid.setTextColor(Color.parseColor(MySDKConstant.color_yellow));
        rel_body.addView(txt_userid);

        RelativeLayout rel_enter_id = new RelativeLayout(this.mContext);
        rel_enter_id.setId(4);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(this.dialogWidth, height);
        // These rows stack under the ids they reference, so each referenced view needs an id that
        // is unique within rel_body.
        layoutParams8.addRule(RelativeLayout.BELOW, txt_userid.getId());
        layoutParams8.setMargins(0, 0, 0, 0);
        rel_enter_id.setPadding(sidePadding, 0, sidePadding, 0);
        rel_enter_id.setLayoutParams(layoutParams8);
        rel_body.addView(rel_enter_id);

        ImageView img_ic_username = new ImageView(this.mContext);
        img_ic_username.setId(5);
        // Input icons are square, a third of a row on each side, and centered vertically on the
        // left.
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(height / 3, height / 3);
        layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams9.setMargins(0, 0, 0, 0);
        img_ic_username.setPadding(0, 0, 0, 0);
        img_ic_username.setLayoutParams(layoutParams9);
        img_ic_username.setImageBitmap(bmpUser);
        rel_enter_id.addView(img_ic_username);

        this.edt_username = new EditText(this.mContext);
        this.edt_username.setId(6);
        // The field is 10 px shorter than its row, and the 1-px underline below it sits in the
        // space this leaves.
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - 10);
        layoutParams10.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams10.addRule(RelativeLayout.RIGHT_OF, img_ic_username.getId());
        layoutParams10.setMargins(0, 0, 0, 0);
        this.edt_username.setLayoutParams(layoutParams10);
        this.edt_username.setPadding(sidePadding / 3, 0, 0, 0);
        this.edt_username.setHint(this.mContext.getResources().getString(R.string.lbl_new_id));
        this.edt_username.setTextSize(17.0f);
        this.edt_username.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
        this.edt_username.setSingleLine(true);
        this.edt_username.setBackgroundColor(Color.TRANSPARENT);
        this.edt_username.setTextColor(Color.parseColor(MySDKConstant.color_black));
        // No-extract-UI keeps the fullscreen landscape editor from covering the dialog, and the
        // Done action closes the keyboard instead of moving to another field.
        this.edt_username.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        rel_enter_id.addView(this.edt_username);

        View rel_line = new View(this.mContext);
        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams11.addRule(RelativeLayout.BELOW, this.edt_username.getId());
        rel_line.setLayoutParams(layoutParams11);
        rel_line.setPadding(0, 0, 0, 0);
        rel_line.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
        rel_enter_id.addView(rel_line);

        RelativeLayout rel_enter_pass = new RelativeLayout(this.mContext);
        rel_enter_pass.setId(7);
        RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(this.dialogWidth, height);
        layoutParams12.addRule(RelativeLayout.BELOW, rel_enter_id.getId());
        layoutParams12.setMargins(0, 0, 0, 0);
        rel_enter_pass.setPadding(sidePadding, 0, sidePadding, 0);
        rel_enter_pass.setLayoutParams(layoutParams12);
        rel_body.addView(rel_enter_pass);

        ImageView img_ic_pass = new ImageView(this.mContext);
        img_ic_pass.setId(8);
        RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(height / 3, height / 3);
        layoutParams13.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams13.setMargins(0, 0, 0, 0);
        img_ic_pass.setPadding(0, 0, 0, 0);
        img_ic_pass.setLayoutParams(layoutParams13);
        img_ic_pass.setImageBitmap(bmpPass);
        rel_enter_pass.addView(img_ic_pass);

        this.edt_password = new EditText(this.mContext);
        this.edt_password.setId(9);
        RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - 10);
        layoutParams14.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams14.addRule(RelativeLayout.RIGHT_OF, img_ic_pass.getId());
        layoutParams14.setMargins(0, 0, 0, 0);
        this.edt_password.setLayoutParams(layoutParams14);
        this.edt_password.setPadding(sidePadding / 3, 0, 0, 0);
        this.edt_password.setHint(this.mContext.getResources().getString(R.string.lbl_password));
        this.edt_password.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
        this.edt_password.setSingleLine(true);
        this.edt_password.setBackgroundColor(Color.TRANSPARENT);
        this.edt_password.setTextSize(17.0f);
        this.edt_password.setTextColor(Color.parseColor(MySDKConstant.color_black));
        // The text class combined with the password variation masks the typed characters.
        this.edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        this.edt_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        rel_enter_pass.addView(this.edt_password);

        View rel_line_pass = new View(this.mContext);
        RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams15.addRule(RelativeLayout.BELOW, this.edt_password.getId());
        rel_line_pass.setLayoutParams(layoutParams15);
        rel_line_pass.setPadding(0, 10, 0, 0);
        rel_line_pass.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
        rel_enter_pass.addView(rel_line_pass);

        RelativeLayout rel_enter_email = new RelativeLayout(this.mContext);
        RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams(this.dialogWidth, height);
        layoutParams16.addRule(RelativeLayout.BELOW, rel_enter_pass.getId());
        layoutParams16.setMargins(0, 0, 0, 0);
        rel_enter_email.setPadding(sidePadding, 0, sidePadding, 0);
        rel_enter_email.setLayoutParams(layoutParams16);
        rel_body.addView(rel_enter_email);

        ImageView img_ic_email = new ImageView(this.mContext);
        img_ic_email.setId(13);
        RelativeLayout.LayoutParams layoutParams17 = new RelativeLayout.LayoutParams(height / 3, height / 3);
        layoutParams17.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams17.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams17.setMargins(0, 0, 0, 0);
        img_ic_email.setPadding(0, 0, 0, 0);
        img_ic_email.setLayoutParams(layoutParams17);
        img_ic_email.setImageBitmap(bmpEmail);
        rel_enter_email.addView(img_ic_email);

        this.edt_email = new EditText(this.mContext);
        this.edt_email.setId(14);
        RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - 10);
        layoutParams18.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams18.addRule(RelativeLayout.RIGHT_OF, img_ic_email.getId());
        layoutParams18.setMargins(0, 0, 0, 0);
        this.edt_email.setLayoutParams(layoutParams18);
        this.edt_email.setPadding(sidePadding / 3, 0, 0, 0);
        this.edt_email.setHint(this.mContext.getResources().getString(R.string.lbl_email));
        this.edt_email.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
        this.edt_email.setSingleLine(true);
        this.edt_email.setBackgroundColor(Color.TRANSPARENT);
        this.edt_email.setTextColor(Color.parseColor(MySDKConstant.color_black));
        this.edt_email.setTextSize(17.0f);
        this.edt_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        rel_enter_email.addView(this.edt_email);

        View rel_line_email = new View(this.mContext);
        RelativeLayout.LayoutParams layoutParams19 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams19.addRule(RelativeLayout.BELOW, this.edt_email.getId());
        rel_line_email.setLayoutParams(layoutParams19);
        rel_line_email.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
        rel_enter_email.addView(rel_line_email);

        RelativeLayout rel_button = new RelativeLayout(this.mContext);
        // The button area is 2.5 rows: 1 row for the note and 1.5 rows for the two buttons.
        RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams(this.dialogWidth, (height * 5) / 2);
        rel_button.setLayoutParams(layoutParams20);
        linearLayout.addView(rel_button);

        RelativeLayout rel_note = new RelativeLayout(this.mContext);
        rel_note.setId(10);
        RelativeLayout.LayoutParams layoutParams21 = new RelativeLayout.LayoutParams(this.dialogWidth, height);
        layoutParams21.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams21.setMargins(0, 0, 0, 0);
        rel_note.setPadding(sidePadding, 0, sidePadding, 0);
        rel_note.setLayoutParams(layoutParams21);
        rel_button.addView(rel_note);

        TextView txt_note = new TextView(this.mContext);
        RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams22.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams22.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        txt_note.setLayoutParams(layoutParams22);
        txt_note.setGravity(Gravity.LEFT);
        txt_note.setTextColor(Color.parseColor(MySDKConstant.color_black));
        txt_note.setTextSize(13.0f);
        txt_note.setTypeface(null, Typeface.ITALIC);
        txt_note.setText(this.mContext.getResources().getString(R.string.txt_show_5));
        rel_note.addView(txt_note);

        RelativeLayout rel_login = new RelativeLayout(this.mContext);
        rel_login.setId(11);
        RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(this.dialogWidth, (height * 3) / 2);
        layoutParams23.addRule(RelativeLayout.BELOW, rel_note.getId());
        layoutParams23.setMargins(0, 0, 0, 0);
        rel_login.setPadding(sidePadding, 0, sidePadding, 0);
        rel_login.setLayoutParams(layoutParams23);
        rel_button.addView(rel_login);

        // Each button takes half the padded width minus 6 px. Example: width 1020 with 90 px side
        // padding gives (1020-180)/2-6 = 414, leaving a 12 px gap between the left- and
        // right-aligned buttons.
        int buttonWidth = (this.dialogWidth - (sidePadding * 2)) / 2 - 6;

        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setShape(GradientDrawable.RECTANGLE);
        // A corner radius of half the button height (height-10) gives the buttons fully rounded
        // ends.
        buttonShape.setCornerRadius((height - 10) / 2);
        buttonShape.setColor(Color.parseColor(MySDKConstant.color_black));

        Button btn_logout = new Button(this.mContext);
        // Id 15 routes this button to the logout branch of onClick.
        btn_logout.setId(15);
        RelativeLayout.LayoutParams layoutParams24 = new RelativeLayout.LayoutParams(buttonWidth, height - 10);
        layoutParams24.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams24.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams24.setMargins(0, 0, 0, 0);
        btn_logout.setPadding(0, 0, 0, 0);
        btn_logout.setLayoutParams(layoutParams24);
        btn_logout.setBackground(CommonUtilities.makeDrawableSelector(buttonShape, buttonShape));
        btn_logout.setText(this.mContext.getResources().getString(R.string.lbl_logout));
        btn_logout.setTextSize(17.0f);
        // Clearing the transformation method stops Button's default all-caps display, so the label
        // shows as written in resources.
        btn_logout.setTransformationMethod(null);
        btn_logout.setTypeface(null, Typeface.NORMAL);
        btn_logout.setTextColor(Color.parseColor(MySDKConstant.color_white));
        btn_logout.setOnClickListener(this);
        rel_login.addView(btn_logout);

        Button btn_submit = new Button(this.mContext);
        // Id 12 routes this button to the submit branch of onClick.
        btn_submit.setId(12);
        RelativeLayout.LayoutParams layoutParams25 = new RelativeLayout.LayoutParams(buttonWidth, height - 10);
        layoutParams25.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams25.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams25.setMargins(0, 0, 0, 0);
        btn_submit.setPadding(0, 0, 0, 0);
        btn_submit.setLayoutParams(layoutParams25);
        btn_submit.setBackground(CommonUtilities.makeDrawableSelector(buttonShape, buttonShape));
        btn_submit.setText(this.mContext.getResources().getString(R.string.lbl_submit));
        btn_submit.setTextSize(17.0f);
        btn_submit.setTransformationMethod(null);
        btn_submit.setTypeface(null, Typeface.NORMAL);
        btn_submit.setTextColor(Color.parseColor(MySDKConstant.color_white));
        btn_submit.setOnClickListener(this);
        rel_login.addView(btn_submit);
    }

    @Override
    public void onClick(View view) {
        // Dispatch uses the numeric ids set in createDialog, and ids without a case are ignored.
        switch (view.getId()) {
            case 12:
                // Values are trimmed first, so surrounding spaces count toward no length rule and
                // are never sent.
                this.username = this.edt_username.getText().toString().trim();
                this.password = this.edt_password.getText().toString().trim();
                this.email = this.edt_email.getText().toString().trim();
                // The && short-circuits, so only the first failing rule shows its message dialog
                // and the request is sent only when all three pass.
                if (checkRuleUserName(this.username) && checkRulePassword(this.password)
                        && checkRuleEmail(this.email)) {
                    callBindID();
                    return;
                }
                return;
            case 13:
                // The same statusBack rule as the success path: 0 opens DialogProfile, 1 opens
                // DialogSecurity, and other values open nothing.
                if (this.statusBack != 0) {
                    if (this.statusBack == 1) {
                        new DialogSecurity(this.mContext, this.mListener).show();
                    }
                } else {
                    new DialogProfile(this.mContext, this.mListener).show();
                }
                // Dismissed after the next dialog is shown, so the screen is not left empty in
                // between.
                dismiss();
                return;
            case 15:
                // Saving an empty access token is how the local session is cleared before the
                // third-party sign-outs.
                MySDKUtils.saveAccessToken(this.mContext, "");
                LoginManager.getInstance().logOut();
                // Any exception from Google sign-out is swallowed so logout still goes on to show
                // the login view; signOut returns a task whose later failure is not observed here.
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                    GoogleSignIn.getClient(this.mContext, gso).signOut();
                } catch (Exception e) {
                }
                // The floating view is removed before the login view is shown, and the listener is
                // handed on so login results reach the same caller.
                GamoSDK.mGamoSDK.removeFloatingView();
                GamoSDK.mGamoSDK.showLoginView(this.mListener);
                dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * Passes only names of at least 6 characters made of ASCII letters and digits. Length is
     * tested first, so a short name with bad characters gets the length message. Examples: "abc12"
     * fails on length, "abc_123" fails on characters, "player01" passes.
     */
    private boolean checkRuleUserName(String str) {
        if (str.length() < 6) {
            GamoSDK.mGamoSDK.showConfirmDialog(this.mContext.getResources().getString(R.string.txt_invalid), this.mContext.getResources().getString(R.string.txt_error_content_8));
            return false;
        } else if (str.matches("[a-zA-Z0-9]*")) {
            return true;
        } else {
            GamoSDK.mGamoSDK.showConfirmDialog(this.mContext.getResources().getString(R.string.txt_invalid), this.mContext.getResources().getString(R.string.txt_error_content_9));
            return false;
        }
    }

    /**
     * Requires at least 8 characters and then rejects exact, case-sensitive matches against the
     * listed common passwords. Examples: "1234567" fails on length, "12345678" matches the list,
     * and "Password" passes because case differs.
     */
    private boolean checkRulePassword(String str) {
        if (str.length() < 8) {
            GamoSDK.mGamoSDK.showConfirmDialog(this.mContext.getResources().getString(R.string.txt_invalid), this.mContext.getResources().getString(R.string.txt_error_content_10));
            return false;
        } else if (Arrays.asList("123456", "1234567", "12345678", "123456789", "1234567890", "654321", "7654321", "87654321", "987654321", "0987654321", "abcdef", "qwerty", "abc123", "abc123456", "abcd123", "abcd1234", "password", "matkhau").contains(str)) {
            GamoSDK.mGamoSDK.showConfirmDialog(this.mContext.getResources().getString(R.string.txt_invalid), this.mContext.getResources().getString(R.string.txt_error_content_11));
            return false;
        } else {
            return true;
        }
    }

    private boolean checkRuleEmail(String str) {
        if (str.length() == 0 || !str.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            GamoSDK.mGamoSDK.showConfirmDialog(this.mContext.getResources().getString(R.string.txt_invalid), this.mContext.getResources().getString(R.string.txt_error_content_12));
            return false;
        }
        return true;
    }

    private void callBindID() {
        // The delegate handles the request's lifecycle: onStart shows the loading dialog,
        // onSuccess and onFailure each hide it first and then report the result.
        AsyncTaskEntryDelegate asyncTaskEntryDelegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int requestId) {
                GamoSDK.mGamoSDK.showLoadingDialog(DialogLinkID.this.mContext, true);
            }

            @Override
            public void onSuccess(int requestId, String response) {
                GamoSDK.mGamoSDK.showLoadingDialog(DialogLinkID.this.mContext, false);
                try {
                    // A body that is not JSON or lacks the integer Code or the string Message
                    // throws into the catch below and shows the -99 error.
                    JSONObject json = new JSONObject(response);
                    final int code = json.getInt("Code");
                    final String message = json.getString("Message");
                    // Only code 1 counts as a successful bind; any other code is shown as "Error
                    // <code>" with the server's message.
                    if (code == 1) {
                        ((Activity) DialogLinkID.this.mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GamoSDK.mGamoSDK.showConfirmDialog("✓", message);
                            }
                        });
                        // The guest flag is cleared both in memory and in saved storage, so the
                        // new state lasts beyond this session.
                        MySDKConstant.isGuest = false;
                        MySDKUtils.saveFlagGuest(DialogLinkID.this.mContext, false);
                        // MySDKConstant.username is replaced with the new name only after success,
                        // which is why callBindID could still read the old one when building the
                        // request.
                        MySDKConstant.username = DialogLinkID.this.username;
                        // The listener is told before the follow-up dialog opens and this one is
                        // dismissed.
                        DialogLinkID.this.mListener.onBindIDSuccessful(MySDKConstant.username);
                        if (DialogLinkID.this.statusBack != 0) {
                            if (DialogLinkID.this.statusBack == 1) {
                                new DialogSecurity(DialogLinkID.this.mContext, DialogLinkID.this.mListener).show();
                            }
                        } else {
                            new DialogProfile(DialogLinkID.this.mContext, DialogLinkID.this.mListener).show();
                        }
                        DialogLinkID.this.dismiss();
                        return;
                    }
                    GamoSDK.mGamoSDK.showConfirmDialog("Error " + code, message);
                } catch (Exception e) {
                    GamoSDK.mGamoSDK.showConfirmDialog(DialogLinkID.this.mContext.getResources().getString(R.string.txt_error) + " (-99)", DialogLinkID.this.mContext.getResources().getString(R.string.txt_error_content_4));
                }
            }

            @Override
            public void onFailure(int requestId, String response) {
                GamoSDK.mGamoSDK.showLoadingDialog(DialogLinkID.this.mContext, false);
                // Any failure reported by the API client, whatever the response text, shows the
                // same -100 error with a generic message.
                GamoSDK.mGamoSDK.showConfirmDialog(DialogLinkID.this.mContext.getResources().getString(R.string.txt_error) + " (-100)", DialogLinkID.this.mContext.getResources().getString(R.string.txt_error_content_4));
            }
        };

        String clientId = MySDKConstant.client_id;
        String clientSecret = MySDKConstant.client_secret;
        // Built from the user name held in MySDKConstant before this bind plus the three new
        // trimmed values; the success handler overwrites that stored name afterwards.
        String linkAccountParameter = MySDKUtils.getLinkAccountParameter(MySDKConstant.username, this.username, this.password, this.email);
        // The call only starts the request; the dialog stays open until a delegate callback
        // decides what happens next.
        new MyApiClient().callLinkAccount(linkAccountParameter, clientId, clientSecret, asyncTaskEntryDelegate);
    }
}
