/*
 * Runs the SDK login flow from one shared instance. login checks the network, repeated clicks and
 * the init state, then either adds or reuses a headless host fragment, or shows a prompt to
 * download the host app. initSession rebuilds a user from cached preferences and asks GrantRequest
 * to renew it. On success it restarts TelreRoManager and closes the dialogs; on a tip it logs out
 * and shows a blocking dialog. The public fields are shared state that LoginResultHandler and
 * LoginListenerAdapter also read and write, so activity must be set by login or initSession before
 * those callbacks run.
 */
package app.login;

import app.telrero.TelreRoManager;
import app.util.SdkUtils;
import a.a.a.b.c.CryptoUtil;
import app.async.MainHandler;
import app.init.InitState;
import a.a.a.d.d.TipInfo;
import app.login.grant.GrantRequest;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.m3839.sdk.initialize.listener.HykbInitListener;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbLoginListener;
import com.m3839.sdk.login.ui.HykbLoginHostFragment;
import com.m3839.sdk.login.ui.HykbLoginTipDialogFragment;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 登录请求处理类
 */
public class LoginManager {

  // 登录弹窗弱引用
  public WeakReference<DialogFragment> dialogRef;
  // 当前登录用户信息
  public HykbUser user;
  // 当前宿主Activity
  public Activity activity;
  // 登录响应监听器，非初始化监听响应
  public HykbLoginListener listener;
  // 登录拒绝提示
  public HykbLoginTipDialogFragment tipDialog;
  // 当前登录用户id
  public String userId;

  /**
   * 单例持有类
   */
  public static class InstanceHolder {

    /**
     * The instance is created when InstanceHolder is first loaded, so JVM class initialization
     * gives lazy, thread-safe creation.
     */
    public static final LoginManager INSTANCE = new LoginManager();
  }

