/*
 * Receives the scookie HTTP result. Errors are only logged. On success the cookie is stored on the
 * activity and on its user bridge, and then the map preview page loads in the main web view.
 */
package app.ui.listener;

import android.util.Log;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.entity.ScookieInfo;
import com.torrera.ysmap.retrofit.ApiException;
import com.torrera.ysmap.retrofit.HttpResultSubscriber;

import app.util.text.StringUtils;

public class ScookieSubscriber extends HttpResultSubscriber {
    public final MainActivity activity;

    public ScookieSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ApiException e) {
        Log.i("MainActivity", StringUtils.newBuilder("onError:").append(e.getMessage()).toString());
    }

    @Override
    public void onSuccess(Object o) {
        ScookieInfo scookieInfo = (ScookieInfo) o;
        activity.cookie = scookieInfo.getScookie();
        Log.i("MainActivity", "scookie received");
        // Setting the cookie before loadUrl means the bridge already holds it when the page starts
        // loading.
        activity.userBridge.cookie = activity.cookie;
        // This is the same URL that MainWebViewClient reloads in place instead of handing it to
        // WebActivity.
        String url = "https://www.mapsite.example/tools/map/preview_app.php?id=3&language=ch";
        Log.i("MainActivity", "loadUrl:" + url);
        activity.webView.loadUrl(url);

    }
}
