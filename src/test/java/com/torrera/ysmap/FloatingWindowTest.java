/*
 * Robolectric tests for the floating map: the permission dialog that gates it, the WindowServer
 * foreground service with its overlay window, the draggable ball and the map view that takes its
 * place. signedIn and startServer fill the shared fields controller, activity and service, which
 * later assertions and tearDown rely on. setUp and tearDown reset static state between tests:
 * MainActivity.pendingOpen and the map geometry stored in PrefsStore, which would otherwise carry
 * a moved or resized map into the next test. touch and tap build MotionEvents and dispatch them
 * straight to a view, so gestures run without a real window.
 */
package com.torrera.ysmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.m3839.sdk.login.bean.HykbUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import app.event.PrefsStore;
import app.jsbridge.LoginBridge;
import app.login.SignInTest;
import app.text.link.builder.LinkSpan;

/** The permission dialog, WindowServer's overlay, the floating ball and the map overlay. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Held as a controller rather than just the service so a test can destroy the running service
     * and start a fresh one that reads the stored geometry.
     */
    ServiceController<WindowServer> service;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
        // pendingOpen is static, so a test that clicks the overlay row would leave it set for the
        // next test unless it is cleared here.
        MainActivity.pendingOpen = false;
        // The map's move and scale gestures persist these four keys; without removing them, a
        // later startServer would open the map at a leftover position and size instead of the
        // defaults the drag tests expect.
        PrefsStore.editor.remove("map_x").remove("map_y").remove("map_width").remove("map_height").commit();
    }

    /** The map page after SDK init with no stored login, then the user and scookie set as MainLoginListener and ScookieSubscriber set them. */
    MainActivity signedIn() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits for the anonymous page, so the SDK's own init has finished before the user and
        // scookie below are set.
        TestSupport.waitUntil(() -> SignInTest.ANON_URL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        activity.user = new HykbUser("u1", "nick", "tok", "1");
        activity.cookie = "sc-42";
        // The user bridge keeps its own copy of the scookie, separate from activity.cookie, so
        // both are set for the page and the window start to see "sc-42".
        activity.userBridge.cookie = "sc-42";
        return activity;
    }

    void grant(boolean overlay, boolean notify) {
        // Sets both checks the permission dialog makes: overlay drawing through the settings
        // shadow and app notifications through the NotificationManager shadow.
        ShadowSettings.setCanDrawOverlays(overlay);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(notify);
    }

    /**
     * Checks that a start intent targets WindowServer with the display width and height as extras
     * and carries the scookie set by signedIn.
     */
    void assertWindowStart(Intent start) {
        assertEquals(WindowServer.class.getName(), start.getComponent().getClassName());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, start.getIntExtra("width", -1));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, start.getIntExtra("height", -1));
        assertEquals("sc-42", start.getStringExtra("scookie"));
    }

    WindowServer startServer(Intent start) {
        // create followed by startCommand with flags 0 and start id 1 follows a normal,
        // non-restart start, so onStartCommand sees the intent extras.
        service = Robolectric.buildService(WindowServer.class, start).create().startCommand(0, 1);
        return service.get();
    }

    /** Started as startFloatingWindow starts it, in landscape. */
    WindowServer startServer() {
        // A width of 470 over a height of 320 makes the window landscape, the state the
        // portrait-rotation test moves away from.
        return startServer(new Intent(app, WindowServer.class).putExtra("width", 470).putExtra("height", 320)
                .putExtra("scookie", "sc-42"));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; the drag
        // assertions depend only on the change in x and y between events.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view) {
        // Down and up at the same point with no move in between, so the ball and map handlers see
        // a click rather than a drag.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
    }

    static void assertRow(TextView row, String text, int background) {
        assertEquals(text, row.getText().toString());
        // Compares the drawable resource the background was created from, which is how the green
        // "go" and dark "done" row states are told apart.
        assertEquals(background, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutPermissionsTheDialogShowsTheRowsAndOpensTheSettings() {
        signedIn();
        grant(false, false);
        // With neither permission, startTools shows the dialog instead of starting the service;
        // both rows show the green prompt.
        activity.activityBridge.startTools();
        PermissionDialog dialog = activity.permissionDialog;
        assertTrue(dialog.dialog.isShowing());
        assertRow(dialog.floatingTv, "去开启", R.drawable.cir_gree_bg);
        assertRow(dialog.notifyTv, "去开启", R.drawable.cir_gree_bg);
        assertNull(shadowOf(app).getNextStartedService());

        grant(true, false);
        // checkPermissions returns false while notifications are still off, and it refreshes the
        // rows in place: only the overlay row switches to the dark state.
        assertFalse(activity.checkPermissions("sc-42"));
        assertRow(dialog.floatingTv, "已开启", R.drawable.cir_dark_bg);
        assertRow(dialog.notifyTv, "去开启", R.drawable.cir_gree_bg);

        String pkg = app.getPackageName();
        // The overlay row asks for the overlay permission page for this package with request code
        // 4444 and sets pendingOpen, so a later onResume can check again and open the window.
        dialog.floatingTv.performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + pkg, overlay.intent.getDataString());
        assertEquals(4444, overlay.requestCode);
        assertTrue(MainActivity.pendingOpen);

        dialog.notifyTv.performClick();
        Intent notify = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(pkg, notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The tips text carries exactly one LinkSpan, covering its trailing link text; clicking it
        // opens this app's details page in system settings.
        Spanned tips = (Spanned) dialog.tipsTv.getText();
        LinkSpan[] links = tips.getSpans(0, tips.length(), LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("查看解决方法>>", tips.subSequence(tips.getSpanStart(links[0]), tips.length()).toString());
        links[0].onClick(dialog.tipsTv);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + pkg, page.getDataString());
    }

    @Test
    public void withBothGrantedTheWindowStartsWithNotificationAndBall() {
        signedIn();
        grant(true, true);
        // With both permissions already granted, no dialog is created and the service start intent
        // is sent straight away.
        activity.activityBridge.startTools();
        assertNull(activity.permissionDialog);
        Intent start = shadowOf(app).getNextStartedService();
        assertWindowStart(start);

        WindowServer server = startServer(start);
        // The service runs in the foreground with notification id 1 on the "yuanshen_map" channel,
        // and that channel exists in the NotificationManager.
        assertEquals(1, shadowOf(server).getLastForegroundNotificationId());
        Notification notification = shadowOf(server).getLastForegroundNotification();
        assertEquals("yuanshen_map", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("yuanshen_map"));
        // The root layout is added to the window manager as an application overlay, holding only
        // the ball; the map view exists but is not attached yet.
        ShadowWindowManagerImpl windowManager = Shadow.extract(server.windowManager);
        assertTrue(windowManager.getViews().contains(server.rootLayout));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, server.layoutParams.type);
        assertEquals(1, server.rootLayout.getChildCount());
        assertSame(server.floatingView, server.rootLayout.getChildAt(0));
        assertNull(server.mapView.getParent());
        // The map's WebView already has the userInterface bridge with the scookie from the intent,
        // before the map is ever shown.
        LoginBridge bridge = (LoginBridge) shadowOf(server.mapView.webView).getJavascriptInterface("userInterface");
        assertEquals("sc-42", bridge.getScookie());
        // The page that holds the bridges loads no insecure subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, server.mapView.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void aStickyRestartWithoutIntentBuildsTheWindowAtDisplaySize() {
        // Created without a start intent, as a sticky restart would be.
        service = Robolectric.buildService(WindowServer.class).create();
        WindowServer server = service.get();
        // A null intent with START_FLAG_RETRY has no size extras, so the width falls back to the
        // display width and the overlay is still attached.
        server.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, server.width);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(server.windowManager)).getViews().contains(server.rootLayout));
    }

    @Test
    public void dismissingTheDialogOrComingBackFromSettingsChecksAgain() {
        signedIn().cookie = "sc-41";
        grant(false, true);
        activity.activityBridge.startTools();
        activity.permissionDialog.dialog.dismiss();
        // The dialog's dismiss handling runs from a posted message, so the main looper is idled
        // before checking for a started service.
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing while overlay permission is still missing checks again and starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // That account logs out and another (scookie sc-42) signs in: the dialog opens the window with its scookie.
        MainActivity.logout(activity);
        activity.user = new HykbUser("u2", "nick-u2", "tok-u2", "1");
        activity.cookie = "sc-42";
        activity.activityBridge.startTools();
        // Permissions are granted while the dialog is open, so the check made on dismiss passes
        // and the start intent carries the new account's scookie.
        grant(true, true);
        activity.permissionDialog.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertWindowStart(shadowOf(app).getNextStartedService());

        // Clears the recorded start so the assertion below can only see a start caused by the
        // return from settings.
        shadowOf(app).clearStartedServices();
        grant(false, true);
        activity.activityBridge.startTools();
        activity.permissionDialog.floatingTv.performClick();
        grant(true, true);
        // Clicking the overlay row set pendingOpen; pause and resume stand for coming back from
        // settings, which clears the flag, hides the dialog and starts the window.
        controller.pause().resume();
        assertFalse(MainActivity.pendingOpen);
        assertFalse(activity.permissionDialog.dialog.isShowing());
        assertWindowStart(shadowOf(app).getNextStartedService());
    }

    @Test
    public void draggingMovesTheBallAndATapOpensTheMap() {
        WindowServer server = startServer();
        WindowManager.LayoutParams lp = server.layoutParams;
        View ball = server.floatingView.ballView;
        int screenWidth = server.getResources().getDisplayMetrics().widthPixels;
        // The ball's measured width, used as the offset of the right-edge resting position.
        int ballWidth = server.floatingView.getMeasuredWidth();

        int x = lp.x, y = lp.y;
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 60, 130);
        // Moving from (100, 100) to (60, 130) shifts the window by (-40, +30), so layout params
        // follow the change between touch events.
        assertEquals(x - 40, lp.x);
        assertEquals(y + 30, lp.y);
        touch(ball, MotionEvent.ACTION_UP, 60, 130);
        // Releasing starts an edge-snap animation; idling the looper for a second lets it finish,
        // leaving the ball at the right edge, x = screenWidth - ballWidth.
        assertTrue(server.animating);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(server.animating);
        assertEquals(screenWidth - ballWidth, lp.x);

        touch(ball, MotionEvent.ACTION_DOWN, 200, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 20, 100);
        // A drag 180 px to the left ends with the ball snapped to the left edge, x = 0.
        touch(ball, MotionEvent.ACTION_UP, 20, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, lp.x);

        int ballY = lp.y;
        // A tap records the ball's position in savedX and savedY, swaps the ball for the map as
        // the single child and sizes the window to the scaled larger dimension by the scaled
        // smaller one.
        tap(ball);
        assertEquals(0, server.savedX);
        assertEquals(ballY, server.savedY);
        assertEquals(1, server.rootLayout.getChildCount());
        assertSame(server.mapView, server.rootLayout.getChildAt(0));
        assertEquals(server.scaledMaxDimension(), lp.width);
        assertEquals(server.scaledMinDimension(), lp.height);
        ShadowWebView page = shadowOf(server.mapView.webView);
        // The map page is loaded on tap, and its bridge carries the service's scookie.
        assertTrue(page.getLastLoadedUrl().startsWith("https://www.maptools.example/tools/yuanshen/cxq/tools.html"));
        assertEquals("sc-42", ((LoginBridge) page.getJavascriptInterface("userInterface")).getScookie());
    }

    @Test
    public void theMapMovesScalesRefreshesClosesAndOpensLinksAside() {
        WindowServer server = startServer();
        tap(server.floatingView.ballView);
        MapView map = server.mapView;
        WindowManager.LayoutParams lp = server.layoutParams;
        int width = lp.width, height = lp.height;

        touch(map.moveIv, MotionEvent.ACTION_DOWN, 10, 10);
        touch(map.moveIv, MotionEvent.ACTION_MOVE, 60, 40);
        // Moving the handle from (10, 10) to (60, 40) puts the window at (50, 30), so with no
        // stored geometry the map opens at x 0, y 0.
        assertEquals(50, lp.x);
        assertEquals(30, lp.y);
        touch(map.moveIv, MotionEvent.ACTION_UP, 60, 40);
        touch(map.scaleIv, MotionEvent.ACTION_DOWN, 0, 0);
        // Dragging the scale handle by (-100, -50) shrinks both the window and the map view's own
        // layout width by the same amounts.
        touch(map.scaleIv, MotionEvent.ACTION_MOVE, -100, -50);
        assertEquals(width - 100, lp.width);
        assertEquals(height - 50, lp.height);
        assertEquals(width - 100, map.getLayoutParams().width);
        touch(map.scaleIv, MotionEvent.ACTION_UP, -100, -50);
        // Releasing the scale handle stores the map's x, y, width and height in PrefsStore, which
        // the restart at the end reads back.
        assertEquals(50, PrefsStore.getInt("map_x", -1));
        assertEquals(30, PrefsStore.getInt("map_y", -1));
        assertEquals(width - 100, PrefsStore.getInt("map_width", -1));
        assertEquals(height - 50, PrefsStore.getInt("map_height", -1));

        map.findViewById(R.id.refresh_iv).performClick();
        // The refresh button reloads the map page once rather than loading a new URL.
        assertEquals(1, shadowOf(map.webView).getReloadInvocations());

        WebViewClient client = shadowOf(map.webView).getWebViewClient();
        // Any link the map page follows is taken over (the client returns true) and loaded in the
        // side jumpWebView instead; its close button hides it again.
        assertTrue(client.shouldOverrideUrlLoading(map.webView, "https://guide.example/page"));
        assertEquals(View.VISIBLE, map.jumpWebView.getVisibility());
        assertEquals("https://guide.example/page", shadowOf(map.jumpWebView.webView).getLastLoadedUrl());
        map.jumpWebView.closeIv.performClick();
        assertEquals(View.GONE, map.jumpWebView.getVisibility());

        // Closing the map puts the ball back at savedX and returns the window width to
        // WRAP_CONTENT.
        map.findViewById(R.id.close_iv).performClick();
        assertSame(server.floatingView, server.rootLayout.getChildAt(0));
        assertEquals(server.savedX, lp.x);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, lp.width);

        service.destroy();
        // A new service reads the stored size into the map view at creation, and a tap restores
        // the stored position and size rather than the defaults.
        WindowServer next = startServer();
        assertEquals(width - 100, next.mapView.getLayoutParams().width);
        tap(next.floatingView.ballView);
        assertEquals(50, next.layoutParams.x);
        assertEquals(30, next.layoutParams.y);
        assertEquals(width - 100, next.layoutParams.width);
        assertEquals(height - 50, next.layoutParams.height);
    }

    @Test
    public void portraitOrAServiceEventPutsTheMapAway() {
        WindowServer server = startServer();
        tap(server.floatingView.ballView);
        Configuration config = new Configuration(server.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Turning to portrait while the map is open puts it away, restores the ball at savedX and
        // shows the ball's close view; landscape hides that view again.
        server.onConfigurationChanged(config);
        assertSame(server.floatingView, server.rootLayout.getChildAt(0));
        assertEquals(server.savedX, server.layoutParams.x);
        assertEquals(View.VISIBLE, server.floatingView.closeView.getVisibility());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        server.onConfigurationChanged(config);
        assertEquals(View.GONE, server.floatingView.closeView.getVisibility());

        tap(server.floatingView.ballView);
        app.sendBroadcast(new Intent("service_event").putExtra("type", "pause"));
        // Broadcasts reach the receiver through the main looper, so it is idled before checking
        // that a "pause" event left only the ball attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.rootLayout.getChildCount());
        assertSame(server.floatingView, server.rootLayout.getChildAt(0));
        // A "service_event" broadcast with no type extra leaves the ball in place.
        app.sendBroadcast(new Intent("service_event"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(server.floatingView, server.rootLayout.getChildAt(0));
    }

    @Test
    public void closeViewStopsTheService() {
        WindowServer server = startServer();
        // The ball's close view stops WindowServer itself.
        server.floatingView.closeView.performClick();
        assertEquals(WindowServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
