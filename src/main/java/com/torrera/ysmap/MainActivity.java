/*
 * Shows a map page in a WebView and, once the user is logged in and a cookie is held, starts the
 * WindowServer floating-window service with that cookie. onCreate sets up the WebView and two
 * JavaScript bridges, subscribes to SessionInfo events and starts the login SDK; SDK init or a
 * user switch calls fetchCookieInfo, whose reply is handled by ScookieSubscriber inside
 * subscriptions, while init without a user loads the preview page. The device bridge callback and
 * runLoginOnUiThread follow one rule: a user with a non-empty token and a non-empty cookie goes to
 * checkPermissions, a token with no cookie only gets a toast, and no token starts SDK login.
 * checkPermissions opens the window through startFloatingWindow only when overlay and notification
 * permissions are both granted; otherwise it shows a reused dialog whose dismissal checks again.
 * onPause and onResume forward page and session events to the analytics agent.
 */
package com.torrera.ysmap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrera.ysmap.retrofit.TransformUtils;
import com.torrera.ysmap.service.ServiceFactory;
import com.m3839.sdk.initialize.listener.HykbInitListener;
import com.m3839.sdk.login.HykbLoginSdk;
import com.m3839.sdk.login.bean.HykbUser;
import com.umeng.analytics.MobclickAgent;

import app.analytics.agent.AnalyticsAgent;
import app.analytics.agent.config.AnalyticsConfig;
import app.analytics.common.AnalyticsFlags;
import app.analytics.common.log.output.DebugLog;
import app.analytics.common.util.ProcessUtils;
import app.text.link.builder.LinkItem;
import app.text.link.builder.LinkSpan;
import app.text.link.builder.LinkTextBuilder;
import app.ui.listener.MainActivityCallback;
import app.ui.listener.MainActivityEventHandler;
import app.ui.listener.MainChromeClient;
import app.ui.listener.MainLoginListener;
import app.ui.listener.MainWebViewClient;
import app.ui.listener.OverlayPermissionClickListener;
import app.ui.listener.PermissionDialogCallback;
import app.ui.listener.PermissionDialogOkListener;
import app.ui.listener.ScookieSubscriber;
import app.event.EventBus;
import app.jsbridge.DeviceBridge;
import app.jsbridge.LoginBridge;
import app.ui.notify.NotificationUtils;
import app.session.SessionInfo;

import lib.core.tools.device.helper.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * State is kept in public fields so the listener and bridge classes built with this activity can
 * read and change it.
 */
public class MainActivity extends AppCompatActivity {

    public RelativeLayout webContainer;
    public WebView webView;
    /**
     * Every path that opens the window treats both null and the empty string as not logged in;
     * logout resets it to null.
     */
    public String cookie;//原神cookie

