/*
 * start packs the URL into the intent's "url" extra. onCreate reads that same key back and loads
 * it into a WebView with JavaScript and DOM storage on and a chrome client bound to this activity.
 */
package com.torrera.ysmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listener.WebActivityChromeClient;

/**
 * Shows a web link from the map page in its own screen.
 */
public class WebActivity extends AppCompatActivity {

    public WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // The key must match the one onCreate reads back with getStringExtra.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Scripts and DOM storage are both switched on; pages that keep data in web storage need
        // the second as well as the first.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebActivityChromeClient(this));
        // Links followed inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
