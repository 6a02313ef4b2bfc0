/*
 * Builds and runs a full-screen, title-less floating-menu dialog. It shows a tinted overlay with a
 * white panel on the left, and the panel holds a header, a grid of menu tiles, a guest-only
 * bind-account bar and two hidden panels: one wraps a web view, the other shows account rows. The
 * constructor sizes the panel with SwitchScreen and then builds the whole view tree in initDialog,
 * which calls initWebviewLayout and initTKDetailLayout, so the size must be set before building.
 * Grid taps reach onItemClick by position and button taps reach onClick by view id; they reveal a
 * panel, load a page, open a link or start a follow-up dialog. Leaving goes through closeDialog,
 * which notifies the floating callback once and dismisses, while the password path first asks the
 * server for an OTP and opens a recovery dialog on success.
 */
package com.solvefen.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;
import com.solvefen.sdk.models.GridAdapter;
import com.solvefen.sdk.models.MyApiClient;
import com.solvefen.sdk.models.MyWebView;
import com.solvefen.sdk.object.FloatingItemObj;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and the item listener for its own grid. Both
 * dispatch on fixed integers (view ids in onClick, grid positions in onItemClick), and these must
 * stay in step with the ids and the item order set while building.
 */
public class DialogFloatingMenu extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Handed unchanged to each follow-up dialog opened from here (link account, get code, recovery
     * account); this class never calls it directly.
     */
    private DialogLoginID.OnLoginListener           mListener               = null;
    /**
     * Notified through onFloatingComeback when the menu closes; closeDialog sets it to null
     * afterwards, so a second close does not notify again.
     */
    private FloatingView.FloatingCallbackListener   floatingCallback        = null;
    private Context                                 mContext                = null;
    /**
     * Root overlay filling the window; a tap on it outside the clickable white panel closes the
     * menu.
     */
    private RelativeLayout                          mDialog                 = null;
    private RelativeLayout                          mHeaderLayout           = null;
    private TextView                                mLblName                = null;
    private ImageView                               mAppIcon                = null;
    private GridView                                mGridView               = null;
    private GridAdapter                             mGridAdapter            = null;
    /**
     * Bottom bar holding the bind-account button; it stays in the layout but is made invisible for
     * non-guest users.
     */
    private LinearLayout                            mLayoutLinkAcc          = null;
    private LinearLayout                            mButtonLinkAcc          = null;
    /**
     * Page viewer covering the whole white panel, shown for the event and gift tiles; it starts
     * GONE and button id 10 hides it again.
     */
    private RelativeLayout                          mLayoutWebDetail        = null;
    private MyWebView                               mWebview                = null;
    private LinearLayout                            mLayoutBackHome         = null;
    private LinearLayout                            mButtonBackHome         = null;
    /**
     * Account-detail panel shown for tile 0; it starts GONE and the button with id 11 hides it
     * again.
     */
    private LinearLayout                            mLayoutTKDetail         = null;
    private ImageView                               btnActivePhone          = null;
    private ImageView                               btnEditPass             = null;
    private TextView                                txtPhoneContent         = null;
    private TextView                                txtPassContent          = null;

    /**
     * Menu tiles in display order; each item's index is the position onItemClick switches on.
     */
    private ArrayList<FloatingItemObj> arrItems = null;
    /**
     * Panel size in pixels, set by SwitchScreen and read only while the views are built, so a
     * later SwitchScreen call does not resize views that already exist.
     */
    private int dialogWidth;
    private int dialogHeight;


    /**
     * The steps run in a fixed order. requestWindowFeature must come before setContentView, which
     * initDialog calls. SwitchScreen must run before initDialog, because the layout params read
     * dialogWidth and dialogHeight.
     */
    public DialogFloatingMenu(Context context, FloatingView.FloatingCallbackListener callback, DialogLoginID.OnLoginListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        floatingCallback = callback;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the overlay drawable set in initDialog as the
        // only backdrop.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        SwitchScreen(MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
        initDialog();

        // The window is stretched to the full screen and the system dim is set to zero, because
        // the overlay colour already darkens what lies behind.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
        winParams.dimAmount = 0f;
        this.getWindow().setAttributes(winParams);

        // Back key and outside touches do not dismiss, so closing runs through closeDialog, which
        // notifies the floating callback.
        this.setCancelable(false);
    }

    /**
     * Picks the panel width from the screen size. In portrait (width below height) it subtracts
     * pxFromDp of 50 from the width; otherwise it takes half the width. Height is always the full
     * given height. Example: 1080x1920 with pxFromDp returning 150 gives 930x1920, and 1920x1080
     * gives 960x1080. A square screen takes the half-width branch.
     */
    public void SwitchScreen(int width, int height) {
        if (width < height) {
            this.dialogWidth = width - MySDKUtils.pxFromDp(mContext, 50);
        } else {
            this.dialogWidth = width / 2;
        }

        this.dialogHeight = height;
    }

    /**
     * Builds the whole view tree in one pass and installs it with setContentView as the last step.
     * If any step throws, the exception is only printed and the content view is never set.
     */
    private void initDialog() {
        int sdk = Build.VERSION.SDK_INT;

        try {
            mDialog = new RelativeLayout(mContext);
            // Overlay taps close the menu. The white panel is clickable, so taps on it are
            // consumed there and never fall through to this listener.
            mDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });

            RelativeLayout.LayoutParams rlDialog = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.setLayoutParams(rlDialog);

            GradientDrawable gdDialogBG = new GradientDrawable();
            gdDialogBG.setShape(GradientDrawable.RECTANGLE);
            // The overlay colour string comes from MySDKConstant; Color.parseColor throws on a
            // malformed value, which ends the build in the catch below.
            gdDialogBG.setColor(Color.parseColor(MySDKConstant.color_overlay));

            mDialog.setBackground(CommonUtilities.makeDrawableSelector(gdDialogBG, gdDialogBG));

            // Each icon is looked up in three places in turn: a classpath resource under /icons,
            // then an app asset of the same file name, then the R.drawable entry. Only a null
            // decode moves on to the next source, and so does a missing asset, which openAsset
            // gives as null.
            Bitmap bmpClose = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_close.png"));
            if (bmpClose == null) {
                bmpClose = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_close.png"));
            }
            if (bmpClose == null) {
                bmpClose = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_close);
            }

            Bitmap bmpLine = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_line.png"));
            if (bmpLine == null) {
                bmpLine = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_line.png"));
            }
            if (bmpLine == null) {
                bmpLine = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_line);
            }

            Bitmap bmpGosuBgCircle = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_gosu.png"));
            if (bmpGosuBgCircle == null) {
                bmpGosuBgCircle = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_gosu.png"));
            }
            if (bmpGosuBgCircle == null) {
                bmpGosuBgCircle = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_gosu);
            }

            //-- array item
            arrItems = new ArrayList<FloatingItemObj>();
            // Four tiles are created with ids 0 to 3, and all of them share the line bitmap. The
            // first two labels switch on checkEnglishLanguage, while Giftcode and Fanpage are the
            // same in both languages.
            Bitmap bmpSetting = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_setting.png"));
            if (bmpSetting == null) {
                bmpSetting = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_setting.png"));
            }
            if (bmpSetting == null) {
                bmpSetting = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_setting);
            }
            FloatingItemObj item0 = new FloatingItemObj(0, MySDKUtils.checkEnglishLanguage() ? "Account" : "Tài khoản", bmpSetting, bmpLine,"");
            arrItems.add(item0);

            Bitmap bmpNew = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_new.png"));
            if (bmpNew == null) {
                bmpNew = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_new.png"));
            }
            if (bmpNew == null) {
                bmpNew = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_new);
            }
            FloatingItemObj item1 = new FloatingItemObj(1, MySDKUtils.checkEnglishLanguage() ? "Event" : "Sự kiện", bmpNew, bmpLine, "");
            arrItems.add(item1);

            Bitmap bmpGift = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_gift.png"));
            if (bmpGift == null) {
                bmpGift = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_gift.png"));
            }
            if (bmpGift == null) {
                bmpGift = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_gift);
            }
            FloatingItemObj item2 = new FloatingItemObj(2, "Giftcode", bmpGift, bmpLine, "");
            arrItems.add(item2);

            Bitmap bmpFanpage = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_fanpage.png"));
            if (bmpFanpage == null) {
                bmpFanpage = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_fanpage.png"));
            }
            if (bmpFanpage == null) {
                bmpFanpage = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_fanpage);
            }
            FloatingItemObj item3 = new FloatingItemObj(3, "Fanpage", bmpFanpage, bmpLine, "");
            arrItems.add(item3);

            Bitmap bmpPublic = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_public.png"));
            if (bmpPublic == null) {
                bmpPublic = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_public.png"));
            }
            if (bmpPublic == null) {
                bmpPublic = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_public);
            }

            Bitmap bmpVideo = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_video.png"));
            if (bmpVideo == null) {
                bmpVideo = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_video.png"));
            }
            if (bmpVideo == null) {
                bmpVideo = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_video);
            }

            // Spacing and icon size come from 10 dp and 40 dp passed to pxFromDp; every margin,
            // padding and icon size below is a multiple or a fraction of these two values.
            int iPadding = MySDKUtils.pxFromDp(mContext, 10);
            int iImgSize = MySDKUtils.pxFromDp(mContext, 40);

            // The white panel gets no position rules, so it sits at the top-left of the overlay,
            // dialogWidth wide and dialogHeight tall. Being clickable and focusable stops taps on
            // it from reaching the overlay's close listener.
            RelativeLayout mLayoutContent = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams rlSdkLayout = new RelativeLayout.LayoutParams(this.dialogWidth, this.dialogHeight);
            mLayoutContent.setLayoutParams(rlSdkLayout);
            mLayoutContent.setBackgroundColor(Color.WHITE);
            mLayoutContent.setClickable(true);
            mLayoutContent.setFocusable(true);
            mDialog.addView(mLayoutContent);

            //-- Header
            mHeaderLayout = new RelativeLayout(mContext);
            // The literal ids 1 to 18 tie the RelativeLayout rules together (BELOW 1, RIGHT_OF 2,
            // ABOVE 5 and so on) and are also the cases in onClick. Changing one id needs the
            // matching rule or case changed with it.
            mHeaderLayout.setId(1);
            RelativeLayout.LayoutParams rlHeaderLayout = new RelativeLayout.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlHeaderLayout.setMargins(iPadding, iPadding, iPadding, iPadding);
            rlHeaderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mHeaderLayout.setLayoutParams(rlHeaderLayout);
            mLayoutContent.addView(mHeaderLayout);

            mAppIcon = new ImageView(mContext);
            mAppIcon.setId(2);
            RelativeLayout.LayoutParams rlAppIcon = new RelativeLayout.LayoutParams(iImgSize, iImgSize);
            rlAppIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlAppIcon.addRule(RelativeLayout.CENTER_VERTICAL);
            mAppIcon.setLayoutParams(rlAppIcon);
            // The game icon comes from MySDKUtils.getGameIconDrawable and is drawn in a 40 dp
            // square at the left of the header, vertically centred.
            mAppIcon.setImageDrawable(MySDKUtils.getGameIconDrawable(mContext));
            mHeaderLayout.addView(mAppIcon);

            mLblName = new TextView(mContext);
            RelativeLayout.LayoutParams rlLblName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlLblName.setMargins(iPadding, 0, iPadding, 0);
            rlLblName.addRule(RelativeLayout.RIGHT_OF, 2);
            rlLblName.addRule(RelativeLayout.CENTER_VERTICAL);
            mLblName.setLayoutParams(rlLblName);
            mLblName.setTextSize(17);
            mLblName.setTypeface(null, Typeface.NORMAL);
            mLblName.setTextColor(Color.parseColor(MySDKConstant.color_yellow));
            // Guests see the game id followed by a language-dependent suffix; everyone else sees
            // MySDKConstant.username.
            String _strName = MySDKUtils.getFlagGuest(mContext) ? MySDKConstant.game_id + (MySDKUtils.checkEnglishLanguage() ? MySDKConstant.id_play_now_en : MySDKConstant.id_play_now_vi) : MySDKConstant.username;
            mLblName.setText(_strName);
            mHeaderLayout.addView(mLblName);

            // Close button with id 3, which onClick routes to closeDialog. In a 40 dp box with a
            // quarter of the box as padding on each side, the icon area is the middle 20 dp, and
            // CENTER scale draws the bitmap unscaled in it.
            ImageView mBtnClose = new ImageView(mContext);
            mBtnClose.setId(3);
            RelativeLayout.LayoutParams rlBtnClose = new RelativeLayout.LayoutParams(iImgSize, iImgSize);
            rlBtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBtnClose.setLayoutParams(rlBtnClose);
            mBtnClose.setPadding(iImgSize/4, iImgSize/4, iImgSize/4, iImgSize/4);
            mBtnClose.setScaleType(ImageView.ScaleType.CENTER);
            // makeDrawableSelector gets the same drawable for both of its arguments, so the button
            // looks the same whatever state the selector picks.
            mBtnClose.setImageDrawable(CommonUtilities.makeDrawableSelector(MySDKUtils.toDrawable(mContext, bmpClose), MySDKUtils.toDrawable(mContext, bmpClose)));
            mBtnClose.setBackgroundColor(Color.TRANSPARENT);
            mBtnClose.setOnClickListener(this);
            mHeaderLayout.addView(mBtnClose);

            //-- Line
            ImageView imgHeaderLine = new ImageView(mContext);
            imgHeaderLine.setId(4);
            // This header line is one raw pixel high, while the other divider lines use pxFromDp
            // of 1.
            RelativeLayout.LayoutParams rlHeaderLine = new RelativeLayout.LayoutParams(this.dialogWidth, 1);
            // Placed below the header (id 1); the grid and the account panel in turn anchor below
            // this line's id 4.
            rlHeaderLine.addRule(RelativeLayout.BELOW, 1);
            imgHeaderLine.setLayoutParams(rlHeaderLine);
            imgHeaderLine.setScaleType(ImageView.ScaleType.FIT_XY);
            imgHeaderLine.setImageDrawable(MySDKUtils.toDrawable(mContext, bmpLine));
            mLayoutContent.addView(imgHeaderLine);

            //-- Button Link Acc
            mLayoutLinkAcc = new LinearLayout(mContext);
            mLayoutLinkAcc.setId(5);
            RelativeLayout.LayoutParams rlLayoutLinkAcc = new RelativeLayout.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchored to the bottom of the panel; its id 5 is what the grid's ABOVE rule uses to
            // stop short of it.
            rlLayoutLinkAcc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLayoutLinkAcc.setLayoutParams(rlLayoutLinkAcc);
            mLayoutLinkAcc.setGravity(Gravity.CENTER);
            mLayoutLinkAcc.setOrientation(LinearLayout.VERTICAL);
            mLayoutLinkAcc.setBackgroundColor(Color.WHITE);
            mLayoutContent.addView(mLayoutLinkAcc);

            //-- Line
            ImageView imgLayoutLinkAccLine = new ImageView(mContext);
            RelativeLayout.LayoutParams rlLayoutLinkAccLine = new RelativeLayout.LayoutParams(this.dialogWidth, MySDKUtils.pxFromDp(mContext, 1));
            imgLayoutLinkAccLine.setLayoutParams(rlLayoutLinkAccLine);
            imgLayoutLinkAccLine.setScaleType(ImageView.ScaleType.FIT_XY);
            imgLayoutLinkAccLine.setPadding(iPadding * 2, 0, iPadding * 2, 0);
            imgLayoutLinkAccLine.setImageDrawable(MySDKUtils.toDrawable(mContext, bmpLine));
            mLayoutLinkAcc.addView(imgLayoutLinkAccLine);

            // Non-guests get INVISIBLE rather than GONE, so the bar still takes its height and the
            // grid keeps ending above it.
            if (!MySDKUtils.getFlagGuest(mContext))
                mLayoutLinkAcc.setVisibility(View.INVISIBLE);

            //-- Button link acc
            mButtonLinkAcc = new LinearLayout(mContext);
            // Id 6 makes onClick open the link-account dialog and then close this menu.
            mButtonLinkAcc.setId(6);
            RelativeLayout.LayoutParams rlButtonLinkAcc = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlButtonLinkAcc.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlButtonLinkAcc.setMargins(iPadding, iPadding, iPadding, iPadding);
            mButtonLinkAcc.setLayoutParams(rlButtonLinkAcc);
            mButtonLinkAcc.setPadding(iPadding * 2, iPadding, iPadding * 2, iPadding);
            mButtonLinkAcc.setGravity(Gravity.CENTER);
            mButtonLinkAcc.setOrientation(LinearLayout.HORIZONTAL);
            mButtonLinkAcc.setOnClickListener(this);
            mLayoutLinkAcc.addView(mButtonLinkAcc);

            //Imageview button
            ImageView imgButtonLinkAcc = new ImageView(mContext);
            // The icon is half of iImgSize, a 20 dp square, drawn before the label in the
            // horizontal button.
            RelativeLayout.LayoutParams rlButtonLinkAccImg = new RelativeLayout.LayoutParams(iImgSize/2, iImgSize/2);
            imgButtonLinkAcc.setLayoutParams(rlButtonLinkAccImg);
            imgButtonLinkAcc.setImageBitmap(bmpGosuBgCircle);
            mButtonLinkAcc.addView(imgButtonLinkAcc);

            //title
            TextView mTtlLinkAcc = new TextView(mContext);
            // The label and the icon sit side by side inside the horizontal LinearLayout; the
            // RelativeLayout params given to them only carry their size here.
            mTtlLinkAcc.setText(MySDKUtils.checkEnglishLanguage() ? "Bind ID" : "Liên kết tài khoản");
            RelativeLayout.LayoutParams rlTtlLinkAcc = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTtlLinkAcc.setLayoutParams(rlTtlLinkAcc);
            mTtlLinkAcc.setTextColor(Color.BLACK);
            mTtlLinkAcc.setTextSize(17);
            mTtlLinkAcc.setPadding(iPadding, 0, 0, 0);
            mButtonLinkAcc.addView(mTtlLinkAcc);

            //-- GridView
            mGridView = new GridView(mContext);
            mGridView.setId(8);
            // Fills the space between the header line (id 4) and the bind bar (id 5); those two
            // rules trim the MATCH_PARENT height.
            RelativeLayout.LayoutParams rlGridView = new RelativeLayout.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            rlGridView.addRule(RelativeLayout.BELOW, 4);
            rlGridView.addRule(RelativeLayout.ABOVE, 5);
            mGridView.setLayoutParams(rlGridView);
            mGridView.setBackgroundColor(Color.WHITE);
            mGridView.setNumColumns(GridView.AUTO_FIT);
            // Column width is a third of the panel width after four paddings, and AUTO_FIT then
            // fits as many columns as the width allows. Example: dialogWidth 930 and iPadding 30
            // give 270. Three columns need 3*270+2*30 = 870, which fits in 930, while four need
            // 1170, so three columns result and STRETCH_COLUMN_WIDTH spreads the leftover 60 among
            // them.
            mGridView.setColumnWidth((this.dialogWidth - iPadding*4) / 3);
            mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            mGridView.setHorizontalSpacing(iPadding);
            mGridView.setVerticalSpacing(iPadding);
            mGridView.setGravity(Gravity.CENTER);
            mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Tile taps go to this class's onItemClick, which switches on the position.
            mGridView.setOnItemClickListener(this);
            mLayoutContent.addView(mGridView);

            // The adapter holds this same arrItems list, so tile positions match the indices used
            // in onItemClick.
            mGridAdapter = new GridAdapter(mContext, arrItems);
            mGridView.setAdapter(mGridAdapter);
            mGridAdapter.notifyDataSetChanged();

            //-- Webview
            initWebviewLayout(mLayoutContent);

            //-- TK Detail
            initTKDetailLayout(mLayoutContent);

            // Installed only after both hidden panels have been added to the content panel. Being
            // added after the grid, they draw over it when shown, and the account panel, added
            // last, lies over the web panel.
            setContentView(mDialog);
        }  catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the hidden web panel inside mLayoutContent: a white layer with a bottom back bar (id
     * 9) and the web view filling the space above it. The line and back icons use the same
     * three-source lookup as initDialog.
     */
    private void initWebviewLayout(RelativeLayout mLayoutContent) throws IOException{
        Bitmap bmpLine = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_line.png"));
        if (bmpLine == null) {
            bmpLine = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_line.png"));
        }
        if (bmpLine == null) {
            bmpLine = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_line);
        }

        Bitmap bmpBack = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_tk_back1.png"));
        if (bmpBack == null) {
            bmpBack = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_tk_back1.png"));
        }
        if (bmpBack == null) {
            bmpBack = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_tk_back1);
        }

        int iPadding = MySDKUtils.pxFromDp(mContext, 10);
        int iImgSize = MySDKUtils.pxFromDp(mContext, 40);

        //-- Layout
        mLayoutWebDetail = new RelativeLayout(mContext);
        // MATCH_PARENT with no rules makes this panel cover the whole content panel, header
        // included. Clickable and focusable stop taps from reaching the grid underneath.
        RelativeLayout.LayoutParams rlLayoutWebDetail = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutWebDetail.setLayoutParams(rlLayoutWebDetail);
        mLayoutWebDetail.setBackgroundColor(Color.WHITE);
        mLayoutWebDetail.setClickable(true);
        mLayoutWebDetail.setFocusable(true);
        mLayoutWebDetail.setVisibility(View.GONE);
        mLayoutContent.addView(mLayoutWebDetail);

        //-- Back home layout
        mLayoutBackHome = new LinearLayout(mContext);
        mLayoutBackHome.setId(9);
        RelativeLayout.LayoutParams rlLayoutBackHome = new RelativeLayout.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar sits at the bottom, and the web view uses ABOVE 9 to end where this bar begins.
        rlLayoutBackHome.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlLayoutBackHome.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutBackHome.setLayoutParams(rlLayoutBackHome);
        mLayoutBackHome.setGravity(Gravity.CENTER);
        mLayoutBackHome.setOrientation(LinearLayout.VERTICAL);
        mLayoutBackHome.setBackgroundColor(Color.WHITE);
        mLayoutWebDetail.addView(mLayoutBackHome);

        //-- Line
        ImageView imgLayoutBackHomeLine = new ImageView(mContext);
        RelativeLayout.LayoutParams rlLayoutBackHomeLine = new RelativeLayout.LayoutParams(this.dialogWidth, MySDKUtils.pxFromDp(mContext, 1));
        imgLayoutBackHomeLine.setLayoutParams(rlLayoutBackHomeLine);
        imgLayoutBackHomeLine.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLayoutBackHomeLine.setPadding(iPadding * 2, 0, iPadding * 2, 0);
        imgLayoutBackHomeLine.setImageDrawable(MySDKUtils.toDrawable(mContext, bmpLine));
        mLayoutBackHome.addView(imgLayoutBackHomeLine);

        //-- Button back
        mButtonBackHome = new LinearLayout(mContext);
        // Id 10 makes onClick clear the web view and hide this panel.
        mButtonBackHome.setId(10);
        RelativeLayout.LayoutParams rlButtonBackHome = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlButtonBackHome.setMargins(iPadding, iPadding, iPadding, iPadding);
        mButtonBackHome.setLayoutParams(rlButtonBackHome);
        // Horizontal padding is three times iPadding (30 dp at the 10 dp base), which widens the
        // tap area around the back icon and label.
        mButtonBackHome.setPadding(iPadding * 3, iPadding, iPadding * 3, iPadding);
        mButtonBackHome.setGravity(Gravity.CENTER);
        mButtonBackHome.setOrientation(LinearLayout.HORIZONTAL);
        mButtonBackHome.setOnClickListener(this);
        mLayoutBackHome.addView(mButtonBackHome);

        //Imageview button back
        ImageView imgButtonBackHome = new ImageView(mContext);
        imgButtonBackHome.setImageBitmap(bmpBack);
        RelativeLayout.LayoutParams rlButtonBackHomeImg = new RelativeLayout.LayoutParams(iImgSize / 2, iImgSize / 2);
        imgButtonBackHome.setLayoutParams(rlButtonBackHomeImg);
        mButtonBackHome.addView(imgButtonBackHome);

        //title
        TextView mTtlBackHome = new TextView(mContext);
        // Only two languages are handled: English when checkEnglishLanguage is true, the other
        // text otherwise.
        mTtlBackHome.setText(MySDKUtils.checkEnglishLanguage() ? "Back" : "Quay lại");
        RelativeLayout.LayoutParams rlTtlBackHome = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTtlBackHome.setLayoutParams(rlTtlBackHome);
        mTtlBackHome.setTextColor(Color.BLACK);
        mTtlBackHome.setTextSize(17);
        mTtlBackHome.setPadding(iPadding, 0, 0, 0);
        mButtonBackHome.addView(mTtlBackHome);

        //-- WebView
        mWebview = new MyWebView(mContext);
        RelativeLayout.LayoutParams rlWebview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view takes all the height above the back bar with id 9.
        rlWebview.addRule(RelativeLayout.ABOVE, 9);
        mWebview.setLayoutParams(rlWebview);
        mWebview.setBackgroundColor(Color.WHITE);
        // JavaScript is on for every page this view loads, including the event and gift pages from
        // MySDKConstant.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Scrolling down (currentY greater than oldy) hides the back bar with GONE. Any other
        // scroll shows it again, including scrolling up and moves where only X changes. Example:
        // going from Y 100 to 140 hides the bar, and going from 140 to 120 shows it.
        mWebview.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int currentX, int currentY, int oldx, int oldy) {
                if (currentY > oldy)
                    mLayoutBackHome.setVisibility(View.GONE);
                else
                    mLayoutBackHome.setVisibility(View.VISIBLE);
            }
        });
        mLayoutWebDetail.addView(mWebview);
    }

    /**
     * Builds the hidden account panel: three rows (ID, phone number, password), each with an icon,
     * a title, content text and a one-dp bottom line, followed by a back button. The phone and
     * password rows carry buttons with ids 15 and 18, and the back button has id 11; onClick acts
     * on these three ids.
     */
    private void initTKDetailLayout(RelativeLayout mLayoutContent) throws IOException{
        Bitmap bmpLine = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_fl_line.png"));
        if (bmpLine == null) {
            bmpLine = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_fl_line.png"));
        }
        if (bmpLine == null) {
            bmpLine = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_fl_line);
        }

        // Despite the variable name, this loads the same back-icon file as the web panel; it is
        // drawn on the back button at the end of this method.
        Bitmap bmpActive = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_tk_back1.png"));
        if (bmpActive == null) {
            bmpActive = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_tk_back1.png"));
        }
        if (bmpActive == null) {
            bmpActive = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_tk_back1);
        }
        Bitmap bmpUser = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_tk_user.png"));
        if (bmpUser == null) {
            bmpUser = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_tk_user.png"));
        }
        if (bmpUser == null) {
            bmpUser = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_tk_user);
        }
        Bitmap bmpPhone = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_tk_phone.png"));
        if (bmpPhone == null) {
            bmpPhone = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_tk_phone.png"));
        }
        if (bmpPhone == null) {
            bmpPhone = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_tk_phone);
        }
        Bitmap bmpLock = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_tk_lock.png"));
        if (bmpLock == null) {
            bmpLock = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_tk_lock.png"));
        }
        if (bmpLock == null) {
            bmpLock = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_tk_lock);
        }

        Bitmap bmpEdit = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_ic_tk_edit.png"));
        if (bmpEdit == null) {
            bmpEdit = BitmapFactory.decodeStream(MySDKUtils.openAsset(getContext().getAssets(), "gss_ic_tk_edit.png"));
        }
        if (bmpEdit == null) {
            bmpEdit = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.gss_ic_tk_edit);
        }

        int iImgSize = MySDKUtils.pxFromDp(mContext, 40);
        int iPadding = MySDKUtils.pxFromDp(mContext, 10);

        //-- Layout
        mLayoutTKDetail = new LinearLayout(mContext);
        RelativeLayout.LayoutParams rlLayoutTKDetail = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Placed below the header line (id 4), so the header stays visible while this panel is
        // open, unlike the web panel, which covers it.
        rlLayoutTKDetail.addRule(RelativeLayout.BELOW, 4);
        mLayoutTKDetail.setLayoutParams(rlLayoutTKDetail);
        mLayoutTKDetail.setBackgroundColor(Color.WHITE);
        mLayoutTKDetail.setClickable(true);
        mLayoutTKDetail.setFocusable(true);
        mLayoutTKDetail.setVisibility(View.GONE);
        mLayoutTKDetail.setOrientation(LinearLayout.VERTICAL);
        // Tablets get three times the side padding (30 dp against 10 dp), so the rows sit further
        // in from the edges.
        mLayoutTKDetail.setDividerPadding(MySDKUtils.isTablet(mContext) ? iPadding * 3 : iPadding);
        mLayoutTKDetail.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (MySDKUtils.isTablet(mContext))
            mLayoutTKDetail.setPadding(iPadding * 3, iPadding, iPadding * 3, iPadding);
        else
            mLayoutTKDetail.setPadding(iPadding, iPadding, iPadding, iPadding);
        mLayoutContent.addView(mLayoutTKDetail);

        //-- Row 1
        RelativeLayout mLayoutUsername = new RelativeLayout(mContext);
        // Each row is iImgSize (40 dp) tall with 10 dp margins, and its divider is aligned to the
        // row's bottom edge.
        RelativeLayout.LayoutParams rlLayoutUsername = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iImgSize);
        rlLayoutUsername.setMargins(iPadding, iPadding, iPadding, iPadding);
        mLayoutUsername.setLayoutParams(rlLayoutUsername);
        mLayoutUsername.setBackgroundColor(Color.WHITE);
        mLayoutUsername.setPadding(0, iPadding, 0, 0);
        mLayoutTKDetail.addView(mLayoutUsername);

        //-- icon
        ImageView imgUser = new ImageView(mContext);
        imgUser.setId(11);
        RelativeLayout.LayoutParams rlImgUser = new RelativeLayout.LayoutParams(iImgSize/2, iImgSize/2);
        rlImgUser.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlImgUser.addRule(RelativeLayout.CENTER_VERTICAL);
        imgUser.setLayoutParams(rlImgUser);
        imgUser.setImageBitmap(bmpUser);
        mLayoutUsername.addView(imgUser);

        //-- title
        TextView mTtlID = new TextView(mContext);
        mTtlID.setId(12);
        mTtlID.setText(MySDKUtils.checkEnglishLanguage() ? "ID" : "Tài khoản");
        RelativeLayout.LayoutParams rlTtlID = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlTtlID.addRule(RelativeLayout.RIGHT_OF, 11);
        rlTtlID.setMargins(iPadding, 0, iPadding, 0);
        mTtlID.setLayoutParams(rlTtlID);
        mTtlID.setTextColor(Color.BLACK);
        mTtlID.setTextSize(17);
        mLayoutUsername.addView(mTtlID);
        //-- content
        TextView mTxtName = new TextView(mContext);
        // Uses the same name rule as the header label: game id plus suffix for guests, username
        // otherwise.
        String _strName = MySDKUtils.getFlagGuest(mContext) ? MySDKConstant.game_id + (MySDKUtils.checkEnglishLanguage() ? MySDKConstant.id_play_now_en : MySDKConstant.id_play_now_vi) : MySDKConstant.username;
        mTxtName.setText(_strName);
        RelativeLayout.LayoutParams rlTxtName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlTxtName.addRule(RelativeLayout.RIGHT_OF, 12);
        mTxtName.setLayoutParams(rlTxtName);
        mTxtName.setTextColor(Color.parseColor(MySDKConstant.color_yellow));
        mTxtName.setTextSize(17);
        mLayoutUsername.addView(mTxtName);
        //-- line
        ImageView imgLineU = new ImageView(mContext);
        RelativeLayout.LayoutParams rlImgLineU = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MySDKUtils.pxFromDp(mContext,1));
        rlImgLineU.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgLineU.setLayoutParams(rlImgLineU);
        imgLineU.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLineU.setImageBitmap(bmpLine);
        mLayoutUsername.addView(imgLineU);

        //-- Row 2
        RelativeLayout mLayoutPhone = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlLayoutPhone = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iImgSize);
        rlLayoutPhone.setMargins(iPadding, iPadding, iPadding, iPadding);
        mLayoutPhone.setLayoutParams(rlLayoutPhone);
        mLayoutPhone.setBackgroundColor(Color.WHITE);
        mLayoutPhone.setPadding(0, 0, 0, 0);
        mLayoutTKDetail.addView(mLayoutPhone);

        //-- icon
        ImageView imgPhone = new ImageView(mContext);
        imgPhone.setId(13);
        RelativeLayout.LayoutParams rlImgPhone = new RelativeLayout.LayoutParams(iImgSize/2, iImgSize/2);
        rlImgPhone.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlImgPhone.addRule(RelativeLayout.CENTER_VERTICAL);
        imgPhone.setLayoutParams(rlImgPhone);
        imgPhone.setImageBitmap(bmpPhone);
        mLayoutPhone.addView(imgPhone);

        //-- title
        TextView mTtlPhoneNum = new TextView(mContext);
        mTtlPhoneNum.setId(14);
        // The title is vertically centred between the phone icon (id 13) and the content text that
        // follows it.
        mTtlPhoneNum.setText(MySDKUtils.checkEnglishLanguage() ? "Phonenumber" : "Số điện thoại");
        RelativeLayout.LayoutParams rlTtlPhoneNum = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlTtlPhoneNum.addRule(RelativeLayout.RIGHT_OF, 13);
        rlTtlPhoneNum.addRule(RelativeLayout.CENTER_VERTICAL);
        rlTtlPhoneNum.setMargins(iPadding, 0, iPadding, 0);
        mTtlPhoneNum.setLayoutParams(rlTtlPhoneNum);
        mTtlPhoneNum.setTextColor(Color.BLACK);
        mTtlPhoneNum.setTextSize(17);
        mLayoutPhone.addView(mTtlPhoneNum);

        //-- button
        btnActivePhone = new ImageView(mContext);
        // Id 15: onClick opens the get-code dialog only when MySDKConstant.SmsStatus is 0; at any
        // other status the tap does nothing.
        btnActivePhone.setId(15);
        RelativeLayout.LayoutParams rlBtnPhone = new RelativeLayout.LayoutParams(iImgSize, iImgSize);
        rlBtnPhone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlBtnPhone.addRule(RelativeLayout.CENTER_VERTICAL);
        btnActivePhone.setLayoutParams(rlBtnPhone);
        btnActivePhone.setBackgroundColor(Color.TRANSPARENT);
        btnActivePhone.setImageBitmap(bmpEdit);
        btnActivePhone.setScaleType(ImageView.ScaleType.FIT_XY);
        btnActivePhone.setOnClickListener(this);
        mLayoutPhone.addView(btnActivePhone);

        //-- content
        txtPhoneContent = new TextView(mContext);
        // Sits between the phone title (id 14) and the button (id 15); this method sets no text on
        // it.
        RelativeLayout.LayoutParams rlTxtPhoneContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlTxtPhoneContent.addRule(RelativeLayout.RIGHT_OF, 14);
        rlTxtPhoneContent.addRule(RelativeLayout.LEFT_OF, 15);
        rlTxtPhoneContent.addRule(RelativeLayout.CENTER_VERTICAL);
        txtPhoneContent.setLayoutParams(rlTxtPhoneContent);
        txtPhoneContent.setTextSize(17);
        mLayoutPhone.addView(txtPhoneContent);
        //-- line
        ImageView imgLineP = new ImageView(mContext);
        RelativeLayout.LayoutParams rlImgLineP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MySDKUtils.pxFromDp(mContext,1));
        rlImgLineP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgLineP.setLayoutParams(rlImgLineP);
        imgLineP.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLineP.setImageBitmap(bmpLine);
        mLayoutPhone.addView(imgLineP);

        //-- Row 3
        RelativeLayout mLayoutPass = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlLayoutPass = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iImgSize);
        rlLayoutPass.setMargins(iPadding, iPadding, iPadding, iPadding);
        mLayoutPass.setLayoutParams(rlLayoutPass);
        mLayoutPass.setBackgroundColor(Color.WHITE);
        mLayoutPass.setPadding(0, 0, 0, 0);
        mLayoutTKDetail.addView(mLayoutPass);

        //-- icon
        ImageView imgLock = new ImageView(mContext);
        imgLock.setId(16);
        RelativeLayout.LayoutParams rlImgLock = new RelativeLayout.LayoutParams(iImgSize/2, iImgSize/2);
        rlImgLock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlImgLock.addRule(RelativeLayout.CENTER_VERTICAL);
        imgLock.setLayoutParams(rlImgLock);
        imgLock.setImageBitmap(bmpLock);
        mLayoutPass.addView(imgLock);

        //-- title
        TextView mTtlPass = new TextView(mContext);
        mTtlPass.setId(17);
        mTtlPass.setText(MySDKUtils.checkEnglishLanguage() ? "Password" : "Mật khẩu");
        RelativeLayout.LayoutParams rlTtlPass = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlTtlPass.addRule(RelativeLayout.RIGHT_OF, imgLock.getId());
        rlTtlPass.addRule(RelativeLayout.CENTER_VERTICAL);
        rlTtlPass.setMargins(iPadding, 0, iPadding, 0);
        mTtlPass.setLayoutParams(rlTtlPass);
        mTtlPass.setTextColor(Color.BLACK);
        mTtlPass.setTextSize(17);
        mLayoutPass.addView(mTtlPass);

        //-- button
        btnEditPass = new ImageView(mContext);
        // Id 18 starts the password-change flow in onClick.
        btnEditPass.setId(18);
        RelativeLayout.LayoutParams rlBtnPass = new RelativeLayout.LayoutParams(iImgSize, iImgSize);
        rlBtnPass.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlBtnPass.addRule(RelativeLayout.CENTER_VERTICAL);
        btnEditPass.setLayoutParams(rlBtnPass);
        btnEditPass.setBackgroundColor(Color.BLUE);
        btnEditPass.setImageBitmap(bmpEdit);
        btnEditPass.setScaleType(ImageView.ScaleType.FIT_XY);
        btnEditPass.setOnClickListener(this);
        mLayoutPass.addView(btnEditPass);

        //-- content
        txtPassContent = new TextView(mContext);
        RelativeLayout.LayoutParams rlTxtPassContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The rules use getId() rather than literals, which resolves to the ids 17 and 18 set just
        // above.
        rlTxtPassContent.addRule(RelativeLayout.RIGHT_OF, mTtlPass.getId());
        rlTxtPassContent.addRule(RelativeLayout.LEFT_OF, btnEditPass.getId());
        rlTxtPassContent.addRule(RelativeLayout.CENTER_VERTICAL);
        txtPassContent.setLayoutParams(rlTxtPassContent);
        txtPassContent.setTextColor(Color.BLACK);
        // A fixed mask string is shown; no real password value is read here.
        txtPassContent.setText("●●●●●●●●●");
        txtPassContent.setTextSize(17);
        mLayoutPass.addView(txtPassContent);
        //-- line
        ImageView imgLineL = new ImageView(mContext);
        RelativeLayout.LayoutParams rlImgLineL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MySDKUtils.pxFromDp(mContext,1));
        rlImgLineL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgLineL.setLayoutParams(rlImgLineL);
        imgLineL.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLineL.setImageBitmap(bmpLine);
        mLayoutPass.addView(imgLineL);

        //-- Button back
        ImageView btnBack = new ImageView(mContext);
        // Shares id 11 with the user icon. Only this view has a click listener, so case 11 in
        // onClick is reached from here. The ID row's RIGHT_OF 11 rule is resolved among that row's
        // own children, so this button does not affect it.
        btnBack.setId(11);
        RelativeLayout.LayoutParams rlBtnBack = new RelativeLayout.LayoutParams(iImgSize, iImgSize);
        rlBtnBack.setMargins(0, iPadding, 0, 0);
        btnBack.setLayoutParams(rlBtnBack);
        btnBack.setOnClickListener(this);
        btnBack.setPadding(iPadding, iPadding, iPadding, iPadding);
        btnBack.setImageBitmap(bmpActive);
        btnBack.setBackgroundColor(Color.TRANSPARENT);
        mLayoutTKDetail.addView(btnBack);
    }

    /**
     * Notifies onFloatingComeback at most once per instance, because the callback is nulled before
     * dismiss and later calls only dismiss. Callers that open another dialog show it first and
     * then call this. Any exception from the callback or from dismiss is swallowed.
     */
    public void closeDialog() {
        try {
            if (floatingCallback != null)
                floatingCallback.onFloatingComeback();

            floatingCallback = null;
            this.dismiss();
        } catch (Exception ex) {}
    }

    /**
     * Dispatches on view id only; a view with an id that has no case here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 3://-- Close dialog
                closeDialog();
                break;

            case 6:
                // The follow-up dialog is shown before this one is dismissed and gets the same
                // login listener; the leading 2 is passed through unchanged.
                DialogLinkID mLinkPhoneDialog = new DialogLinkID(2, mContext, mListener);
                mLinkPhoneDialog.show();
                closeDialog();
                break;

            case 15:
                // With any SmsStatus other than 0 the switch falls out with no dialog and no
                // message, and the menu stays open.
                if (MySDKConstant.SmsStatus == 0) {
                    DialogGetCode mDialogGetCode = new DialogGetCode(2, mContext, mListener);
                    mDialogGetCode.show();
                    closeDialog();
                }
                break;

            case 18:
                // Guests, and usernames ending in "@facebook", get a localized notice and the
                // method returns before any request. Only other accounts reach the OTP call.
                if (MySDKConstant.isGuest) {
                    if (MySDKUtils.checkEnglishLanguage())
                        GamoSDK.mGamoSDK.showConfirmDialog("Warning!", "Can't change password because you're using guest ID");
                    else
                        GamoSDK.mGamoSDK.showConfirmDialog("Thông báo!", "Yêu cầu không được xử lý, do bạn đang sử dụng tài khoản chơi ngay.");
                    return;
                }
                if (MySDKConstant.username.endsWith("@facebook")) {
                    if (MySDKUtils.checkEnglishLanguage())
                        GamoSDK.mGamoSDK.showConfirmDialog("Warning!", "Can't change password because you're using Facebook ID");
                    else
                        GamoSDK.mGamoSDK.showConfirmDialog("Thông báo!", "Yêu cầu không được xử lý, do bạn đang sử dụng tài khoản Facebook.");
                    return;
                }
                //-- Call send OTP
                callSendOTPviaEmail();
                break;

            case 10: //Back Home button
                // Clears the web view's cache and history before hiding the panel, so a page
                // opened later from the grid keeps no back history from this one.
                mWebview.clearCache(true);
                mWebview.clearHistory();
                mWebview.loadUrl("");
                mLayoutWebDetail.setVisibility(View.GONE);
                break;

            case 11:
                mLayoutTKDetail.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends an OTP-by-email request for the current username and drives the loading dialog and
     * result dialogs from the delegate callbacks. The username is captured once at call time, so
     * the recovery dialog gets the same value the request was built from.
     */
    private void callSendOTPviaEmail() {
        final String _username = MySDKConstant.username;
        AsyncTaskEntryDelegate sendOTPDelegate = new AsyncTaskEntryDelegate() {

            @Override
            public void onStart(int call_id) {
                // The loading dialog is shown when the call starts; each of the three outcome
                // paths below hides it again.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, true);
            }

            @Override
            public void onSuccess(int call_id, String responseString) {
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    int code = jsonObj.getInt("Code");
                    String message = jsonObj.getString("Message");
                    if (code == 1) {
                        GamoSDK.mGamoSDK.showConfirmDialog("\u2713", message);
                        JSONObject jsonData = jsonObj.getJSONObject("Data");
                        String email_receive = jsonData.getString("Email");
                        DialogRecoveryAcc mDialogRecoveryAcc = new DialogRecoveryAcc(2, mContext, _username, email_receive, mListener);
                        mDialogRecoveryAcc.show();
                        closeDialog();
                    } else {
                        GamoSDK.mGamoSDK.showConfirmDialog("Error " + code, message);
                    }
                } catch (JSONException e) {
                    // Missing or mistyped fields land here and show error -99. If Data or Email is
                    // missing after Code 1, the success notice has already been shown before this
                    // error appears.
                    GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                    if (MySDKUtils.checkEnglishLanguage())
                        GamoSDK.mGamoSDK.showConfirmDialog("Error (-99)", "Can't connect to server, please try again.");
                    else
                        GamoSDK.mGamoSDK.showConfirmDialog("កំហុស (-99)", "មានកំហុសក្នុងការតភ្ជាប់ទៅប្រព័ន្ធម៉ាស៊ីនមេ សូមព្យាយាមម្តងទៀត។");
                }
            }

            @Override
            public void onFailure(int call_id, String error_mess) {
                // The transport-failure path shows error -100, so it can be told apart from the
                // -99 parse error.
                GamoSDK.mGamoSDK.showLoadingDialog(mContext, false);
                if (MySDKUtils.checkEnglishLanguage())
                    GamoSDK.mGamoSDK.showConfirmDialog("Error (-100)", "Can't connect to server, please try again.");
                else
                    GamoSDK.mGamoSDK.showConfirmDialog("កំហុស (-100)", "មានកំហុសក្នុងការតភ្ជាប់ទៅប្រព័ន្ធម៉ាស៊ីនមេ សូមព្យាយាមម្តងទៀត។");
            }
        };

        // Client credentials come from MySDKConstant and the request body from
        // getOTPviaEmailParameter; MyApiClient runs the call and reports through the delegate
        // above.
        final String clientId = MySDKConstant.client_id;
        final String clientSecret = MySDKConstant.client_secret;
        final String paramRequest = MySDKUtils.getOTPviaEmailParameter(_username);
        MyApiClient mApiClient = new MyApiClient();
        mApiClient.callSendOTPEmail(paramRequest, clientId, clientSecret, sendOTPDelegate);
    }

    /**
     * Builds a notice that cannot be cancelled, with three buttons: open the support page, call,
     * or close. Both button handlers cast mContext to Activity, so this needs an Activity context
     * or the tap throws ClassCastException.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setIcon(0);
        builder.setCancelable(false);
        builder.setTitle(MySDKUtils.checkEnglishLanguage() ? "Warning!" : "Thông báo!");
        if (MySDKUtils.checkEnglishLanguage())
            builder.setMessage("You haven't active ID, please contact to support team \n- Hotline: 19000000\n- Web: http://support.example");
        else
            builder.setMessage("Bạn chưa kích hoạt tài khoản, vui lòng kiên hệ CSKH \n- Hotline: 19000000\n- Web: http://support.example");
        builder.setPositiveButton(MySDKUtils.checkEnglishLanguage() ? "Open web" : "Mở web",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the support page through the system's ACTION_VIEW handler, started
                        // from the Activity.
                        Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example"));
                        ((Activity) mContext).startActivity(intentWeb);
                    }
                });
        builder.setNegativeButton(MySDKUtils.checkEnglishLanguage() ? "Call" : "Gọi",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runtime permission checks exist only from API 23 (M), so the CALL_PHONE
                        // request is made only there and only when the permission is not yet
                        // granted. CALL_RQ_CODE lets the Activity match the permission result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:19000000"));
                            Activity mActivity = ((Activity) mContext);
                            if (mActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                mActivity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MySDKConstant.CALL_RQ_CODE);
                            }
                        } else {
                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:19000000"));
                            Activity mActivity = ((Activity) mContext);
                        }
                    }
                });
        // A null listener means the Close button simply dismisses the alert.
        builder.setNeutralButton(MySDKUtils.checkEnglishLanguage() ? "Close" : "Đóng", null);
        builder.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (position) {
                case 0:
                    mLayoutTKDetail.setVisibility(View.VISIBLE);
                    break;

                case 1://-- event
                    // The web panel is shown before the URL check, so an empty eventpage opens it
                    // with whatever the web view already holds.
                    mLayoutWebDetail.setVisibility(View.VISIBLE);
                    if (mWebview != null && MySDKConstant.eventpage.length() > 0) {
                        // A plain WebViewClient keeps link navigation inside this web view instead
                        // of handing it to an outside browser.
                        mWebview.setWebViewClient(new WebViewClient());
                        mWebview.loadUrl(MySDKConstant.eventpage);
                    }
                    break;

                case 2://-- gift
                    mLayoutWebDetail.setVisibility(View.VISIBLE);
                    if (mWebview != null && MySDKConstant.giftpage.length() > 0) {
                        mWebview.setWebViewClient(new WebViewClient());
                        mWebview.loadUrl(MySDKConstant.giftpage);
                    }
                    break;

                case 3://-- fanpage
                    // Unlike the event and gift tiles, this one checks for null before length(); a
                    // null or empty fanpage does nothing.
                    if (MySDKConstant.fanpage != null && MySDKConstant.fanpage.length() > 0) {
                        final Intent fanPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MySDKConstant.fanpage));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity.
                        fanPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(fanPageIntent);
                    }
                    break;

                case 4:
                    GamoSDK.mGamoSDK.showConfirmDialog("Warning!", "Coming soon");
                    break;

                case 5:
                    GamoSDK.mGamoSDK.showConfirmDialog("Warning!", "Coming soon");
                    break;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
