/*
 * Downloads one image with HTTP GET on a background thread and reports the decoded Bitmap, or a
 * failure message, to an AsyncTaskBitmapDelegate. excuteBitmap stores the request and queues the
 * task with AsyncTaskBitmapManager, which starts it when a slot is free. onPreExecute reports
 * onStart, and onPostExecute reports the result and calls didComplete so the next queued task can
 * start. A cancel reaches the same reporting path through onCancelled.
 */
package com.solvefen.sdk.asyntasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskBitmap  extends AsyncTask<Void, Void, Bitmap> {

	private AsyncTaskBitmapDelegate asyncDelegate;

	HttpURLConnection connection = null;
	
	private String   urlRequest = "";
	private String   dataParametter = "";
	private String   name = "";
	private int      idRequest = 0;
	/**
	 * Caller-chosen index, passed back unchanged in each delegate callback alongside idRequest.
	 */
	private int      indexBm = 0;

	/**
	 * Both stay -1 unless setRequireSizeBitmapResult is called, and the downscaled decode is used
	 * only when neither is -1.
	 */
	private int reqWidth = -1;
	private int reqHeight = -1;
	
	public AsyncTaskBitmap(AsyncTaskBitmapDelegate delegate){
		this.asyncDelegate = delegate;
	}
	
	public void excuteBitmap(int idRequest, int _indexBm, String _urlRequest, String _dataParametter, String _name) {
		this.urlRequest = _urlRequest;
		this.idRequest = idRequest;
		this.indexBm = _indexBm;
		this.dataParametter = _dataParametter;
		this.name = _name;
		// An AsyncTask can be executed only once, so each instance may be queued here a single
		// time. The manager may start it before this call returns.
		AsyncTaskBitmapManager.getInstance().push(this);
	}

    @Override
    protected void onPreExecute() {
		if (asyncDelegate != null ){
			asyncDelegate.onStart(idRequest, indexBm);
		}
        super.onPreExecute();
    }


	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap mBitmap = doBitmapExcute();
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap mBitmap) {
		if (asyncDelegate != null ){
			if(mBitmap != null) {
				asyncDelegate.onSuccess(idRequest, indexBm, mBitmap, name);
			} else {
				// A null bitmap that doesn't come from a cancel covers a 4xx status, any caught
				// exception, and bytes that BitmapFactory can't decode.
				asyncDelegate.onFailure(idRequest, indexBm, isCancelled() ? "Request cancel" : "Get bitmap error");
			}
		}
		// This must run on every path, cancelled ones included, or the slot stays taken and queued
		// tasks never start.
		AsyncTaskBitmapManager.getInstance().didComplete(this);
		super.onPostExecute(mBitmap);
	}

	@Override
	protected void onCancelled(Bitmap mBitmap) {
		// A cancelled task skips onPostExecute, so it reports and frees its slot the same way.
		onPostExecute(mBitmap);
	}

    private Bitmap doBitmapExcute() {
        Bitmap bitmap = null;
        
        try {
			URL urlObject = new URL(urlRequest);
            connection = (HttpURLConnection) urlObject.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    	if(dataParametter != null && dataParametter.length() > 0){
	            connection.setRequestProperty("Content-Length", "" + Integer.toString(dataParametter.getBytes().length));
	            connection.setDoOutput(true);
	    	}
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);

            // The body is written only when parameters are non-empty, with output mode turned on
            // above.
            if(dataParametter != null && dataParametter.length() > 0){
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				wr.writeBytes(dataParametter);
				wr.flush();
				wr.close();
            }
                     
            int respCode = connection.getResponseCode();
            if(respCode >= 400 && respCode <= 499){
				throw new Exception("GosuAds status: " + respCode);
			} else {
				InputStream is = connection.getInputStream();

				if(reqWidth != -1 && reqHeight != -1){

					// The connection gives one stream, which the bounds pass consumes, so the
					// picture is read into memory once and decoded from there twice.
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					for (int n; (n = is.read(chunk)) != -1; )
						data.write(chunk, 0, n);
					bitmap = decodeBitmapFromInputStream(new ByteArrayInputStream(data.toByteArray()), new ByteArrayInputStream(data.toByteArray()));

				} else {
					bitmap = BitmapFactory.decodeStream(is);
				}

				is.close();
			}

        } catch (Exception e) {
			e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        
        // A cancel discards even a finished decode, so the delegate sees a failure rather than a
        // late success.
        return isCancelled() ? null : bitmap;
	}

	/**
	 * Call this before excuteBitmap, because the task may start at once. Pass values other than -1
	 * for both to enable downscaling.
	 */
	public void setRequireSizeBitmapResult(int reqW, int reqH){
		this.reqWidth = reqW;
		this.reqHeight = reqH;
	}

	private Bitmap decodeBitmapFromInputStream(InputStream buf, InputStream buf2){

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(buf, null, options);

		// Example: a 1000x800 image with 300x300 requested gives ceil(3.33)=4 for width and
		// ceil(2.67)=3 for height.
		int inSampleSizeW = (int) Math.ceil((double) options.outWidth/reqWidth);
		int inSampleSizeH = (int) Math.ceil((double) options.outHeight/reqHeight);

		// Sampling applies only when the image exceeds the request in both directions, and then
		// the larger factor wins, which is 4 in the example. Otherwise the full image is decoded.
		if(inSampleSizeH > 1 && inSampleSizeW > 1){
			if(inSampleSizeH > inSampleSizeW) {
				options.inSampleSize = inSampleSizeH;
			} else {
				options.inSampleSize = inSampleSizeW;
			}
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(buf2, null, options);
	}
}
