/*
 * Receives the result of a request, tagged with the caller's request code.
 */
package com.obletro.nursepeople.api;

public interface RequestCallback {
    void onFailureCallback(int requestCode, String errorMsg);
    void onSuccessCallback(int requestCode, String response);
}
