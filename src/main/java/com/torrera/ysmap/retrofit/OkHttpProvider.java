/*
 * Builds OkHttpClient instances with a socket factory from SSLSocketFactoryCompat, the logging
 * HttpInterceptor and fixed or caller-given timeouts. The no-argument getOkHttpClient adds
 * FromNetWorkControlInterceptor, which marks every request no-cache. The interceptor overload
 * takes any extra interceptor, and the timeout overload adds only the logger. UserAgentInterceptor
 * rewrites the User-Agent header, setting a fixed value for one kind of URL and stripping it
 * otherwise.
 */
package com.torrera.ysmap.retrofit;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpProvider {
    // Default connect timeout (in seconds)
    public static final long DEFAULT_CONNECT_TIMEOUT = 5L;
    /**
     * Seven days in seconds: 60*60*24*7 = 604800.
     */
    public static final long CACHE_STALE_SEC = 60 * 60 * 24 * 7L;
    public static final int BACKUP_DNS_USE_NUM = 30;

    public static int backupDNSUseCounter = 0;

    public static final long DEFAULT_WRITE_TIMEOUT = 7L;
    public static final long DEFAULT_READ_TIMEOUT = 7L;

    public static class UserAgentInterceptor implements Interceptor {
        public static final String USER_AGENT_HEADER_NAME = "User-Agent";
        public final String userAgentHeaderValue;

        public UserAgentInterceptor(String userAgentHeaderValue) {
            this.userAgentHeaderValue = userAgentHeaderValue;
        }

        @Override public Response intercept(Chain chain) throws IOException {
            final Request originalRequest = chain.request();
            final Request requestWithUserAgent;

            String url = originalRequest.url().toString();
            // Requests whose URL contains globallaunch-home get the agent value Androidkb. The
            // existing header is removed first because addHeader appends, so only one User-Agent
            // is sent.
            if (url.contains("globallaunch-home")) {
                requestWithUserAgent = originalRequest.newBuilder()
                        .removeHeader(USER_AGENT_HEADER_NAME)
                        .addHeader(USER_AGENT_HEADER_NAME, "Androidkb")
                        .build();
            } else {
                // All other requests go out with any User-Agent header removed.
                requestWithUserAgent = originalRequest.newBuilder()
                        .removeHeader(USER_AGENT_HEADER_NAME)
                        .build();
            }

            return chain.proceed(requestWithUserAgent);
        }
    }



    public static OkHttpClient getOkHttpClient(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            SSLSocketFactoryCompat factory = new SSLSocketFactoryCompat();
            // If building the factory throws, the error is printed and the builder keeps OkHttp's
            // default TLS setup.
            builder.sslSocketFactory(factory, factory.trustManager);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Added first, so it wraps the supplied interceptor, and its timing includes that
        // interceptor's work.
        builder.addInterceptor(new HttpInterceptor());
        builder.addInterceptor(interceptor);

        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        // Lets OkHttp retry after connection failures, on top of the 5 s connect and 7 s write and
        // read limits set above.
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public static OkHttpClient getOkHttpClient() {
        return getOkHttpClient(new FromNetWorkControlInterceptor());
    }

    /**
     * Uses one timeOut value in seconds for connect, write and read, so 10 gives 10 s each; this
     * overload adds no cache-control interceptor.
     */
    public static OkHttpClient getOkHttpClient(int timeOut) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            SSLSocketFactoryCompat factory = new SSLSocketFactoryCompat();
            builder.sslSocketFactory(factory, factory.trustManager);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        builder.connectTimeout(timeOut, TimeUnit.SECONDS);
        builder.writeTimeout(timeOut, TimeUnit.SECONDS);
        builder.readTimeout(timeOut, TimeUnit.SECONDS);
        builder.addInterceptor(new HttpInterceptor());
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public static class FromNetWorkControlInterceptor implements Interceptor {
        /**
         * Private constructor, so only code inside OkHttpProvider can create one.
         */
        private FromNetWorkControlInterceptor() {
        }

        @Override public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder =
                    request.newBuilder().cacheControl(new CacheControl.Builder().noCache().build());
            return chain.proceed(builder.build());
        }
    }

}
