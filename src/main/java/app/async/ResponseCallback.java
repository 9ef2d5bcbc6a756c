package app.async;

/**
 * Result of SdkUtils.post, reported on the worker thread.
 */
public interface ResponseCallback {
    void onResponse(String response);

    void onError(int code, String message);
}
