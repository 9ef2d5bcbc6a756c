package app.login.grant;

import a.a.a.d.d.TipInfo;

/**
 * 账号授权提示回调。
 *
 */
public final class GrantTipRunnable implements Runnable {

  /** 授权回调对象。 */
  public final GrantRequest.GrantCallback callback;
  /** 状态码。 */
  public final int code;
  /** 提示信息对象。 */
  public final TipInfo tip;

  /**
   * 构造函数，初始化授权提示的回调任务。
   *
   * @param callback 授权回调对象。
   * @param code 状态码。
   * @param tip 提示信息对象。
   */
  public GrantTipRunnable(GrantRequest.GrantCallback callback, int code, TipInfo tip) {
    this.callback = callback;
    this.code = code;
    this.tip = tip;
  }

  /**
   * 执行授权提示后的回调任务。
   * 当授权提示时，调用回调对象的 onTip 方法，并传递状态码和提示信息。
   */
  @Override
  public void run() {
    // Same behaviour as GrantErrorRunnable: calls onTip. GrantRequest posts it for code 2003 with
    // a re-login tip; a null callback is ignored.
    if (callback != null) {
      // 执行授权提示的回调方法。
      callback.onTip(code, tip);
    }
  }
}
