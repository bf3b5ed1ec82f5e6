/*
 * Lazily builds one shared Retrofit ApiService on an OkHttp client with a 10 MB disk cache under
 * the app cache directory, using Gson conversion and RxJava call adapters. It also gives a
 * Cache-Control value chosen by the current connectivity.
 */
package com.obletro.nursepeople.api;

import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.util.NetUtils;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口入口（RxJava + Gson）
 */
public class Api {
    // 离线时可用的缓存时长：7 天
    private static final int CACHE_STALE_SEC = 60 * 60 * 24 * 7;
    /**
     * Created by the first getDefault call and reused after that; synchronized stops two threads
     * from building it twice.
     */
    private static ApiService service;

    /**
     * @param hostType 服务器类型，目前只有应用服务器（1），都指向 Urls.URL_APP_HOST
     */
    public static synchronized ApiService getDefault(int hostType) {
        if (service == null) {
            File cacheDir = new File(NursepeopleApplication.getInstance().getCacheDir(), "http");
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(Urls.URL_APP_HOST + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * 请求头 Cache-Control：有网时向服务器取最新数据，无网时用缓存
     */
    public static String getCacheControl() {
        if (NetUtils.isNetworkConnected(NursepeopleApplication.getInstance())) {
            return "no-cache";
        }
        // Offline example: the value is "only-if-cached, max-stale=604800", since 60*60*24*7 =
        // 604800 seconds.
        return "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    }
}
