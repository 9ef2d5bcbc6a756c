/*
 * Sends the game init request and routes its outcome to MainHandler.handler. requestInit builds a
 * signed request on WorkerExecutor's thread and sends it through SdkUtils.post. A non-empty body
 * goes to parseResponse, which wraps the code, message and data in an InitResultHandler and posts
 * it. An empty body, a JSON error or a transport error ends in onError instead. A non-null
 * callback must be an InitCallbackAdapter, because both paths cast it.
 */
package app.init;

import android.text.TextUtils;

import app.async.MainHandler;
import app.async.ResponseCallback;
import app.async.WorkerExecutor;
import app.util.SdkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequester {
   public static final String INIT_PATH = SdkUtils.buildUrl("game/init");

   public static void requestInit(final String gameId, final InitRequester.InitCallback callback) {
      WorkerExecutor.executor.execute(new Runnable() {
         @Override
         public void run() {
            // One millisecond value goes into both the signature and the time parameter, so the
            // two always agree.
            long time = System.currentTimeMillis();
            String sign = SdkUtils.signRequest(gameId, "0", "game/init", String.valueOf(time));
            HashMap<String, Object> params = new HashMap<>();
            params.put("gameId", gameId);
            params.put("time", time);
            params.put("sign", sign);
            HashMap<String, String> headers = new HashMap<>();
            // The package name is filled from the context on first use only; with neither set, the
            // header value is null.
            if(SdkUtils.packageName == null && SdkUtils.context != null) {
               SdkUtils.packageName = SdkUtils.context.getPackageName();
            }

            headers.put("packageName", SdkUtils.packageName);
            headers.put("sdkVersion", "1.0.0.0");
            SdkUtils.post(InitRequester.INIT_PATH, params, headers, new ResponseCallback() {
               @Override
               public void onResponse(String response) {
                  try {
                     if(TextUtils.isEmpty(response)) {
                        this.onError(-1, "服务端异常");
                     } else {
                        InitRequester.parseResponse(response, callback);
                     }
                  } catch (JSONException e) {
                     this.onError(-1, e.getMessage());
                  }
               }

               // Handles transport failures and the -1 cases above: it logs, then on
               // MainHandler.handler resets initializing to false and reports through InitState.
               @Override
               public void onError(final int code, final String message) {
                  SdkUtils.log("Init", message);
                  Runnable notifier = new Runnable() {
                     @Override
                     public void run() {
                        if(callback != null) {
                           InitCallbackAdapter adapter = (InitCallbackAdapter) callback;
                           adapter.state.initializing.set(false);
                           adapter.state.notifyError(code, message);
                        }

                     }
                  };
                  MainHandler.handler.post(notifier);
               }
            });
         }
      });
   }

   public static void parseResponse(String response, final InitRequester.InitCallback callback) throws JSONException {
      JSONObject json = new JSONObject(response);
      // A missing code reads as 0 and a missing msg as an empty string, which lands in
      // InitResultHandler's default error branch. A body that is not JSON throws here and becomes
      // onError(-1, ...).
      int code = json.optInt("code");
      String message = json.optString("msg");
      JSONObject data = json.optJSONObject("data");
      InitResultHandler resultHandler = new InitResultHandler(data, code, callback, message);
      MainHandler.handler.post(resultHandler);
   }

   /**
    * Marker interface with no methods; InitCallbackAdapter is the only implementation the casts
    * accept.
    */
   public interface InitCallback {

   }
}
