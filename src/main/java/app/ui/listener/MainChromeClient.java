/*
 * Chrome client for the main activity's web view. The activity argument is not kept, and
 * JavaScript alerts get the platform's default handling.
 */
package app.ui.listener;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torrera.ysmap.MainActivity;

public class MainChromeClient extends WebChromeClient {
    public MainChromeClient(MainActivity activity) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