  /**
   * SDK登录接口
   *
   * @param activity 宿主Activity
   * @param listener 登录响应监听器
   */
  public void login(final Activity activity, final HykbLoginListener listener) {
    // These checks return before anything is stored, so with no network or on a repeated click the
    // previous activity and listener stay in place and no callback is sent.
    if (!SdkUtils.isNetworkAvailable(activity)) {
      SdkUtils.showToast("网络异常，请检查网络");
      return;
    }
    if (SdkUtils.isRepeatedClick()) {
      return;
    }
    this.activity = activity;
    this.listener = listener;
    // SDK未初始化
    InitState initState = InitState.SingletonHolder.INSTANCE;
    // Login goes on only when the init state is initializing and has info; otherwise the new
    // listener gets failure code -2 together with whatever the user field holds.
    if (!(initState.initializing.get() && initState.info != null)) {
      notifyLoginFinished(false, -2);
      return;
    }
    boolean isHostSupported = SdkUtils.isSupportedByHost(activity);
    // 宿主版本支持，走新版本
    if (isHostSupported) {
      FragmentManager fragmentManager = activity.getFragmentManager();
      // The fragment is looked up by tag so repeated logins reuse it: a missing one is added with
      // no container view, and an existing one is asked to launch authorization again.
      HykbLoginHostFragment hostFragment = (HykbLoginHostFragment) fragmentManager
          .findFragmentByTag("com.torrera.sdk:login");
      if (hostFragment == null) {
        hostFragment = new HykbLoginHostFragment();
        fragmentManager.beginTransaction()
            .add(hostFragment, "com.torrera.sdk:login")
            .commitAllowingStateLoss();
      } else {
        hostFragment.launchAuthorize();
      }
    } else {
      // 若宿主版本不支持，提示下载
      if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
        TipInfo info = new TipInfo();
        info.message = "该功能需要新版好游快爆APP支持，请下载或升级好游快爆APP";
        info.negativeText = "关闭";
        info.negativeCode = 20001;
        info.positiveText = "前往下载";
        info.positiveCode = 20002;
        HykbLoginTipDialogFragment tipDialog = new HykbLoginTipDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("tip", info);
        tipDialog.setArguments(args);
        tipDialog.show(activity.getFragmentManager(), "com.torrera.sdk:tip.download");
      }
    }
  }

  /**
   * 登录续期（无感登录）
   *
   * @param activity 宿主Activity
   * @param listener 续期结果监听器
   */
  public void initSession(final Activity activity, final HykbInitListener listener) {
    // The activity is stored first because the grant callbacks below use it through the field.
    this.activity = activity;
    // 获取当前登录用户缓存数据
    String nickname = activity.getApplicationContext()
        .getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE)
        .getString("nick", "");
    // Both reads use the application context and the SDK prefs name, which is the same store
    // LoginResultHandler writes nick and state into.
    String data = activity.getApplicationContext()
        .getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE)
        .getString("state", "");
    // 解析用户数据
    String[] parts = (data == null ? null
        : new String(CryptoUtil.decrypt(data.getBytes(), Base64.NO_WRAP))).split("\\|");
    // parts[0], parts[1] and parts[2] of the decrypted, '|'-split state go to HykbUser, with the
    // stored nick as the second argument. No stored state splits into a single empty part.
    if (parts != null && parts.length > 2) {
      // For example, a decrypted state a|b|c with stored nick n yields HykbUser(a, n, b, c).
      user = new HykbUser(parts[0], nickname, parts[1], parts[2]);
    }
    // 未登录
    if (user == null) {
      // With no user, init still reports success, with null, and no grant request is made.
      listener.onInitSuccess(null);
      return;
    }
    // 请求续期接口
    SdkUtils.logDebug("Login", user.toString());
    try {
      // The grant runs on a worker thread and GrantRequest posts these callbacks to the main
      // thread, so they run after initSession has returned.
      GrantRequest.grant(SdkUtils.gameId, user, new GrantRequest.GrantCallback() {
        @Override
        public void onSuccess() {
          // 初始化响应回调
          listener.onInitSuccess(user);
          // 记录当前用户并启动防沉迷
          if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, user.getUserId())) {
            // A different, previously recorded user id stops the running session before one starts
            // for this user; on a first login or with the same id the stop is skipped.
            TelreRoManager.InstanceHolder.INSTANCE.onDestroy();
          }
          TelreRoManager.InstanceHolder.INSTANCE.start(activity, user);
          userId = user.getUserId();
          // 关闭提示弹窗
          MainHandler.handler.post(new Runnable() {
            @Override
            public void run() {
              // Both the tip dialog and the login dialog, if the weak reference still holds it,
              // close once renewal succeeds.
              if (tipDialog != null) {
                tipDialog.dismissAllowingStateLoss();
              }
              if (getDialog(LoginManager.this) != null) {
                getDialog(LoginManager.this).dismiss();
              }
            }
          });
        }

        @Override
        public void onError(int code, String msg) {
          // A failed renewal is still reported through onInitSuccess, with a null user, and the
          // user field is cleared afterwards.
          listener.onInitSuccess(null);
          user = null;
          SdkUtils.log("Login", msg);
        }

        @Override
        public void onTip(int code, TipInfo info) {
          // Server codes 2002 and 2003 arrive here: the cached login is cleared before the
          // blocking tip is shown.
          LoginManager.this.logout(activity);
          showBannedTip(activity, info);
        }
      });
    } catch (JSONException e) {
      // A JSON failure is handled like onError: the user is cleared and null is reported.
      e.printStackTrace();
      user = null;
      listener.onInitSuccess(null);
    }
  }

  /**
   * 展示阻断提示
   *
   * @param activity 宿主Activity
   * @param info     提示信息
   */
  public void showBannedTip(final Activity activity, TipInfo info) {
    // A dialog already attached under this tag is reused by rebinding its data and attaching both
    // click listeners again; otherwise a new one is shown. Either way tipDialog keeps it for later
    // dismissal.
    tipDialog = (HykbLoginTipDialogFragment) activity.getFragmentManager()
        .findFragmentByTag("com.torrera.sdk:tip.banned");
    if (tipDialog != null) {
      tipDialog.tipInfo = info;
      tipDialog.bindData();
      tipDialog.negativeButton.setOnClickListener(new HykbLoginTipDialogFragment.NegativeClickListener(tipDialog));
      tipDialog.positiveButton.setOnClickListener(new HykbLoginTipDialogFragment.PositiveClickListener(tipDialog));
    } else {
      tipDialog = new HykbLoginTipDialogFragment();
      Bundle args = new Bundle();
      args.putParcelable("tip", info);
      tipDialog.setArguments(args);
      tipDialog.show(activity.getFragmentManager(), "com.torrera.sdk:tip.banned");
    }
  }

  /**
   * 获取登录弹窗实例
   *
   * @param manager {@link LoginManager}
   * @return {@link DialogFragment}
   */
  public static DialogFragment getDialog(LoginManager manager) {
    // The dialog is returned only while the weak reference still holds it; a null reference or a
    // collected dialog both give null.
    return manager.dialogRef != null && manager.dialogRef.get() != null ? manager.dialogRef.get()
        : null;
  }

  /**
   * 通知登录结果
   *
   * @param success 是否登录成功
   * @param code    登录码
   */
  public void notifyLoginFinished(boolean success, int code) {
    // Without a stored listener the result is dropped, and the user passed is the current field
    // value.
    if (listener != null) {
      listener.onLoginFinished(success, code, user);
    }
  }

  /**
   * 登出接口
   *
   * @param activity 宿主Activity
   */
  public void logout(Activity activity) {
    // 清除用户数据，停止游戏时长统计
    if (user != null) {
      // TelreRoManager is stopped only when a user exists, but the login cache is cleared in every
      // case.
      TelreRoManager.InstanceHolder.INSTANCE.onDestroy();
      user = null;
    }
    // 清除用户缓存数据
    SdkUtils.clearLoginCache(activity);
  }

}
