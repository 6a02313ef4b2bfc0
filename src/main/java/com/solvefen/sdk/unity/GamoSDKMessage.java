/*
 * Builds the text sent to Unity: an action and state followed by key/value entries, each written
 * as "key:value;". So a Login success with a user id gives "Login:onSuccess;userId:42;". Adding an
 * existing key replaces its value.
 */
package com.solvefen.sdk.unity;

import java.util.HashMap;
import java.util.Map;

public class GamoSDKMessage {
    private String mActionName;
    private String mActionState;
    private Map<String, String> mData;

    public GamoSDKMessage(String actionName, String actionState) {
        this.mActionName = actionName;
        this.mActionState = actionState;
        this.mData = new HashMap<>();
    }

    public GamoSDKMessage(String actionName, String actionState, String message) {
        this.mActionName = actionName;
        this.mActionState = actionState;
        this.mData = new HashMap<>();
        addData("Message", message);
    }

    public boolean hasData(String key) {
        return this.mData.containsKey(key);
    }

    public void addData(String key, String value) {
        this.mData.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s:%s;", this.mActionName, this.mActionState));

        // Entries come out in HashMap order, not the order they were added, so the receiver must
        // not rely on their position.
        for (Map.Entry<String, String> entry : this.mData.entrySet()) {
            sb.append(String.format("%s:%s;", entry.getKey(), entry.getValue()));
        }

        return sb.toString();
    }
}
