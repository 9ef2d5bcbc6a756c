/*
 * Forwards each successful result to the abstract onGetData, while ApiException failures are
 * ignored unless a subclass overrides onError.
 */
package com.torrera.ysmap.retrofit;

/**
 * description : 接口请求回调接口
 */
public abstract class RequestCallBackListenerImpl<T> extends OnRequestCallBackListener<T> {


    /**
     * 成功回调
     */
    @Override
    public void onSuccess(T t) {
        this.onGetData(t);

    }

    /**
     * 失败回调
     */
    @Override
    public void onError(ApiException apiException) {

    }

    /**
     * 接口请求成功后的数据回调接口
     */
    public abstract void onGetData(T data);

}
