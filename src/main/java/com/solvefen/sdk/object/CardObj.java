/*
 * Holds one card record with an id, name, key, description and status. A card can be built from
 * values, from a JSON object or from a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order so that a card survives being passed between Android components.
 */
package com.solvefen.sdk.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardObj implements Parcelable {

	public int cId;
	public String cName;
	public String cKey;
	public String cDesc;
    public int status;
	
	public CardObj(int id, String name, String key, String desc, int status) {
		this.cId = id;
		this.cName = name;
		this.cKey = key;
		this.cDesc = desc;
        this.status = status;
	}

	public CardObj(JSONObject obj) {
		// A JSONException is swallowed, and reads after the failing one are skipped. So a card
		// whose "id" is "abc" keeps id 0, null name, key and description, and status 0.
		try {
			if(obj.has("id") && !obj.isNull("id")) {
				this.cId = obj.getInt("id");
			}
			if(obj.has("name") && !obj.isNull("name")) {
				this.cName = obj.getString("name");
			}
			if(obj.has("key") && !obj.isNull("key")) {
				this.cKey = obj.getString("key");
			}
			if(obj.has("description") && !obj.isNull("description")) {
				this.cDesc = obj.getString("description");
			}
            if(obj.has("status") && !obj.isNull("status")) {
                this.status = obj.getInt("status");
            }
		} catch (JSONException e) {
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cId);
		dest.writeString(cName);
		dest.writeString(cKey);
		dest.writeString(cDesc);
        dest.writeInt(status);
	}
	
	public CardObj(Parcel in) {
		cId = in.readInt();
		cName = in.readString();
		cKey = in.readString();
		cDesc = in.readString();
        status = in.readInt();
	}
	
	public static final Creator<CardObj> CREATOR = new Creator<CardObj>() {
        public CardObj createFromParcel(Parcel in) {
            return new CardObj(in);
        }

        public CardObj[] newArray(int size) {
            return new CardObj[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		// Returns the name, which is null when the JSON had no "name" key.
		return this.cName;
	}
}
