/*
 * Methods here are exposed to page JavaScript through a WebView bridge. They report the device's
 * ID, check whether certain packages are installed, open a download page, and forward a tools
 * request to the caller-supplied ToolsCallback. WebView runs these methods on its own background
 * thread, not the UI thread.
 */
package app.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import lib.core.util.android.helper.AndroidUtils;

/**
 * <des>
 * 设备信息提供者
 * </>
 */
public class DeviceBridge {

    public Context context;
    /**
     * May be null; startTools then does nothing.
     */
    public ToolsCallback toolsCallback;

    public DeviceBridge(Context context, ToolsCallback toolsCallback) {
        this.context = context;
        this.toolsCallback = toolsCallback;
    }

    @JavascriptInterface
    public String getUniqueDeviceId() {
        // Reads the ID from the system settings table using the ANDROID_ID key name; the result
        // may be null.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @JavascriptInterface
    public String getHeight() {
        // Always null; the page gets no height from here.
        return null;
    }

    @JavascriptInterface
    public String getWidth() {
        return null;
    }

    @JavascriptInterface
    public void startTools() {
        if (toolsCallback != null) {
            // Runs on the bridge thread, so the callback must post any UI work itself.
            toolsCallback.onToolsStart();
        }
    }

    /**
     * 是否安装了原神游戏
     */
    @JavascriptInterface
    public boolean isInstallYuanShen () {
        PackageInfo packageInfo = AndroidUtils.getPackageInfo(context, "com.miHoYo.Yuanshen");
        // Installed means AndroidUtils returned package info for that package name.
        return packageInfo != null;
    }

    /**
     * 跳转到下载页面
     */
    @JavascriptInterface
    public void jumpKbDownLoadYuanShen() {
        PackageInfo packageInfo = AndroidUtils.getPackageInfo(context, "com.xmcy.hykb");
        // Without the store app installed, the game page opens as a plain web URL; with it, the
        // custom scheme hands the same game id to the store app instead.
        if (packageInfo == null) {
            Uri uri = Uri.parse("https://games.example/a/106235.htm");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        else {
            //解析自定义的scheme
            Uri uri = Uri.parse("appstore://openTopic?type=gamedetail&gameId=106235");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public interface ToolsCallback {
        void onToolsStart();
    }

}
