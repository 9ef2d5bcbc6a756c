/*
 * Handles the grant result of an interactive login. On success it replaces the cached nick, the
 * encoded user and a timestamp in seconds, reports code 100, restarts TelreRoManager when the user
 * changed and closes the dialogs on the main thread. Errors report code 2001 and clear the user;
 * tips log out and show the blocking dialog.
 */
package app.login;

import app.telrero.TelreRoManager;
import app.util.SdkUtils;
import app.async.MainHandler;
import a.a.a.d.d.TipInfo;
import app.login.grant.GrantRequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录授权结果处理类
 */
public class LoginResultHandler implements GrantRequest.GrantCallback {

  public final LoginManager manager;
  public final String account;

  public LoginResultHandler(LoginManager manager, String account) {
    this.manager = manager;
    this.account = account;
  }

  @Override
  public void onSuccess() {
    // 保存登录信息
    SdkUtils.clearLoginCache(manager.activity.getApplicationContext());
    SharedPreferences.Editor nickEditor = manager.activity.getApplicationContext()
        .getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE).edit();
    nickEditor.putString("nick", account);
    nickEditor.commit();
    Context stateContext = manager.activity.getApplicationContext();
    String state = SdkUtils.encodeUser(manager.user);
    SharedPreferences.Editor stateEditor = stateContext
        .getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE).edit();
    stateEditor.putString("state", state);
    stateEditor.commit();
    Context timestampContext = manager.activity.getApplicationContext();
    // The value is stored in whole seconds; for example, 5999 ms becomes 5.
    long timestamp = System.currentTimeMillis() / 1000L;
    SharedPreferences.Editor timestampEditor = timestampContext
        .getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE).edit();
    timestampEditor.putLong("timestamp", timestamp);
    timestampEditor.commit();
    // 通知外部登录结果
    manager.notifyLoginFinished(true, 100);
    // 切换用户时重置防沉迷
    if (!TextUtils.isEmpty(manager.userId) && !TextUtils.equals(manager.userId, manager.user.getUserId())) {
      // The old session stops only when a different user id was recorded. userId is updated after
      // start, so the next login compares against this user.
      TelreRoManager.InstanceHolder.INSTANCE.onDestroy();
    }
    TelreRoManager.InstanceHolder.INSTANCE.start(manager.activity, manager.user);
    manager.userId = manager.user.getUserId();
    // 关闭弹窗
    MainHandler.handler.post(new Runnable() {
      @Override
      public void run() {
        if (manager.tipDialog != null) {
          manager.tipDialog.dismissAllowingStateLoss();
        }
        if (LoginManager.getDialog(manager) != null) {
          LoginManager.getDialog(manager).dismiss();
        }
      }
    });
  }

  @Override
  public void onError(int code, String message) {
    // The failure is reported before the user is cleared, so the listener still receives the
    // previous user field.
    manager.notifyLoginFinished(false, 2001);
    manager.user = null;
    SdkUtils.log("Login", message);
  }

  @Override
  public void onTip(int code, TipInfo info) {
    manager.logout(manager.activity);
    manager.showBannedTip(manager.activity, info);
  }

}
