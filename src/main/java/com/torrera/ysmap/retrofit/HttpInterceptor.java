/*
 * OkHttp interceptor that reads the request body as text, passes the request on, times the round
 * trip, then copies the response body and logs the URL with the response text. The response is
 * returned as received, because the body is read from a clone of the buffered source rather than
 * consumed. hasBody decides whether a response may carry a body, reading the Content-Length header
 * through contentLength and stringToLong.
 */
package com.torrera.ysmap.retrofit;

import android.util.Log;

import app.util.text.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpInterceptor implements Interceptor {

    public final Charset UTF8 = Charset.forName("UTF-8");
    public HttpInterceptor.TimeOutListener listener;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        String request_msg = null;
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            // Copies the body into a local Buffer so its bytes can be decoded as a string.
            requestBody.writeTo(requestBuffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Takes the charset from the Content-Type and falls back to UTF-8 when the type
                // names none.
                charset = contentType.charset(UTF8);
            }
            request_msg = requestBuffer.readString(charset);
        }

        //获取响应体的response
        long start_time = System.nanoTime();

        Response response = chain.proceed(request);
        long end_time = System.nanoTime();
        long elapsedTime = TimeUnit.NANOSECONDS.toMillis(end_time - start_time);

        ResponseBody responseBody = response.body();

        String result_msg = null;
        if (hasBody(response)) {
            BufferedSource source = responseBody.source();
            // Asking for Long.MAX_VALUE bytes makes the source buffer the whole body before it is
            // read.
            source.request(Long.MAX_VALUE);
            Buffer responseBuffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                    //Couldn't decode the response body; charset is likely malformed.
                }
            }
            // Reading a clone leaves the source buffer full, so whoever reads the response later
            // still gets the entire body.
            result_msg = responseBuffer.clone().readString(charset);
        }

        Log.i("HttpInterceptor", StringUtils.newBuilder("请求url:").append(response.request().url())
                .append("\n").append("响应:").append(result_msg)
                .toString());
        return response;
    }

    /**
     * HEAD responses never count as having a body; any status outside 1xx other than 204 and 304
     * does; otherwise a Content-Length or chunked transfer encoding still signals one. Example: a
     * 304 fails the status check, but with Content-Length 12 the next check returns true.
     */
    public static boolean hasBody(Response response) {
        if (response.request().method().equals("HEAD"))
            return false;
        int status = response.code();
        if ((status < 100 || status >= 200) && status != 204 && status != 304)
            return true;
        if (contentLength(response) != -1 || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding")))
            return true;
        return false;
    }

    public static long contentLength(Response response) {
        return contentLength(response.headers());
    }

    public static long contentLength(Headers headers) {
        return stringToLong(headers.get("Content-Length"));
    }

    /**
     * Returns -1 for a missing or non-numeric value, which hasBody reads as unknown length; "42"
     * gives 42.
     */
    public static long stringToLong(String s) {
        if (s == null) return -1;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 超时时间监听器
     */
    public interface TimeOutListener {
        void onTimerOut();
    }

}
