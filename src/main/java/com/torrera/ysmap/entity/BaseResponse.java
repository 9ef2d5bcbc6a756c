package com.torrera.ysmap.entity;

/**
 * 通用结果实体封装类 (numeric code; HttpResultSubscriber treats 100 as success and hands result on)
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
