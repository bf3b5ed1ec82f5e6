/*
 * Puts one shared asynchronous HTTP client, created once with a fixed timeout, behind static get,
 * post and delete helpers. Most helpers add officeId and tokenid from CommonDataUtils, using a
 * fixed office id when none is stored. They log the URL and pass the text response or the failure
 * to a RequestCallback along with the caller's request code. That code lets one callback tell
 * several requests apart. Results arrive later through the library's handler, never as a return
 * value.
 */
package com.obletro.nursepeople.api;

import android.text.TextUtils;

import com.obletro.nursepeople.util.CommonDataUtils;
import com.obletro.nursepeople.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class RequestManager {

    /**
     * Shared by every helper and returned by getClient, so a setting changed on it applies to all
     * later requests.
     */
    private static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient();
        // The value is in milliseconds, so 30000 gives a 30-second timeout.
        client.setTimeout(30000);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Office id used whenever CommonDataUtils has none stored; the field is public and not final,
     * so other code can replace it.
     */
    public static String officeIdJiayi = "127976f95bbf4be9b87e8099c48153c9";

    /**
     * The request code is never sent to the server; it is only handed back to the callback so the
     * caller can match a response to its request.
     */
    public static void get(final int requestCode, String uri, RequestParams requestParams,
                           final RequestCallback callback) {
        // A null params object is replaced, so the officeId and tokenid puts below always have an
        // object to write into.
        if (requestParams == null) {
            requestParams = new RequestParams();
        }

        String officeId;
        // A null or empty stored office id falls back to the default field, so a value is always
        // put into the request.
        if (TextUtils.isEmpty(CommonDataUtils.getOfficId())) {
            officeId = officeIdJiayi;
        } else {
            officeId = CommonDataUtils.getOfficId();
        }

        requestParams.put("officeId", officeId);
        requestParams.put("tokenid", CommonDataUtils.getTokenId());
        LogUtils.e("http-request", uri);
        client.get(uri, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Only the response text reaches the caller; the status code and throwable
                        // are not passed on.
                        callback.onFailureCallback(requestCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        callback.onSuccessCallback(requestCode, responseString);
                    }


                    // Only calls the superclass, so progress is handled exactly as it would be
                    // without this override.
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                    }
                }
        );
    }

    public static void post(final int requestCode, String uri, RequestParams requestParams,
                            final RequestCallback callback) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        String officeId;
        if (TextUtils.isEmpty(CommonDataUtils.getOfficId())) {
            officeId = officeIdJiayi;
        } else {
            officeId = CommonDataUtils.getOfficId();
        }
        // these two request codes are sent without officeId
        if (requestCode != 2737 &&
                requestCode != 100) {
            requestParams.put("officeId", officeId);
        }

        requestParams.put("tokenid", CommonDataUtils.getTokenId());
        LogUtils.e("http-request", uri);
        client.post(uri, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        callback.onFailureCallback(requestCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        callback.onSuccessCallback(requestCode, responseString);
                    }
                }
        );
    }

    /**
     * Posts the caller's params as given, adding neither tokenid nor officeId.
     */
    public static void postWithoutToken(final int requestCode, String uri, RequestParams requestParams,
                             final RequestCallback callback) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        String officeId;
        if (TextUtils.isEmpty(CommonDataUtils.getOfficId())) {
            officeId = officeIdJiayi;
        } else {
            officeId = CommonDataUtils.getOfficId();
        }
        // Unlike the other helpers, logs the parameters as well as the URL.
        LogUtils.e("http-request", uri + "?" + (requestParams != null ? requestParams.toString() : ""));
        client.post(uri, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        callback.onFailureCallback(requestCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        callback.onSuccessCallback(requestCode, responseString);
                    }
                }
        );
    }

    /**
     * Sends a DELETE with officeId and tokenid added in the same way as get.
     */
    public static void delete(final int requestCode, String uri, RequestParams requestParams, final RequestCallback callback) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        String officeId;
        if (TextUtils.isEmpty(CommonDataUtils.getOfficId())) {
            officeId = officeIdJiayi;
        } else {
            officeId = CommonDataUtils.getOfficId();
        }
        requestParams.put("officeId", officeId);
        requestParams.put("tokenid", CommonDataUtils.getTokenId());
        LogUtils.e("http-request", uri);
        client.delete(uri, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailureCallback(requestCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onSuccessCallback(requestCode, responseString);
            }
        });
    }
}
