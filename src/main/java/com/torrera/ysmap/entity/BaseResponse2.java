/*
 * Generic response envelope holding a string status code, a message and a payload of type T named
 * list; HttpResultSubscriber2 treats the code "ok" as success.
 */
package com.torrera.ysmap.entity;

/**
 * 通用结果实体封装类
 */
public class BaseResponse2<T> {

    public String code;
    public String msg;
    public T list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }
}
