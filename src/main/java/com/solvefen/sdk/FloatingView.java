/*
 * Runs a background service that puts a draggable round button over other apps through the
 * WindowManager, and snaps it to the nearer side edge when it is released. onCreate builds the
 * button and a hidden tab strip into one RelativeLayout and adds it as an overlay. A touch
 * listener drags the overlay, and AutoMoveButton snaps it to an edge after the drag. A tap opens a
 * menu dialog and stops the service, and the callback handed to the dialogs asks the SDK to show
 * the button again. AutoFadeIn dims the button after a delay; each new request cancels the one
 * still pending.
 */
package com.solvefen.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.sdk.DialogLoginID.OnLoginListener;
import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The button's position lives in the static params, which is built only while it is null, so a
 * restarted service reuses the old position instead of the default spot.
 */
public class FloatingView extends Service {

    /**
     * Set in onCreate and cleared in removeFloating, so a non-null value means a created service
     * that has not yet asked to stop.
     */
    public static FloatingView instance = null;
    private static LayoutParams params;
    private WindowManager windowManager;
    private RelativeLayout mainLayout;
    private ImageView chatHead;
    private LinearLayout menuLayout;
    private TextView tab1; //Tài khoản
    private TextView tab2; //Fanpage
    private TextView tab3; //Tặng thưởng
    /**
     * Holds whether the tab strip is meant to be open. showMenuLayout flips it, and the post-drag
     * fade is scheduled only while it is false.
     */
    private boolean isShow;
    /**
     * Overlay position and raw finger position taken at ACTION_DOWN. Each move adds the finger's
     * travel to these, so the button moves by the same number of pixels as the finger.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Three images: the full round icon, shown while touched, and left- and right-edge versions,
     * shown when faded at that edge.
     */
    private Bitmap bmFloating = null, bmFloatingLeft = null, bmFloatingRight = null;
    private int screenWidth = 0, screenHeight = 0;
    private OnLoginListener mListener = null;
    /**
     * The runnable that is still pending from the last AutoFadeIn call, kept so that a newer call
     * can cancel it.
     */
    private Handler handler = null;
    private Runnable myRunnable = null;

