/*
 * Static helpers for a game SDK that load settings from game_info.properties into the static
 * fields of MySDKConstant, build JSON request bodies as strings, keep session values in the app's
 * default SharedPreferences, and read package and device details. The builders read MySDKConstant
 * fields such as sdk_language and client_id, so those values come from the properties file only
 * after getGameInfoPropeties has run. Several builders call getDeviceId, which also writes the
 * device id back to preferences, and checkSumSignature, which hashes the app's first signing
 * certificate. Missing values are either left out of a request or replaced with "N/A", depending
 * on the builder.
 */
package com.solvefen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.json.JSONObject;

/**
 * Every member is static, so the shown code uses the class only through its methods.
 */
public class MySDKUtils {
	
    /**
     * Copies each property into MySDKConstant in the order written. A key missing from the file
     * makes getProperty return null, so toString throws. The empty catch then ends loading at that
     * key, and every field after it keeps its earlier value.
     */
    public static void getGameInfoPropeties(Context _c) {
    	try {
    		Properties prop = new MySDKPropertyReader(_c).getProperties("game_info.properties");
            MySDKConstant.game_id = prop.getProperty("game_id").toString();
            MySDKConstant.client_id = prop.getProperty("client_id").toString();
            MySDKConstant.client_secret = prop.getProperty("client_secret").toString();
            MySDKConstant.service_id = prop.getProperty("service_id").toString();
            MySDKConstant.service_key = prop.getProperty("service_key").toString();
            MySDKConstant.sender_id = prop.getProperty("notif_id").toString();
            MySDKConstant.faceapp_id = prop.getProperty("faceapp_id").toString();
            MySDKConstant.providerid = prop.getProperty("providerid").toString();
            MySDKConstant.af_dev_key = prop.getProperty("af_dev_key").toString();
            MySDKConstant.ggservice_email = prop.getProperty("ggservice_email").toString();
            MySDKConstant.iap_base64 = prop.getProperty("iap_base64").toString();

            // Resets the list first, so an empty product_ids value leaves an empty list rather
            // than the single empty string that split would return. For example, "a,b" becomes
            // ["a","b"].
            MySDKConstant.iap_product_ids = new ArrayList<String>();
            String pids = prop.getProperty("product_ids").toString();
            if(pids.length() > 0) {
            	MySDKConstant.iap_product_ids = split(pids, ",");
            }
            
            // The guest flag comes from saved preferences, not from the properties file.
            MySDKConstant.isGuest = getFlagGuest(_c);
            
            MySDKConstant.fanpage = prop.getProperty("fanpage").toString();
            MySDKConstant.giftpage = prop.getProperty("giftpage").toString();
            MySDKConstant.eventpage = prop.getProperty("eventpage").toString();
            
            MySDKConstant.gg_client_id = prop.getProperty("gg_client_id").toString();
            
            MySDKConstant.sdk_language = prop.getProperty("sdk_language").toString();
            // An empty sdk_language falls back to "vi". The builders that send lang then send that
            // value.
            if(MySDKConstant.sdk_language == null || MySDKConstant.sdk_language.length() == 0) {
            	MySDKConstant.sdk_language = "vi";
            }
            
            MySDKConstant.termpage = prop.getProperty("termpage").toString();
            if(MySDKConstant.termpage == null || MySDKConstant.termpage.length() == 0) {
            	MySDKConstant.termpage = "https://id.portal.example/News/Details/1";
            }
            
            MySDKConstant.policypage = prop.getProperty("policypage").toString();
            if(MySDKConstant.policypage == null || MySDKConstant.policypage.length() == 0) {
            	MySDKConstant.policypage = "https://id.portal.example/News/Details/1";
            }            
    	} catch(Exception e) {
    		
    	}		    	
    }
    
	/**
	 * Returns the content object as a string. If a put throws, the keys already added are still
	 * returned. Unlike most builders here, this one sends no lang. getDeviceId also saves the id
	 * it returns.
	 */
	public static String getLoginParameter(String username, String password, String clientid, Context _c) {
		JSONObject obj = new JSONObject();
		JSONObject content = new JSONObject();
    	try	{
    		content.put("username", username);
    		content.put("password", password);
    		content.put("clientid", clientid);
    		content.put("platform", getDeviceName());
        	content.put("deviceid", getDeviceId(_c));
    		content.put("apksignature", checkSumSignature(_c));
    	} catch(Exception e) {
    		
    	}
    	return content.toString();
	}
	
