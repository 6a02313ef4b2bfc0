/*
 * Holds one list entry of id, text and value. It is read from the JSON keys "id", "Text" and
 * "Value", or restored from a Parcel in the same order it is written.
 */
package com.solvefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemObj implements Parcelable {

	public int cId;
	public String cName;
	public String cKey;
	
	public ListItemObj(int id, String name, String key) {
		this.cId = id;
		this.cName = name;
		this.cKey = key;
	}

	public ListItemObj(JSONObject obj) {
		try {
			if(obj.has("id") && !obj.isNull("id")) {
				this.cId = obj.getInt("id");
			}
			// The text is trimmed, so " Gold " becomes "Gold"; the value is kept as given.
			if(obj.has("Text") && !obj.isNull("Text")) {
				this.cName = obj.getString("Text");
				if(this.cName != null) {
					this.cName = this.cName.trim();
				}
			}
			if(obj.has("Value") && !obj.isNull("Value")) {
				this.cKey = obj.getString("Value");
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cId);
		dest.writeString(cName);
		dest.writeString(cKey);
	}
	
	public ListItemObj(Parcel in) {
		cId = in.readInt();
		cName = in.readString();
		cKey = in.readString();
	}
	
	public static final Creator<ListItemObj> CREATOR = new Creator<ListItemObj>() {
        public ListItemObj createFromParcel(Parcel in) {
            return new ListItemObj(in);
        }

        public ListItemObj[] newArray(int size) {
            return new ListItemObj[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		// Returns the trimmed text. It is null when "Text" was absent or when an earlier read of
		// "id" threw and stopped parsing.
		return this.cName;
	}
}
