package app.login.grant;

/**
 * 账号授权成功回调。
 *
 */
public final class GrantSuccessRunnable implements Runnable {

  /** 授权回调对象。 */
  public final GrantRequest.GrantCallback callback;

  /**
   * 构造函数，初始化授权成功的回调任务。
   *
   * @param callback 授权回调对象。
   */
  public GrantSuccessRunnable(GrantRequest.GrantCallback callback) {
    this.callback = callback;
  }

  /**
   * 执行授权成功后的回调任务。
   * 当授权成功时，调用回调对象的 onSuccess 方法。
   */
  @Override
  public void run() {
    // A null callback makes this a no-op; it is posted so onSuccess runs via MainHandler.
    if (callback != null) {
      // 执行授权成功的回调方法。
      callback.onSuccess();
    }
  }
}
