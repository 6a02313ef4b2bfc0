/*
 * Shows a modal login-and-registration form built entirely in code: one rounded container holds a
 * login panel and a registration panel, and only one of them is visible at a time. The constructor
 * sizes the dialog from MySDKConstant's screen size, builds both panels and stops the back key and
 * outside taps from closing it. Every tap goes to onClick, which dispatches on small numeric view
 * IDs. The login and register buttons validate the trimmed fields, copy them into shared fields
 * and send them through MyApiClient. When a request returns a usable access token, the token is
 * saved and callProfile stores the user's details, closes this dialog and opens DialogSecurity
 * with the same listener.
 */
package com.solvefen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.models.TextViewClickMovement;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;
import com.solvefen.sdk.utils.OtherService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one OnLoginListener for its whole life and passes that same object to the login chooser,
 * DialogForgotPass and DialogSecurity, so the caller's callbacks follow the user from dialog to
 * dialog. The request callbacks cast the Context to Activity, so the Context must be an Activity.
 */
public class DialogLoginID extends Dialog implements android.view.View.OnClickListener {

    /**
     * Must be non-null by the time a profile request comes back with an error, because callProfile
     * calls onLoginFailed on it directly.
     */
    private OnLoginListener                 mListener;
    /**
     * Used for building views, reading resources, getting the input-method service and, cast to
     * Activity, for runOnUiThread in the request callbacks; a Context that is not an Activity
     * fails with ClassCastException there.
     */
    private Context                         mContext;
    /**
     * mDialog is the content view and the parent of both panels. mLoginLayout and mRegisLayout are
     * switched by setting one VISIBLE and the other GONE, so one panel uses the space at a time.
     */
    private LinearLayout                    mDialog, mLoginLayout, mRegisLayout;
    /**
     * The login fields are read by case 5 of onClick and the registration fields by case 13, and
     * each value is trimmed before use.
     */
    private EditText                        mEdtUserNameLogin, mEdtPasswordLogin, mEdtUserNameRegis, mEdtPasswordRegis, mEdtEmailRegis;
    /**
     * Shared between onClick and the request methods. onClick fills them from the trimmed inputs
     * just before callLogin or callRegis builds its parameters from them, so they must be set
     * first, and afterwards they keep the values of the last attempt.
     */
    private String                          username, email, password;
    /**
     * Written only by SwitchScreen, which makes them equal, so the dialog is square. Every layout
     * method takes its row heights from dialogHeight / 6.
     */
    private int                             dialogWidth, dialogHeight;
    private String                          http_result;
    /**
     * onClick reads each eye icon's selected state to choose between masked input and
     * visible-password input for the matching password field.
     */
    private ImageView 		                icEyeLogin, icEyeRegis;

    /**
     * Hides the soft keyboard when a finger lifts outside the focused text field. The event is
     * dispatched first so that any focus change caused by the touch is applied, and then focus is
     * read again. When the user taps from one field into another, w is the new field, the touch
     * lands inside it and the keyboard stays up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            // Subtracting w's screen position from the raw screen coordinates and adding w's left
            // and top puts the touch in the parent's coordinates, the same space as getLeft and
            // getRight. Example: w sits at screen x 200 with left 40 and right 540. A touch at raw
            // x 100 gives 100 + 40 - 200 = -60, which is left of 40, so it counts as outside.
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Only ACTION_UP is checked, so the keyboard is hidden once per gesture and not on the
            // down event or on each move. The right edge uses >= and the bottom edge uses >, so a
            // touch exactly on the bottom line still counts as inside.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Passes the window token of the currently focused view; flag 0 asks for a plain
                // hide with no conditions.
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result of super is returned unchanged, so hiding the keyboard never swallows the
        // touch and the view under the finger still receives it.
        return ret;
    }

    /**
     * Callbacks for whoever starts this flow. In this class only onLoginFailed is called directly,
     * from the profile step; the listener object itself is passed on to the dialogs that follow.
     */
    public interface OnLoginListener {
        public void onLoginSuccessful(String token, String userID, String username);
        public void onLoginFailed();

        public void onBindIDSuccessful(String username);

    }

    public interface OnLogoutListener {
        public void onLogoutSuccessful();

        public void onLogoutFailed();
    }

    /**
     * Builds the whole view tree here, so both panels exist before show() is called.
     * requestWindowFeature has to come before setContentView, and Android throws if that order is
     * broken.
     */
    public DialogLoginID(Context context, OnLoginListener aListener) {
        super(context);
        mContext = context;
        mListener = aListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is fully transparent so that only mDialog's rounded, bordered
        // GradientDrawable shows, and its corners do not sit on the default dialog frame.
        Drawable d = new ColorDrawable(Color.WHITE);
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);

        // SwitchScreen must run before createDialog. Every size in the layout methods comes from
        // dialogWidth and dialogHeight, and both fields would still be 0 otherwise.
        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
        createDialog();
        setContentView(mDialog);