    /**
     * Create A Floating Layout
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isShow = false;
        instance = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Cached screen size in pixels, used for the default position and the snap threshold.
        // checkOrientation reads it again after a rotation.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Lấy giao diện UI
        mainLayout = new RelativeLayout(getBaseContext());
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        try {
            //Get chat head icon
            InputStream inputStream = getClass().getResourceAsStream("/icons/gss_ic_circle.png");
            // Each icon is looked up in three places in turn: a classpath resource, then the app
            // assets, then the drawable resources. An absent asset file counts as a null decode;
            // one that can't be read throws IOException, and the rest of this block is skipped.
            bmFloating = BitmapFactory.decodeStream(inputStream);
            if (bmFloating == null)
                bmFloating = BitmapFactory.decodeStream(MySDKUtils.openAsset(getBaseContext().getAssets(), "gss_ic_circle.png"));
            if (bmFloating == null)
                bmFloating = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.gss_ic_circle);

            inputStream = getClass().getResourceAsStream("/icons/gss_ic_circle_left.png");
            bmFloatingLeft = BitmapFactory.decodeStream(inputStream);
            if (bmFloatingLeft == null)
                bmFloatingLeft = BitmapFactory.decodeStream(MySDKUtils.openAsset(getBaseContext().getAssets(), "gss_ic_circle_left.png"));
            if (bmFloatingLeft == null)
                bmFloatingLeft = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.gss_ic_circle_left);

            inputStream = getClass().getResourceAsStream("/icons/gss_ic_circle_right.png");
            bmFloatingRight = BitmapFactory.decodeStream(inputStream);
            if (bmFloatingRight == null)
                bmFloatingRight = BitmapFactory.decodeStream(MySDKUtils.openAsset(getBaseContext().getAssets(), "gss_ic_circle_right.png"));
            if (bmFloatingRight == null)
                bmFloatingRight = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.gss_ic_circle_right);

            chatHead = new ImageView(getApplicationContext());
            // Fixed ids let the RelativeLayout rules place the menu LEFT_OF or RIGHT_OF the chat
            // head.
            chatHead.setId(1);

            //Set chat head buttons
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(MySDKUtils.pxFromDp(getApplicationContext(), 50), MySDKUtils.pxFromDp(getApplicationContext(), 50));
            // The button starts on the left. showMenuLayout moves it between the left and right
            // sides of the container.
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chatHead.setLayoutParams(relativeParams);

            //Set chat head image
            Drawable drawable = MySDKUtils.toDrawable(this, bmFloating);
            chatHead.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // initView reads chatHead.getId(), so it has to run after the chat head is created above.
        initView();

        //Add buttons into layout
        mainLayout.addView(menuLayout);
        // RelativeLayout draws later children on top, so adding the chat head last keeps it above
        // the menu's overlapping negative margin.
        mainLayout.addView(chatHead);

        //Set floating ball
        if (params == null) {
            // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O onward; older
            // versions use TYPE_PHONE.
            int type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                type = WindowManager.LayoutParams.TYPE_PHONE;

            // FLAG_NOT_FOCUSABLE lets the overlay take touches without taking key focus from the
            // app below it.
            params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            // Default spot near the bottom-left corner. With a 1920 px high screen at density 3, y
            // = 1920 − 300 = 1620.
            params.y = screenHeight - MySDKUtils.pxFromDp(getApplicationContext(), 100);
        }

        chatHead.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        AutoFadeIn(false, 0);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // This counts as a tap only if no ACTION_MOVE changed the position. A drag
                        // of one pixel changes params and skips the dialog.
                        if (params.x == initialX && params.y == initialY) {
                            showFloatingMenu();
                        }
                        // Runs after every release, taps included, so the button always ends at an
                        // edge.
                        AutoMoveButton(event);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The touch is consumed but the button is not moved while the tab strip is
                        // open, so the strip can't be dragged away from its anchor.
                        if (menuLayout.getVisibility() == View.VISIBLE)
                            return true;
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(mainLayout, params);
                        return true;
                }
                return false;
            }
        });

        // Zero delay: the button starts dimmed, showing the image for its side.
        AutoFadeIn(true, 0);

        windowManager.addView(mainLayout, params);
    }

    /**
     * Toggles the tab strip. It clears all side rules first and then, once the posted runnable
     * runs, adds back the rules for the side the button is on.
     */
    private void showMenuLayout() {
        isShow = !isShow;

        try {
            final RelativeLayout.LayoutParams chatHeadParams = (RelativeLayout.LayoutParams) chatHead.getLayoutParams();
            final RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();

            // Rules from the last opening would clash with the new side, for example
            // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT together. So every rule is removed first.
            chatHeadParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chatHeadParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            menuParams.removeRule(RelativeLayout.LEFT_OF);
            menuParams.removeRule(RelativeLayout.RIGHT_OF);

            // The rule changes run in a runnable posted to this thread's looper, after the current
            // event has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        menuLayout.setVisibility(View.VISIBLE);

                        // On a 1080 px wide screen, x = 1080 (right edge) ≥ 540, so the button
                        // aligns right and the strip opens to its left.
                        if (params.x >= screenWidth / 2) {
                            chatHeadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            chatHead.setLayoutParams(chatHeadParams);

                            menuParams.addRule(RelativeLayout.LEFT_OF, chatHead.getId());
                            // A negative 5 dp margin tucks the strip slightly under the button, so
                            // the two look joined.
                            menuParams.setMargins(0, 0, -MySDKUtils.pxFromDp(getApplicationContext(), 5), 0);
                            menuLayout.setLayoutParams(menuParams);
                        } else {
                            chatHeadParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            chatHead.setLayoutParams(chatHeadParams);

                            menuParams.addRule(RelativeLayout.RIGHT_OF, chatHead.getId());
                            menuParams.setMargins(-MySDKUtils.pxFromDp(getApplicationContext(), 5), 0, 0, 0);
                            menuLayout.setLayoutParams(menuParams);
                        }
                    } else {
                        // On hiding, the dim fade is scheduled for 3 s later. The params set below
                        // carry none of the rules, because they were all removed above.
                        menuLayout.setVisibility(View.GONE);
                        AutoFadeIn(true, 3000);
                        chatHead.setLayoutParams(chatHeadParams);
                        menuLayout.setLayoutParams(menuParams);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("My_ERROR", e.getMessage());
        }
    }

