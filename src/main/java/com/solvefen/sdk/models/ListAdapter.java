/*
 * Supplies one centered text row per ListItemObj, showing its cName. setListData copies entries
 * into items and into the adapter's rows. getView builds each row once and stores its TextView in
 * a ViewHolder tag for reuse. Row ids come from cId.
 */
package com.solvefen.sdk.models;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvefen.sdk.object.ListItemObj;
import com.solvefen.sdk.utils.MySDKUtils;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends ArrayAdapter<ListItemObj> {
	public Context context;
	public ArrayList<ListItemObj> items = null;

	public ListAdapter(Context context, List<ListItemObj> items) {
		super(context, 0, new ArrayList<ListItemObj>());
		// The adapter keeps its own rows, which setListData replaces together with items.
		this.items = new ArrayList<ListItemObj>();
		setListData(items);
		this.context = context;
	}

	/**
	 * Copies drivers, so the caller's list can change without affecting the rows; a null list
	 * throws in addAll.
	 */
	public void setListData(List<ListItemObj> drivers) {
		items.clear();
		items.addAll(drivers);
		clear();
		addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemObj item = getItem(position);
		ViewHolder viewHolder;
		LinearLayout.LayoutParams rp;

		if (convertView == null) {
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
			
			// Text of Title
			viewHolder.mLblName = new TextView(context);
			rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.mLblName.setLayoutParams(rp);
			// Padding on all four sides keeps neighbouring rows apart, since the row has no
			// separator.
			viewHolder.mLblName.setPadding(padding, padding, padding, padding);
			// The size is already in pixels (10dp), so it is set as pixels.
			viewHolder.mLblName.setTextSize(TypedValue.COMPLEX_UNIT_PX, MySDKUtils.pxFromDp(context, 10f));
			viewHolder.mLblName.setTextColor(Color.BLACK);
			viewHolder.mLblName.setGravity(Gravity.CENTER);

			linearLayout.addView(viewHolder.mLblName);
			
			linearLayout.setTag(viewHolder);

			convertView = linearLayout;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set Data
		viewHolder.mLblName.setText(item.cName);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		ListItemObj item = getItem(position);
		// With hasStableIds true, cId must be unique per item and fixed while the row is shown.
		return item.cId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private static class ViewHolder {
		TextView mLblName;
	}
}
