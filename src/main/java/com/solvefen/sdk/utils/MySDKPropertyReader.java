package com.solvefen.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MySDKPropertyReader {

    private Properties properties;
    private Context context;

    public MySDKPropertyReader(Context context) {
        this.context = context;
        properties = new Properties();
    }

    /**
     * Returns the same Properties object on every call, so loading a second file merges its keys
     * into the first and overwrites duplicates.
     */
    public Properties getProperties(String FileName) {

        try {
            /**
             * getAssets() Return an AssetManager instance for your
             * application's package. AssetManager Provides access to an
             * application's raw asset files
             */
            AssetManager am = context.getAssets();
            InputStream inputStream = am.open(FileName);
                    /* Load properties file into the properties object */
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the caller gets whatever was loaded
            // before, which may be empty.
            Log.e("MySDKPropertyReader", e.toString());
        }
        return properties;
    }
}
