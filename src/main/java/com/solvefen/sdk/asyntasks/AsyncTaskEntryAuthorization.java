/*
 * Sends one HTTP GET or POST request on a background thread and reports the response text, or a
 * failure message, to an AsyncTaskEntryDelegate. It uses the AsyncTaskEntryManager queue together
 * with AsyncTaskEntry, so both kinds share one cap on active requests. As in AsyncTaskEntry, an
 * execute method records the request and queues it, onPreExecute reports onStart, doExcute sends
 * it, and onPostExecute classifies the string and calls didComplete. Unlike AsyncTaskEntry, the
 * content type is fixed to JSON and no Accept header is sent.
 */
package com.solvefen.sdk.asyntasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskEntryAuthorization extends AsyncTask<Void, Void, String> {

	private AsyncTaskEntryDelegate asyncDelegate;
	
	/**
	 * The token set on this request; the Authorization header is sent only when it is set.
	 */
	private String Api_Token = "";

	private String   urlRequest = "";
	private String   params = "";

	private static final String KEY_CANCEL = "REQUEST_CANCEL";
	private static final String KEY_ERROR = "REQUEST_ERROR";
	
	private int      idRequest = 0;

	private int      method = 0;

	private static final int GET	= 0;
	private static final int POST	= 1;
	private static final int PUT	= 2;
	private static final int DELETE	= 3;
	private static final int DELETE_BODY = 4;

	public AsyncTaskEntryAuthorization(AsyncTaskEntryDelegate delegate) {
		this.asyncDelegate = delegate;
	}

	/**
	 * Call this before an execute method, because the token is read when the request is built in
	 * the background.
	 */
	public void setAuToken(String token){
		Api_Token = token;
	}

	/**
	 * Only executeGet and executePost call this, so method is always GET or POST here.
	 */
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
		 if (asyncDelegate != null && response != null) {
           if (response.length() > 0) {
        	   // KEY_CANCEL comes from onCancelled. doExcute returns only a body or an empty
        	   // string, so the KEY_ERROR branch is taken only when a response body itself starts
        	   // with that text.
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
		// This runs on every path, cancels included, so the shared manager frees this slot and
		// starts the next request.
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

			switch(method){
				case GET:
					connection.setRequestMethod("GET");
					break;
				case POST:
					connection.setRequestMethod("POST");
					break;
			}

			if(Api_Token != null && Api_Token.length() > 0){
				connection.setRequestProperty("Authorization", "Loc "+Api_Token);
			}

            connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Content-Language", "en-US");
            
	    	// Output is enabled only when params is non-empty. Content-Length counts UTF-8 bytes,
	    	// which matches what is written below.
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
            // Only 4xx statuses are thrown here. Other statuses go on to read the body, so for
            // example a 201 body is returned and reported as a success.
            if(respCode >= 400 && respCode <= 499){
				throw new Exception("Api Status: "+ respCode);
			} else {
				InputStream is = connection.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line;
				// Each line is appended with '\r' in place of its original ending.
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
        
        // Failure returns an empty string, which onPostExecute reports through onFailure.
        return "";
	}
}
