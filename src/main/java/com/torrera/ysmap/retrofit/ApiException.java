package com.torrera.ysmap.retrofit;

/**
 * A failed request: an ERROR code (or the server's) and its message.
 */
public class ApiException extends Exception {
    public int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
