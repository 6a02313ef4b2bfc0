/*
 * Sends one HTTP request (GET, POST, PUT, DELETE, or DELETE with a body) on a background thread
 * and reports the response text, or a failure message, to an AsyncTaskEntryDelegate. An execute
 * method records the method, URL, body and id, then queues the task in AsyncTaskEntryManager, the
 * same queue AsyncTaskEntryAuthorization uses. onPreExecute reports onStart, doExcute builds and
 * sends the request, and onPostExecute sorts the returned string into success or failure and calls
 * didComplete. The token and content type are read in the background, so set them before the
 * execute call.
 */
package com.solvefen.sdk.asyntasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskEntry extends AsyncTask<Void, Void, String> {

	/**
	 * The token set on this request; each queued request keeps its own.
	 */
	private String   Api_Token = "";

	private AsyncTaskEntryDelegate asyncDelegate;
	
	private String   urlRequest = "";
	private String   params = "";
	
	private static final String KEY_CANCEL = "REQUEST_CANCEL";
	private static final String KEY_ERROR = "REQUEST_ERROR";
	
	/**
	 * This id is reported in each callback. create overwrites it, so a value given to setIdRequest
	 * before an execute call is lost.
	 */
	private int      idRequest = 0;
	/**
	 * Holds one of the five constants below, chosen by whichever execute method was called.
	 */
	private int      method = 0;

	private static final int GET	= 0;
	private static final int POST	= 1;
	private static final int PUT	= 2;
	private static final int DELETE	= 3;
	private static final int DELETE_BODY = 4;

	private String contentType = "application/json"; // default is json content type;
	
	public AsyncTaskEntry(AsyncTaskEntryDelegate delegate){
		this.asyncDelegate = delegate;
	}

	public void setAuToken(String token){
		Api_Token = token;
	}

	private void create(int _method, String _urlRequest,String _params, int idRequest) {
		this.urlRequest = _urlRequest;
		this.params = _params;
		this.method = _method;
		this.idRequest = idRequest;
		AsyncTaskEntryManager.getInstance().push(this);
	}

	public void executeGet(int idRequest, String _urlRequest,String _params) {
		create(GET, _urlRequest, _params, idRequest);
	}
	
	public void executePost(int idRequest, String _urlString,String _params) {
		create(POST, _urlString, _params, idRequest);
	}

	public void executePut(int idRequest, String _urlString,String _params) {
		create(PUT, _urlString, _params, idRequest);
	}

	public void executeDelete(int idRequest, String _urlString) {
		// No body is sent, because params is null.
		create(DELETE, _urlString, null, idRequest);
	}

	/**
	 * Sent as DELETE like executeDelete, but with params written as the body.
	 */
	public void executeDeletewithbody(int idRequest, String _urlString,String _params) { create(DELETE_BODY, _urlString, _params, idRequest); }

	public void setIdRequest(int id){
		this.idRequest = id;
	}

	public void setContentType(String ct){
		this.contentType = ct;
	}

    @Override
    protected void onPreExecute() {
		if (asyncDelegate != null ){
			asyncDelegate.onStart(idRequest);
		}
        super.onPreExecute();
    }

	@Override
	protected String doInBackground(Void... params) {
		return doExcute();
	}

	@Override
	protected void onPostExecute(String response) {
		 // An empty string and null both produce the connection failure message. doExcute returns
		 // an empty string on any caught exception or on a 200 with an empty body.
		 if (asyncDelegate != null && response != null) {
           if (response.length() > 0) {
        	   // KEY_CANCEL comes from onCancelled; KEY_ERROR is checked here, but doExcute only
        	   // ever returns a body or an empty string.
        	   if (response.equals(KEY_CANCEL)) {
        			 asyncDelegate.onFailure(idRequest, "Request cancel");
				} else if (response.startsWith(KEY_ERROR)) {
   					 asyncDelegate.onFailure(idRequest, response.replace(KEY_ERROR, ""));
				} else {
   					 asyncDelegate.onSuccess(idRequest, response);
				}
			 } else {
				 asyncDelegate.onFailure(idRequest, "Can not connect to server, please check internet on your device.");
			 }
		} else if (asyncDelegate != null) {
			asyncDelegate.onFailure(idRequest, "Can not connect to server, please check internet on your device.");
		}
		// This runs on every path, cancels included, so the manager can free this slot and start
		// the next request.
		AsyncTaskEntryManager.getInstance().didComplete(this);
		super.onPostExecute(response);
	}

	@Override
	protected void onCancelled(String response) {
		// A cancelled request skips onPostExecute, so it reports the cancel and frees its slot here.
		onPostExecute(KEY_CANCEL);
	}

    private String doExcute() {
        HttpURLConnection connection = null;
        
        try {
        	URL urlObject = new URL(urlRequest);
            connection = (HttpURLConnection) urlObject.openConnection();

			// DELETE_BODY differs from DELETE only in carrying params as a body below.
			switch(method){
			case GET:
				connection.setRequestMethod("GET");
				break;
			case POST:
				connection.setRequestMethod("POST");
				break;
			case PUT:
				connection.setRequestMethod("PUT");
				break;
			case DELETE:
			case DELETE_BODY:
				connection.setRequestMethod("DELETE");
				break;
			}

			if(Api_Token != null && Api_Token.length() > 0){
				connection.setRequestProperty("Authorization", "loc "+Api_Token);
			}

            connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Language", "en-US");
            
	    	// Output is enabled only when params is non-empty. Content-Length counts UTF-8 bytes,
	    	// so "é" counts as 2.
	    	if(params != null && params.length() > 0){
	            connection.setRequestProperty("Content-Length", "" + Integer.toString(params.getBytes("UTF-8").length));
	            connection.setDoOutput(true);
                connection.setDoInput(true);
	    	}

            connection.setUseCaches(false);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            if(params != null && params.length() > 0){
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				// Sent as UTF-8, the encoding Content-Length above was counted in.
				wr.write(params.getBytes("UTF-8"));
				wr.flush();
				wr.close();
            }

            int respCode = connection.getResponseCode();
            // Any status other than 200, including 201 and 204, is thrown and caught below, ending
            // as an empty string.
            if(respCode != 200){
				throw new Exception("Api_Status: "+respCode);
			} else {
				InputStream is = connection.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line;
				// readLine drops line endings, and each line gets a '\r' instead, so "a\nb" comes
				// back as "a\rb\r".
				while ((line = rd.readLine()) != null) {
					buffer.append(line);
					buffer.append('\r'); }
				rd.close();
				return buffer.toString();
			}
        } catch (Exception e) {
			e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        
        return "";
	}
}
