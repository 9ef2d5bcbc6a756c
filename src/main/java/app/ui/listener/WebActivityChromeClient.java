/*
 * Chrome client for WebActivity's web view. The activity argument is not stored, and JavaScript
 * alerts get the platform's default handling.
 */
package app.ui.listener;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torrera.ysmap.WebActivity;

public class WebActivityChromeClient extends WebChromeClient {
    public WebActivityChromeClient(WebActivity activity) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
