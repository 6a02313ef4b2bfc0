/*
 * Describes one ad: the screen it appears on, its video and image links, details of the advertised
 * app, and two bitmaps that can be set later. It can be built with fixed sample values, from a
 * JSON object or from a Parcel. The JSON path fills only the ad fields and resets the app fields
 * to empty strings, rating 5.0 and amount 0. writeToParcel and the Parcel constructor use the same
 * order of twelve values. The bitmaps are not among them, so a copy read from a Parcel has both
 * bitmaps null.
 */
package com.solvefen.sdk.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GosuAdsObj implements Parcelable {

	public String adsId;
	public String adsType;
	public String adsScreen;
	public String adsVideoLink;
	public String adsImageLink;
	public Bitmap bmBG = null;
	public Bitmap bmAppIcon = null;
	public String adsAppName;
	public String adsAppDesc;
	public String adsAppLink;
	public String adsAppIcon;
	public String adsAppCapt;
	public double adsAppRate;
	public int adsAmount;
	
	/**
	 * Fills every string and number field with fixed values and leaves both bitmaps null; nothing
	 * is read from outside.
	 */
	public GosuAdsObj() {
		adsId = "1";
		adsAppName = "Mã Đạp Thiên Quân";
		adsType = "static";
		adsScreen = "home";
		adsVideoLink = "http://media.example/m357_video.mp4";
		adsImageLink = "http://cdn.example/xMedia/test/m357_a.png";
		adsAmount = 10;
		adsAppLink = "https://play.google.com/store/apps/details?id=com.example.app";
		adsAppIcon = "http://cdn.example/xMedia/test/m357_icon.jpg";
		adsAppDesc = "4.9 ★  (10,999,990)  FREE   GGPLAY";
		adsAppCapt = "com.example.app";
		adsAppRate = 4.9;
	}

	public GosuAdsObj(JSONObject obj) {
		try {
			// Each key is read only when present and non-null, so a missing "vid_link" leaves
			// adsVideoLink null rather than empty.
			if(obj.has("id") && !obj.isNull("id")) {
				this.adsId = obj.getString("id");
			}
			if(obj.has("type") && !obj.isNull("type")) {
				this.adsType = obj.getString("type");
			}
			if(obj.has("screen") && !obj.isNull("screen")) {
				this.adsScreen = obj.getString("screen");
			}
			if(obj.has("vid_link") && !obj.isNull("vid_link")) {
				this.adsVideoLink = obj.getString("vid_link");
			}
			if(obj.has("img_link") && !obj.isNull("img_link")) {
				this.adsImageLink = obj.getString("img_link");
			}
			
			// default data, not read from the JSON
			this.adsAppName = "";
			this.adsAppDesc = "";
			this.adsAppLink = "";
			this.adsAppIcon = "";
			this.adsAppCapt = "";
			this.adsAppRate = 5.0;
			this.adsAmount = 0;
			
		} catch (JSONException e) {
			// If a read throws, the app fields below it are never assigned and keep Java defaults:
			// null strings, rate 0.0 and amount 0.
			e.printStackTrace();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(adsId);
		dest.writeString(adsType);
		dest.writeString(adsScreen);
		dest.writeString(adsVideoLink);
		dest.writeString(adsImageLink);
		dest.writeString(adsAppName);
		dest.writeString(adsAppDesc);
		dest.writeString(adsAppLink);
		dest.writeString(adsAppIcon);
		dest.writeString(adsAppCapt);
		dest.writeDouble(adsAppRate);
		dest.writeInt(adsAmount);
	}
	
	public GosuAdsObj(Parcel in) {
		adsId = in.readString();
		adsType = in.readString();
		adsScreen = in.readString();
		adsVideoLink = in.readString();
		adsImageLink = in.readString();
		adsAppName = in.readString();
		adsAppDesc = in.readString();
		adsAppLink = in.readString();
		adsAppIcon = in.readString();
		adsAppCapt = in.readString();
		adsAppRate = in.readDouble();
		adsAmount = in.readInt();
	}
	
	public static final Creator<GosuAdsObj> CREATOR = new Creator<GosuAdsObj>() {
        public GosuAdsObj createFromParcel(Parcel in) {
            return new GosuAdsObj(in);
        }

        public GosuAdsObj[] newArray(int size) {
            return new GosuAdsObj[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		// Returns the ad id, which is null if the JSON had no "id".
		return this.adsId;
	}
}
