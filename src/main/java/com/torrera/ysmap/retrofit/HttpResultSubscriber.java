/*
 * RxJava subscriber base that unwraps BaseResponse. onNext passes the result to onSuccess when the
 * code is 100 and otherwise turns the reply into an ApiException for the abstract onError.
 * Stream-level failures arrive at onError(Throwable), which only logs and prints the stack trace,
 * so they never reach onError(ApiException).
 */
package com.torrera.ysmap.retrofit;

import android.util.Log;

import com.torrera.ysmap.entity.BaseResponse;

import app.util.text.StringUtils;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

public abstract class HttpResultSubscriber<T> extends Subscriber<BaseResponse<T>> {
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
    public void onNext(BaseResponse<T> response) {
        if (response != null) {
            if (response.getCode() == 100) {
                onSuccess(response.getResult());
            } else {
                // Any code other than 100 is reported as CODE_ERROR, with the server's message
                // passed along.
                onError(new ApiException(ERROR.CODE_ERROR, response.getMsg()));
            }
        } else {
            // A null response is reported as UNKNOWN with the text unknown.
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
     * Walks the cause chain of an SSL handshake failure looking for an expired or not-yet-valid
     * certificate; any other exception type returns false at once.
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