    /**
     * Holds the cookie requests started by fetchCookieInfo; onDestroy unsubscribes them so a late
     * reply is not delivered to a destroyed activity.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Created on the first check that finds a permission missing, then reused for every later
     * check.
     */
    public PermissionDialog permissionDialog;
    public DeviceBridge activityBridge;
    public LoginBridge userBridge;
    /**
     * Null until SDK init returns a user, replaced on a user switch and cleared by logout; a
     * non-empty token is what the bridge callback counts as logged in.
     */
    public HykbUser user;//用户信息，包含token

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.web_view);
        webContainer = findViewById(R.id.web_rl);
        WebSettings webSettings = webView.getSettings();
        // 启用JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        // Content-provider URLs stay readable while file URLs are refused, which the file-URL
        // settings further down tighten.
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        // Pins page text at 100 percent and turns off zoom, so the map layout does not change with
        // the system font size.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);

        // The callback is wrapped in runOnUiThread because it can arrive through a JavaScript
        // interface, off the main thread, while checkPermissions, the toast and SDK login all work
        // with views; the logic matches runLoginOnUiThread.
        activityBridge = new DeviceBridge(this, () -> runOnUiThread(() -> {
            if (user != null && user.token != null && !user.token.equals("")) {
                Log.i("MainActivity", "即将开启悬浮窗");
                if (cookie != null && !cookie.equals("")) {
                    checkPermissions(cookie);
                } else {
                    Toast.makeText(MainActivity.this, "登录状态异常", Toast.LENGTH_LONG).show();
                }
            } else {
                HykbLoginSdk.login(this, new MainLoginListener(this));
            }
        }));
        // Page scripts reach this object as activityInterface; the name must match what the page
        // calls.
        webView.addJavascriptInterface(activityBridge, "activityInterface");

        // The bridge starts with an empty cookie; logout sets it back to the empty string.
        userBridge = new LoginBridge(this, "");
        userBridge.callback = new MainActivityCallback(this);
        webView.addJavascriptInterface(userBridge, "userInterface");

        // 禁止文件URL跨源访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        // The extra tokens are joined to the default agent with no separator, so a default ending
        // in Safari/537.36 becomes Safari/537.36Android 13; followed by the device info, a marker
        // token and the tool name.
        String userAgent = webSettings.getUserAgentString() + "Android " + android.os.Build.VERSION.RELEASE + ";" + DeviceUtils.getUserAgentInfo(this) + ";@4399_sykb_android_activity@;"
                + "yuanshen_tool/1.0";
        webSettings.setUserAgentString(userAgent);//设置UA
        Log.i("MainActivity", " UA:" + userAgent);
        // 设置WebChromeClient和WebViewClient
        webView.setWebChromeClient(new MainChromeClient(this));
        webView.setWebViewClient(new MainWebViewClient(this));
        // eventSubscriptions is declared further down, but field initializers run before onCreate,
        // so it is already non-null here.
        eventSubscriptions.add(EventBus.getInstance().subject.ofType(SessionInfo.class).subscribe(new MainActivityEventHandler(this)));
        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user the settings screen opens in its logged-out form with an empty
                // nick.
                if (user == null) {
                    SettingActivity.start(MainActivity.this, false, "");
                    return;
                }
                SettingActivity.start(MainActivity.this, true, user.nick);
            }
        });

        // Init reports one of three outcomes: a user (or none), an error, or a later user switch;
        // each success path either fetches a cookie or loads the page.
        HykbLoginSdk.initSdk(this, "YOUR_GAME_ID", new HykbInitListener() {
            @Override
            public void onInitSuccess(HykbUser data) {
                // The user is stored before branching so that later bridge calls see the logged-in
                // state even before the cookie request returns.
                user = data;
                Log.i("MainActivity", "初始化成功" + user);
                if (user != null) {
                    // The page is not loaded here; that is left to ScookieSubscriber when the
                    // cookie reply arrives.
                    fetchCookieInfo(MainActivity.this, user.userId, user.token, user.type);
                } else {
                    Log.i("MainActivity", "loadUrl:https://www.maptool.example/tools/yuanshen/cxq/preview_app.php?id=3&language=ch");
                    // With no user the preview page loads without a cookie, the same page logout
                    // returns to.
                    webView.loadUrl("https://www.maptool.example/tools/yuanshen/cxq/preview_app.php?id=3&language=ch");
                }

            }

            @Override
            public void onInitError(int errCode, String errMsg) {
                // On error nothing is loaded and user stays null, so a later bridge call falls
                // through to SDK login.
                Log.i("MainActivity", "onInitError:" + errMsg);

            }

            @Override
            public void onSwitchUser(boolean isLogin, int type, HykbUser data) {
                // Assumes data is non-null, since its nick is logged and its fields are passed to
                // fetchCookieInfo.
                Log.i("MainActivity", "onSwitchUser" + data.nick);
                user = data;
                fetchCookieInfo(MainActivity.this, user.userId, user.token, user.type);
            }

        });


    }

    @Override
    public void onDestroy() {
        // The field is set to null after unsubscribing, so the null check keeps a repeat call from
        // touching it again.
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribe();
            eventSubscriptions = null;
        }
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    public CompositeSubscription eventSubscriptions = new CompositeSubscription();

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the agent's own pause handling: nothing happens in AUTO page mode, the app
        // context is filled in lazily, child processes are refused, the agent is initialized if
        // needed, the page is ended unless in LEGACY_MANUAL mode, and the session is paused with
        // any exception caught.
        AnalyticsAgent agent = AnalyticsAgent.getInstance();
        if (AnalyticsConfig.pageMode != MobclickAgent.PageMode.AUTO) {
            if (AnalyticsAgent.appContext == null) {
                AnalyticsAgent.appContext = getApplicationContext();
            }
            if (!ProcessUtils.isMainProcess(AnalyticsAgent.appContext)) {
                DebugLog.error("onPause can not be called in child process");
            } else {
                try {
                    if (!agent.initialized || !agent.configured) {
                        agent.init(this);
                    }
                    if (AnalyticsConfig.pageMode != MobclickAgent.PageMode.LEGACY_MANUAL) {
                        agent.pageTracker.onPageEnd(getClass().getName());
                    }
                    agent.pauseSession();
                } catch (Throwable e) {
                    if (DebugLog.enabled) {
                        DebugLog.exception("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", e);
                    }
                }
                if (AnalyticsFlags.debug) {}
            }
        }
    }

    /**
     * Static, so one flag is shared by every instance of the activity in the process and outlives
     * a recreated activity.
     */
    public static boolean pendingOpen = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after a check runs with a non-empty cookie; with no cookie it
        // stays set and is retried on the next resume.
        if (pendingOpen && cookie != null && !cookie.equals("")) {
            checkPermissions(cookie);
            pendingOpen = false;
        }
        // Same steps as onPause, but it starts the page and resumes the session, and exceptions
        // are always logged here.
        AnalyticsAgent agent = AnalyticsAgent.getInstance();
        if (AnalyticsConfig.pageMode != MobclickAgent.PageMode.AUTO) {
            if (AnalyticsAgent.appContext == null) {
                AnalyticsAgent.appContext = getApplicationContext();
            }
            if (!ProcessUtils.isMainProcess(AnalyticsAgent.appContext)) {
                DebugLog.error("onResume can not be called in child process");
            } else {
                try {
                    if (!agent.initialized || !agent.configured) {
                        agent.init(this);
                    }
                    if (AnalyticsConfig.pageMode != MobclickAgent.PageMode.LEGACY_MANUAL) {
                        agent.pageTracker.onPageStart(getClass().getName());
                    }
                    agent.resumeSession();
                    if (AnalyticsFlags.debug) {
                        getClass().getName();
                    }
                } catch (Throwable e) {
                    DebugLog.exception("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", e);
                }
            }
        }
    }


    //检查权限，两个权限都有时打开悬浮窗并返回true
    public final boolean checkPermissions(String cookie) {
        // Both permissions are read fresh on each call; the method returns true only when both are
        // granted and false in every other case, including after the dialog is shown.
        boolean canDrawOverlays = Settings.canDrawOverlays(this);
        boolean areNotificationsEnabled = NotificationUtils.areNotificationsEnabled(this);
        Log.i("MainActivity", "权限判断:"+"悬浮窗:" + canDrawOverlays + "通知栏:" + areNotificationsEnabled);
        //两个权限都有了，才打开悬浮窗
        if (canDrawOverlays && areNotificationsEnabled) {
            // Dismissing the dialog also runs its dismiss listener, which calls
            // startFloatingWindow again; that call returns early once it finds the service
            // running.
            if (permissionDialog != null && permissionDialog.dialog != null) {
                permissionDialog.dialog.dismiss();
            }
            startFloatingWindow(cookie);
            return true;
        } else {
            //权限不足时停止悬浮窗服务
            stopService(new Intent(this, WindowServer.class));
            // The dialog and its dismiss listener are created only once and then reused. The
            // listener opens the window with the cookie the activity holds when it runs.
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Permissions are read again because the user may have granted them in
                        // system settings while the dialog was open.
                        boolean canShow = Settings.canDrawOverlays(MainActivity.this);
                        boolean notify = NotificationUtils.areNotificationsEnabled(MainActivity.this);
                        Log.i("MainActivity", "onDismiss 悬浮窗:" + canShow + " notify" + notify);
                        if (canShow && notify) {
                            openFloatingWindow(MainActivity.this, MainActivity.this.cookie);
                        }
                    }
                });
            }
            PermissionDialog shownDialog = permissionDialog;
            // Each row shows a green, white-text 去开启 button when its permission is missing and a
            // dark 已开启 label when it is granted, set again on every show because the dialog is
            // reused.
            if (!canDrawOverlays) {
                shownDialog.floatingTv.setText("去开启");
                shownDialog.floatingTv.setBackground(shownDialog.activity.getResources().getDrawable(R.drawable.cir_gree_bg));
                shownDialog.floatingTv.setTextColor(shownDialog.activity.getResources().getColor(R.color.white));
            } else {
                shownDialog.floatingTv.setText("已开启");
                shownDialog.floatingTv.setBackground(shownDialog.activity.getResources().getDrawable(R.drawable.cir_dark_bg));
                shownDialog.floatingTv.setTextColor(shownDialog.activity.getResources().getColor(R.color.dark));
            }
            if (!areNotificationsEnabled) {
                shownDialog.notifyTv.setText("去开启");
                shownDialog.notifyTv.setBackground(shownDialog.activity.getResources().getDrawable(R.drawable.cir_gree_bg));
                shownDialog.notifyTv.setTextColor(shownDialog.activity.getResources().getColor(R.color.white));
            } else {
                shownDialog.notifyTv.setText("已开启");
                shownDialog.notifyTv.setBackground(shownDialog.activity.getResources().getDrawable(R.drawable.cir_dark_bg));
                shownDialog.notifyTv.setTextColor(shownDialog.activity.getResources().getColor(R.color.dark));
            }
            shownDialog.dialog.show();

            // 给提示文字追加可点击的“查看解决方法>>”链接
            int color = shownDialog.activity.getColor(R.color.colorPrimary);
            // PermissionDialogCallback handles a tap on the appended link.
            PermissionDialogCallback clickListener = new PermissionDialogCallback(shownDialog);
            LinkItem link = new LinkItem("查看解决方法>>");
            link.textColor = color;
            link.highlightedTextColor = color;
            link.underlined = false;
            link.bold = false;
            link.clickListener = clickListener;
            // The tips text is taken as a plain String, so spans set on an earlier show are
            // dropped and rebuilt from scratch.
            LinkTextBuilder builder = LinkTextBuilder.from(shownDialog.activity, shownDialog.tipsTv.getText().toString());
            builder.links.add(link);

            // 把按正则定义的链接展开成每个匹配到的文字一个链接
            int size = builder.links.size();
            // Pattern links are replaced by one literal copy per match, appended at the end, and
            // size is decremented so those copies are not visited again; with links [A(pattern
            // matching twice), B], A1 and A2 are appended, A is removed, leaving [B, A1, A2].
            int index = 0;
            while (index < size) {
                if (builder.links.get(index).pattern != null) {
                    LinkItem patternLink = builder.links.get(index);
                    Pattern pattern = patternLink.pattern;
                    if (pattern != null) {
                        CharSequence text = builder.text;
                        if (text == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        Matcher matcher = pattern.matcher(text);
                        while (matcher.find()) {
                            LinkItem copy = new LinkItem(patternLink);
                            CharSequence current = builder.text;
                            if (current == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            copy.setText(current.subSequence(matcher.start(), matcher.end()).toString());
                            builder.links.add(copy);
                        }
                    }
                    builder.links.remove(index);
                    size--;
                    continue;
                }
                index++;
            }

            SpannableString spanned = null;
            // With no links spanned stays null, and the tips view is then set to empty text.
            if (builder.links.size() != 0) {
                int count = builder.links.size();
                // Prepended and appended text replace every occurrence of the link text in the
                // whole string; the item's own text is updated, so with both set, go becomes P go
                // and then P go A.
                for (int i = 0; i < count; i++) {
                    LinkItem item = builder.links.get(i);
                    if (item.prependedText != null) {
                        String replaced = item.prependedText + " " + item.text;
                        builder.text = TextUtils.replace(builder.text, new String[]{item.text}, new String[]{replaced});
                        builder.links.get(i).setText(replaced);
                    }
                    if (item.appendedText != null) {
                        String replaced = item.text + " " + item.appendedText;
                        builder.text = TextUtils.replace(builder.text, new String[]{item.text}, new String[]{replaced});
                        builder.links.get(i).setText(replaced);
                    }
                }
                // The spannable is created once, from the text after all replacements, and every
                // link marks all of its occurrences.
                for (LinkItem item : builder.links) {
                    if (builder.spannable == null) {
                        builder.spannable = SpannableString.valueOf(builder.text);
                    }
                    Spannable spannable = builder.spannable;
                    if (spannable == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // Quoting makes the link text match literally, so characters such as >> carry
                    // no regex meaning.
                    Pattern quoted = Pattern.compile(Pattern.quote(item.text));
                    CharSequence text = builder.text;
                    if (text == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Matcher matcher = quoted.matcher(text);
                    while (matcher.find()) {
                        int start = matcher.start();
                        if (start >= 0) {
                            String linkText = item.text;
                            if (linkText != null) {
                                int end = linkText.length() + start;
                                // When no link span overlaps the match, the new span is set
                                // directly and the loop moves on to the next match.
                                LinkSpan[] spans = spannable.getSpans(start, end, LinkSpan.class);
                                if (spans.length == 0) {
                                    Context context = builder.context;
                                    if (context == null) {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                    // Text typed at either edge does not extend the link.
                                    spannable.setSpan(new LinkSpan(context, item), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    continue;
                                }
                                // 已有的链接只有完全被覆盖时才会被替换
                                boolean replaceable = true;
                                for (LinkSpan existing : spans) {
                                    SpannableString startSource = builder.spannable;
                                    if (startSource == null) {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                    int spanStart = startSource.getSpanStart(existing);
                                    SpannableString endSource = builder.spannable;
                                    if (endSource == null) {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                    int spanEnd = endSource.getSpanEnd(existing);
                                    // For example, an existing span 5..9 under a new range 3..12
                                    // is removed and replaced, but a new range 6..8 inside an
                                    // existing 5..9 is skipped and the old span kept.
                                    if (start <= spanStart && end >= spanEnd) {
                                        spannable.removeSpan(existing);
                                    } else {
                                        replaceable = false;
                                        break;
                                    }
                                }
                                if (replaceable) {
                                    Context context = builder.context;
                                    if (context == null) {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                    spannable.setSpan(new LinkSpan(context, item), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
                if (builder.type == 2) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                spanned = builder.spannable;
            }
            // LinkMovementMethod makes the TextView pass touches to clickable spans in its text;
            // without it the link does not respond.
            shownDialog.tipsTv.setMovementMethod(new LinkMovementMethod());
            shownDialog.tipsTv.setText(spanned);
            // Click listeners are attached again on each show and bound to the same reused dialog.
            shownDialog.floatingTv.setOnClickListener(new OverlayPermissionClickListener(shownDialog));
            shownDialog.notifyTv.setOnClickListener(new PermissionDialogOkListener(shownDialog));
        }
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public final void startFloatingWindow(String cookie) {
        // Since Android 8.0 getRunningServices lists only the caller's own services, which is all
        // this check needs; the class name string must match WindowServer's full name.
        Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE).iterator();
        boolean running = false;
        while (iterator.hasNext()) {
            if ("com.torrera.ysmap.WindowServer".equals(iterator.next().service.getClassName())) {
                running = true;
                break;
            }
        }
        //服务已经启动
        if (running) {
            Log.i("MainActivity", "tryOpenFloating service已经运行");
            return;
        }
        //没有cookie
        if (cookie.equals("")) {
            Log.i("MainActivity", "tryOpenFloating cookie 空");
            return;
        }
        stopService(new Intent(this, WindowServer.class));
        Intent intent = new Intent(this, WindowServer.class);
        // The service receives the screen size in pixels and the cookie under scookie.
        intent.putExtra("width", getResources().getDisplayMetrics().widthPixels);
        intent.putExtra("height", getResources().getDisplayMetrics().heightPixels);
        intent.putExtra("scookie", cookie);
        startService(intent);
        Log.i("MainActivity", "realStart ");
    }

    /**
     * Stops the floating window, clears both the activity's and the bridge's login state, then
     * shows the preview page, so the next bridge call goes to SDK login.
     */
    public static void logout(MainActivity mainActivity) {
        mainActivity.stopService(new Intent(mainActivity, WindowServer.class));
        mainActivity.cookie = null;
        mainActivity.user = null;
        mainActivity.userBridge.cookie = "";
        Log.i("MainActivity", "loadUrl:https://www.maptool.example/tools/yuanshen/cxq/preview_app.php?id=3&language=ch");
        mainActivity.webView.loadUrl("https://www.maptool.example/tools/yuanshen/cxq/preview_app.php?id=3&language=ch");
    }

    /**
     * Unlike checkPermissions this does not check permissions; the dismiss listener calls it only
     * after checking them itself.
     */
    public static void openFloatingWindow(MainActivity mainActivity, String cookie) {
        mainActivity.startFloatingWindow(cookie);
    }


    /**
     * The reply goes to ScookieSubscriber on the schedulers given by TransformUtils, and the
     * subscription is kept in subscriptions so onDestroy can cancel it.
     */
    public static void fetchCookieInfo(MainActivity mainActivity, String userId, String token, String type) {
        Observable cookie = ServiceFactory.getCookieService().getInfo(userId, token, type);
        mainActivity.subscriptions.add(cookie.compose(TransformUtils.defaultSchedulers()).subscribe(new ScookieSubscriber(mainActivity)));

    }

    /**
     * Same rule as the DeviceBridge callback in onCreate: a token with a non-empty cookie checks
     * permissions, a token without one gets a toast, and no token starts SDK login.
     */
    public static void runLoginOnUiThread(MainActivity mainActivity) {
        mainActivity.runOnUiThread(() -> {
            if (mainActivity.user != null && mainActivity.user.token != null && !mainActivity.user.token.equals("")) {
                Log.i("MainActivity", "即将开启悬浮窗");

                if (mainActivity.cookie != null && !mainActivity.cookie.equals("")) {
                    mainActivity.checkPermissions(mainActivity.cookie);
                } else {
                    Toast.makeText(mainActivity, "登录状态异常", Toast.LENGTH_LONG).show();
                }
            } else {
                HykbLoginSdk.login(mainActivity, new MainLoginListener(mainActivity));
            }
        });
    }
}
