package com.obletro.nursepeople.api;

public interface RequestCallback {
    void onFailureCallback(int requestCode, String responseCode);
    void onSuccessCallback(int requestCode, String responseCode);
}
