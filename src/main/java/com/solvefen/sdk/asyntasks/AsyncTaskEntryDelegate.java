/*
 * Callbacks for request tasks: start, failure message, or success response text.
 */
package com.solvefen.sdk.asyntasks;

public interface AsyncTaskEntryDelegate {
    void onStart(int idReq);
    void onFailure(int idReq, String error);
    void onSuccess(int idReq, String response);
}
