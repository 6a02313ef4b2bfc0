/*
 * Holds the fields of one in-app purchase order as strings, all set together by initWithData and
 * read back through the getters. OnIAPDelegate reports the purchase outcome for a sku.
 */
package com.solvefen.sdk.models;

public class IAPInfo {
	private String mOrderId;
	private String mOrderInfor;
	private String mServer;
	private String mAmount;
	private String mIapSku;
	private String mCharacter;
	private String mExtraInfo;
	
	/**
	 * Every field stays null until this runs; a later call replaces all seven at once.
	 */
	public void initWithData(String inOrderId, String inOrderInfor, String inServer, String inAmount, String inIapSku, String inCharacter, String inExtraInfo) {
		mOrderId = inOrderId;
		mOrderInfor = inOrderInfor;
		mServer = inServer;
		mAmount = inAmount;
		mIapSku = inIapSku;
		mCharacter = inCharacter;
		mExtraInfo = inExtraInfo;
	}
	
	public String getOrderID() {
		return mOrderId;
	}
	
	public String getOrderInfo() {
		return mOrderInfor;
	}
	
	public String getServer() {
		return mServer;
	}
	
	public String getAmount() {
		return mAmount;
	}
	
	public String getSku() {
		return mIapSku;
	}
	
	public String getCharacter() {
		return mCharacter;
	}
	
	public String getExtraInfo() {
		return mExtraInfo;
	}
	
	public interface OnIAPDelegate {
        void iapSuccess(String sku);
        /**
         * On failure the listener gets a numeric result and a message along with the sku.
         */
        void iapFail(int result, String message, String sku);
    }
}
