/*
 * Robolectric tests for SettingActivity: its signed-out and signed-in labels, what each row opens,
 * and signing in and out from it while a MainActivity is running. open starts the screen through
 * SettingActivity.start from a blank activity and builds it from the captured intent, so the
 * screen reads the same extras as in real navigation. tearDown removes the backend account s1
 * created by the sign-in test, so it does not carry over to later tests. click idles the main
 * looper after each tap so the next tap in the same test is not swallowed.
 */
package com.torrera.ysmap;

import static com.torrera.ysmap.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.login.LoginManager;
import app.login.SignInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.PlatformServer;

/** The settings screen, and login/logout from it reaching MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signedOut();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
        BackendServer.removeAccount("s1");
    }

    SettingActivity open(boolean login, String nick) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(from, login, nick);
        // The intent SettingActivity.start sent, with its login flag and nick extras, is what the
        // built activity reads.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A tap; idling lets ButterKnife's click debounce re-enable clicks. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void bothStatesAndEachRowsAction() {
        SettingActivity out = open(false, "");
        assertEquals("设置", text(out.mTvCenterTitle));
        assertEquals("账号", text(out.mAccountTv));
        assertEquals("点击登录", text(out.mLoginDesTv));
        // Signed out, the action label invites sign-in in green; signed in it shows the nick and a
        // red logout label.
        assertEquals(app.getColor(R.color.font_green), out.mLoginDesTv.getCurrentTextColor());

        SettingActivity in = open(true, "小明");
        assertEquals("小明", text(in.mAccountTv));
        assertEquals("退出登录", text(in.mLoginDesTv));
        assertEquals(app.getColor(R.color.font_red), in.mLoginDesTv.getCurrentTextColor());

        // policy rows with nothing to open a web page: a toast each
        ShadowActivity shadow = shadowOf(in);
        // With nothing installed that can view an https page, each policy row shows the same toast
        // and starts nothing; the count of 2 covers both taps.
        click(in.findViewById(R.id.conceal_permission_rl));
        assertEquals("请先安装浏览器~", ShadowToast.getTextOfLatestToast());
        click(in.findViewById(R.id.service_rl));
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadow.getNextStartedActivity());

        // with a browser they open the privacy and service pages
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // Registers an activity with an https VIEW filter in the default category so the policy
        // links now resolve and open the privacy and service pages.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        click(in.findViewById(R.id.conceal_permission_rl));
        assertEquals("https://m.gamebox.example/html/page-212.html", shadow.getNextStartedActivity().getDataString());
        click(in.findViewById(R.id.service_rl));
        Intent service = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals("https://m.gamebox.example/html/page-211.html", service.getDataString());

        click(in.findViewById(R.id.notify_permission_rl));
        Intent notify = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(app.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The overlay row asks for this package's overlay permission with request code 4444, the
        // same request the permission dialog makes.
        click(in.findViewById(R.id.pop_window_permission_rl));
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(4444, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:com.torrera.ysmap", overlay.intent.getDataString());

        click(in.mPowerByIv);
        assertEquals("https://m.gamebox.example", shadow.getNextStartedActivity().getDataString());

        assertFalse(in.isFinishing());
        // The navigation icon finishes the screen.
        click(in.mIvNavigateIcon);
        assertTrue(in.isFinishing());
    }

    @Test
    public void loginAndLogoutFromSettingsChangeTheMap() {
        SignInTest.installHost();
        PlatformServer.Account account = SignInTest.account("s1");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitUntil(() -> SignInTest.ANON_URL.equals(shadowOf(main.webView).getLastLoadedUrl()));
        main.findViewById(R.id.setting_btn).performClick();
        ActivityController<SettingActivity> settingController =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SettingActivity setting = settingController.get();
        assertEquals("点击登录", text(setting.mLoginDesTv));

        // Tapping the label while signed out starts sign-in; the host answer for s1 leads to a
        // scookie on the live MainActivity.
        click(setting.mLoginDesTv);
        SignInTest.answerHost(setting, account);
        waitUntil(() -> main.cookie != null);
        assertEquals(BackendServer.issuedScookie("s1"), main.cookie);
        // Both the activity's cookie and the bridge's own copy are set from the backend's issued
        // scookie, and the map URL is loaded.
        assertEquals(main.cookie, main.userBridge.cookie);
        assertEquals("nick-s1", main.user.nick);
        assertEquals(SignInTest.MAP_URL, shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("nick-s1", text(setting.mAccountTv));
        // The settings screen refreshes its labels in place after sign-in, without being
        // recreated.
        assertEquals("退出登录", text(setting.mLoginDesTv));

        click(setting.mLoginDesTv);
        // After the logout tap and its looper idle, MainActivity, the bridge copy, LoginManager's
        // user and the stored "state" preference are all cleared, and the map returns to the
        // anonymous page.
        assertNull(main.cookie);
        assertNull(main.user);
        assertNull(LoginManager.InstanceHolder.INSTANCE.user);
        assertEquals("", main.userBridge.cookie);
        assertEquals(SignInTest.ANON_URL, shadowOf(main.webView).getLastLoadedUrl());
        assertNull(SignInTest.prefs().getString("state", null));
        assertEquals("账号", text(setting.mAccountTv));
        assertEquals("点击登录", text(setting.mLoginDesTv));
        // Both activities are destroyed so nothing they registered carries over to later tests.
        settingController.destroy();
        mainController.destroy();
    }
}
