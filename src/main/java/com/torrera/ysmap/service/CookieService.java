package com.torrera.ysmap.service;

import com.torrera.ysmap.entity.BaseResponse;
import com.torrera.ysmap.entity.BaseResponse2;
import com.torrera.ysmap.entity.CopyRightEntity;
import com.torrera.ysmap.entity.ScookieInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's back end: the map site's scookie for a signed-in user, and the copyright (power-by logo) flag.
 */
public interface CookieService {

    @FormUrlEncoded
    @POST("api/scookie")
    Observable<BaseResponse<ScookieInfo>> getInfo(@Field("userId") String userId, @Field("token") String token,
                                                  @Field("type") String type);

    @GET("api/copyright")
    Observable<BaseResponse2<CopyRightEntity>> getCopyRightShow();
}
