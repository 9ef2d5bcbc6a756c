/*
 * Builds the CookieService client from baseUrl, the OkHttp client from OkHttpProvider, Gson for
 * bodies and the RxJava adapter, so calls return Observables.
 */
package com.torrera.ysmap.service;

import com.torrera.ysmap.retrofit.OkHttpProvider;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * 后端地址 (must end with "/")
     */
    public static String baseUrl = "https://api.maptool.example/";

    /**
     * Each call builds a new Retrofit instance and proxy, reading baseUrl at that moment, so a
     * change to it affects later calls only.
     */
    public static CookieService getCookieService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpProvider.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(CookieService.class);
    }
}
