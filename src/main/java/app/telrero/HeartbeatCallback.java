package app.telrero;

import app.async.MainHandler;
import app.async.ResponseCallback;
import app.util.SdkUtils;

import android.text.TextUtils;

public class HeartbeatCallback implements ResponseCallback {

    @Override
    public void onResponse(String resp) {
        // The answer comes on the worker thread; it is handled on the main thread, where the scheduler ticks.
        if (!MainHandler.isMainThread()) {
            MainHandler.handler.post(() -> onResponse(resp));
            return;
        }
        try {
            SdkUtils.logInfo("response", resp);

            // A null or empty body is logged and otherwise ignored.
            if(TextUtils.isEmpty(resp)){
                return;
            }

            // JSON errors thrown from handleResponse end in the catch below.
            TelreRoManager.InstanceHolder.INSTANCE.handleResponse(resp);


        } catch (Exception e) {
            SdkUtils.logInfo("response", "errorMessage=" + e.getMessage());
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        SdkUtils.logInfo("response", "error-" + errorCode + ",errorMessage=" + errorMessage);
    }
}
