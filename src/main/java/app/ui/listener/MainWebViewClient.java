/*
 * Routes navigation inside the main web view. Non-http links go to whichever installed app handles
 * their scheme, the map preview page reloads in place, and every other http link opens in a
 * separate WebActivity. Page start and page finish both make the web container visible.
 */
package app.ui.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.WebActivity;

public class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.webContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.webContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("MainActivity", "shouldOverrideUrlLoading url:" + url);
        // Any URL not starting with "http" is treated as an external protocol, such as a custom
        // app scheme, so http and https both stay inside the app.
        if (!url.startsWith("http")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and the selector leaves the choice of target app to the
                // system's resolution of ACTION_VIEW with CATEGORY_BROWSABLE.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                Log.i("MainActivity", "执行协议");

            } catch (Exception e) { // 防止crash
                // (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                e.printStackTrace();
            }
        } else if (url.contains("https://www.mapsite.example/tools/map/preview_app.php?id=3&language=ch")) {
            Log.i("MainActivity", "url匹配 执行刷新" + url);
            // The preview URL reloads in the main web view instead of going to WebActivity. The
            // check is a substring match, so the same URL with extra text around it still matches.
            activity.webView.loadUrl(url);
        } else {
            WebActivity.start(activity, url);
        }
        // Every branch returns true, so the web view never navigates on its own and each load
        // comes from one of the branches above.
        return true;
    }

}
