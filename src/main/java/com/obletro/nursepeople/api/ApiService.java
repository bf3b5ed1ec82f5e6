/*
 * Declares Retrofit endpoints for login and for reading nurse info, each returning an RxJava
 * Observable of the parsed body. The paths are relative, so they resolve against the base URL of
 * the Retrofit instance that builds this interface.
 */
package com.obletro.nursepeople.api;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    @FormUrlEncoded
    @POST("user/sysLogin")
    Observable<UserBean> login(
            @Header("Cache-Control") String cacheControl,
            @Field("appMark") String appMark,
            @Field("data") String data);

    /**
     * Posts to the same login path as login, but the caller supplies every form field in the map
     * instead of the fixed appMark and data pair.
     */
    @FormUrlEncoded
    @POST("user/sysLogin")
    Observable<UserBean> loginMap(
            @Header("Cache-Control") String cacheControl,
            @FieldMap Map<String, String> map);
    /**
     * Issues a GET that reads the nurse record for userId; the body maps to UserInfoBean, whose
     * data is a list.
     */
    @GET("nurse/getNurseByUserId")
    Observable<UserInfoBean> updateMyInfo(
            @Query("userId") String userId,
            @Query("tokenid") String tokenid,
            @Query("officeId") String officeId);
}
