/*
 * Callback pair for list requests, where onSuccess receives a List of T and onError an
 * ApiException.
 */
package com.torrera.ysmap.retrofit;

import java.util.List;

public abstract class OnListRequestCallBackListener<T> {
    public static final int CODE_SUCCESS = 0;

    public abstract void onSuccess(List<T> data);

    public abstract void onError(ApiException e);
}
