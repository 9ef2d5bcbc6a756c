/*
 * JavaScript bridge that gives the page the session cookie and app version code and lets it start
 * login, logout and the settings screen. The cookie is fixed at construction, so isLogin reflects
 * that value, not later changes. The login, logout and settings actions reach MainActivity through
 * callback, which must be a MainActivityCallback; while it is null those actions do nothing.
 */
package app.jsbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import app.ui.listener.MainActivityCallback;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.SettingActivity;

/**
 * <des>
 * 登录凭证提供者
 * </>
 */
public class LoginBridge {
    public String cookie;
    public Context context;
    /**
     * Not set by the constructor; it must be assigned before login, loginOut or goSetting can act.
     */
    public LoginCallback callback;

    public LoginBridge(Context context, String cookie) {
        this.cookie = cookie;
        this.context = context;
    }

    @JavascriptInterface
    public String getScookie() {
        return cookie;
    }

    @JavascriptInterface
    public String getVer() {

        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Yields "0" if the package lookup fails, so the page sees version 0 rather than an error.
        return String.valueOf(versionCode);
    }

    /**
     * 前端判断是否已登录
     */
    @JavascriptInterface
    public boolean isLogin() {
        // Any non-empty cookie counts as logged in; its contents are not checked.
        return cookie != null && !cookie.equals("");
    }

    @JavascriptInterface
    public void login() {
        if (callback != null) {
            // A LoginCallback that is not a MainActivityCallback throws ClassCastException here
            // and in the two methods below.
            MainActivityCallback callback = (MainActivityCallback) this.callback;
            MainActivity activity = callback.activity;
            // The MainActivity helper is named for running login on the UI thread, since this
            // method is called on the bridge thread.
            MainActivity.runLoginOnUiThread(activity);
        }
    }

    @JavascriptInterface
    public void loginOut() {
        if (callback != null) {
            MainActivityCallback callback = (MainActivityCallback) this.callback;
            MainActivity activity = callback.activity;
            // logout loads a page, which the WebView allows on the UI thread only.
            activity.runOnUiThread(() -> MainActivity.logout(activity));
        }
    }

    @JavascriptInterface
    public void goSetting() {
        if (callback != null) {
            MainActivityCallback callback = (MainActivityCallback) this.callback;
            MainActivity activity = callback.activity;
            // A null user opens settings as logged out with an empty nickname; otherwise it passes
            // true and the user's nick.
            if (activity.user == null) {
                SettingActivity.start(activity, false, "");
            }
            else {
                SettingActivity.start(activity, true, activity.user.nick);
            }
        }
    }

    /**
     * Declares no methods; it only serves as the type of callback, which is cast to
     * MainActivityCallback.
     */
    public interface LoginCallback {
    }
}
