package app.login.grant;

import a.a.a.d.d.TipInfo;

/**
 * 账号授权失败回调。
 *
 */
public final class GrantErrorRunnable implements Runnable {

  /** 授权回调对象。 */
  public final GrantRequest.GrantCallback callback;
  /** 错误码。 */
  public final int code;
  /** 错误提示信息。 */
  public final TipInfo tip;

  /**
   * 构造函数，初始化授权失败的回调任务。
   *
   * @param callback 授权回调对象。
   * @param code 错误码。
   * @param tip 错误提示信息。
   */
  public GrantErrorRunnable(GrantRequest.GrantCallback callback, int code, TipInfo tip) {
    this.callback = callback;
    this.code = code;
    this.tip = tip;
  }

  /**
   * 执行授权失败后的回调任务。
   * 当授权失败时，调用回调对象的 onTip 方法，并传递错误码和提示信息。
   */
  @Override
  public void run() {
    // Calls onTip, not onError; GrantRequest posts this for code 2002 with a switch-account tip. A
    // null callback is ignored.
    if (callback != null) {
      // 执行授权失败的回调方法。
      callback.onTip(code, tip);
    }
  }
}
