/*
 * Supplies grid cells for FloatingItemObj entries, each an icon, a thin separator image and a
 * title stacked vertically. setListData copies the given list into items and into the
 * ArrayAdapter's own rows, so both hold the same entries. getView builds a cell once, keeps its
 * child views in a ViewHolder tag and only rebinds data when the view is reused. getItemId and
 * hasStableIds let the host view track cells by each item's mId.
 */
package com.solvefen.sdk.models;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvefen.sdk.object.FloatingItemObj;
import com.solvefen.sdk.utils.MySDKUtils;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends ArrayAdapter<FloatingItemObj> {
	public Context context;
	public ArrayList<FloatingItemObj> items = null;

	public GridAdapter(Context context, List<FloatingItemObj> items) {
		super(context, 0, new ArrayList<FloatingItemObj>());
		// The adapter keeps its own rows, which setListData replaces together with items.
		this.items = new ArrayList<FloatingItemObj>();
		setListData(items);
		this.context = context;
	}

	/**
	 * Copies drivers instead of keeping the caller's list, so later changes to that list show only
	 * after another call. clear and addAll replace the adapter rows; an empty list leaves the grid
	 * empty and a null one throws.
	 */
	public void setListData(List<FloatingItemObj> drivers) {
		items.clear();
		items.addAll(drivers);
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FloatingItemObj item = getItem(position);
		ViewHolder viewHolder;
		LinearLayout.LayoutParams rp;

		if (convertView == null) {
			// All spacing comes from this one value; if it is 25 px, the separator gets side
			// margins of 50 and top and bottom margins of 12, since padding/2 drops the remainder.
			int padding = MySDKUtils.pxFromDp(context, 10f);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			// Create ViewHolder Object
			viewHolder = new ViewHolder();
			
			// Init Image Object
			viewHolder.mImgView = new ImageView(context);
			rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rp.setMargins(padding, padding, padding, padding);
			viewHolder.mImgView.setLayoutParams(rp);
			viewHolder.mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.mImgView.setAdjustViewBounds(true);
			
			linearLayout.setPadding(0, padding, 0, padding);

			linearLayout.addView(viewHolder.mImgView);
			
			// Separator line image
			viewHolder.mImgLine = new ImageView(context);
			rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MySDKUtils.pxFromDp(context, 1f));
			rp.setMargins(padding*2, padding/2, padding*2, padding/2);
			viewHolder.mImgLine.setLayoutParams(rp);
			viewHolder.mImgLine.setScaleType(ImageView.ScaleType.FIT_XY);
			
			linearLayout.addView(viewHolder.mImgLine);

			// Text of Title
			viewHolder.mLblName = new TextView(context);
			rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.mLblName.setLayoutParams(rp);
			viewHolder.mLblName.setPadding(0, padding, 0, padding);
			// A plain number here is read as scaled pixels, unlike the pixel size ListAdapter
			// sets.
			viewHolder.mLblName.setTextSize(17);
			viewHolder.mLblName.setTextColor(Color.BLACK);

			linearLayout.addView(viewHolder.mLblName);
			
			// The else branch reads this tag back, so a recycled cell reaches its children without
			// searching.
			linearLayout.setTag(viewHolder);

			convertView = linearLayout;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set Data
		viewHolder.mImgView.setImageBitmap(item.mIcon);
		viewHolder.mImgLine.setImageBitmap(item.mLine);
		viewHolder.mLblName.setText(item.mName);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		FloatingItemObj item = getItem(position);
		// Because hasStableIds returns true, each item's mId must be unique and must not change
		// while the item is shown.
		return item.mId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private static class ViewHolder {
		ImageView mImgView;
		ImageView mImgLine;
		TextView mLblName;
	}
}
