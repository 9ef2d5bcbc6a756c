/*
 * A pop-up panel wraps a WebView, with its child views supplied from the layout by id. initView
 * wires the space view and the close button to hide, and the refresh button to reload. resize
 * sizes the panel and then configures the WebView. Links clicked in a page load into the same
 * view, and a flag records that a link was followed. hide blanks the page, clears history and
 * cache, and removes the panel from layout with GONE.
 */
package com.torrera.ysmap;

import lib.core.tools.device.helper.DeviceUtils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

public class JumpWebView extends BaseCustomViewGroup {

    /**
     * The bound fields are filled from the layout by the binding class and set to null again by
     * its unbind.
     */
    @BindView(R.id.web_rl)
    public RelativeLayout relativeLayout;
    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.close_iv)
    public ImageView closeIv;
    @BindView(R.id.space_view)
    public View view;
    @BindView(R.id.refresh_iv)
    public ImageView refreshIv;
    @BindView(R.id.close2_iv)
    public ImageView closeIv2;

    /**
     * Set true once a clicked link is loaded in place, and reset by hide. Elsewhere it is only
     * logged.
     */
    public boolean urlLoaded = false;

    /**
     * No listener is set on this button here, so a caller attaches its own through this getter.
     */
    public ImageView getCloseIv2() {
        return closeIv2;
    }

    private void settingWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The suffix goes on the default user agent, so a repeated call sets the same value.
        webSettings.setUserAgentString(
                WebSettings.getDefaultUserAgent(getContext()) +
                        "Android " + Build.VERSION.RELEASE +
                        ";" +
                        DeviceUtils.getUserAgentInfo(getContext()) +
                        ";" +
                        "@4399_sykb_android_activity@" +
                        ";" +
                        "yuanshen_tool/1.0");
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


        });

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Log.i(tag, "doUpdateVisitedHistory" + urlLoaded);
                if (urlLoaded) {
                }
                super.doUpdateVisitedHistory(view, url, isReload);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(tag, " onPageFinished" + url);
                // The blank page of hide() has replaced the old one: only now can its history go.
                if ("about:blank".equals(url)) {
                    view.clearHistory();
                }
            }

            // Returning true in every case keeps the system from handling the link itself. A URL
            // containing the checked scheme is dropped without loading. Any other URL is loaded
            // into this view and sets urlLoaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(tag, " shouldOverrideUrlLoading url:" + url);
                if (url.contains("bilibili://video")) {
                    return true;
                }
                view.loadUrl(url);
                urlLoaded = true;
                return true;
            }
        });
    }

    @Override
    public void initView() {
        // The space view and the close button both run the same hide.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(JumpWebView.this);
            }
        });
        refreshIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(JumpWebView.this);
            }
        });
    }

    public JumpWebView(Context context) {
        super(context);
    }

    public JumpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JumpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.jump_web;
    }

    /**
     * Width starts at 65% of totalWidth and grows by the share of the screen that totalWidth
     * leaves free, capped at totalWidth. Height is 90% of totalHeight. For example, totalWidth
     * 1000 and screenWidth 1080 give scale 80/1080 ≈ 0.074 and f ≈ 650 + 74 = 724. With totalWidth
     * 600, scale ≈ 0.444 and f ≈ 657, which is capped to 600. Settings and clients are applied
     * here, so each call reapplies them, and pages loaded before the first call run without them.
     */
    public void resize(int totalWidth, int totalHeight, int screenWidth) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        float scale = (screenWidth - totalWidth) * 1.0f / screenWidth * 1.0f;
        float f = totalWidth * 0.65f + totalWidth * 1.0f * scale;
        // If totalWidth exceeds screenWidth, scale is negative and the width drops below 65% of
        // totalWidth.
        int webWidth = f > totalWidth ? totalWidth : (int) f;
        int webHeight = (int) (totalHeight * 0.90f);
        layoutParams.height = webHeight;
        layoutParams.width = webWidth;
        relativeLayout.setLayoutParams(layoutParams);
        settingWebView(webView);
    }

    /**
     * Static, taking the panel as an argument. urlLoaded is reset first, so the next shown page
     * starts with no link followed.
     */
    public static void hide(JumpWebView jumpWebView) {
        Log.i(jumpWebView.tag, "hide");
        jumpWebView.urlLoaded =false;
        // The blank load finishes later, and onPageFinished clears the history again then, so a
        // later back step cannot return to the old page. Cache clearing includes disk files.
        jumpWebView.webView.loadUrl("about:blank");
        jumpWebView.webView.clearHistory();
        jumpWebView.webView.clearCache(true);
        jumpWebView.setVisibility(GONE);
    }
}
