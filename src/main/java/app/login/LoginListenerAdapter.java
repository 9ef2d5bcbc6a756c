/*
 * Passes login results on to an init listener: each onLoginFinished call is forwarded as
 * onSwitchUser, and a successful login also closes the manager's tip dialog.
 */
package app.login;

import com.m3839.sdk.initialize.listener.HykbInitListener;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbLoginListener;

/**
 * 非初始化登录响应回调适配器
 */
public class LoginListenerAdapter implements HykbLoginListener {

  public final LoginManager manager;
  public final HykbInitListener listener;

  public LoginListenerAdapter(LoginManager manager, HykbInitListener listener) {
    this.manager = manager;
    this.listener = listener;
  }

  @Override
  public void onLoginFinished(boolean isSuccess, int code, HykbUser user) {
    // 通知登录响应结果
    if (listener != null) {
      listener.onSwitchUser(isSuccess, code, user);
    }
    // 关闭提示窗口
    if (isSuccess && manager.tipDialog != null) {
      // The dialog is closed only on success, so a failed attempt leaves the tip visible; the
      // state-loss variant still works after the host has saved its state.
      manager.tipDialog.dismissAllowingStateLoss();
    }
  }

}
