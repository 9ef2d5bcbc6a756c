/*
 * A resizable, draggable floating panel that shows a map page in a WebView, plus a second
 * JumpWebView for links that lead away from that page. init must run first: it inflates the
 * layout, restores the last saved size from PrefsStore (falling back to the given bounds),
 * configures the WebView, and wires the close, refresh and link-routing handlers. setMoveListener
 * and setScaleListener then attach touch handlers to the move and scale icons. Dragging updates
 * the owning WindowServer's window layout, and scaling resizes this view and the JumpWebView. Both
 * save the final position or size on finger-up, so the next init restores them. setScookie exposes
 * two JavaScript bridge objects to the map page.
 */
package com.torrera.ysmap;

import lib.core.tools.device.helper.DeviceUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.listener.MapClickListener;
import app.ui.listener.MapViewListener;
import app.jsbridge.DeviceBridge;
import app.jsbridge.LoginBridge;
import app.event.PrefsStore;
import app.util.text.StringUtils;

public class MapView extends RelativeLayout {

    public ImageView scaleIv;//缩放图片
    public ImageView moveIv;//移动图片
    public WebView webView;
    /**
     * Raw screen coordinates of the ACTION_DOWN that started a drag; every MOVE offset is measured
     * from here, not from the previous MOVE.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Raw screen coordinates where the current scale gesture began.
     */
    public float downX;
    public float downY;
    /**
     * Size of this view when the last scale gesture ended, or the restored size from init; a scale
     * MOVE adds the total finger offset to it.
     */
    public float cacheWidth;
    public float cacheHeight;
    /**
     * Maximum size passed to init; scaling clamps each side to between 30% and 100% of these.
     */
    public int width;
    public int height;
    public JumpWebView jumpWebView;
    public boolean visible = true;

    /**
     * Window position at the start of a drag; 0 means not known yet, so ACTION_DOWN reloads it
     * from PrefsStore, and a real position of 0 on an axis is also re-read from storage.
     */
    public float windowX = 0;
    public float windowY = 0;

