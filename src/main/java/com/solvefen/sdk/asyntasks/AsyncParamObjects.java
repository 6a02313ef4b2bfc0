/*
 * Holds one key and value pair as two public, mutable string fields.
 */
package com.solvefen.sdk.asyntasks;

public class AsyncParamObjects {

	public String paramKey  = "";
	public String paramValue  = "";

	public AsyncParamObjects(String key, String value){
		this.paramKey = key;
		this.paramValue = value;
	}
	
}
