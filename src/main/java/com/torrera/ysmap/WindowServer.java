/*
 * Runs an overlay window that holds a small floating view, with a MapView that can take its place.
 * onCreate registers a receiver for the "service_event" action. onStartCommand goes foreground
 * under notification ID 1 and reads width, height and scookie from the intent. On its first call
 * it also builds the window, the layout params and both views, then adds the floating view. Later
 * calls only refresh the size fields and pass on a new scookie. The single layoutParams object is
 * changed by the animations, the map's scale listener and switchToFloating, and each pushes it to
 * the window with updateViewLayout. onDestroy removes the window, cancels the notification and
 * unregisters the receiver.
 */
package com.torrera.ysmap;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.umeng.analytics.MobclickAgent;

import app.ui.listener.FloatingWindowListener;
import app.ui.listener.MapViewListener;
import app.ui.listener.WindowServerReceiver;
import common.util.view.screen.display.ScreenUtils;

public class WindowServer extends Service {
    /**
     * Registered in onCreate and unregistered in onDestroy; its pauseListener is a
     * WindowServerReceiver tied to this service.
     */
    public ServerReceiver receiver;
    /*日志标签*/
    public String TAG = "WindowServer";
    /*窗口服务*/
    public WindowManager windowManager;
    /**
     * The one set of params for rootLayout. A change has no visible effect until
     * windowManager.updateViewLayout is called with it.
     */
    public WindowManager.LayoutParams layoutParams;
    /*最外层窗口*/
    public AbsoluteLayout rootLayout;
    /*地图窗口*/
    public MapView mapView;
    /*悬浮窗视图*/
    public FloatingView floatingView;
    /*第一次按下时screen寄存器*/
    public float dragOffsetX;
    /*第一次按下时screen寄存器*/
    public float dragOffsetY;
    /*窗口在x轴的缓存*/
    public int savedX;
    /*窗口在y轴的缓存*/
    public int savedY;
    /*关闭按钮位置*/
    public int closeX;
    public int closeY;
    /*屏幕高度*/
    public int height;
    /*屏幕宽度*/
    public int width;
    /*通知渠道ID*/
    public String channelId = "yuanshen_map";
    /*是否执行动画*/
    public boolean animating;

    public boolean useless = false;

    /**
     * Updated on each configuration change.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;

    public WindowServer() {
    }

    /**
     * Stops the service through the given instance's application context.
     */
    public static void stopWindowService(WindowServer server) {
        server.stopService(new Intent(server.getApplicationContext(), WindowServer.class));
    }

