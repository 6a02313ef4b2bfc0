/*
 * Shows a full-screen, undimmed dialog with one rounded bar that holds a user icon, a welcome line
 * and one outlined button, then finishes the login by itself after three seconds. The constructor
 * must call SwitchScreen before createDialog, because createDialog sizes the bar from mainW and
 * mainH. createDialog starts a CountDownTimer. When it finishes, it reports the user ID to
 * analytics, calls the shared OnLoginListener and dismisses the dialog. The button either logs out
 * and reopens the login view (id 2) or, for a guest, opens a linking dialog (id 3). Both paths
 * cancel the timer first, so the automatic success callback cannot also fire.
 */
package com.solvefen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.IOException;

public class DialogSecurity extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mDialog;
    private int dialogWidth;
    private int dialogHeight;
    private int mainH;
    private int mainW;
    /**
     * This listener is passed on to the login, link and code dialogs opened from here. It is also
     * called with the user ID, name and token when the timer finishes.
     */
    private DialogLoginID.OnLoginListener mListener;
    /**
     * The timer is created and started inside createDialog. It stays null only if building the
     * dialog threw before that point, which is why onClick checks it for null before cancelling.
     */
    private CountDownTimer cTimer = null;

    public DialogSecurity(Context context, DialogLoginID.OnLoginListener listener) {
        super(context);

        mContext = context;
        mListener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
        createDialog();
        setContentView(mDialog);

        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
        // The key listener runs before the dialog's own key handling. Consuming the back key's
        // ACTION_UP keeps back from cancelling the dialog, while ACTION_DOWN is left unhandled.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        setCanceledOnTouchOutside(false);
    }

    /**
     * The bar height is always 60 dp, and its width depends on orientation. In portrait, e.g. 1080
     * x 1920, mainW = 1080 - 10 = 1070 px. In landscape, e.g. 1920 x 1080 at density 3 (60 dp =
     * 180 px), mainW = 1080 + 180 = 1260 px. The stored dialog width and height are not read by
     * createDialog, which reads only mainW and mainH.
     */
    public void SwitchScreen(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
        int h = (int) CommonUtilities.convertDpToPixel(60, mContext);
        mainH = h;
        if (width < height) {
            mainW = this.dialogWidth - 10;
        } else {
            mainW = this.dialogHeight + h;
        }
    }

    @SuppressWarnings("deprecation")
    public void createDialog() {
        int sdk = Build.VERSION.SDK_INT;
        Bitmap tick = null;
        try {
            mDialog = new RelativeLayout(mContext);
            // The outer layout spans the configured dialog size with a transparent background, so
            // only the bar added below shows over the app.
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setShape(GradientDrawable.RECTANGLE);
            gd1.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
            gd1.setColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(
                    MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
            mDialog.setLayoutParams(prams);

            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setter instead.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                mDialog.setBackgroundDrawable(gd1);
            } else {
                mDialog.setBackground(gd1);
            }

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
            gd.setColor(Color.parseColor(MySDKConstant.color_bg));

            int p = (int) CommonUtilities.convertDpToPixel(10, mContext);

            // The bar is mainW by mainH on the rounded color_bg background, centred horizontally
            // and offset p / 2 (5 dp) from the top.
            RelativeLayout mTopView = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams prams2 = new RelativeLayout.LayoutParams(
                    mainW, mainH);
            prams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            prams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            prams2.setMargins(0, p / 2, 0, 0);
            mTopView.setLayoutParams(prams2);
            mTopView.setBackgroundDrawable(gd);

            mDialog.addView(mTopView);

            // The icon is looked up in three places: the class resource path, then assets, then
            // the drawable resource. A null decode or a missing asset passes on to the next source.
            // An IOException from reading the asset skips everything after it, including the timer.
            tick = BitmapFactory.decodeStream(getClass().getResourceAsStream("icons/gss_ic_user.png"));
            if (tick == null) {
                tick = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_user.png"));
            }
            if (tick == null) {
                tick = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gss_ic_user);
            }
            ImageView imgTick = new ImageView(mContext);
            // Id 1 lets the welcome text be placed right of the icon. The icon is a square a third
            // of the bar height, 20 dp for a 60 dp bar.
            imgTick.setId(1);
            RelativeLayout.LayoutParams pramTick = new RelativeLayout.LayoutParams(
                    mainH / 3, mainH / 3);
            pramTick.addRule(RelativeLayout.CENTER_VERTICAL);
            pramTick.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pramTick.setMargins(p, 0, 0, 0);
            imgTick.setPadding(0, 0, 0, 0);
            imgTick.setScaleType(ImageView.ScaleType.FIT_XY);
            imgTick.setLayoutParams(pramTick);
            imgTick.setImageBitmap(tick);

            mTopView.addView(imgTick);

            // The button's height is the bar height minus p above and below, so 40 dp for a 60 dp
            // bar. A corner radius of half that height rounds its ends, with a 1 dp yellow
            // outline.
            RelativeLayout.LayoutParams prams6 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, mainH - 2 * p);
            int h = mainH - 2 * p;
            GradientDrawable gd11 = new GradientDrawable();
            gd11.setShape(GradientDrawable.RECTANGLE);
            gd11.setCornerRadius(h / 2);
            gd11.setStroke((int) CommonUtilities.convertDpToPixel(1, mContext), Color.parseColor(MySDKConstant.color_yellow));
            gd11.setColor(Color.TRANSPARENT);
            Button btnOK = new Button(mContext);
            // Id 2 sends clicks to the logout branch of onClick. For a guest user it is switched
            // to 3 below.
            btnOK.setId(2);
            prams6.addRule(RelativeLayout.CENTER_VERTICAL);
            prams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            prams6.setMargins(p, 0, p, 0);
            btnOK.setPadding(0, 0, 0, 0);
            btnOK.setLayoutParams(prams6);
            btnOK.setBackground(CommonUtilities.makeDrawableSelector(gd11, gd11));
            btnOK.setText(mContext.getResources().getString(R.string.lbl_logout));
            // A null transformation method drops any caps transformation the theme applies, so the
            // label shows as written.
            btnOK.setTransformationMethod(null);
            btnOK.setTextSize(15);
            btnOK.setTypeface(null, Typeface.NORMAL);
            btnOK.setTextColor(Color.parseColor(MySDKConstant.color_yellow));
            btnOK.setOnClickListener(this);

            mTopView.addView(btnOK);

            // A registered user sees the welcome string followed by the stored username in orange.
            // A guest sees the game ID joined with id_play_now_en, then txt_show_6, and the button
            // becomes the bind button with id 3.
            String txt = "<font color=#222222>" + mContext.getResources().getString(R.string.lbl_welcome) + ", </font>" + " <font color=#E99215>" + MySDKConstant.username + "</font>";
            if (MySDKUtils.getFlagGuest(mContext)) {
                btnOK.setId(3);
                btnOK.setText(mContext.getResources().getString(R.string.lbl_bind));
                txt = "<font color=#222222>" + mContext.getResources().getString(R.string.lbl_welcome) + ", </font>" + " <font color=#E99215>" + MySDKConstant.game_id + MySDKConstant.id_play_now_en + "</font>" + "<font color=#222222> " + mContext.getResources().getString(R.string.txt_show_6) + "</font>";
            }
            TextView tvMsg = new TextView(mContext);
            // These layout rules are built after the guest check, so LEFT_OF reads the button's
            // final id (2 or 3). The text then fills the space between the icon and the button.
            RelativeLayout.LayoutParams prams10 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            prams10.addRule(RelativeLayout.CENTER_VERTICAL);
            prams10.addRule(RelativeLayout.RIGHT_OF, imgTick.getId());
            prams10.addRule(RelativeLayout.LEFT_OF, btnOK.getId());
            tvMsg.setLayoutParams(prams10);
            tvMsg.setPadding(p, 0, p, 0);
            tvMsg.setTextSize(15);
            tvMsg.setTypeface(null, Typeface.ITALIC);
            tvMsg.setTextColor(Color.parseColor(MySDKConstant.color_white));
            tvMsg.setText(Html.fromHtml(txt));

            mTopView.addView(tvMsg);

            // The timer counts three seconds from construction, not from show(), and its
            // one-second ticks do nothing. mContext must be an Activity, because onFinish casts it
            // to run its work on the UI thread.
            cTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Analytics are updated before the listener runs. The user ID and
                            // login go to the SDK's Firebase helpers, the AppsFlyer customer ID is
                            // set, and then the listener receives the user ID, username and saved
                            // access token. The context is stored in MySDKConstant before the
                            // dialog closes.
                            GamoSDK.mGamoSDK.setUserIdOnFirebase(MySDKConstant.response_userid);
                            GamoSDK.mGamoSDK.trackingLoginOnFirebase(MySDKConstant.response_userid, MySDKConstant.username);
                            // Setting user id
                            AppsFlyerLib.getInstance().setCustomerUserId(MySDKConstant.response_userid);
                            GamoSDK.mGamoSDK.trackLoginEventAF(mContext, MySDKConstant.response_userid, MySDKConstant.username);

                            mListener.onLoginSuccessful(MySDKConstant.response_userid, MySDKConstant.username, MySDKUtils.getAccessToken(mContext));
                            MySDKConstant.mContext = mContext;
                            dismiss();
                        }
                    });
                }
            };
            cTimer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2:
                if (cTimer != null) {
                    cTimer.cancel();
                }
                // Logout overwrites the saved access token with an empty string and signs out of
                // Facebook login.
                MySDKUtils.saveAccessToken(mContext, "");

                LoginManager.getInstance().logOut();

                // Google sign-out is wrapped so that any exception is ignored and the rest of the
                // logout still runs.
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .build();
                    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
                    mGoogleSignInClient.signOut();
                } catch (Exception ex) {
                }
                // The floating view is removed and the login view is shown again with the same
                // listener before this dialog closes.
                GamoSDK.mGamoSDK.removeFloatingView();
                GamoSDK.mGamoSDK.showLoginView(mListener);
                dismiss();
                break;

            case 3:
                if (cTimer != null) {
                    cTimer.cancel();
                }
                // The guest flag is read again at click time. If it has been cleared since the
                // dialog was built, the code dialog opens instead of the link dialog.
                if (MySDKUtils.getFlagGuest(mContext)) {
                    new DialogLinkID(1, mContext, mListener).show();
                } else {
                    new DialogGetCode(1, mContext, mListener).show();
                }
                dismiss();
                break;

            default:
                break;
        }
    }
}