    /**
     * Called when the close icon is tapped; while null, tapping close does nothing.
     */
    public CloseListener closeListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns on JavaScript and DOM storage, fits the page to the view width, fixes text zoom at
     * 100%, disables zoom, and blocks mixed HTTP content on HTTPS pages. The user agent is the
     * default string with the Android release, device info from DeviceUtils and a fixed tag
     * appended, and it is logged.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        //设置支持 JS
        settings.setJavaScriptEnabled(true);
        //开启应用缓存
        settings.setAppCacheEnabled(true);
        //js的window.open可用
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setSupportZoom(false);

        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        String userAgent = settings.getUserAgentString() +
                "Android " + Build.VERSION.RELEASE + ";" + DeviceUtils.getUserAgentInfo(getContext()) + ";" +
                "" +"@4399_sykb_android_activity@;yuanshen_tool/1.0";
        settings.setUserAgentString(userAgent);
        Log.i("mapView","s:"+userAgent);
    }

    /**
     * Must be called once before the listener setters or setScookie, because they use the views
     * found here. width and height are the maximum size, and the starting size comes from
     * PrefsStore. For example, with bounds 1000x800, map_width saved as 600 and map_height unset,
     * the starting size becomes 600x800.
     */
    public void init(Context context, int width, int height) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View mapView = inflater.inflate(R.layout.web_view, null, false);
        this.width = width;
        this.height = height;
        // A stored value of 0 means no size has been saved yet, so the full bound is used instead.
        int responseWidth = getCacheWidth();
        if (responseWidth != 0) {
            cacheWidth = responseWidth;
        } else {
            cacheWidth = width;
        }
        int responseHeight = getCacheHeight();
        if (responseHeight != 0) {
            cacheHeight = responseHeight;
        } else {
            cacheHeight = height;
        }
        Log.i("MapView", "宽:" + width + " 高:" + height + " 缓存的宽：" + cacheWidth + "缓存的高:" + cacheHeight);

        addView(mapView);

        scaleIv = mapView.findViewById(R.id.scale_iv);
        moveIv = mapView.findViewById(R.id.move_iv);
        webView = mapView.findViewById(R.id.web_view);
        settingWebView(webView);
        ImageView closeIv = mapView.findViewById(R.id.close_iv);
        jumpWebView = mapView.findViewById(R.id.jump_web_view);

        // Sizes the link panel to the restored map size before it is shown; its own close icon is
        // handled by MapClickListener.
        jumpWebView.resize((int) cacheWidth, (int) cacheHeight, width);
        jumpWebView.getCloseIv2().setOnClickListener(new MapClickListener(this));

        // Delegates closing to whatever CloseListener is registered, so this view does not remove
        // itself.
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // Reloads only the map WebView; a page open in the JumpWebView is left as it is.
        mapView.findViewById(R.id.refresh_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // A WebChromeClient must be installed for page alert() calls to be handled; this override
        // keeps the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("MapView", " onPageFinished" + url);
            }

            // Routes every navigation. URLs containing the video deep-link scheme are dropped,
            // URLs starting with the map tool page load in this WebView, and all others open in
            // the JumpWebView, whose history is cleared first so its back stack starts at the new
            // page. Returning true in every case means the WebView never navigates on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("MapView", " url:" + url);
                if (url.contains("bilibili://video")) return true;
                if (url.startsWith("https://www.maptools.example/tools/yuanshen/cxq/tools.html")) {
                    view.loadUrl(url);
                } else {
                    jumpWebView.webView.clearHistory();
                    jumpWebView.webView.loadUrl(url);
                    jumpWebView.setVisibility(VISIBLE);
                    jumpWebView.urlLoaded = true;
                }
                return true;
            }
        });
    }

    /**
     * Last window position saved by a drag's ACTION_UP; 0 when nothing is stored.
     */
    public int getCacheY() {
        return PrefsStore.getInt("map_y", 0);
    }

    public int getCacheX() {
        return PrefsStore.getInt("map_x", 0);
    }

    /**
     * Last size saved by a scale's ACTION_UP; 0 when nothing is stored, which init treats as "use
     * the full bound".
     */
    public int getCacheHeight() {
        return PrefsStore.getInt("map_height", 0);
    }

    public int getCacheWidth() {
        return PrefsStore.getInt("map_width", 0);
    }

    /**
     * Dragging the move icon moves the whole floating window. listener must be a MapViewListener,
     * because its server field supplies the WindowManager, layout params and root layout; any
     * other MoveListener makes the cast throw on the first MOVE or UP. Each MOVE places the window
     * at its drag-start position plus the total finger offset. For example, a start of (100, 200)
     * and a finger move of (+30, -50) gives (130, 150).
     */
    public void setMoveListener(MoveListener listener) {
        //图片拖动
        moveIv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float offset_x = 0;
                float offset_y = 0;
                float x = 0;
                float y = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        // Reloads the stored position only when none is known yet, so a position
                        // recorded by the previous UP is reused as is.
                        if (windowX == 0) {
                            windowX = getCacheX();
                        }
                        if (windowY == 0) {
                            windowY = getCacheY();
                        }
                        // 记录移动前的悬浮窗x坐标
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //更新悬浮窗位
                        x = event.getRawX();
                        y = event.getRawY();
                        offset_x = x - touchStartX;
                        offset_y = y - touchStartY;
                        // Adding the total offset to the drag-start position, rather than stepping
                        // from the last MOVE, keeps int truncation from building up over a long
                        // drag.
                        int newX = (int) (windowX + offset_x);
                        int newY = (int) (windowY + offset_y);
                        Log.i("MapView", "x" + offset_x + "  y:" + offset_y);
                        WindowServer moveServer = ((MapViewListener) listener).server;
                        Log.i(moveServer.TAG, StringUtils.newBuilder(" closeX:").append(moveServer.closeX)
                                .append(" closeY:").append(moveServer.closeY).toString());
                        WindowManager.LayoutParams moveParams = moveServer.layoutParams;
                        moveParams.x = newX;
                        moveParams.y = newY;
                        moveServer.windowManager.updateViewLayout(moveServer.rootLayout, moveParams);
                        break;
                    // Copies the final window position to the server's MapView, where a later drag
                    // starts from it, and to PrefsStore for the next init.
                    case MotionEvent.ACTION_UP:
                        //记录上次悬浮窗口位置
                        WindowServer server = ((MapViewListener) listener).server;
                        MapView serverMapView = server.mapView;
                        WindowManager.LayoutParams layoutParams = server.layoutParams;
                        int lastX = layoutParams.x;
                        int lastY = layoutParams.y;
                        serverMapView.windowX = lastX;
                        serverMapView.windowY = lastY;
                        PrefsStore.putInt("map_x", lastX);
                        PrefsStore.putInt("map_y", lastY);
                        break;
                }

                // Consuming every action keeps the rest of the gesture's events coming to this
                // icon.
                return true;
            }
        });
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Dragging the scale icon resizes this view and the link panel. The new size is the size at
     * gesture start plus the finger offset, clamped to 30–100% of the init bounds. For example,
     * bounds 1000x800, size 600x500 and a finger move of (+500, -400) give 1100, clamped to 1000
     * wide, and 100, raised to 240 high. onScale receives every new size.
     */
    public void setScaleListener(ScaleListener listener) {
        //图片缩放
        scaleIv.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x, y;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = event.getRawX();
                        y = event.getRawY();
                        float offset_x = x - downX;
                        float offset_y = y - downY;
                        Log.i("MapView", "offset_x:" + offset_x);
                        float dis_x = cacheWidth + offset_x;
                        float dis_y = cacheHeight + offset_y;
                        if (dis_y >= height) {
                            dis_y = height;
                        }
                        if (dis_y <= height * 0.3f) {
                            dis_y = height * 0.3f;
                        }
                        // This view must already have layout params from a parent, or this line
                        // fails on the first MOVE.
                        ViewGroup.LayoutParams lp = MapView.this.getLayoutParams();
                        lp.height = (int) dis_y;

                        if (dis_x >= width) {
                            dis_x = width;
                        }
                        if (dis_x <= width * 0.3f) {
                            dis_x = width * 0.3f;
                        }
                        lp.width = (int) dis_x;
                        JumpWebView jumpWebView = MapView.this.jumpWebView;
                        int du_width = (int) dis_x;
                        int du_height = (int) dis_y;
                        int width = MapView.this.width;
                        ViewGroup.LayoutParams layoutParams = jumpWebView.getLayoutParams();
                        layoutParams.width = du_width;
                        layoutParams.height = du_height;
                        jumpWebView.setLayoutParams(layoutParams);
                        //获取比例
                        ViewGroup.LayoutParams params = jumpWebView.relativeLayout.getLayoutParams();
                        Log.i("JumpWebView", "width:" + du_width + " height :" + du_height);
                        // The inner panel narrows more slowly than the view: 65% of the new width
                        // plus an extra share that grows as the view gets narrower, capped at the
                        // full width. For example, with bound 1000 and new width 800, the extra is
                        // (200/1000)*800 = 160 and w = 520 + 160 = 680. At full width the extra is
                        // 0 and w is 65%.
                        float extraWidth = ((width - du_width) * 1f / width) * 1f * du_width;
                        float w = du_width * 0.65f + extraWidth;
                        if (w > du_width) {
                            w = du_width;
                        }

                        // The inner panel height is always 90% of the new height.
                        float h = du_height * 0.9f;
                        params.height = (int) h;
                        params.width = (int) w;

                        jumpWebView.relativeLayout.setLayoutParams(params);
                        setLayoutParams(lp);
                        listener.onScale(lp.width, lp.height);
                        Log.i("MapView", "width:" + dis_x);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reads back the last applied layout size instead of the finger position,
                        // so after a MOVE the saved size stays within the clamped range.
                        cacheWidth = MapView.this.getLayoutParams().width;
                        cacheHeight = MapView.this.getLayoutParams().height;
                        PrefsStore.putInt("map_width", (int) cacheWidth);
                        PrefsStore.putInt("map_height", (int) cacheHeight);
                        Log.i("MapView",
                                "缩放结束 当前宽:" + cacheWidth + "  高:" + cacheHeight);
                        break;
                }
                return true;
            }
        });
    }

    //设置小助手的scookie
    public void setScookie(String scookie) {
        // Each call creates new bridge objects and registers them under fixed names: the page sees
        // the login bridge as userInterface and the device bridge as activityInterface. Per
        // WebView behaviour, newly added interfaces become visible to JavaScript only after the
        // next page load.
        DeviceBridge deviceBridge = new DeviceBridge(getContext(), null);
        LoginBridge loginBridge = new LoginBridge(getContext(), scookie);
        Log.i("MapView", "scookie:" + loginBridge.getScookie());

        webView.addJavascriptInterface(loginBridge, "userInterface");
        webView.addJavascriptInterface(deviceBridge, "activityInterface");
    }

    /**
     * Receives the new width and height in pixels on every scale MOVE.
     */
    public interface ScaleListener {
        void onScale(int width, int height);
    }

    /**
     * Has no methods; setMoveListener casts the instance it gets to MapViewListener.
     */
    public interface MoveListener {
    }
}