    /**
     * Moves the window horizontally from start to end over the animator's default duration,
     * pushing layoutParams on every frame. animating is cleared only on the final frame, where the
     * fraction is 1; nothing in this method sets it to true.
     */
    public final void animateX(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(rootLayout,layoutParams);
                if (animation.getAnimatedFraction() == 1) {
                    animating = false;
                }
            }
        });
        valueAnimator.start();

    }

    /**
     * Vertical counterpart of animateX, driving layoutParams.y.
     */
    public final void animateY(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.y = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(rootLayout,layoutParams);
                if (animation.getAnimatedFraction() == 1) {
                    animating = false;
                }
            }
        });
        valueAnimator.start();
    }


    /**
     * With max and min, sizes do not depend on orientation: 1080x2340 and 2340x1080 both give 2340
     * here.
     */
    public final int maxDimension() {
        return Math.max(width, height);
    }

    /**
     * For 1080x2340 this gives 1080.
     */
    public final int minDimension() {
        return Math.min(width, height);
    }

    /**
     * Truncates 92.5% of the short side. For example, 1080 becomes 999.
     */
    public int scaledMinDimension() {
        float scale = 0.925f;
        return (int) (minDimension() * scale);
    }

    /**
     * Truncates 92.5% of the long side. For example, 2340 × 0.925 = 2164.5 becomes 2164.
     */
    public int scaledMaxDimension() {
        float scale = 0.925f;
        return (int) (maxDimension() * scale);
    }


    /**
     * Removing the map and going back to WRAP_CONTENT lets the window shrink to the floating view.
     * The window then returns to the position kept in savedX and savedY.
     */
    public final void switchToFloating() {
        rootLayout.removeView(mapView);
        //避免重新定义导致大小不符合效果
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //悬浮窗继承之前的位置
        layoutParams.x = savedX;
        layoutParams.y = savedY;
        // The window is resized and moved before the floating view is added back.
        windowManager.updateViewLayout(rootLayout, layoutParams);
        rootLayout.addView(floatingView);
    }

    // A "service_event" broadcast puts the map away to the floating view.
    public final void pauseMapView() {
        switchToFloating();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "intent:" + intent.toString());
        // A new binder is returned on each bind; LocalBinder declares no members.
        return new LocalBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.orientation = newConfig.orientation;
        Log.i(TAG, "newConfig" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            for (int i = 0; i < rootLayout.getChildCount(); i++) {
                if (rootLayout.getChildAt(i) instanceof MapView) {
                    switchToFloating();
                }
            }
            if (floatingView != null) {
                // The close view is shown in portrait and hidden in landscape.
                floatingView.closeView.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (floatingView != null) {
                floatingView.closeView.setVisibility(View.GONE);
            }
        }
        // UNSPECIFIED specs, so the measured size follows the close view's new visibility.
        floatingView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        // The superclass returns false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate");

        // Opens the "server" page timing that onPageEnd closes in onDestroy.
        MobclickAgent.onPageStart("server");

        receiver = new ServerReceiver();
        receiver.pauseListener = new WindowServerReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("service_event");
        // The receiver stays registered until onDestroy.
        registerReceiver(receiver,intentFilter);

    }

    @Override
    public void onDestroy() {
        MobclickAgent.onPageEnd("server");
        Log.i(TAG, "onDestroy");
        // Takes the overlay off the screen before the service ends.
        windowManager.removeView(rootLayout);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // ID 1 matches the one passed to startForeground.
        manager.cancel(1);
        unregisterReceiver(receiver);
        stopForeground(true);
        this.stopService(new Intent(getApplicationContext(),WindowServer.class));
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "onStartCommand");

        // The channel is only built on O and later, where Notification.Builder(context, channelId)
        // needs an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //构建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置名称"原神地图"，设置优先级为IMPORTANCE_HIGH
                NotificationChannel channel = new NotificationChannel(channelId, "原神地图",
                        NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                channel.enableVibration(false);
                // Vibration is turned off for the channel.
                channel.setVibrationPattern(new long[]{0});
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, channelId);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle("原神地图资源查询器")
                .setContentText("为保障悬浮球可正常显示，请勿关闭此通知栏")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setVibrate(new long[0])
                .build();
        this.startForeground(1, builder.build()); //前台服务自定义ID，不能为0

        // A sticky restart after the process died passes no intent: no scookie, the display size.
        if (intent == null) {
            intent = new Intent();
        }
        String scookie = intent.getStringExtra("scookie");
        // Width and height fall back to the current display size and are overwritten on every
        // start command.
        height = intent.getIntExtra("height",getResources().getDisplayMetrics().heightPixels);

        width = intent.getIntExtra("width",getResources().getDisplayMetrics().widthPixels);

        // windowManager is null only on the first start command, so the window and both views are
        // built once per service instance.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
                // releases use TYPE_PHONE.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath and lets touches outside
            // the window pass through to it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.windowAnimations = R.style.default_style; // 添加默认出现动画
            // START|TOP gravity makes x and y offsets from the top-left corner of the screen.
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            rootLayout = new AbsoluteLayout(getApplicationContext());

            Log.i(TAG," initWindow getWidth:" + maxDimension() + " height:" + minDimension());
            //RootLayout 设置摆放范围为宽度最大边 * 高度最小边
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(maxDimension(), minDimension()));

            //初始化悬浮窗视图,设置位置尺寸
            floatingView = new FloatingView(getApplicationContext());
            floatingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            //截获触摸
            floatingView.setTouchListener(new FloatingWindowListener(this));
            // Measuring with UNSPECIFIED gives the floating view's natural size, which the x
            // position below needs.
            floatingView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Log.i(TAG, "floatingView: width" + floatingView.getMeasuredWidth() + "  height:" + floatingView.getMeasuredHeight());

            // Puts the floating view against the right edge. For example, a width of 1080 and a
            // view width of 150 give x = 930.
            layoutParams.x = (width - floatingView.getMeasuredWidth());

            //设置底部为底边总体的1/3位置
            int deviceWidth = ScreenUtils.getScreenWidth(getApplicationContext())/3;
            Log.i(TAG, "deviceWidth" + deviceWidth);

            layoutParams.y = deviceWidth;
            if (mapView == null) {
                MapView view = new MapView(getApplicationContext());

                int mapWidth = scaledMaxDimension();
                int mapHeight = scaledMinDimension();
                int cacheHeight = view.getCacheHeight();
                int cacheWidth = view.getCacheWidth();
                // A non-zero cached height means the cached size is used. Otherwise the map is
                // sized to 92.5% of the screen. init still receives the 92.5% values in both
                // cases.
                if (cacheHeight != 0) {
                    //存在缓存
                    view.setLayoutParams(new ViewGroup.LayoutParams(cacheWidth,cacheHeight));
                }else {
                    view.setLayoutParams(new ViewGroup.LayoutParams(mapWidth,mapHeight));
                }
                view.init(view.getContext(), mapWidth, mapHeight);

                //关闭纯悬浮窗按钮点击事件
                view.setOnCloseListener(() -> {
                    // The map's close action puts it away and brings back the floating view.
                    switchToFloating();
                });

                //设置窗口缩放功能ScaleListener
                view.setScaleListener((newWidth, newHeight) -> {
                    // Resizing the map resizes the whole overlay window to the new width and
                    // height.
                    layoutParams.width = newWidth;
                    layoutParams.height = newHeight;
                    windowManager.updateViewLayout(rootLayout,layoutParams);
                });
                view.setMoveListener(new MapViewListener(this));
                mapView = view;
            }

            //显示悬浮窗
            rootLayout.addView(floatingView);
            windowManager.addView(rootLayout,layoutParams);
        }


        // A non-empty scookie is passed to the map on every start command that carries one,
        // including the first.
        if (mapView != null && scookie != null && !scookie.equals("")) {
            mapView.setScookie(scookie);
            Log.i(TAG, "设置scookie");
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Declares no members, so a bound client gets an IBinder but no access to the service.
     */
    public class LocalBinder extends Binder {

    }
}
