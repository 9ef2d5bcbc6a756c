/*
 * Concrete HttpResultSubscriber whose success and failure callbacks do nothing, so subclasses
 * override only the ones they need.
 */
package com.torrera.ysmap.retrofit;

/**
 * description : 接口请求回调接口
 */
public class OnRequestCallBackListener<T> extends HttpResultSubscriber<T> {
    public OnRequestCallBackListener() {
    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(T t) {

    }

    /**
     * 失败回调
     */
    @Override
    public void onError(ApiException apiException) {

    }
}
