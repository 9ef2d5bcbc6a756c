/*
 * Follows the same flow as HttpResultSubscriber but for BaseResponse2. Success means a code equal
 * to the string ok, and the payload comes from getList. The comparison is written as "ok".equals,
 * so a null code counts as failure. Non-ok codes and null responses become ApiExceptions for the
 * abstract onError, while stream errors are only logged.
 */
package com.torrera.ysmap.retrofit;

import android.util.Log;

import com.torrera.ysmap.entity.BaseResponse2;

import app.util.text.StringUtils;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

public abstract class HttpResultSubscriber2<T> extends Subscriber<BaseResponse2<T>> {
    /**
     * Same tag value as HttpResultSubscriber, so both classes log under one name.
     */
    public static final String TAG = "HttpResultSubscriber";

    /**
     * 成功回调
     */
    public abstract void onSuccess(T data);

    /**
     * 失败回调
     */
    public abstract void onError(ApiException e);

    /**
     * 数据获取成功
     */
    @Override
    public void onNext(BaseResponse2<T> response) {
        if (response != null) {
            // The match is case-sensitive, so "OK" or "Ok" falls through to CODE_ERROR.
            if ("ok".equals(response.getCode())) {
                T list = response.getList();
                onSuccess(list);
            } else {
                onError(new ApiException(ERROR.CODE_ERROR, response.getMsg()));
            }
        } else {
            onError(new ApiException(ERROR.UNKNOWN, "unknown"));
        }

    }


    //代表着 一切顺利，Observable不会再调用任何方法
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i(TAG, StringUtils.newBuilder("onError: ").append(e.toString()).toString());
        e.printStackTrace();
    }

    /**
     * Returns true only when an SSLHandshakeException has a certificate-validity exception
     * somewhere in its cause chain.
     */
    private boolean isCertTimeException(Throwable e) {
        if (e instanceof SSLHandshakeException) {
            //证书过期或者未生效
            Throwable newThrow = e;
            while (newThrow != null) {
                if (newThrow instanceof CertificateNotYetValidException
                        || newThrow instanceof CertificateExpiredException) {
                    return true;
                }
                newThrow = newThrow.getCause();
            }
        }
        return false;
    }

}
