/*
 * Renews a user's login with the server. grant moves the work onto WorkerExecutor, signs the game
 * id, user id, path and millisecond time, posts the game id, time and sign to the grant URL, and
 * hands the response to handleGrantResponse. handleGrantResponse maps the response code to a
 * single callback: 1000 goes to onSuccess, 2002 and 2003 go to onTip with a dialog TipInfo, and
 * any other code goes to onError. Every callback is posted to the main thread through MainHandler
 * and skipped when the callback is null.
 */
package app.login.grant;

import app.util.SdkUtils;
import app.async.MainHandler;
import app.async.ResponseCallback;
import app.async.WorkerExecutor;
import a.a.a.d.d.TipInfo;

import android.text.TextUtils;

import com.m3839.sdk.login.bean.HykbUser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续期认证请求类
 */
public class GrantRequest {

  /**
   * 续期回调接口。
   */
  public interface GrantCallback {

    /**
     * 续期操作成功的回调方法。
     */
    void onSuccess();

    /**
     * 续期操作出现错误时的回调方法。
     *
     * @param code 错误码，表示错误的类型或来源。
     * @param msg  错误信息，提供关于错误的详细描述。
     */
    void onError(int code, String msg);

    /**
     * 续期操作需要提示用户的回调方法。
     *
     * @param code 提示码，表示提示的类型或来源。
     * @param tip  提示信息的实例，包含详细的提示内容。
     */
    void onTip(int code, TipInfo tip);
  }

  /** 续期请求地址 */
  public static final String GRANT_PATH = SdkUtils.buildUrl("user/grant");

  /**
   * 执行续期操作的方法。
   *
   * @param gameId   游戏的唯一标识符。
   * @param user     用户信息实例，用于获取用户的唯一标识和其他相关信息。
   * @param callback 续期回调接口，用于接收续期操作的结果。
   * @throws JSONException 如果JSON处理过程中出现异常。
   */
  public static void grant(String gameId, HykbUser user, GrantCallback callback)
      throws JSONException {
    // 执行续期网络请求
    WorkerExecutor.executor.execute(new Runnable() {
      @Override
      public void run() {
        // 1. 生成签名
        long currentTime = System.currentTimeMillis();
        // The same currentTime is both signed as a string and sent as the time parameter, so the
        // two always match.
        String sign = SdkUtils.signRequest(
            gameId, user.getUserId(), "user/grant", String.valueOf(currentTime));
        // 2. 组装参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("time", currentTime);
        params.put("sign", sign);
        // 3. 执行续期
        SdkUtils.post(GRANT_PATH, params, SdkUtils.buildHeaders(),
            new ResponseCallback() {
              @Override
              public void onResponse(String response) {
                try {
                  // An empty response and a JSON parse error both go through this
                  // ResponseCallback's own onError with code -1, so they are logged and reach the
                  // caller's onError on the main thread.
                  if (TextUtils.isEmpty(response)) {
                    onError(-1, "服务端异常");
                    return;
                  }
                  handleGrantResponse(response, callback);
                } catch (JSONException e) {
                  onError(-1, e.getMessage());
                }
              }

              @Override
              public void onError(final int code, final String message) { // 请求失败
                // The message is logged on the current thread; only the caller's callback is
                // posted to MainHandler.
                SdkUtils.log("Login", message);
                // 在UI线程回调
                MainHandler.handler.post(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                         if (callback != null) {
                                                           callback.onError(code, message);
                                                         }
                                                       }
                                                     });
              }
            });
      }
    });
  }

  /**
   * 处理续期请求的响应。
   *
   * @param response 续期请求的响应字符串。
   * @throws JSONException 如果JSON处理过程中出现异常。
   */
  public static void handleGrantResponse(String response, final GrantCallback callback)
      throws JSONException {
    // 解析JSON数据
    JSONObject json = new JSONObject(response);
    // optInt gives 0 when code is missing, which falls to the default branch and reports
    // onError(0, msg); a missing msg becomes an empty string.
    final int code = json.optInt("code");
    final String msg = json.optString("msg");
    final JSONObject data = json.optJSONObject("data");
    switch (code) {
      // 续期成功
      case 1000:
        // Success carries no data, so the callback learns only that the renewal passed.
        MainHandler.handler.post(new GrantSuccessRunnable(callback));
        break;
      // 本局弹窗提示，重新登录
      case 2003:
        // Code 2003 uses the top-level msg as its text; the buttons carry 20003 to quit the game
        // and 20004 to log in again.
        TipInfo tip = new TipInfo();
        tip.message = msg;
        tip.negativeText = "退出游戏";
        tip.negativeCode = 20003;
        tip.positiveText = "重新登录";
        tip.positiveCode = 20004;
        MainHandler.handler.post(new GrantTipRunnable(callback, code, tip));
        break;
      // 弹窗提示，切换账号
      case 2002:
        // Code 2002 takes its text from content inside data instead of msg, and GrantErrorRunnable
        // also ends in onTip, not onError.
        tip = new TipInfo();
        tip.message = data.optString("content");
        tip.negativeText = "退出游戏";
        tip.negativeCode = 20003;
        tip.positiveText = "切换账号";
        tip.positiveCode = 20004;
        MainHandler.handler.post(new GrantErrorRunnable(callback, code, tip));
        break;
      default:
        // Posted like the other branches, so onError runs on the main thread.
        MainHandler.handler.post(new Runnable() {
          @Override
          public void run() {
            if (callback != null) {
              callback.onError(code, msg);
            }
          }
        });
        break;
    }
  }

}