	/**
	 * The access token is read from preferences, so an empty string is sent if saveAccessToken has
	 * never been called.
	 */
	public static String getFreshTokenParameter(String clientid, Context _c) {
		JSONObject content = new JSONObject();
		try {
			content.put("accesstoken", getAccessToken(_c));
			content.put("clientid", clientid);
            content.put("lang", MySDKConstant.sdk_language);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}

	public static String getProfileParameter(String clientid, Context _c) {
		JSONObject content = new JSONObject();
		try {
			content.put("accesstoken", getAccessToken(_c));
			content.put("clientid", clientid);
    		content.put("apksignature", checkSumSignature(_c));
            content.put("lang", MySDKConstant.sdk_language);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}
	
	/**
	 * The return URL is a fixed value and does not depend on the caller.
	 */
	public static String getLogoutParameter(String username, Context _c) {
		JSONObject content = new JSONObject();
		try {
			content.put("username", username);
			content.put("accesstoken", getAccessToken(_c));
			content.put("returnurl", "https://sdkreturn.example/");
            content.put("lang", MySDKConstant.sdk_language);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}

	/**
	 * Carries the same device and signature fields as the login body, plus email, type and lang.
	 */
	public static String getRegisterParameter(String username, String password, String email, String clientid, String type, Context _c) {
		JSONObject content = new JSONObject();
		try {
			content.put("username", username);
			content.put("password", password);
    		content.put("email", email);
    		content.put("clientid", clientid);
    		content.put("platform", getDeviceName());
        	content.put("deviceid", getDeviceId(_c));
        	content.put("type", type);
    		content.put("apksignature", checkSumSignature(_c));
            content.put("lang", MySDKConstant.sdk_language);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}
	
	/**
	 * Needs no Context, so it sends neither device id nor signature, only the account fields and
	 * lang.
	 */
	public static String getLinkAccountParameter(String oldaccount, String newaccount, String password, String email) {
		JSONObject content = new JSONObject();
		try {
			content.put("oldaccount", oldaccount);
			content.put("newaccount", newaccount);
			content.put("password", password);
			content.put("email", email);
            content.put("lang", MySDKConstant.sdk_language);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}

	/**
	 * Sends only the username, without lang.
	 */
	public static String getOTPviaEmailParameter(String username) {
		JSONObject content = new JSONObject();
		try {
			content.put("username", username);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}
	
	public static String getRecoveryPasswordParameter(String username, String password, String otp) {
		JSONObject content = new JSONObject();
		try {
			content.put("username", username);
			content.put("password", password);
			content.put("otp", otp);
            content.put("lang", MySDKConstant.sdk_language);
		}catch(Exception e) {
    		
		}
    	return content.toString();
	}

	/**
	 * Resolves the id in order: the saved preference, then ANDROID_ID, then a random UUID. The
	 * result is saved on every call, so a UUID fallback is reused later until preferences are
	 * cleared.
	 */
	public static String getDeviceId(Context _c) {
    	String did = MySDKUtils.getDeviceID(_c);
    	
    	try {
	    	if(did.length() == 0) {
	    		// Reached only when nothing was saved yet, because getDeviceID returns "" for a
	    		// missing key.
	    		did = Settings.Secure.getString(_c.getContentResolver(), Settings.Secure.ANDROID_ID);
	    		if(did==null || did.length() == 0) {
	    			did = UUID.randomUUID().toString();
	        		if(did.length() == 0) {
	        			did = android.os.Build.SERIAL;
	        		}
	    		}
	    	}    		
    	} catch(Exception e) {
    		// Any exception, for example from the content resolver, still yields a usable id, and
    		// that id is saved below.
    		did = UUID.randomUUID().toString();
    	}
    	
    	// Saving here makes the first id resolved the one every later call returns.
    	saveDeviceID(_c, did);
    	
    	return did;
    }

   /**
    * The startsWith test is case-sensitive. For example, MANUFACTURER "acme" with MODEL "X1" gives
    * "Acme X1", while MODEL "acme X1" gives "Acme X1" with no repeated prefix.
    */
   public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
   
   /**
    * Uppercases only the first character and leaves the rest as given. Null or empty input returns
    * "".
    */
   private static String capitalize(String s) {
   	if (s == null || s.length() == 0) {
           return "";
       }
       char first = s.charAt(0);
       if (Character.isUpperCase(first)) {
           return s;
       } else {
           return Character.toUpperCase(first) + s.substring(1);
       }
   }
   
  /**
   * Returns 32 lowercase hex characters. ISO-8859-1 encodes each char as one byte, so md5.length()
   * equals the byte count passed to update.
   */
  public static String MD5(String md5) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		   java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
		   md.update(md5.getBytes("iso-8859-1"), 0, md5.length());
		   byte[] array = md.digest();
		   String sr = convertToHex(array);
		  return sr;
  }
  
  /**
   * Writes two hex digits per byte, high nibble first. For byte 0xA3 (-93 as a signed byte), the
   * shift of 4 with the 0x0F mask gives a, the shift of 0 gives 3, and the output is "a3". The
   * mask also removes sign-extension bits.
   */
  private static String convertToHex(byte[] b) {
		   StringBuffer sb = new StringBuffer();
		   for (int i = 0; i < b.length; ++i) {
		     int shift = 4;
		     for (int j = 0; j <= 1; ++j) {
		         int halfbyte = (b[i] >>> shift) & 0x0F;
		         shift = shift - 4;
		         if ((0 <= halfbyte) && (halfbyte <= 9))
		        	 sb.append((char) ('0' + halfbyte));
		         else 
		        	 sb.append((char) ('a' + (halfbyte - 10)));
		         halfbyte = b[i] & 0x0F;
		     }
		   }
		   return sb.toString();
  }

  /**
   * Builds 10 characters, each picked independently from 62 letters and digits by SecureRandom.
   * The fixed default is returned only if generation throws.
   */
  public static String getRandomPass() {
	    String s = "TxWabc0925";
	    try {
	        StringBuffer randomStr = new StringBuffer();
	        Random rand = new SecureRandom();
	        char[] letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	        for(int i=0; i<10; i++) {
	        	int randomIndex = rand.nextInt(letters.length);
	        	randomStr.append(letters, randomIndex, 1);
	        }
	        s = randomStr.toString();
	    } catch(Exception e) {
	    	
	    }
	    return s;
  }

  /**
   * Every missing or empty text value becomes "N/A", so the server always receives each key. The
   * apksignature value is the exception and may be "". Key spellings such as clientvesion go into
   * the JSON exactly as written.
   */
  public static String getTrackingAppOpenParameter(Context _c, String serverid, String playerid, String nickname) {
    JSONObject content = new JSONObject();
    try {
    	String logid = MySDKConstant.logID;
		if(logid == null || logid.length() == 0) {
			logid = "N/A";
		}
    	
    	String server = serverid;
		if(server == null || server.length() == 0) {
			server = "N/A";
		}
		
		// isplay is 1 only when a non-empty playerid is passed. islogin below is 1 only when
		// MySDKConstant.response_userid is non-empty.
		int isplay = 0;
		String roleid = playerid;
		if(roleid == null || roleid.length() == 0) {
			roleid = "N/A";
		} else {
			isplay = 1;
		}

		String rolename = nickname;
		if(rolename == null || rolename.length() == 0) {
			rolename = "N/A";
		}
		
		int islogin = 0;
		String userid = MySDKConstant.response_userid;
		if(userid == null || userid.length() == 0) {
			userid = "N/A";
		} else {
			islogin = 1;
		}
		
		String username = MySDKConstant.username;
		if(username == null || username.length() == 0) {
			username = "N/A";
		}
		
		String clientid = MySDKConstant.client_id;
		if(clientid == null || clientid.length() == 0) {
			clientid = "N/A";
		}
		
		String clientname = getGameName(_c);		
		if(clientname == null || clientname.length() == 0) {
			clientname = "N/A";
		}
		
		String clientvesion = getVersionName(_c);
		if(clientvesion == null || clientvesion.length() == 0) {
			clientvesion = "N/A";
		}
		
		// Put as a JSON number, not a string, so it has no "N/A" fallback.
		double sdkversion = MySDKConstant.sdk_version;
		
		String platform = MySDKConstant.platform;
		if(platform == null || platform.length() == 0) {
			platform = "N/A";
		}
		
		String devicemodel = DeviceInfo.getPhoneModel();
		if(devicemodel == null || devicemodel.length() == 0) {
			devicemodel = "N/A";
		}
		
		String deviceversion = DeviceInfo.getAndroidVersion();
		if(deviceversion == null || deviceversion.length() == 0) {
			deviceversion = "N/A";
		}
		
		String macaddress = DeviceInfo.getMACAddress(_c);
		if(macaddress == null || macaddress.length() == 0) {
			macaddress = "N/A";
		}
		
		String providerid = MySDKConstant.providerid;
		if(providerid == null || providerid.length() == 0) {
			providerid = "N/A";
		}
		
		String extrainfo = MySDKConstant.logOpenURL;
		if(extrainfo == null || extrainfo.length() == 0) {
			extrainfo = "N/A";
		}
		
		String checksum = checkSumSignature(_c);
		
		content.put("logid", logid);
		content.put("islogin", islogin);
		content.put("isplay", isplay);
		content.put("userid", userid);
		content.put("username", username);
		content.put("server", server);
		content.put("roleid", roleid);
		content.put("rolename", rolename);
		content.put("clientid", clientid);
		content.put("clientname", clientname);
		content.put("clientvesion", clientvesion);
		content.put("sdkversion", sdkversion);
		content.put("platform", platform);
		content.put("devicemodel", devicemodel);
		content.put("deviceversion", deviceversion);
		content.put("macaddress", macaddress);
		content.put("providerid", providerid);
		content.put("extrainfo", extrainfo);
		content.put("apksignature", checksum);
        content.put("lang", MySDKConstant.sdk_language);
    }catch(Exception e) {
    }
    return content.toString();
  }

  /**
   * Uses the same "N/A" fallbacks as the app-open body, adding senderid, which
   * getGameInfoPropeties loads from the notif_id property.
   */
  public static String getTrackingAllowNotificationParameter(Context _c) {
    JSONObject content = new JSONObject();
    try {
		String userid = MySDKConstant.response_userid;
		if(userid == null || userid.length() == 0) {
			userid = "N/A";
		}
		
		String username = MySDKConstant.username;
		if(username == null || username.length() == 0) {
			username = "N/A";
		}
		
		String clientid = MySDKConstant.client_id;
		if(clientid == null || clientid.length() == 0) {
			clientid = "N/A";
		}

		String senderid = MySDKConstant.sender_id;
		if(senderid == null || senderid.length() == 0) {
			senderid = "N/A";
		}

		String platform = MySDKConstant.platform;
		if(platform == null || platform.length() == 0) {
			platform = "N/A";
		}
		
		String checksum = checkSumSignature(_c);
		
		content.put("userid", userid);
		content.put("username", username);
		content.put("senderid", senderid);
		content.put("clientid", clientid);
		content.put("platform", platform);
		content.put("apksignature", checksum);
        content.put("lang", MySDKConstant.sdk_language);
    }catch(Exception e) {
    }
    return content.toString();
  }

  /**
   * Calling getDeviceId here also saves the device id to preferences as a side effect of building
   * the body.
   */
  public static String getTrackingInstallUserParameter(Context _c) {
    JSONObject content = new JSONObject();
    try {
    	String deviceid = getDeviceId(_c);
    	
    	// Uses a fixed placeholder string if the resolved id is empty.
    	if(deviceid.length() == 0) {
    		deviceid = "windroye_devide_id";
    	}
    	
		String providerid = MySDKConstant.providerid;
		if(providerid == null || providerid.length() == 0) {
			providerid = "N/A";
		}
    	
		String clientid = MySDKConstant.client_id;
		if(clientid == null || clientid.length() == 0) {
			clientid = "N/A";
		}

		String clientname = getGameName(_c);
		if(clientname == null || clientname.length() == 0) {
			clientname = "N/A";
		}
		
		String clientvesion = getVersionName(_c);
		if(clientvesion == null || clientvesion.length() == 0) {
			clientvesion = "N/A";
		}
		
		double sdkversion = MySDKConstant.sdk_version;
		
		String platform = MySDKConstant.platform;
		if(platform == null || platform.length() == 0) {
			platform = "N/A";
		}
		
		String devicemodel = DeviceInfo.getPhoneModel();
		if(devicemodel == null || devicemodel.length() == 0) {
			devicemodel = "N/A";
		}
		
		String deviceversion = DeviceInfo.getAndroidVersion();
		if(deviceversion == null || deviceversion.length() == 0) {
			deviceversion = "N/A";
		}
		
		String macaddress = DeviceInfo.getMACAddress(_c);
		if(macaddress == null || macaddress.length() == 0) {
			macaddress = "N/A";
		}
		
		String checksum = checkSumSignature(_c);
		
		content.put("providerid", providerid);
		content.put("clientid", clientid);
		content.put("clientname", clientname);
		content.put("clientvesion", clientvesion);
		content.put("sdkversion", sdkversion);
		content.put("platform", platform);
		content.put("devicemodel", devicemodel);
		content.put("deviceversion", deviceversion);
		content.put("macaddress", macaddress);
		
		content.put("deviceid", deviceid);
		content.put("apksignature", checksum);
        content.put("lang", MySDKConstant.sdk_language);
    }catch(Exception e) {
    }
    return content.toString();
  }
  
  /**
   * Returns true only when an active network exists and reports itself both connected and
   * available. Each failed check returns false.
   */
  public static boolean checkInternet(Context _c) {
		ConnectivityManager cm = (ConnectivityManager)_c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
		  return false;
		} else
		  if (!ni.isConnected()) {
		    return false;
		  } else
		    if (!ni.isAvailable()) {
		      return false;
		    }
		return true;
  }

  /**
   * Toggles rather than shows: a visible keyboard is hidden and a hidden one is shown.
   */
  public static void toggleSoftKeyboard(Context _c) {
	    InputMethodManager imm = (InputMethodManager)_c.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(0, 0);
  }
  
  /**
   * Returns the version code as text, or "" if the app's own package cannot be found.
   */
  public static String getVersionCode(Context _c) {
	    try {
	        PackageInfo pinfo;
	        pinfo = _c.getPackageManager().getPackageInfo(_c.getPackageName(), 0);
	        return "" + pinfo.versionCode;
	    } catch (NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    return "";
	}
  
  /**
   * Returns true when sdk_language is "en". If sdk_language is null, equals throws, the exception
   * is caught, and the method returns true, so the default is English.
   */
  public static boolean checkEnglishLanguage() {
	  try {
		  return MySDKConstant.sdk_language.equals("en");
	  } catch(Exception e) {
		  
	  }
	  return true;
  }
  
  	/**
  	 * versionName can be null. The tracking builders map a null or empty result to "N/A".
  	 */
  	public static String getVersionName(Context _c) {
	    try {
	        PackageInfo pinfo;
	        pinfo = _c.getPackageManager().getPackageInfo(_c.getPackageName(), 0);
	        return pinfo.versionName;        
	    } catch (NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    return "";
	}
	  
	/**
	 * Reads the package name back through PackageInfo. getGameIcon and getGameIconDrawable use the
	 * result.
	 */
	public static String getGamePackage(Context _c) {
	    try {
	        PackageInfo pinfo;
	        pinfo = _c.getPackageManager().getPackageInfo(_c.getPackageName(), 0);
	        return pinfo.packageName;
	    } catch (NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * Returns the label set in the manifest, or "(unknown)" if the app's own ApplicationInfo
	 * cannot be found.
	 */
	public static String getGameName(Context _c) {
		final PackageManager pm = _c.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
		    ai = pm.getApplicationInfo(_c.getPackageName(), 0);
		} catch (final NameNotFoundException e) {
		    ai = null;
		}
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
	}

	/**
	 * Returns a resource id, or 0 when the package is not found. Zero is never a valid Android
	 * resource id.
	 */
	public static int getGameIcon(Context _c) {
		final PackageManager pm = _c.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
		    ai = pm.getApplicationInfo(getGamePackage(_c), 0);
		} catch (final NameNotFoundException e) {
		    return 0;
		}
		
		return ai.icon;
	}
	
	/**
	 * Returns null when the package cannot be found, so callers must check before using the
	 * drawable.
	 */
	public static Drawable getGameIconDrawable(Context _c) {
		Drawable icon = null;
		try {
			icon = _c.getPackageManager().getApplicationIcon(getGamePackage(_c));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return icon;
	}

	/**
	 * All preference helpers below use the default SharedPreferences file and commit() writes
	 * synchronously. The getters return their default when a key was never saved.
	 */
	public static String getUserName(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		return prefs.getString("user_name", "");
	}

	public static void saveUserName(Context _c, String val) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putString("user_name", val).commit();
	}

	public static void saveDeviceID(Context _c, String val) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putString("device_id", val).commit();
	}

	public static String getDeviceID(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		return prefs.getString("device_id", "");
	}
	
	public static void saveFlagLogin(Context _c, boolean val) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putBoolean("flag_logon", val).commit();
	}
	
	public static boolean getFlagLogin(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		// Unlike the other flags, flag_logon defaults to true when it has never been saved.
		return prefs.getBoolean("flag_logon", true);
	}
	
	public static void saveFlagGuest(Context _c, boolean val) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putBoolean("flag_guest", val).commit();
	}
	
	public static boolean getFlagGuest(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		return prefs.getBoolean("flag_guest", false);
	}
	
	/**
	 * Returns "" until saveAccessToken stores a value. The token, refresh, profile and logout
	 * builders send that value.
	 */
	public static String getAccessToken(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		return prefs.getString("access_token", "");
	}
	
	public static void saveAccessToken(Context _c, String val) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putString("access_token", val).commit();
	}
	
	public static boolean getFlagNotif(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		return prefs.getBoolean("reg_notif", false);
	}
	
	public static void saveFlagNotif(Context _c, boolean flag) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putBoolean("reg_notif", flag).commit();
	}
	
	public static boolean getFlagInstalled(Context _c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		return prefs.getBoolean("report_install", false);
	}
	
	public static void saveFlagInstalled(Context _c, boolean flag) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_c);
		prefs.edit().putBoolean("report_install", flag).commit();
	}

	//put picture into the drawable
	public static Drawable toDrawable(Context _c, Bitmap bitmap) {		
		return new BitmapDrawable(_c.getResources(), bitmap);
	}

	//open an icon from the app assets; null when the app has none, so the caller falls back to R.drawable
	public static InputStream openAsset(AssetManager assets, String fileName) throws IOException {
		// IOExceptions other than FileNotFoundException still reach the caller.
		try {
			return assets.open(fileName);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	//make sure the width is not larger than the height
	public static void swapSize(){
		// Example: width 1080 and height 720 become 720 and 1080. Equal sizes, or a width already
		// smaller, stay unchanged.
		int _temp = MySDKConstant.sizeWight;
		if( MySDKConstant.sizeWight > MySDKConstant.sizeHeight){
			MySDKConstant.sizeWight = MySDKConstant.sizeHeight;
			MySDKConstant.sizeHeight = _temp;
		}
	}
	
	//convert px to dp
	public static int dpFromPx(Context _c, float px) {
		// The int cast truncates. At density 2.75, 100 px gives 36.36, which becomes 36 dp.
		return (int) (px / _c.getResources().getDisplayMetrics().density);
	}

	/**
	 * Also truncates: at density 2.75, 10 dp gives 27.5, which becomes 27 px.
	 */
	public static int pxFromDp(Context _c, float dp) {
		return (int) (dp * _c.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * The delimiter is matched literally, not as a regex, and empty parts are kept. "a,,b" gives
	 * ["a","","b"], ",a" gives ["","a"], and "a," gives ["a",""].
	 */
	public static List<String> split(String s, String delim) {
	    List<String> parts = new ArrayList<String>();

	    int delimPosition = s.indexOf(delim);
	    while (delimPosition >= 0) {
	      // A delimiter at index 0 means the current part is empty. The else branch records "" and
	      // moves past one character.
	      if (delimPosition > 0) {
	        parts.add(s.substring(0, delimPosition));
	        s = s.substring(delimPosition + delim.length());
	      } else {
	        //delimeter found at beginning, special case
	        parts.add("");
	        if (delimPosition + 1 < s.length()) {
	          s = s.substring(delimPosition + 1, s.length());
	        } else {
	          s = s.substring(delimPosition + 1);
	        }
	      }
	      if (s.contains(delim)) {
	        delimPosition = s.indexOf(delim);
	      } else {
	        break;
	      }
	    }
	    // After the last delimiter, the remainder is added even when empty, which is how a
	    // trailing comma yields a final "".
	    if (s.length() > 0) {
	      parts.add(s);
	    } else {
	      parts.add("");
	    }
	    return parts;
	}
	
	/**
	 * Searches the installed-application list for the app's own package, compared
	 * case-insensitively. It hashes only the first signing certificate with MD5 and returns the
	 * result in uppercase, 32 hex characters. If no match is found or every attempt throws, it
	 * returns "".
	 */
	public static String checkSumSignature(Context _c) {
		String cs = "";		
		PackageManager m = _c.getPackageManager();
		List<ApplicationInfo> packages = m.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo pkg : packages) {
		    try
		    {
			    if (pkg.packageName.equalsIgnoreCase(_c.getPackageName())) {
		            PackageInfo apkpm = m.getPackageInfo(pkg.packageName, PackageManager.GET_SIGNATURES);
		            Signature[] sigArr = apkpm.signatures;
		            // Only sigArr[0] is used. An exception here, such as an empty array, is
		            // caught, and the loop moves on to the next package.
		            String digest = getDigest(sigArr[0].toByteArray(),"MD5");
		            if(digest != null && digest.length() > 0) {
		            	return digest.toUpperCase();
		            }
			    }
		    } 
		    catch(Exception ex)
		    {
		    	
		    }
		}
		return cs;
	}
	
	/**
	 * Hashes the bytes with the named algorithm and returns lowercase hex.
	 */
	private static String getDigest(byte[] fileData, String algo)
			throws Exception {
		MessageDigest md = MessageDigest.getInstance(algo);
		md.update(fileData);
		byte[] msg = md.digest();
		String digest = "";
		for (int i=0; i < msg.length; i++) {
			// Masking with 0xff stops sign extension. toHexString gives one digit for values below
			// 16, so a zero is added: byte 0x0F becomes "0f", not "f".
			String ss = Integer.toHexString(0xff & msg[i]);
			if (ss.length()==1) 
				digest = digest + "0";
			digest = digest + ss;
		}
		return digest;
	}
	
	/**
	 * The CRC32 of the whole file, or 0 if the file cannot be read.
	 */
	private static long getApkCrc32(String filepath){
	    FileInputStream fis = null;
	    try {
			fis = new FileInputStream(new File(filepath));
			CRC32 crc = new CRC32();
			CheckedInputStream cis = new CheckedInputStream(fis, crc);
			// The loop only drains the stream. Each read passes through CheckedInputStream, which
			// updates crc, so the value is complete once read returns -1.
			byte[] buf = new byte[80]; 
			while(cis.read(buf) >= 0){ 
			} 
			Long expectedCRC = crc.getValue();
			cis.close();
			return expectedCRC;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 0;       
	}
	
	/**
	 * Estimates the physical diagonal in inches from pixels divided by dots per inch. Any
	 * Throwable makes the result false.
	 */
	public static boolean isTablet(Context context) {
	    try {
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        float screenWidth  = dm.widthPixels / dm.xdpi;
	        float screenHeight = dm.heightPixels / dm.ydpi;
	        // Example: 1080x1920 at 400 dpi gives 2.7 by 4.8 inches and a diagonal of about 5.51,
	        // so false. 1600x2560 at 300 dpi gives about 10.06, so true.
	        double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
	        if (size >= 6.5) {// screen diagonal in inches
	            return true;
	        }
	    } catch (Throwable t) {
	        
	    }
	    return false;
	}
}
