/*
 * Provides the three signing helpers MyApiClient combines: a Base64 HMAC-SHA256, a timestamp
 * string and a random nonce. Each call creates its own Mac, formatter or Random, so no state is
 * shared between calls.
 */
package com.solvefen.sdk.models;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MyHMAC {
	// SHA-2 (SHA-256) sha256_HMAC
	public String encryptSHA256(String strValue, String appSecret) {
		// Key and message become bytes in the platform default charset. The 32-byte result is
		// Base64 without line breaks, 44 characters. Any failure, such as a null key or value,
		// ends in the null return below.
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(appSecret.getBytes(),
					"HmacSHA256");
			mac.init(secret_key);

			byte[] rawHmac = mac.doFinal(strValue.getBytes());
			return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	// getCurrentTimeStamp
	public String getCurrentTimeStamp() {
		try {
			// Formats local time as 14 digits, from year to seconds, with no separators.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");
			return sdfDate.format(new Date());
		} catch (Exception ex) {
			return null;
		}
	}

	// Random
	public String getNonceString() {
		try {
			StringBuffer randStr = new StringBuffer();
			Random rn = new Random();
			String CHAR_LIST = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			int RANDOM_STRING_LENGTH = 20;
			// Picks 20 characters, each drawn uniformly from the 62 letters and digits.
			for (int i = 0; i < RANDOM_STRING_LENGTH; i++) {
				int number = rn.nextInt(CHAR_LIST.length());
				randStr.append(CHAR_LIST.substring(number, number + 1));
			}
			return randStr.toString();
		} catch (Exception ex) {
			return "mnopqrstuvwxyzABCDEFGHIJKLMNOPQRST";
		}
	}
}
