/*
 * Static helpers for SDK UI code: one sends a broadcast carrying a text message, two convert
 * between density-independent pixels and physical pixels using the display's density, and two
 * build StateListDrawable selectors for backgrounds. The methods share no state; each takes what
 * it needs as arguments.
 */
package com.solvefen.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

public final class CommonUtilities {
	public static final String TAG = "DemoSDK GCM";
	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.solvefen.sdk.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Only receivers registered for this action get the message, so the action string and
		// EXTRA_MESSAGE key must match on both sides.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline: at 480 dpi the factor is 3, so 10 dp
		// becomes 30 px.
		return dp * (metrics.densityDpi / 160f);
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 240 dpi the factor is 1.5, so 30 px becomes 20 dp.
		return px / (metrics.densityDpi / 160f);
	}
	
	public static StateListDrawable makeButtonSelector(int colorDefault,
			int colorPressed, int colorSelected) {
		// StateListDrawable uses the first state set that matches, so selected wins over pressed,
		// focused reuses the pressed color, and the empty set must stay last because it matches
		// every state.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_selected },
				new ColorDrawable(colorSelected));
		selector.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(colorPressed));
		selector.addState(new int[] { android.R.attr.state_focused },
				new ColorDrawable(colorPressed));
		selector.addState(new int[] {}, new ColorDrawable(colorDefault));
		return selector;
	}

	public static StateListDrawable makeDrawableSelector(Drawable defaultD,
			Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		// Selected, pressed and focused all show the same drawable, with defaultD as the fallback
		// for any other state.
		selector.addState(new int[] { android.R.attr.state_selected }, pressed);
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] { android.R.attr.state_focused }, pressed);
		selector.addState(new int[] {}, defaultD);
		return selector;
	}

}