    /**
     * Opens the menu dialog with a listener whose methods are empty, and passes the callback so
     * the dialog can bring the button back. It then stops the service.
     */
    private void showFloatingMenu() {
        DialogFloatingMenu dialogFloatingMenu = new DialogFloatingMenu(MySDKConstant.mContext, callback, new OnLoginListener() {
            @Override
            public void onLoginSuccessful(String account_id, String access_token, String username) { }
            @Override
            public void onLoginFailed() { }
            @Override
            public void onBindIDSuccessful(String notify) { }
        });
        dialogFloatingMenu.show();

        // The overlay itself is removed in onDestroy, which runs once stopSelf takes effect.
        removeFloating();
    }

    public void setOnLoginListener(OnLoginListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // removeFloating clears the static instance before the overlay view is taken down. Any
            // failure here is caught and printed.
            removeFloating();
            if (windowManager != null && mainLayout != null)
                windowManager.removeView(mainLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the horizontal tab strip: a semi-transparent background and tabs with press-state
     * selectors. It stays hidden until showMenuLayout opens it.
     */
    public void initView() {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, MySDKUtils.pxFromDp(getApplicationContext(), 40));

        //Create menu
        menuLayout = new LinearLayout(getBaseContext());
        menuLayout.setId(2);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, chatHead.getId());
        // The negative left margin pulls the strip 10 dp under the chat head for its first layout;
        // showMenuLayout later sets a 5 dp overlap.
        relativeParams.setMargins(-MySDKUtils.pxFromDp(getApplicationContext(), 10), 0, 0, 0);
        menuLayout.setLayoutParams(relativeParams);
        menuLayout.setGravity(Gravity.CENTER);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);

        Drawable d = new ColorDrawable(Color.parseColor(MySDKConstant.color_background));
        // Alpha 200 of 255 gives the strip background about 78% opacity.
        d.setAlpha(200);
        menuLayout.setBackground(d);

        // Create layout for selector
        GradientDrawable defaultSelector = new GradientDrawable();
        // Normal state: a 2 px border around a transparent fill. The pressed state below has no
        // stroke and a green fill.
        defaultSelector.setShape(GradientDrawable.RECTANGLE);
        defaultSelector.setStroke(2, Color.parseColor(MySDKConstant.color_border));
        defaultSelector.setCornerRadius(0);
        defaultSelector.setColor(Color.TRANSPARENT);

        GradientDrawable pressedSelector  = new GradientDrawable();
        pressedSelector.setShape(GradientDrawable.RECTANGLE);
        pressedSelector.setStroke(0, Color.parseColor(MySDKConstant.color_border));
        pressedSelector.setCornerRadius(0);
        pressedSelector.setColor(Color.parseColor(MySDKConstant.color_green));

        int paddingHorizontal = MySDKUtils.pxFromDp(getApplicationContext(), 15);

        // Both visible tabs share this one params object: their width wraps the text and their
        // height fills the 40 dp strip.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        tab1 = new TextView(getBaseContext());
        tab1.setText("Tài khoản");
        tab1.setLayoutParams(linearParams);
        tab1.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        tab1.setBackground(CommonUtilities.makeDrawableSelector(defaultSelector, pressedSelector));
        tab1.setTextColor(Color.parseColor(MySDKConstant.color_white));
        tab1.setTextSize(13); // size in SP
        tab1.setTypeface(null, Typeface.NORMAL);
        tab1.setGravity(Gravity.CENTER);
        menuLayout.addView(tab1);

        tab2 = new TextView(getBaseContext());
        tab2.setText("Fanpage");
        tab2.setLayoutParams(linearParams);
        tab2.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        tab2.setBackground(CommonUtilities.makeDrawableSelector(defaultSelector, pressedSelector));
        tab2.setTextColor(Color.parseColor(MySDKConstant.color_white));
        tab2.setTextSize(13); // size in SP
        tab2.setTypeface(null, Typeface.NORMAL);
        tab2.setGravity(Gravity.CENTER);
        menuLayout.addView(tab2);

        // The reward tab is built but not added to the menu
        tab3 = new TextView(getBaseContext());
        tab3.setText("Tặng thưởng");
        tab3.setLayoutParams(linearParams);
        tab3.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        tab3.setBackground(CommonUtilities.makeDrawableSelector(defaultSelector, pressedSelector));
        tab3.setTextColor(Color.parseColor(MySDKConstant.color_white));
        tab3.setTextSize(13); // size in SP
        tab3.setTypeface(null, Typeface.NORMAL);
        tab3.setGravity(Gravity.CENTER);

        menuLayout.setVisibility(View.GONE);

