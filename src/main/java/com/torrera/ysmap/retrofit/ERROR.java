/*
 * Integer error codes carried by ApiException, where values from 1000 up mark client-side failures
 * and 401 to 504 reuse HTTP status numbers.
 */
package com.torrera.ysmap.retrofit;

/**
 * description : 错误类型枚举
 */
public class ERROR {

    /**
     * Client-side codes sit in the 1000 range so they never collide with the HTTP status values
     * below.
     */
    public static final int UNKNOWN = 1000; // 未知错误
    public static final int PARSE_ERROR = 1001; // 解析错误
    public static final int NETWORD_ERROR = 1002; // 网络错误
    public static final int TIME_OUT = 1003; // 连接超时
    public static final int NULL_POINTER = 1004;// 空指针错误
    public static final int OUT_LINE = 1005;
    // code异常，统一给一个code = 10006
    public static final int CODE_ERROR = 10006;

    // 非法请求错误
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;

}
