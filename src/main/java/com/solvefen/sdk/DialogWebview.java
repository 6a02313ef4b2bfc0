/*
 * Shows a full-screen, undimmed dialog holding a JavaScript-enabled WebView that loads the policy
 * page (page 0) or the terms page (page 1). A round close button sits in the top-right corner. The
 * constructor builds the layout through createDialog, which also sets the content view, and only
 * then stretches the window to match its parent. Clicking the close button, whose id is 1,
 * dismisses the dialog.
 */
package com.solvefen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvefen.sdk.utils.CommonUtilities;
import com.solvefen.sdk.utils.MySDKConstant;
import com.solvefen.sdk.utils.MySDKUtils;

import java.io.IOException;

public class DialogWebview extends Dialog implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout mDialog;
	private WebView webview;
	private ProgressBar progbar;

	/**
	 * indexByPage picks the page; any value other than 0 or 1 leaves the WebView blank.
	 */
	public DialogWebview(Context context, int indexByPage) {
		super(context);

		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		createDialog(indexByPage);

		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0f;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case 1:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	// page == 0: Policy; page == 1: Term
	public void createDialog(int page) {
		// The close button is 30 dp square with 10 dp margins and 10 dp padding on every side,
		// which leaves a 10 dp square in the middle for the icon.
		int bwh = (int) CommonUtilities.convertDpToPixel(30, mContext); 
		int bp = (int) CommonUtilities.convertDpToPixel(10, mContext);

        Bitmap btnImage = null;

        // The close icon comes from the classpath, then assets, then the drawable resource. An
        // unreadable asset leaves btnImage null, so the button shows only its black
        // background.
        try {
            btnImage = BitmapFactory.decodeStream(getClass().getResourceAsStream("/icons/gss_close_nofocus.png"));
            if (btnImage == null) {
                btnImage = BitmapFactory.decodeStream(MySDKUtils.openAsset(mContext.getAssets(), "gss_close_nofocus.png"));
            }

            if (btnImage == null) {
                btnImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gss_close_nofocus);
            }
        } catch (IOException e) {
        }

		final int sdk = Build.VERSION.SDK_INT;
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(CommonUtilities.convertDpToPixel(5, mContext));
		gd.setColor(Color.WHITE);

		mDialog = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(
				MySDKConstant.sizeWight, MySDKConstant.sizeHeight);
		mDialog.setLayoutParams(prams);
		// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
		// setter instead.
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			mDialog.setBackgroundDrawable(gd);
		} else {
			mDialog.setBackground(gd);
		}
		
		progbar = new ProgressBar(mContext);
		RelativeLayout.LayoutParams prams7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		prams7.addRule(RelativeLayout.CENTER_IN_PARENT);
		progbar.setLayoutParams(prams7);
		progbar.setVisibility(View.GONE);
		
		webview = new WebView(mContext);
		RelativeLayout.LayoutParams prams6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(prams6);
		webview.setBackgroundColor(Color.WHITE);
		// Pages are requested with the system's default HTTP user agent string instead of the
		// WebView's own.
		webview.getSettings().setUserAgentString(
                System.getProperty("http.agent"));
		webview.getSettings().setJavaScriptEnabled(true);
		// Children draw in the order they are added, so the progress bar and then the close button
		// are drawn over the full-size WebView.
		mDialog.addView(webview);
		mDialog.addView(progbar);

		if (page == 0) {
			webview.loadUrl(MySDKConstant.policypage);
		} else if (page == 1) {
			webview.loadUrl(MySDKConstant.termpage);
		}

		GradientDrawable gdbt = new GradientDrawable();
		gdbt.setShape(GradientDrawable.RECTANGLE);
		// Using half the button's side as the corner radius makes the black background a circle.
		gdbt.setCornerRadius(bwh / 2);
		gdbt.setColor(Color.parseColor(MySDKConstant.color_black));
		final ImageView btnClose = new ImageView(mContext);
		btnClose.setId(1);
		RelativeLayout.LayoutParams prams1 = new RelativeLayout.LayoutParams(
				bwh, bwh);
		prams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		prams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		prams1.setMargins(bp, bp, bp, bp);
		btnClose.setLayoutParams(prams1);
		btnClose.setPadding(bp, bp, bp, bp);

		btnClose.setImageBitmap(btnImage);
		// CENTER scaling draws the icon at its own size, unscaled and centred inside the padding.
		btnClose.setScaleType(ImageView.ScaleType.CENTER);
		btnClose.setBackground(CommonUtilities.makeDrawableSelector(gdbt, gdbt));
		btnClose.setOnClickListener(this);

		mDialog.addView(btnClose);

		// Because the content is set here, calling createDialog again builds a fresh layout,
		// replaces the current one and loads the page again.
		setContentView(mDialog);
	}

}