        tab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuLayout();
                // The profile dialog gets empty login handlers. The callback is set through a
                // static field, so it applies to whichever DialogProfile reads it next.
                DialogProfile dialogProfile = new DialogProfile(MySDKConstant.mContext, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String account_id, String access_token, String username) { }
                    @Override
                    public void onLoginFailed() { }
                    @Override
                    public void onBindIDSuccessful(String notify) { }
                });
                DialogProfile.floatingCallback = callback;
                dialogProfile.show();

                removeFloating();
            }
        });

        tab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuLayout();
                try {
                    // A null or empty fanpage address skips the tab's action, and the tab does
                    // nothing.
                    if (MySDKConstant.fanpage != null && MySDKConstant.fanpage.length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MySDKConstant.fanpage));
                        // NEW_TASK is required because the activity is started from a service
                        // context, not an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.e("Oop", "Something wrong!");
                    ex.printStackTrace();
                }
            }
        });

        tab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Clears the static instance before stopSelf. The overlay stays on screen until onDestroy
     * removes it.
     */
    public void removeFloating() {
        try {
            instance = null;
            this.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void AutoMoveButton(MotionEvent event) {
        //Move to side
        if (params.x >= screenWidth / 2) {
            // Snaps to the nearer edge, and y follows the finger's total vertical travel. With
            // screenWidth 1080, a release at x = 600 (≥ 540) goes to x = 1080, and one at x = 300
            // goes to x = 0.
            params.x = screenWidth;
            params.y = initialY + (int) (event.getRawY() - initialTouchY);
            windowManager.updateViewLayout(mainLayout, params);
        } else {
            params.x = 0;
            params.y = initialY + (int) (event.getRawY() - initialTouchY);
            windowManager.updateViewLayout(mainLayout, params);
        }

        // The button dims 3 s after release only while the tab strip is closed.
        if (!isShow && menuLayout.getVisibility() != View.VISIBLE)
            AutoFadeIn(true, 3000);
    }

    /**
     * Implemented by the callback field below and handed to the dialogs, so they can ask for the
     * floating button again.
     */
    public interface FloatingCallbackListener {
        void onFloatingComeback();
    }

    private FloatingCallbackListener callback = new FloatingCallbackListener() {
        @Override
        public void onFloatingComeback() {
            // Reaches the SDK through a static field, because this service has stopped by the time
            // a dialog calls back.
            GamoSDK.mGamoSDK.showFloatingView();
        }
    };

    /**
     * Shows a state on the button: fade = true dims it to half opacity after delay ms, and fade =
     * false makes it fully opaque right away.
     */
    private void AutoFadeIn(final boolean fade, int delay) {
        // Cancelling the pending runnable stops an old dim from firing after a touch has made the
        // button opaque again.
        if (handler != null && myRunnable != null) {
            handler.removeCallbacks(myRunnable);
            handler = null;
            myRunnable = null;
        }

        myRunnable = new Runnable() {
            @Override
            public void run() {
                // The edge image is chosen by x > screenWidth / 2. After a snap x is 0 or
                // screenWidth, so the right edge gets the right image and the left edge the left
                // one.
                if (fade) {
                    chatHead.setAlpha(0.5f);

                    //Update chat head image
                    if (params.x > screenWidth/2)
                        chatHead.setImageDrawable(MySDKUtils.toDrawable(getApplicationContext(), bmFloatingRight));
                    else
                        chatHead.setImageDrawable(MySDKUtils.toDrawable(getApplicationContext(), bmFloatingLeft));
                } else {
                    chatHead.setAlpha(1f);

                    //Update chat head image
                    chatHead.setImageDrawable(MySDKUtils.toDrawable(getApplicationContext(), bmFloating));
                }
            }
        };

        handler = new Handler();
        // With fade = false the opaque state is posted without delay, so it applies as soon as the
        // looper runs.
        if (fade)
            handler.postDelayed(myRunnable, delay);
        else
            handler.post(myRunnable);
    }

    /**
     * Reads the screen size again, because width and height swap on rotation. It then snaps the
     * button to the nearer edge using the new width and leaves y as it is.
     */
    public void checkOrientation(Configuration newConfig) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }

        //Move floating to side
        if (params.x >= screenWidth / 2) {
            // Example: an x of 1920 from landscape is at least half of the new 1080 px width, so
            // the button moves to x = 1080, the new right edge.
            params.x = screenWidth;
            windowManager.updateViewLayout(mainLayout, params);
        } else {
            params.x = 0;
            windowManager.updateViewLayout(mainLayout, params);
        }
    }
}