        // Consumes the up event of the back key, so Dialog's own back handling, which would cancel
        // the dialog, never runs. The down event returns false and passes through. Together with
        // setCanceledOnTouchOutside(false) below, neither the back key nor a tap outside closes
        // the form.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        setCanceledOnTouchOutside(false);
    }

    /**
     * Chooses one square side length. When MySDKUtils.isTablet is true it is half the shorter
     * screen side plus 60 dp in pixels: if the conversion gives 120, a 1600 x 2560 screen yields
     * 800 + 120 = 920. Otherwise it is width - 60 when width < height and height - 80 otherwise:
     * 1080 x 1920 gives 1020, and 1920 x 1080 gives 1000. A square screen takes the second branch.
     * Calling this after createDialog changes the fields but not the views already built.
     */
    public void SwitchScreen(int width, int height) {
        if (MySDKUtils.isTablet(mContext)) {
            int offset_margin = (int) CommonUtilities.convertDpToPixel(60, mContext);
            dialogWidth = Math.min(width, height) / 2 + offset_margin;
        } else {
            if (width < height) {
                dialogWidth = width - 60;
            } else {
                dialogWidth = height - 80;
            }
        }
        // The height copies the width, so every later size derives from this one number.
        dialogHeight = dialogWidth;
    }

    /**
     * Creates the outer container at the fixed dialog size with its rounded background, then adds
     * the login panel and the registration panel in that order. The order only sets the child
     * index, because the registration panel starts GONE and takes no space.
     */
    public void createDialog() {
        int apiLevel = Build.VERSION.SDK_INT;
        mDialog = new LinearLayout(mContext);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // setStroke takes its width in pixels, so the border is 1 px thick on every density, while
        // the 5 dp corner radius is converted to pixels first.
        gradientDrawable.setStroke(1, Color.parseColor(MySDKConstant.color_border));
        gradientDrawable.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
        gradientDrawable.setColor(Color.parseColor(MySDKConstant.color_bg));
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        mDialog.setLayoutParams(lp);
        // setBackground exists only from API 16, so older devices get the deprecated
        // setBackgroundDrawable with the same drawable.
        if (apiLevel < 16) {
            mDialog.setBackgroundDrawable(gradientDrawable);
        } else {
            mDialog.setBackground(gradientDrawable);
        }

        initLoginLayout();

        initRegisLayout();
    }

    /**
     * Builds the login panel from top to bottom: a title row with a back icon, a block of two
     * input rows for ID and password, a block with the login and register buttons, and a
     * forgot-password line. With dialogHeight 1020, input_height is 170, margin is 34 and
     * title_height is (int)127.5 = 127.
     */
    private void initLoginLayout() {
        int input_height = dialogHeight / 6;
        // 30 dp in pixels. It is the side padding of the input rows, the gap between icon and text
        // when divided by 3, and, doubled, the space taken off dialogWidth to size the buttons.
        int padding = (int) CommonUtilities.convertDpToPixel(30, mContext);
        int margin = input_height / 5;
        // Thickness of the input underlines: 1 dp converted to pixels and truncated by the int
        // cast.
        int stroke_width = (int) CommonUtilities.convertDpToPixel(1, mContext);
        int title_height = (int) (input_height * 0.75);
        // An IOException from reading an asset below ends the build at that point. Views added
        // before it stay, and later ones, including fields that onClick reads, are never created.
        try {
            // The panel fills the whole dialog box; it is mDialog's first child and is visible
            // from the start.
            mLoginLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            lp.setMargins(0, 0, 0, 0);
            mLoginLayout.setLayoutParams(lp);
            mLoginLayout.setOrientation(LinearLayout.VERTICAL);
            mLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mDialog.addView(mLoginLayout);
            RelativeLayout.LayoutParams lparams_EdtID, lparams_EdtPassword;

            {
                //Title Layout
                RelativeLayout rlDialogTitle = new RelativeLayout(mContext);
                // The title row is three quarters of an input row high. The variable lparams_EdtID
                // is reused later, each time holding a new params object.
                lparams_EdtID = new RelativeLayout.LayoutParams(dialogWidth, title_height);
                lparams_EdtID.setMargins(0, 0, 0, 0);
                rlDialogTitle.setLayoutParams(lparams_EdtID);
                mLoginLayout.addView(rlDialogTitle);

                TextView tvLoginTitle = new TextView(mContext);
                RelativeLayout.LayoutParams lparamsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lparamsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvLoginTitle.setLayoutParams(lparamsTitle);
                tvLoginTitle.setText(mContext.getResources().getString(R.string.lbl_login));
                tvLoginTitle.setTextSize(19);
                tvLoginTitle.setTypeface(null, Typeface.BOLD);
                tvLoginTitle.setTextColor(Color.parseColor(MySDKConstant.color_black));
                rlDialogTitle.addView(tvLoginTitle);

                // Each icon is looked up in three places in turn: a classpath resource next to
                // this class, then the app assets, then the drawable resource. A decode that
                // returns null moves on to the next source, and so does an asset that does not
                // exist, for which openAsset returns null.
                InputStream is_back = getClass().getResourceAsStream("icons/gss_btn_back_normal.png");
                // When the classpath resource is missing, getResourceAsStream returns null, and
                // BitmapFactory.decodeStream returns null for a null stream, which triggers the
                // next fallback.
                Bitmap btnBitmap = BitmapFactory.decodeStream(is_back);
                if (btnBitmap == null) {
                    AssetManager assetManager = getContext().getAssets();
                    is_back = MySDKUtils.openAsset(assetManager, "gss_btn_back_normal.png");
                    btnBitmap = BitmapFactory.decodeStream(is_back);
                }
                if(btnBitmap == null){
                    btnBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_btn_back_normal);
                }
                ImageView icHidden = new ImageView(mContext);
                // View IDs are small literal integers that onClick switches on; 1 marks this back
                // icon, which leaves the dialog. A clickable view that reuses an ID already
                // handled in onClick would trigger that case.
                icHidden.setId(1);
                // The icon box is title_height on each side, 127 px in the 1020 example, with
                // margin on every side. ScaleType.CENTER draws the bitmap unscaled in the middle,
                // so a bitmap larger than the box is cropped.
                int sizeIcon = title_height;
                RelativeLayout.LayoutParams lparamsIcon = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                lparamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                lparamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lparamsIcon.setMargins(margin, margin, margin, margin);
                icHidden.setLayoutParams(lparamsIcon);
                icHidden.setScaleType(ImageView.ScaleType.CENTER);
                icHidden.setAdjustViewBounds(true);
                icHidden.setImageBitmap(btnBitmap);
                icHidden.setBackgroundColor(Color.TRANSPARENT);
                // This dialog listens to every clickable view, and onClick decides what to do from
                // the view's ID.
                icHidden.setOnClickListener(this);
                rlDialogTitle.addView(icHidden);
            }

            {
                //Input Layout
                LinearLayout llInput = new LinearLayout(mContext);
                // Holds the ID and password rows in twice an input row's height (340 px in the
                // example) and centres them vertically.
                LinearLayout.LayoutParams lparams_llInput = new LinearLayout.LayoutParams(dialogWidth, input_height * 2);
                llInput.setLayoutParams(lparams_llInput);
                llInput.setOrientation(LinearLayout.VERTICAL);
                llInput.setGravity(Gravity.CENTER);
                mLoginLayout.addView(llInput);
                {
                    RelativeLayout rlEdtUserNameLogin = new RelativeLayout(mContext);
                    // The row is input_height - margin high, 136 px in the example. Here the top
                    // padding of margin pushes the content down inside the row, while the password
                    // row gets a top margin outside itself instead.
                    lparams_EdtID = new RelativeLayout.LayoutParams(dialogWidth, input_height - margin);
                    lparams_EdtID.setMargins(0, 0, 0, 0);
                    rlEdtUserNameLogin.setPadding(padding, margin, padding, 0);
                    rlEdtUserNameLogin.setLayoutParams(lparams_EdtID);
                    llInput.addView(rlEdtUserNameLogin);

                    InputStream is_user = getClass().getResourceAsStream("icons/gss_ic_user.png");
                    Bitmap userBitmap = BitmapFactory.decodeStream(is_user);
                    if (userBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_user = MySDKUtils.openAsset(assetManager, "gss_ic_user.png");
                        userBitmap = BitmapFactory.decodeStream(is_user);
                    }
                    if(userBitmap == null){
                        userBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_user);
                    }

                    ImageView icUser = new ImageView(mContext);
                    // ID 2 has no case in onClick; it only gives the text field an anchor for its
                    // RIGHT_OF rule, which RelativeLayout resolves among sibling views by ID.
                    icUser.setId(2);
                    // Icons are a third of an input row, 170 / 3 = 56 px in the example.
                    int sizeIcon = input_height / 3;
                    RelativeLayout.LayoutParams lparamsIcon = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                    lparamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                    lparamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lparamsIcon.setMargins(0, 0, 0, 0);
                    icUser.setPadding(0, 0, 0, 0);
                    icUser.setLayoutParams(lparamsIcon);
                    icUser.setImageBitmap(userBitmap);
                    rlEdtUserNameLogin.addView(icUser);

                    mEdtUserNameLogin = new EditText(mContext);
                    RelativeLayout.LayoutParams lParams_edtUsername = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lParams_edtUsername.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_edtUsername.addRule(RelativeLayout.RIGHT_OF, icUser.getId());
                    lParams_edtUsername.setMargins(0, 0, 0, 0);
                    mEdtUserNameLogin.setLayoutParams(lParams_edtUsername);
                    // padding / 3 leaves a gap between icon and text, 10 dp worth of pixels for
                    // the 30 dp padding, allowing for integer division.
                    mEdtUserNameLogin.setPadding(padding / 3, 0, 0, 0);
                    mEdtUserNameLogin.setHint(mContext.getResources().getString(R.string.lbl_id));
                    mEdtUserNameLogin.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtUserNameLogin.setSingleLine(true);
                    mEdtUserNameLogin.setBackgroundColor(Color.TRANSPARENT);
                    mEdtUserNameLogin.setTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtUserNameLogin.setTextSize(17);
                    // DONE gives the keyboard a finish key, and NO_EXTRACT_UI stops the keyboard
                    // from replacing the dialog with a full-screen editor in landscape.
                    mEdtUserNameLogin.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    rlEdtUserNameLogin.addView(mEdtUserNameLogin);

                    // The EditText background is made transparent, so the underline is a separate
                    // view, stroke_width high and pinned to the bottom of the row.
                    View inputUnderline = new View(mContext);
                    RelativeLayout.LayoutParams inputUnderlineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stroke_width);
                    inputUnderlineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    inputUnderline.setLayoutParams(inputUnderlineLayoutParams);
                    inputUnderline.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
                    rlEdtUserNameLogin.addView(inputUnderline);
                }
                {
                    RelativeLayout rlEdtPasswordLogin = new RelativeLayout(mContext);
                    lparams_EdtPassword = new RelativeLayout.LayoutParams(dialogWidth, input_height - margin);
                    // The top margin separates this row from the ID row: 136 + 34 + 136 = 306 px,
                    // centred in the 340 px block.
                    lparams_EdtPassword.setMargins(0, margin, 0, 0);
                    rlEdtPasswordLogin.setPadding(padding, 0, padding, 0);
                    rlEdtPasswordLogin.setLayoutParams(lparams_EdtPassword);
                    llInput.addView(rlEdtPasswordLogin);

                    InputStream is_pass = getClass().getResourceAsStream("icons/gss_ic_pass.png");
                    Bitmap passBitmap = BitmapFactory.decodeStream(is_pass);
                    if (passBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_pass = MySDKUtils.openAsset(assetManager, "gss_ic_pass.png");
                        passBitmap = BitmapFactory.decodeStream(is_pass);
                    }
                    if(passBitmap == null){
                        passBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_pass);
                    }

                    ImageView icPass = new ImageView(mContext);
                    icPass.setId(3);
                    int sizeIcon = input_height / 3;
                    RelativeLayout.LayoutParams lparamsIcon = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                    lparamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                    lparamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lparamsIcon.setMargins(0, 0, 0, 0);
                    icPass.setPadding(0, 0, 0, 0);
                    icPass.setLayoutParams(lparamsIcon);
                    icPass.setImageBitmap(passBitmap);
                    rlEdtPasswordLogin.addView(icPass);

                    InputStream is_eye = getClass().getResourceAsStream("icons/gss_ic_eye.png");
                    Bitmap eyeBitmap = BitmapFactory.decodeStream(is_eye);
                    if (eyeBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_eye = MySDKUtils.openAsset(assetManager, "gss_ic_eye.png");
                        eyeBitmap = BitmapFactory.decodeStream(is_eye);
                    }
                    if(eyeBitmap == null){
                        eyeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_eye);
                    }
                    InputStream is_eye_focus = getClass().getResourceAsStream("icons/gss_ic_eye_focus.png");
                    Bitmap eyeFocusBitmap = BitmapFactory.decodeStream(is_eye_focus);
                    if (eyeFocusBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_eye_focus = MySDKUtils.openAsset(assetManager, "gss_ic_eye_focus.png");
                        eyeFocusBitmap = BitmapFactory.decodeStream(is_eye_focus);
                    }
                    if(eyeFocusBitmap == null){
                        eyeFocusBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_eye_focus);
                    }

                    icEyeLogin = new ImageView(mContext);
                    // ID 4 is the onClick case that toggles password visibility. It is set here,
                    // before the password field's LEFT_OF rule reads it with getId.
                    icEyeLogin.setId(4);
                    int eyeSize = input_height / 3;
                    RelativeLayout.LayoutParams eyeIconParam = new RelativeLayout.LayoutParams(eyeSize, eyeSize);
                    eyeIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    eyeIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    eyeIconParam.setMargins(0, 0, 0, 0);
                    icEyeLogin.setPadding(0, 0, 0, 0);
                    icEyeLogin.setLayoutParams(eyeIconParam);
                    // The two bitmaps become drawables combined by
                    // CommonUtilities.makeDrawableSelector. onClick flips this view's selected
                    // state, and the image shown then depends on the states that selector maps.
                    icEyeLogin.setImageDrawable(CommonUtilities.makeDrawableSelector(MySDKUtils.toDrawable(mContext, eyeBitmap), MySDKUtils.toDrawable(mContext, eyeFocusBitmap)));
                    icEyeLogin.setOnClickListener(this);
                    rlEdtPasswordLogin.addView(icEyeLogin);

                    mEdtPasswordLogin = new EditText(mContext);
                    mEdtPasswordLogin.setId(102);
                    RelativeLayout.LayoutParams lParams_edtPassword = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lParams_edtPassword.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The field sits between the lock icon on the left and the eye icon on the
                    // right, so long input stays clear of the eye icon.
                    lParams_edtPassword.addRule(RelativeLayout.RIGHT_OF, icPass.getId());
                    lParams_edtPassword.addRule(RelativeLayout.LEFT_OF, icEyeLogin.getId());
                    lParams_edtPassword.setMargins(0, 0, 0, 0);
                    mEdtPasswordLogin.setLayoutParams(lParams_edtPassword);
                    mEdtPasswordLogin.setPadding(padding / 3, 0, 0, 0);
                    mEdtPasswordLogin.setHint(mContext.getResources().getString(R.string.lbl_password));
                    mEdtPasswordLogin.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtPasswordLogin.setSingleLine(true);
                    mEdtPasswordLogin.setBackgroundColor(Color.TRANSPARENT);
                    mEdtPasswordLogin.setTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtPasswordLogin.setTextSize(17);
                    // Masked text entry. onClick case 4 switches this field between the password
                    // and visible-password variations.
                    mEdtPasswordLogin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mEdtPasswordLogin.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                    rlEdtPasswordLogin.addView(mEdtPasswordLogin);

                    View inputUnderline = new View(mContext);
                    RelativeLayout.LayoutParams inputUnderlineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stroke_width);
                    inputUnderlineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    inputUnderline.setLayoutParams(inputUnderlineLayoutParams);
                    inputUnderline.setBackgroundColor(Color.parseColor(MySDKConstant.color_black));
                    rlEdtPasswordLogin.addView(inputUnderline);
                }
            }

            {
                //Button Layout
                int margin_left_btn = dialogWidth - padding * 2;
                // Buttons are one row minus margin high (136 px) and dialogWidth - 2 * padding
                // wide. A corner radius of height_btn / 2, 68 px here, gives them fully rounded
                // ends.
                int height_btn = input_height -  margin;
                LinearLayout llButton = new LinearLayout(mContext);
                // (int)(170 * 2.5) = 425 px holds the two buttons and the divider between them,
                // centred.
                LinearLayout.LayoutParams lparams_ll_btLogin = new LinearLayout.LayoutParams(dialogWidth, (int) (input_height * 2.5));
                lparams_ll_btLogin.setMargins(0, margin, 0, 0);
                llButton.setLayoutParams(lparams_ll_btLogin);
                llButton.setPadding(0, 0, 0, 0);
                llButton.setGravity(Gravity.CENTER);
                llButton.setOrientation(LinearLayout.VERTICAL);
                mLoginLayout.addView(llButton);

                Button btnLogin = new Button(mContext);
                // ID 5 runs validateInfo and then the login request in onClick.
                btnLogin.setId(5);
                android.widget.LinearLayout.LayoutParams layoutButton = new LinearLayout.LayoutParams(margin_left_btn, height_btn);
                layoutButton.setMargins(0, 0, 0, 0);
                btnLogin.setPadding(0, 0, 0, 0);
                btnLogin.setLayoutParams(layoutButton);
                GradientDrawable gradientDrawableLogin = new GradientDrawable();
                gradientDrawableLogin.setShape(GradientDrawable.RECTANGLE);
                gradientDrawableLogin.setCornerRadius(height_btn / 2);
                gradientDrawableLogin.setColor(Color.parseColor(MySDKConstant.color_yellow));
                btnLogin.setBackground(CommonUtilities.makeDrawableSelector(gradientDrawableLogin, gradientDrawableLogin));
                btnLogin.setText(mContext.getResources().getString(R.string.lbl_login));
                // A null transformation removes the all-caps style that many themes apply to
                // button labels, so the text appears as written in the string resource.
                btnLogin.setTransformationMethod(null);
                btnLogin.setTextSize(17);
                btnLogin.setTypeface(null, Typeface.NORMAL);
                btnLogin.setTextColor(Color.parseColor(MySDKConstant.color_white));
                btnLogin.setSelected(true);
                btnLogin.setOnClickListener(this);
                llButton.addView(btnLogin);

                View line = new View(mContext);
                // A 1 px divider across the full dialog width, with margin above and below it.
                LinearLayout.LayoutParams stroke_config = new LinearLayout.LayoutParams(dialogWidth, 1);
                stroke_config.setMargins(0, margin, 0, margin);
                line.setLayoutParams(stroke_config);
                line.setBackgroundColor(Color.parseColor(MySDKConstant.color_border));
                llButton.addView(line);

                Button btnRegister = new Button(mContext);
                // ID 6 makes onClick hide this panel and show the registration panel.
                btnRegister.setId(6);
                layoutButton = new LinearLayout.LayoutParams(margin_left_btn, height_btn);
                layoutButton.setMargins(0, 0, 0, 0);
                btnRegister.setPadding(0, 0, 0, 0);
                btnRegister.setLayoutParams(layoutButton);
                GradientDrawable gradientDrawableRegister = new GradientDrawable();
                gradientDrawableRegister.setShape(GradientDrawable.RECTANGLE);
                gradientDrawableRegister.setStroke(0, Color.parseColor(MySDKConstant.color_border));
                gradientDrawableRegister.setCornerRadius(height_btn / 2);
                gradientDrawableRegister.setColor(Color.parseColor(MySDKConstant.color_black));
                btnRegister.setBackground(CommonUtilities.makeDrawableSelector(gradientDrawableRegister, gradientDrawableRegister));
                btnRegister.setText(mContext.getResources().getString(R.string.lbl_register));
                btnRegister.setTransformationMethod(null);
                btnRegister.setTextSize(17);
                btnRegister.setTypeface(null, Typeface.NORMAL);
                btnRegister.setTextColor(Color.parseColor(MySDKConstant.color_white));
                btnRegister.setOnClickListener(this);
                llButton.addView(btnRegister);
            }

            {
                RelativeLayout rlForgot = new RelativeLayout(mContext);
                // The forgot-password row is one input row high, and its text is centred
                // horizontally in it.
                RelativeLayout.LayoutParams layoutLayout = new RelativeLayout.LayoutParams(dialogWidth, input_height);
                layoutLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlForgot.setLayoutParams(layoutLayout);
                mLoginLayout.addView(rlForgot);

                TextView tvForgotPassword = new TextView(mContext);
                // ID 7 makes onClick open DialogForgotPass and then close this dialog.
                tvForgotPassword.setId(7);
                layoutLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutLayout.setMargins(0, 0, 0, 0);
                tvForgotPassword.setPadding(0, 0, 0, 0);
                tvForgotPassword.setLayoutParams(layoutLayout);
                tvForgotPassword.setText(mContext.getResources().getString(R.string.lbl_forgot_password));
                tvForgotPassword.setTextColor(Color.parseColor(MySDKConstant.color_black));
                tvForgotPassword.setTextSize(15);
                tvForgotPassword.setTypeface(null, Typeface.ITALIC);
                tvForgotPassword.setOnClickListener(this);
                rlForgot.addView(tvForgotPassword);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the registration panel in the same pattern as the login panel, but with three input
     * rows (ID, password, email) and a terms line under the register button. For dialogHeight
     * 1020: height_edt 170, margin 34, height_btn 136, title_height 127, input_layout_height
     * (int)467.5 = 467, and row_height 467 / 3 = 155.
     */
    private void initRegisLayout() {
        int height_edt = dialogHeight / 6;
        int padding = (int) CommonUtilities.convertDpToPixel(30, mContext);
        int margin = height_edt / 5;
        int height_btn = height_edt - margin;
        int stroke_width = (int) CommonUtilities.convertDpToPixel(1, mContext);
        int title_height = (int) (height_edt * 0.75);
        int input_layout_height = (int) (height_edt * 2.75);
        int row_height = input_layout_height / 3;
        try {

            mRegisLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            lp.setMargins(0, 0, 0, 0);
            mRegisLayout.setLayoutParams(lp);
            mRegisLayout.setOrientation(LinearLayout.VERTICAL);
            mRegisLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Starts GONE, so it takes no space and the login panel shows first. onClick case 6
            // shows it and case 8 hides it again.
            mRegisLayout.setVisibility(View.GONE);
            mDialog.addView(mRegisLayout);
            RelativeLayout.LayoutParams lparams_EdtID, lparams_EdtPassword;

            {
                //Title Layout
                RelativeLayout rlDialogTitle = new RelativeLayout(mContext);
                lparams_EdtID = new RelativeLayout.LayoutParams(dialogWidth, title_height);
                lparams_EdtID.setMargins(0, 0, 0, 0);
                rlDialogTitle.setLayoutParams(lparams_EdtID);
                mRegisLayout.addView(rlDialogTitle);

                TextView tvRegisTitle = new TextView(mContext);
                RelativeLayout.LayoutParams lparamsTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lparamsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvRegisTitle.setLayoutParams(lparamsTitle);
                tvRegisTitle.setText(mContext.getResources().getString(R.string.lbl_register));
                tvRegisTitle.setTextSize(19);
                tvRegisTitle.setTypeface(null, Typeface.BOLD);
                tvRegisTitle.setTextColor(Color.parseColor(MySDKConstant.color_black));
                rlDialogTitle.addView(tvRegisTitle);

                InputStream is_back = getClass().getResourceAsStream("icons/gss_btn_back_normal.png");
                Bitmap btnBitmap = BitmapFactory.decodeStream(is_back);
                if (btnBitmap == null) {
                    AssetManager assetManager = getContext().getAssets();
                    is_back = MySDKUtils.openAsset(assetManager, "gss_btn_back_normal.png");
                    btnBitmap = BitmapFactory.decodeStream(is_back);
                }
                if(btnBitmap == null){
                    btnBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_btn_back_normal);
                }
                ImageView icBackRegis = new ImageView(mContext);
                // ID 8 takes the user back to the login panel without closing the dialog. ID 1 in
                // the login title, by contrast, leaves this dialog.
                icBackRegis.setId(8);
                int sizeIcon = title_height;
                RelativeLayout.LayoutParams lparamsIcon = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                lparamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                lparamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lparamsIcon.setMargins(margin, margin, margin, margin);
                icBackRegis.setLayoutParams(lparamsIcon);
                icBackRegis.setScaleType(ImageView.ScaleType.CENTER);
                icBackRegis.setAdjustViewBounds(true);
                icBackRegis.setImageBitmap(btnBitmap);
                icBackRegis.setBackgroundColor(Color.TRANSPARENT);
                icBackRegis.setOnClickListener(this);
                rlDialogTitle.addView(icBackRegis);
            }

            {
                //Input Layout
                LinearLayout llInput = new LinearLayout(mContext);
                // The three rows share input_layout_height. Each has a top margin of margin and a
                // height of row_height - margin, so each takes exactly row_height: 3 * 155 = 465
                // of the 467 px.
                LinearLayout.LayoutParams lparams_llInput = new LinearLayout.LayoutParams(dialogWidth, input_layout_height);
                llInput.setLayoutParams(lparams_llInput);
                llInput.setOrientation(LinearLayout.VERTICAL);
                llInput.setGravity(Gravity.CENTER_HORIZONTAL);
                mRegisLayout.addView(llInput);
                {
                    RelativeLayout rlEdtUserNameRegis = new RelativeLayout(mContext);
                    // 155 - 34 = 121 px high in the example, below a 34 px top margin.
                    lparams_EdtID = new RelativeLayout.LayoutParams(dialogWidth, row_height - margin );
                    lparams_EdtID.setMargins(0, margin, 0, 0);
                    rlEdtUserNameRegis.setPadding(padding, 0, padding, 0);
                    rlEdtUserNameRegis.setLayoutParams(lparams_EdtID);
                    llInput.addView(rlEdtUserNameRegis);

                    InputStream is_user = getClass().getResourceAsStream("icons/gss_ic_user.png");
                    Bitmap userBitmap = BitmapFactory.decodeStream(is_user);
                    if (userBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_user = MySDKUtils.openAsset(assetManager, "gss_ic_user.png");
                        userBitmap = BitmapFactory.decodeStream(is_user);
                    }
                    if(userBitmap == null){
                        userBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_user);
                    }
                    ImageView icUser = new ImageView(mContext);
                    // ID 9 only anchors the ID field's RIGHT_OF rule; onClick has no case for it.
                    icUser.setId(9);
                    // Icons here are a third of row_height, 155 / 3 = 51 px, a little smaller than
                    // the 56 px icons of the login panel.
                    int sizeIcon = row_height / 3;
                    RelativeLayout.LayoutParams lParams_icUserRegis = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                    lParams_icUserRegis.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_icUserRegis.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lParams_icUserRegis.setMargins(0, 0, 0, 0);
                    icUser.setPadding(0, 0, 0, 0);
                    icUser.setLayoutParams(lParams_icUserRegis);
                    icUser.setImageBitmap(userBitmap);
                    rlEdtUserNameRegis.addView(icUser);

                    mEdtUserNameRegis = new EditText(mContext);
                    RelativeLayout.LayoutParams lParams_edtIdRegis = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lParams_edtIdRegis.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_edtIdRegis.addRule(RelativeLayout.RIGHT_OF, icUser.getId());
                    lParams_edtIdRegis.setMargins(0, 0, 0, 0);
                    mEdtUserNameRegis.setLayoutParams(lParams_edtIdRegis);
                    mEdtUserNameRegis.setPadding(padding/ 3, 0, 0, 0);
                    mEdtUserNameRegis.setHint(mContext.getResources().getString(R.string.lbl_id));
                    mEdtUserNameRegis.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtUserNameRegis.setSingleLine(true);
                    mEdtUserNameRegis.setBackgroundColor(Color.TRANSPARENT);
                    mEdtUserNameRegis.setTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtUserNameRegis.setTextSize(17);
                    mEdtUserNameRegis.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    rlEdtUserNameRegis.addView(mEdtUserNameRegis);

                    View inputUnderline = new View(mContext);
                    RelativeLayout.LayoutParams inputUnderlineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stroke_width);
                    inputUnderlineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    inputUnderline.setLayoutParams(inputUnderlineLayoutParams);
                    inputUnderline.setBackgroundColor(Color.parseColor(MySDKConstant.color_border));
                    rlEdtUserNameRegis.addView(inputUnderline);
                }
                {
                    RelativeLayout rlEdtPasswordRegis = new RelativeLayout(mContext);
                    lparams_EdtPassword = new RelativeLayout.LayoutParams(dialogWidth, row_height - margin);
                    lparams_EdtPassword.setMargins(0, margin, 0, 0);
                    rlEdtPasswordRegis.setPadding(padding, 0, padding, 0);
                    rlEdtPasswordRegis.setLayoutParams(lparams_EdtPassword);
                    llInput.addView(rlEdtPasswordRegis);

                    InputStream is_pass = getClass().getResourceAsStream("icons/gss_ic_pass.png");
                    Bitmap passBitmap = BitmapFactory.decodeStream(is_pass);
                    if (passBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_pass = MySDKUtils.openAsset(assetManager, "gss_ic_pass.png");
                        passBitmap = BitmapFactory.decodeStream(is_pass);
                    }
                    if(passBitmap == null){
                        passBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_pass);
                    }

                    ImageView icPass = new ImageView(mContext);
                    // ID 10 only anchors the password field's RIGHT_OF rule.
                    icPass.setId(10);
                    int sizeIcon = row_height / 3;
                    RelativeLayout.LayoutParams lParams_icPassRegis = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                    lParams_icPassRegis.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_icPassRegis.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lParams_icPassRegis.setMargins(0, 0, 0, 0);
                    icPass.setPadding(0, 0, 0, 0);
                    icPass.setLayoutParams(lParams_icPassRegis);
                    icPass.setImageBitmap(passBitmap);
                    rlEdtPasswordRegis.addView(icPass);

                    InputStream is_eye = getClass().getResourceAsStream("icons/gss_ic_eye.png");
                    Bitmap eyeBitmap = BitmapFactory.decodeStream(is_eye);
                    if (eyeBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_eye = MySDKUtils.openAsset(assetManager, "gss_ic_eye.png");
                        eyeBitmap = BitmapFactory.decodeStream(is_eye);
                    }
                    if(eyeBitmap == null){
                        eyeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_eye);
                    }
                    InputStream is_eye_focus = getClass().getResourceAsStream("icons/gss_ic_eye_focus.png");
                    Bitmap eyeFocusBitmap = BitmapFactory.decodeStream(is_eye_focus);
                    if (eyeFocusBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_eye_focus = MySDKUtils.openAsset(assetManager, "gss_ic_eye_focus.png");
                        eyeFocusBitmap = BitmapFactory.decodeStream(is_eye_focus);
                    }
                    if(eyeFocusBitmap == null){
                        eyeFocusBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_eye_focus);
                    }

                    icEyeRegis = new ImageView(mContext);
                    icEyeRegis.setId(11);
                    int eyeSize = row_height / 3;
                    RelativeLayout.LayoutParams eyeIconParam = new RelativeLayout.LayoutParams(eyeSize, eyeSize);
                    eyeIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    eyeIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    eyeIconParam.setMargins(0, 0, 0, 0);
                    icEyeRegis.setPadding(0, 0, 0, 0);
                    icEyeRegis.setLayoutParams(eyeIconParam);
                    icEyeRegis.setImageDrawable(CommonUtilities.makeDrawableSelector(MySDKUtils.toDrawable(mContext, eyeBitmap), MySDKUtils.toDrawable(mContext, eyeFocusBitmap)));

                    mEdtPasswordRegis = new EditText(mContext);
                    RelativeLayout.LayoutParams lParams_edtPasswordRegis = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lParams_edtPasswordRegis.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_edtPasswordRegis.addRule(RelativeLayout.RIGHT_OF, icPass.getId());
                    lParams_edtPasswordRegis.setMargins(0, 0, 0, 0);
                    mEdtPasswordRegis.setLayoutParams(lParams_edtPasswordRegis);
                    mEdtPasswordRegis.setPadding(padding/ 3, 0, 0, 0);
                    mEdtPasswordRegis.setHint(mContext.getResources().getString(R.string.lbl_password));
                    mEdtPasswordRegis.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtPasswordRegis.setSingleLine(true);
                    mEdtPasswordRegis.setBackgroundColor(Color.TRANSPARENT);
                    mEdtPasswordRegis.setTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtPasswordRegis.setTextSize(17);
                    // Masked text entry, the same input type the login password starts with.
                    mEdtPasswordRegis.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mEdtPasswordRegis.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    rlEdtPasswordRegis.addView(mEdtPasswordRegis);

                    View inputUnderline = new View(mContext);
                    RelativeLayout.LayoutParams inputUnderlineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stroke_width);
                    inputUnderlineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    inputUnderline.setLayoutParams(inputUnderlineLayoutParams);
                    inputUnderline.setBackgroundColor(Color.parseColor(MySDKConstant.color_border));
                    rlEdtPasswordRegis.addView(inputUnderline);
                }
                {
                    RelativeLayout rlEdtEmailRegis = new RelativeLayout(mContext);
                    lparams_EdtPassword = new RelativeLayout.LayoutParams(dialogWidth, row_height - margin);
                    lparams_EdtPassword.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lparams_EdtPassword.setMargins(0, margin, 0, 0);
                    rlEdtEmailRegis.setPadding(padding, 0, padding, 0);
                    rlEdtEmailRegis.setLayoutParams(lparams_EdtPassword);
                    llInput.addView(rlEdtEmailRegis);

                    InputStream is_email = getClass().getResourceAsStream("icons/gss_ic_email.png");
                    Bitmap emailBitmap = BitmapFactory.decodeStream(is_email);
                    if (emailBitmap == null) {
                        AssetManager assetManager = getContext().getAssets();
                        is_email = MySDKUtils.openAsset(assetManager, "gss_ic_email.png");
                        emailBitmap = BitmapFactory.decodeStream(is_email);
                    }
                    if(emailBitmap == null){
                        emailBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_email);
                    }
                    ImageView icPass = new ImageView(mContext);
                    // The ImageView held in icPass here shows the email bitmap; ID 12 anchors the
                    // email field's RIGHT_OF rule.
                    icPass.setId(12);
                    int sizeIcon = row_height / 3;
                    RelativeLayout.LayoutParams lParams_icEmailRegis = new RelativeLayout.LayoutParams(sizeIcon, sizeIcon);
                    lParams_icEmailRegis.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_icEmailRegis.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lParams_icEmailRegis.setMargins(0, 0, 0, 0);
                    icPass.setPadding(0, 0, 0, 0);
                    icPass.setLayoutParams(lParams_icEmailRegis);
                    icPass.setImageBitmap(emailBitmap);
                    rlEdtEmailRegis.addView(icPass);

                    mEdtEmailRegis = new EditText(mContext);
                    RelativeLayout.LayoutParams lParams_edtEmailRegis = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lParams_edtEmailRegis.addRule(RelativeLayout.CENTER_VERTICAL);
                    lParams_edtEmailRegis.addRule(RelativeLayout.RIGHT_OF, icPass.getId());
                    lParams_edtEmailRegis.setMargins(0, 0, 0, 0);
                    mEdtEmailRegis.setLayoutParams(lParams_edtEmailRegis);
                    mEdtEmailRegis.setPadding(padding / 3, 0, 0, 0);
                    mEdtEmailRegis.setHint(mContext.getResources().getString(R.string.lbl_email));
                    mEdtEmailRegis.setHintTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtEmailRegis.setSingleLine(true);
                    mEdtEmailRegis.setBackgroundColor(Color.TRANSPARENT);
                    mEdtEmailRegis.setTextColor(Color.parseColor(MySDKConstant.color_black));
                    mEdtEmailRegis.setTextSize(17);
                    mEdtEmailRegis.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    rlEdtEmailRegis.addView(mEdtEmailRegis);

                    View inputUnderline = new View(mContext);
                    RelativeLayout.LayoutParams inputUnderlineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, stroke_width);
                    inputUnderlineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    inputUnderline.setLayoutParams(inputUnderlineLayoutParams);
                    inputUnderline.setBackgroundColor(Color.parseColor(MySDKConstant.color_border));
                    rlEdtEmailRegis.addView(inputUnderline);
                }
            }

            {
                //Button Layout
                LinearLayout llButton = new LinearLayout(mContext);
                // (int)(155 * 2.5) = 387 px holds the register button and the terms text, centred
                // vertically.
                LinearLayout.LayoutParams lparams_llButton = new LinearLayout.LayoutParams(dialogWidth, (int)(row_height * 2.5));
                lparams_llButton.setMargins(0, 0, 0, 0);
                llButton.setPadding(0, 0, 0, 0);
                llButton.setGravity(Gravity.CENTER);
                llButton.setOrientation(LinearLayout.VERTICAL);
                llButton.setLayoutParams(lparams_llButton);
                mRegisLayout.addView(llButton);

                Button btnRegister = new Button(mContext);
                // ID 13 makes onClick validate all three fields and send the registration.
                btnRegister.setId(13);
                // The width wraps the label plus twice the padding on each side, unlike the
                // fixed-width buttons of the login panel. The bottom margin separates the button
                // from the terms text.
                android.widget.LinearLayout.LayoutParams layoutButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height_btn);
                layoutButton.setMargins(0, 0, 0, margin);
                btnRegister.setPadding(padding * 2, 0, padding * 2, 0);
                btnRegister.setLayoutParams(layoutButton);
                GradientDrawable gradientDrawableRegister = new GradientDrawable();
                gradientDrawableRegister.setShape(GradientDrawable.RECTANGLE);
                gradientDrawableRegister.setStroke(0, Color.parseColor(MySDKConstant.color_border));
                gradientDrawableRegister.setCornerRadius(height_btn / 2);
                gradientDrawableRegister.setColor(Color.parseColor(MySDKConstant.color_black));
                btnRegister.setBackground(CommonUtilities.makeDrawableSelector(gradientDrawableRegister, gradientDrawableRegister));
                btnRegister.setText(mContext.getResources().getString(R.string.lbl_register));
                btnRegister.setTransformationMethod(null);
                btnRegister.setTextSize(17);
                btnRegister.setTypeface(null, Typeface.NORMAL);
                btnRegister.setTextColor(Color.parseColor(MySDKConstant.color_white));
                btnRegister.setOnClickListener(this);
                llButton.addView(btnRegister);

                TextView txtTermRegis = new TextView(mContext);
                txtTermRegis.setId(14);
                RelativeLayout.LayoutParams lparamsTerm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lparamsTerm.setMargins(0, margin / 2, 0, 0);
                txtTermRegis.setPadding(padding, 0, padding, 0);
                txtTermRegis.setLayoutParams(lparamsTerm);
                // Html.fromHtml turns four string resources into one styled text, with two of them
                // as link spans. The handler below compares the linkText it receives with a string
                // resource to choose which page to open.
                txtTermRegis.setText(Html.fromHtml("<font color=#222222>" + mContext.getResources().getString(R.string.txt_show_1) + " </font>" + "<font color=#1a83fb><a href=\"http://term\">" + mContext.getResources().getString(R.string.txt_show_2) + "</a></font>" + " <font color=#222222> " + mContext.getResources().getString(R.string.txt_show_3) + " </font> " + "<font color=#1a83fb><a href=\"http://policy\">" + mContext.getResources().getString(R.string.txt_show_4) + "</a></font>"));
                txtTermRegis.setLinksClickable(true);
                // A transparent highlight colour hides the coloured block that would otherwise
                // mark a tapped link.
                txtTermRegis.setHighlightColor(Color.TRANSPARENT);
                // Link taps are delivered to the listener passed to TextViewClickMovement,
                // together with this Context.
                txtTermRegis.setMovementMethod(new TextViewClickMovement(new TextViewClickMovement.OnTextViewClickMovementListener() {

                            @Override
                            public void onLinkClicked(String linkText, TextViewClickMovement.LinkType type) {
                                // A case-insensitive match with the txt_term_of_service string
                                // opens DialogWebview with 1; any other link text opens it with 0.
                                if (linkText.equalsIgnoreCase(mContext.getResources().getString(R.string.txt_term_of_service))) {

                                    new DialogWebview(mContext, 1).show();

                                } else {
                                    new DialogWebview(mContext, 0).show();
                                }
                            }

                            @Override
                            public void onLongClick(String link) {
                            }
                        }, mContext));
                txtTermRegis.setGravity(Gravity.CENTER);
                txtTermRegis.setTextColor(Color.parseColor(MySDKConstant.color_black));
                txtTermRegis.setTextSize(15);
                txtTermRegis.setTypeface(null, Typeface.ITALIC);
                llButton.addView(txtTermRegis);

            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on the ID of the clicked view. An ID without a case falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                // The main dialog is shown before this one is dismissed, so the user is never left
                // with nothing on screen. It is shown through GamoSDK, which hands the Google and
                // Facebook sign-in results to the chooser it knows.
                GamoSDK.mGamoSDK.showLoginView(mListener);
                dismiss();
                break;
            case 4:
                // Flips the selected state first and then reads it back: not selected means masked
                // input, and selected means visible-password input.
                icEyeLogin.setSelected(!icEyeLogin.isSelected());
                if (!icEyeLogin.isSelected()) {
                    mEdtPasswordLogin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEdtPasswordLogin.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor back to the start, so it is placed
                // after the last character; with 9 characters typed, the selection becomes 9.
                mEdtPasswordLogin.setSelection(mEdtPasswordLogin.getText().length());
                break;
            case 5: //Login
                // Both values are trimmed, so leading and trailing spaces never reach the request:
                // "  abc " is sent as "abc".
                username = mEdtUserNameLogin.getText().toString().trim();
                password = mEdtPasswordLogin.getText().toString().trim();
                if (validateInfo(username, password)) {
                    // isGuest is cleared before the request, because callLogin and callProfile
                    // save this flag once a token or a profile comes back.
                    MySDKConstant.isGuest = false;
                    callLogin();
                }
                break;
            case 6: // Sign up
                // Only visibility changes, so text already typed in either panel is kept when the
                // user switches back and forth.
                mLoginLayout.setVisibility(View.GONE);
                mRegisLayout.setVisibility(View.VISIBLE);
                break;
            case 7: // Forgot password
                // The next dialog is shown before this one is dismissed and gets the same
                // listener.
                new DialogForgotPass(mContext, mListener).show();
                dismiss();
                break;
            case 8:// Back login
                mLoginLayout.setVisibility(View.VISIBLE);
                mRegisLayout.setVisibility(View.GONE);
                break;
            case 11:
                icEyeRegis.setSelected(!icEyeRegis.isSelected());
                if (!icEyeRegis.isSelected()) {
                    mEdtPasswordRegis.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEdtPasswordRegis.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                mEdtPasswordRegis.setSelection(mEdtPasswordRegis.getText().length());
                break;
            case 13:
                // The checks run in order and && stops at the first failure, so the user sees one
                // error dialog, for the first bad field; a too-short username hides any password
                // or email problem.
                username = mEdtUserNameRegis.getText().toString().trim();
                password  = mEdtPasswordRegis.getText().toString().trim();
                email = mEdtEmailRegis.getText().toString().trim();

                if (checkRuleUserName(username) && checkRulePassword(password) && checkRuleEmail(email)) {
                    // Cleared before the request, as for login; callProfile saves the flag later.
                    MySDKConstant.isGuest = false;
                    // REGISTER -------------------------------------
                    callRegis();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Login only checks that both trimmed values are non-empty, username first. A length of 0
     * shows the matching error and returns false. The stricter registration rules below are not
     * applied at login.
     */
    private boolean validateInfo(String username, String password) {
        if (username.length() <= 0) {
            GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_6));
            return false;

        } else if (password.length() <= 0) {
            GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_7));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check validate User name
     */
    private boolean checkRuleUserName(String username) {
        // Needs at least 6 characters, all ASCII letters or digits, and matches() tests the whole
        // string. "abc_12" passes the length check but fails the pattern because of the
        // underscore; "abc12" fails on length.
        if (username.length() < 6) {
            GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_8));
            return false;
        } else if (!username.matches("[a-zA-Z0-9]*")) {
            GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_9));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check validate password
     */
    private boolean checkRulePassword(String password) {
        // Needs at least 8 characters and must not equal any entry in the list below. The
        // comparison is exact and case-sensitive through String.equals, so "password" is rejected
        // while "Password" or "password1" pass.
        if (password.length() < 8) {
            GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_10));
            return false;
        } else {


            String[] badPasswords = {
                    "123456",
                    "1234567",
                    "12345678",
                    "123456789",
                    "1234567890",
                    "654321",
                    "7654321",
                    "87654321",
                    "987654321",
                    "0987654321",
                    "abcdef",
                    "qwerty",
                    "abc123",
                    "abc123456",
                    "abcd123",
                    "abcd1234",
                    "password",
                    "matkhau",
            };
            // Arrays.asList wraps the array in a fixed-size list so contains can be used; the
            // array and list are built again on every call.
            List<String> badPasswordsList = Arrays.asList(badPasswords);
            if (badPasswordsList.contains(password)) {
                GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_11));
                return false;
            }
        }
        return true;
    }

    /**
     * Check validate email address
     */
    private boolean checkRuleEmail(String email) {
        // Accepts letters, digits, dot, underscore and hyphen before a single @, then a domain
        // label and one or more labels that each start with a dot, matched against the whole
        // string. A value with no dot after the @ fails, and so does one with a plus sign or a
        // second @.
        if ((email.length() == 0) || (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"))) {
            GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_invalid), mContext.getResources().getString(R.string.txt_error_content_12));
            return false;
        }
        return true;
    }

    /**
     *		Call API register
     */
    private void callRegis() {
        // Sends a registration built from the shared username, password and email fields. On Code
        // 1 with a usable token, it saves the token and, on the UI thread, shows the server's
        // message and starts callProfile. Any other code shows the server message under "Error"
        // and the code. A response that fails to parse shows the -99 error, and a failed request
        // shows -100.
        AsyncTaskEntryDelegate entryCallback = new AsyncTaskEntryDelegate() {

            @Override
            public void onStart(int requestCode) {
                // The loading dialog shown here is hidden first thing in both onSuccess and
                // onFailure.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
            }

            @Override
            public void onSuccess(int requestCode, String result) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                try {
                    JSONObject jsonData = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing or cannot be
                    // converted, which leads to the -99 branch.
                    int respon_code = jsonData.getInt("Code");
                    final String msg = jsonData.getString("Message");
                    if (respon_code == 1) {
						// Parser JSON Data
                        JSONObject objData = jsonData.getJSONObject("Data");
                        String access_token = objData.getString("access_token");
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // string is checked as well as null and empty.
                        if (access_token == null || access_token.equals("null") || access_token.length() == 0) {
                            GamoSDK.mGamoSDK.showConfirmDialog("Error", msg + " - access_token null");
                        } else {
                            // The token is stored before callProfile starts; the profile request
                            // is built from partner_id and the context, not from this local
                            // variable.
                            MySDKUtils.saveAccessToken(mContext, access_token);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A check-mark title with the server's message. callProfile is
                                    // started in the same runnable, right after the message is
                                    // shown.
                                    GamoSDK.mGamoSDK.showConfirmDialog("\u2713", msg);
                                    callProfile();
                                }
                            });
                        }
                    } else {
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + respon_code, msg);
                    }
                } catch (JSONException rs) {
                    GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                    GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-99)", mContext.getResources().getString(R.string.txt_error_content_4));
                }
            }

            @Override
            public void onFailure(int requestCode, String result) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-100)", mContext.getResources().getString(R.string.txt_error_content_4));
            }
        };

		// Post Data
        String partner_id = MySDKConstant.client_id;
        // client_id is sent as partner_id and client_secret as the key. MyApiClient gets both
        // together with the parameter string from MySDKUtils, which here also receives the action
        // name "register".
        String key = MySDKConstant.client_secret;
        String paramRequest = MySDKUtils.getRegisterParameter(username, password, email, partner_id, "register", mContext);
        MyApiClient api = new MyApiClient();
        api.callRegister(paramRequest, partner_id, key, entryCallback);

    }

    /**
     * 	Call API login
     */
    private void callLogin() {
        // Handles the response the same way as callRegis, with two differences: on success it also
        // saves the guest flag, and it goes straight to callProfile without showing the server's
        // message. The request is built from the shared username and password fields.
        AsyncTaskEntryDelegate entryCallback = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int requestCode) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
            }

            @Override
            public void onSuccess(final int requestCode, String result) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                try {
                    JSONObject jsonData = new JSONObject(result);
                    int respon_code = jsonData.getInt("Code");
                    final String msg = jsonData.getString("Message");
                    if (respon_code == 1) {
						// Parser JSON Data
                        JSONObject objData = jsonData.getJSONObject("Data");

                        String access_token = objData.getString("access_token");
                        if (access_token == null || access_token.equals("null") || access_token.length() == 0) {
                            GamoSDK.mGamoSDK.showConfirmDialog("Error", msg + " - access_token null");
                        } else {
                            MySDKUtils.saveAccessToken(mContext, access_token);
                            // Saves isGuest, which onClick set to false just before this request.
                            MySDKUtils.saveFlagGuest(mContext, MySDKConstant.isGuest);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callProfile();
                                }
                            });
                        }
                    } else {
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + respon_code, msg);
                    }
                } catch (JSONException rs) {
                    // On a parse error, the first line of onSuccess has already hidden the loading
                    // dialog.
                    GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-99)", mContext.getResources().getString(R.string.txt_error_content_4));
                }
            }

            @Override
            public void onFailure(int requestCode, String result) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-100)", mContext.getResources().getString(R.string.txt_error_content_4));
            }
        };

		// Post Data
        String partner_id = MySDKConstant.client_id;
        String key = MySDKConstant.client_secret;
        String paramRequest = MySDKUtils.getLoginParameter(username, password, partner_id, mContext);
        MyApiClient api = new MyApiClient();
        api.callLogin(paramRequest, partner_id, key, entryCallback);

    }

    /**
     * 		Call API Profile
     */
    private void callProfile() {
        // Loads the user's profile after a token has been saved. On Code 1 it copies CustomerID,
        // UserName and SmsStatus into MySDKConstant, marks the session as logged in and saves the
        // login flag, guest flag and name. It then closes this dialog and opens DialogSecurity on
        // the UI thread. Any other code, or a parse error, tells the listener onLoginFailed before
        // the error dialog is shown.
        AsyncTaskEntryDelegate entryCallback = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int requestCode) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
            }

            @Override
            public void onSuccess(int requestCode, String result) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                // The cast runs before the try block, so a Context that is not an Activity throws
                // here, outside the JSONException handler.
                final Activity activity = ((Activity) mContext);
                try {
                    JSONObject jsonData = new JSONObject(result);
                    int respon_code = jsonData.getInt("Code");
                    final String msg = jsonData.getString("Message");
                    if (respon_code == 1) {
                        JSONObject objectData = jsonData.getJSONObject("Data");
                        // These are static fields read across the SDK. They are set first and then
                        // saved from the same values, so memory and storage agree.
                        MySDKConstant.response_userid = objectData.getString("CustomerID");
                        MySDKConstant.username = objectData.getString("UserName");
                        MySDKConstant.SmsStatus = objectData.getInt("SmsStatus");
                        // isLogin is set only here, once the profile is known, not when the token
                        // arrives.
                        MySDKConstant.isLogin = true;

                        MySDKUtils.saveFlagLogin(mContext, MySDKConstant.isLogin);
                        MySDKUtils.saveFlagGuest(mContext, MySDKConstant.isGuest);
                        MySDKUtils.saveUserName(mContext, MySDKConstant.username);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // dismiss runs first so this form is gone before DialogSecurity
                                // appears, and inLoginForm is set before that dialog is created.
                                dismiss();
                                MySDKConstant.inLoginForm = true;
                                new DialogSecurity(mContext, mListener).show();
                            }
                        });
                    } else {
                        // The listener is told of the failure before the error dialog is shown.
                        mListener.onLoginFailed();
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + respon_code, msg);
                    }
                } catch (JSONException rs) {
                    mListener.onLoginFailed();
                    GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-99)", mContext.getResources().getString(R.string.txt_error_content_4));
                }
                // Posted after both branches of the Code check, including the JSON error branch,
                // so it runs on every onSuccess that gets this far; onFailure does not post it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new OtherService(mContext).gamoTrackingAppOpen("", "", "");
                    }
                });
            }

            @Override
            public void onFailure(int requestCode, String result) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                GamoSDK.mGamoSDK.showConfirmDialog(mContext.getResources().getString(R.string.txt_error) + " (-100)", mContext.getResources().getString(R.string.txt_error_content_4));
            }
        };

        String partner_id = MySDKConstant.client_id;
        String key = MySDKConstant.client_secret;
        // The profile parameters take only partner_id and the context, so the ID fields typed into
        // this dialog play no direct part in this request.
        String paramRequest = MySDKUtils.getProfileParameter(partner_id, mContext);
        MyApiClient api = new MyApiClient();
        api.callProfile(paramRequest, partner_id, key, entryCallback);
    }

}
