/*
 * A process-wide first-in first-out queue for bitmap tasks. push adds a task and starts the head
 * only if fewer than MAX_CONNECTIONS are active. didComplete removes a finished task and starts
 * the next, so with 21 pushes and none finished, the 21st waits in the queue until one completes.
 */
package com.solvefen.sdk.asyntasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;

public class AsyncTaskBitmapManager {

	public static final int MAX_CONNECTIONS = 20;
	
    private ArrayList<AsyncTask<Void, Void, Bitmap>> active = new ArrayList<AsyncTask<Void, Void, Bitmap>>();
    private ArrayList<AsyncTask<Void, Void, Bitmap>> queue = new ArrayList<AsyncTask<Void, Void, Bitmap>>();

    private static AsyncTaskBitmapManager instance;
    
    public static AsyncTaskBitmapManager getInstance() {
        if (instance == null) {
            instance = new AsyncTaskBitmapManager();
        }
        return instance;
    }

    public void push(AsyncTask<Void, Void, Bitmap> task) {
        queue.add(task);
        if (active.size() < MAX_CONNECTIONS)
            startNext();
    }

    private void startNext() {
    	
        if (!queue.isEmpty()) {
        	AsyncTask<Void, Void, Bitmap> task = queue.get(0);
            // Taking from the head keeps the start order the same as the push order.
            queue.remove(0);
            active.add(task);
            task.execute();
        }
    }

    public void didComplete(AsyncTask<Void, Void, Bitmap> task) {
        active.remove(task);
        startNext();
    }
}
