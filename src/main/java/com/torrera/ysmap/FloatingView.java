/*
 * Handles touches on the ball by reading and writing the WindowServer reached through the
 * listener. Its layout params, drag offsets, animating flag and saved ball position are the state
 * both sides share. A drag updates the window params on each move past the touch slop. A release
 * after a drag hands the snap to server.animateX. A release without a drag calls showMap, which
 * swaps the ball for the server's MapView in the same root layout. setTouchListener must be given
 * a FloatingWindowListener before any touch, since both handlers cast to it.
 */
package com.torrera.ysmap;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.listener.FloatingWindowListener;

/**
 * The floating ball of the overlay window and its close button. Dragging the ball moves the
 * window, letting go slides it to the nearer screen side, a tap opens the map in its place.
 */
public class FloatingView extends BaseCustomViewGroup {
    public ImageView ballView;
    /*关闭悬浮窗，竖屏时显示*/
    public View closeView;
    /**
     * Declared as TouchListener, but both handlers cast it to FloatingWindowListener to reach its
     * server.
     */
    public TouchListener touchListener;
    /*按下时的screen坐标*/
    public float downX;
    public float downY;
    /*本次按下后是否已拖动*/
    public boolean moved;

    public FloatingView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.floating_view;
    }

    @Override
    public void initView() {
        ballView = findViewById(R.id.floating_ball_iv);
        closeView = findViewById(R.id.floating_close_iv);
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowServer.stopWindowService(((FloatingWindowListener) touchListener).server);
            }
        });
        ballView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowServer server = ((FloatingWindowListener) touchListener).server;
                // 贴边动画期间不响应
                if (server.animating) {
                    return true;
                }
                WindowManager.LayoutParams params = server.layoutParams;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Offset of the finger from the window's top-left corner, so the window
                        // does not jump under the finger. With the finger at raw x 300 and
                        // params.x 250 the offset is 50, and a later move to 400 puts the window
                        // at 350.
                        server.dragOffsetX = event.getRawX() - params.x;
                        server.dragOffsetY = event.getRawY() - params.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves that stay within the slop on both axes are ignored until the first
                        // real drag. After that, moved stays true and every move follows the
                        // finger, however small.
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (!moved && Math.abs(event.getRawX() - downX) < slop
                                && Math.abs(event.getRawY() - downY) < slop) {
                            break;
                        }
                        moved = true;
                        params.x = (int) (event.getRawX() - server.dragOffsetX);
                        params.y = (int) (event.getRawY() - server.dragOffsetY);
                        server.windowManager.updateViewLayout(server.rootLayout, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            //松手后贴到较近的一边
                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            int end = 0;
                            // Compares the view's centre with the screen's. On a 1080-pixel screen
                            // with a 120-pixel view at x 500, 500 + 60 = 560 ≥ 540, so end is 960.
                            // At x 400, 460 < 540, so end stays 0.
                            if (params.x + getMeasuredWidth() / 2 >= screenWidth / 2) {
                                end = screenWidth - getMeasuredWidth();
                            }
                            // Set before the animation starts, so the early return above ignores
                            // touches while it runs.
                            server.animating = true;
                            server.animateX(params.x, end);
                        } else {
                            showMap(server);
                        }
                        break;
                }
                // Every event is consumed, down included; this is what lets the ball receive the
                // move and up events that follow.
                return true;
            }
        });
    }

    /**
     * Keeps the ball's place for switchToFloating and shows the map with its cached size and
     * position. The map page loads on the first show.
     */
    public void showMap(WindowServer server) {
        WindowManager.LayoutParams params = server.layoutParams;
        MapView mapView = server.mapView;
        server.savedX = params.x;
        server.savedY = params.y;
        // The ball leaves the root layout before the window is resized. The map is added only
        // after the window has taken the map's cached size and place.
        server.rootLayout.removeView(this);
        params.width = (int) mapView.cacheWidth;
        params.height = (int) mapView.cacheHeight;
        params.x = mapView.getCacheX();
        params.y = mapView.getCacheY();
        server.windowManager.updateViewLayout(server.rootLayout, params);
        if (mapView.webView.getUrl() == null) {
            mapView.webView.loadUrl("https://www.maptools.example/tools/yuanshen/cxq/tools.html");
        }
        server.rootLayout.addView(mapView);
    }

    /**
     * Has no methods; the handlers never call it and only cast it to reach the server.
     */
    public interface TouchListener {
    }
}
