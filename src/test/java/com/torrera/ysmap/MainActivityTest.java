/*
 * Robolectric tests for MainActivity signing in against the stub BackendServer and PlatformServer,
 * fetching a scookie for the map page, answering the page's userBridge and activityBridge calls,
 * and logging out. setUp starts each test signed out, so the map shows the anonymous page until a
 * sign-in completes. Sign-in goes through SignInTest helpers: installHost, then a trigger such as
 * startTools or login, then answerHost with an account; the scookie arrives asynchronously, so
 * tests wait for activity.cookie before asserting.
 */
package com.torrera.ysmap;

import static com.torrera.ysmap.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import app.login.SignInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.PlatformServer;

/** The scookie for the map page, the page bridges, the settings button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signedOut();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    static void assertSettings(MainActivity activity, boolean isLogin, String nick) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // is_login extra fails the check instead of passing by default.
        assertEquals(isLogin, intent.getBooleanExtra("is_login", !isLogin));
        assertEquals(nick, intent.getStringExtra("user_name"));
    }

    @Test
    public void signInThroughStartToolsFetchesScookieThenSettingsAndLogout() throws Exception {
        SignInTest.installHost();
        MainActivity activity = SignInTest.startMain();
        activity.findViewById(R.id.setting_btn).performClick();
        assertSettings(activity, false, "");
        assertFalse(activity.userBridge.isLogin());

        activity.activityBridge.startTools();
        // Signing in from startTools completes through the host answer; the backend then issues a
        // scookie for u31, which sets activity.cookie on a later callback.
        SignInTest.answerHost(activity, SignInTest.account("u31"));
        waitUntil(() -> activity.cookie != null);
        String scookie = BackendServer.issuedScookie("u31");
        assertEquals(scookie, activity.userBridge.getScookie());
        assertTrue(activity.userBridge.isLogin());
        // Once the scookie arrives, the page switches from the anonymous URL to the map URL.
        assertEquals(SignInTest.MAP_URL, shadowOf(activity.webView).getLastLoadedUrl());

        activity.findViewById(R.id.setting_btn).performClick();
        assertSettings(activity, true, "nick-u31");
        // The page's goSetting opens the same settings intent as the button, with the signed-in
        // nick.
        activity.userBridge.goSetting();
        assertSettings(activity, true, "nick-u31");

        // The page calls on its bridge thread; the logout waits for the UI thread.
        Thread bridge = new Thread(activity.userBridge::loginOut);
        bridge.start();
        bridge.join();
        assertEquals("nick-u31", activity.user.nick);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the main looper runs the logout, WindowServer is stopped, user and cookie are
        // null, the bridge reports an empty scookie and the anonymous page is reloaded.
        assertEquals(WindowServer.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(activity.user);
        assertNull(activity.cookie);
        assertFalse(activity.userBridge.isLogin());
        assertEquals("", activity.userBridge.getScookie());
        assertEquals(SignInTest.ANON_URL, shadowOf(activity.webView).getLastLoadedUrl());
        activity.userBridge.goSetting();
        assertSettings(activity, false, "");
    }

    @Test
    public void wrongTokenLogsErrorAndLoadsNoPage() {
        SignInTest.installHost();
        // The backend holds a different token for u32 than the platform hands out, so the scookie
        // request is refused.
        BackendServer.addAccount("u32", "another-token", "1");
        PlatformServer.Account account = PlatformServer.addAccount("u32", "nick-u32", "tok-u32", "1");
        MainActivity activity = SignInTest.startMain();
        waitUntil(() -> SignInTest.ANON_URL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        activity.userBridge.login();
        SignInTest.answerHost(activity, account);
        // The refusal is only logged under the MainActivity tag; the user keeps the platform token
        // but gets no cookie, the page stays anonymous and the backend issues nothing.
        waitUntil(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("onError:登录已失效")));
        assertEquals("tok-u32", activity.user.token);
        assertNull(activity.cookie);
        assertFalse(activity.userBridge.isLogin());
        assertEquals(SignInTest.ANON_URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(BackendServer.issuedScookie("u32"));

        // Signed in without a scookie: the tools do not start.
        activity.activityBridge.startTools();
        // startTools with a user but no scookie shows a toast and does not go on to the permission
        // step.
        assertEquals("登录状态异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deviceBridgeAnswersThePage() {
        MainActivity activity = SignInTest.startMain();
        // The bridge reads ANDROID_ID through Settings.System, which Android forwards to Settings.Secure;
        // Robolectric's settings do not forward it, so the host's answer is put where the bridge reads.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", activity.activityBridge.getUniqueDeviceId());
        // The page reads the device id and a version of "1" through the two bridges.
        assertEquals("1", activity.userBridge.getVer());

        // With the game not installed, the jump opens a web page through ACTION_VIEW.
        assertFalse(activity.activityBridge.isInstallYuanShen());
        activity.activityBridge.jumpKbDownLoadYuanShen();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://games.example/a/106235.htm", web.getDataString());

        for (String name : new String[]{"com.miHoYo.Yuanshen", "com.xmcy.hykb"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // With both packages installed, the check turns true and the jump opens the appstore deep
        // link instead.
        assertTrue(activity.activityBridge.isInstallYuanShen());
        activity.activityBridge.jumpKbDownLoadYuanShen();
        assertEquals("appstore://openTopic?type=gamedetail&gameId=106235",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
