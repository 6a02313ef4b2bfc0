/*
 * A process-wide first-in first-out queue shared by AsyncTaskEntry and
 * AsyncTaskEntryAuthorization. push adds a task and starts the head only if fewer than
 * MAX_CONNECTIONS are active. didComplete removes a finished task and starts the next queued one,
 * so waiting requests begin in the order they were pushed.
 */
package com.solvefen.sdk.asyntasks;

import android.os.AsyncTask;

import java.util.ArrayList;

public class AsyncTaskEntryManager {

	public static final int MAX_CONNECTIONS = 20;
	
    private ArrayList<AsyncTask<Void, Void, String>> active = new ArrayList<AsyncTask<Void, Void, String>>();
    private ArrayList<AsyncTask<Void, Void, String>> queue = new ArrayList<AsyncTask<Void, Void, String>>();

    private static AsyncTaskEntryManager instance;
    
    public static AsyncTaskEntryManager getInstance() {
        if (instance == null) {
            instance = new AsyncTaskEntryManager();
        }
        return instance;
    }

    public void push(AsyncTask<Void, Void, String> task) {
        queue.add(task);
        if (active.size() < MAX_CONNECTIONS)
            startNext();
    }

    private void startNext() {
    	
        if (!queue.isEmpty()) {
        	AsyncTask<Void, Void, String> task = queue.get(0);
            queue.remove(0);
            active.add(task);
            task.execute();
        }
    }

    public void didComplete(AsyncTask<Void, Void, String> task) {
        active.remove(task);
        startNext();
    }
}
