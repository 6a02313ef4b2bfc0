/*
 * Sends signed POST requests to the SDK backend. Each public method builds its endpoint from
 * API_LINK and signs it with makeHMAC. It wraps the data string as a JSON body with getParameter
 * and hands both to a new AsyncTaskEntry, whose delegate receives the response. The methods differ
 * only in their path; signing and body format are shared.
 */
package com.solvefen.sdk.models;

import com.solvefen.sdk.asyntasks.AsyncTaskEntry;
import com.solvefen.sdk.asyntasks.AsyncTaskEntryDelegate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MyApiClient {
	public static String API_LINK = "https://api.vendor.example";

	/**
	 * Builds the value appId:signature:nonce:timestamp. The data is first hashed with appId as the
	 * key. The signed string then joins appId, method, the lowercased URL-encoded link, timestamp,
	 * nonce and that hash, and appSecret keys the final hash. Lowercasing turns an encoded slash
	 * from %2F into %2f, so the server must compare the same form. If encoding fails the result
	 * stays empty.
	 */
	private String makeHMAC(String method, String link, String appId, String appSecret, String data) {
		String result = "";
		try {
			MyHMAC hmac = new MyHMAC();
			String dataHashed = hmac.encryptSHA256(data, appId);

			String linkEncoded = URLEncoder.encode(link, "UTF-8");
			String linkEncodedLower = linkEncoded.toLowerCase();

			String timestamp = hmac.getCurrentTimeStamp();

			String nonce = hmac.getNonceString();
			// The nonce starts with the timestamp, so a 14-digit timestamp plus 20 random
			// characters gives 34 characters. The timestamp therefore appears twice in the signed
			// string.
			nonce = timestamp + nonce;

			String str = appId + method + linkEncodedLower + timestamp + nonce + dataHashed;
			String signature = hmac.encryptSHA256(str, appSecret);

			result = appId + ":" + signature + ":" + nonce + ":" + timestamp;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Puts the payload in the data field of a JSON object. The signature covers the unwrapped
	 * string, not this body. A failed put is ignored, which leaves an empty object.
	 */
	private String getParameter(String value) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("data", value);
		} catch (Exception ex) {
		}

		return mJsonObject.toString();
	}

	/**
	 * The full URL is signed, including API_LINK as it stands at call time. Reassigning API_LINK
	 * changes both the request target and the signature input.
	 */
	public void callRegister(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
		String api_url = API_LINK + "/api/sdk/register";

		String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
		AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
		postData.setAuToken(auToken);
		postData.executePost(0, api_url, getParameter(data));
	}
	
	public void callLogin(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/login";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void callFreshToken(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/freshtoken";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void callProfile(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/profile";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void callLogout(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/logout";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void callLinkAccount(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
		String api_url = API_LINK + "/api/sdk/linkaccount";
		
		String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
		AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
		postData.setAuToken(auToken);
		postData.executePost(0, api_url, getParameter(data));
	}
	
	/**
	 * The tracking calls use the same signing and body format as the account calls above them.
	 */
	public void gamoTrackingAppOpen(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/appopeninforeport";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void gamoTrackingInstallUser(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/installationuser";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void gamoTrackingGamerAllowNotification(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
        String api_url = API_LINK + "/api/sdk/gameallownotification";
        
        String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
        AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
        postData.setAuToken(auToken);
        postData.executePost(0, api_url, getParameter(data));
    }
	
	public void callSendOTPEmail(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
		String api_url = API_LINK + "/api/sdk/sendotpemail";
		
		String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
		AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
		postData.setAuToken(auToken);
		postData.executePost(0, api_url, getParameter(data));
	}
	
	public void callRecoveryPassword(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
		String api_url = API_LINK + "/api/sdk/recoverypassword";
		
		String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
		AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
		postData.setAuToken(auToken);
		postData.executePost(0, api_url, getParameter(data));
	}
	
	/**
	 * Payment endpoints sit under /api/payment instead of /api/sdk but are signed the same way.
	 */
	public void callInitIAP(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
		String api_url = API_LINK + "/api/payment/iapinit";
		
		String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
		AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
		postData.setAuToken(auToken);
		postData.executePost(0, api_url, getParameter(data));
	}
	
	/**
	 * Posts whatever data the caller built; this class adds no purchase fields of its own.
	 */
	public void callVerifyIAP(String data, String appId, String appSecret, AsyncTaskEntryDelegate delegate) {
		String api_url = API_LINK + "/api/payment/verifygoogle";
		
		String auToken = makeHMAC("POST", api_url, appId, appSecret, data);
		AsyncTaskEntry postData = new AsyncTaskEntry(delegate);
		postData.setAuToken(auToken);
		postData.executePost(0, api_url, getParameter(data));
	}

}
