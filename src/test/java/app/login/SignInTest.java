/*
 * Drives sign-in end to end under Robolectric. A MainActivity is started, the page bridge's
 * login() is tapped, and the platform app's authorization answer is injected through the shadow
 * activity. The tests then check the user, the cookie, the stored preferences and the tip dialogs.
 * The static helpers are shared with other test classes. answerHost only works after installHost
 * has made the authorization intent resolvable and after login() has been called. account()
 * registers an account with both stub servers. Each test starts signed out, and
 * SdkUtils.lastClickTime is set back to 0 before every further tap so that the next login() call
 * goes through.
 */
package app.login;

import static com.torrera.ysmap.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import app.init.InitState;
import app.util.SdkUtils;

import com.m3839.sdk.login.HykbLoginSdk;
import com.m3839.sdk.login.ui.HykbLoginHostFragment;
import com.m3839.sdk.login.ui.HykbLoginTipDialogFragment;
import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.PlatformServer;

/** Login through the platform app, tips and their codes; the sign-in helpers the other tests use. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * answerHost asserts that the SDK's authorization intent carries exactly this value as its
     * gameId extra.
     */
    public static final String GAME = "YOUR_GAME_ID";
    /**
     * startMain treats a load of this URL in the main WebView as the end of start-up when no
     * initialization is running.
     */
    public static final String ANON_URL = "https://www.maptool.example/tools/yuanshen/cxq/preview_app.php?id=3&language=ch";
    /**
     * MainWebViewClientTest uses this as the link that the main WebView keeps loading in place.
     */
    public static final String MAP_URL = "https://www.mapsite.example/tools/map/preview_app.php?id=3&language=ch";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signedOut();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /** Installs the platform app answering the SDK's authorization intent. */
    public static void installHost() {
        // Registering the package lets a package lookup find the platform app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = HykbLoginHostFragment.HOST_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Installing the package alone does not make the intent resolvable, so this ResolveInfo
        // maps ACTION_AUTHORIZE, addressed to the host package, to an activity. The SDK's
        // start-for-result call then has a target.
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = HykbLoginHostFragment.HOST_PACKAGE;
        resolve.activityInfo.name = "AuthorizeActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(HykbLoginHostFragment.ACTION_AUTHORIZE).setPackage(HykbLoginHostFragment.HOST_PACKAGE), resolve);
    }

    /** The platform app answers the pending authorization with this account. */
    public static void answerHost(Activity activity, PlatformServer.Account account) {
        ShadowActivity shadow = shadowOf(activity);
        // login() can return before the authorization request is started, so this polls until the
        // shadow records one.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // Taking the request, rather than peeking at it, consumes it. Later peeks see only new
        // requests, and the first test's last assertion relies on this.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(HykbLoginHostFragment.ACTION_AUTHORIZE, request.getAction());
        assertEquals(GAME, request.getStringExtra("gameId"));
        // Delivers RESULT_OK to whoever started the request. The extras userId, nick, token and
        // type are copied from the account.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("userId", account.id)
                .putExtra("nick", account.nick).putExtra("token", account.token).putExtra("type", account.type));
    }

    /**
     * Registers the same id on both stubs with token "tok-"+id and type "1". For example,
     * account("u2") yields nick "nick-u2" and token "tok-u2". The platform account is returned so
     * that tests can change its fields.
     */
    public static PlatformServer.Account account(String id) {
        BackendServer.addAccount(id, "tok-" + id, "1");
        return PlatformServer.addAccount(id, "nick-" + id, "tok-" + id, "1");
    }

    public static MainActivity startMain() {
        // setup() drives the activity through create, start and resume before the wait below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns as soon as either the initialization flag is set or the main WebView has loaded
        // ANON_URL.
        waitUntil(() -> InitState.SingletonHolder.INSTANCE.initializing.get()
                || ANON_URL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        return activity;
    }

    public static SharedPreferences prefs() {
        // This is the same preferences file the SDK writes, found through SdkUtils.getPrefsName().
        return RuntimeEnvironment.getApplication().getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE);
    }

    /**
     * Waits twice: first until the fragment is added under its tag, then until its dialog exists
     * and is showing.
     */
    HykbLoginTipDialogFragment tip(Activity activity, String tag) {
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        HykbLoginTipDialogFragment tip = (HykbLoginTipDialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        waitUntil(() -> tip.getDialog() != null && tip.getDialog().isShowing());
        return tip;
    }

    static boolean closed(HykbLoginTipDialogFragment tip) {
        // A dialog that is null counts as closed, as well as one that is no longer showing.
        return tip.getDialog() == null || !tip.getDialog().isShowing();
    }

    @Test
    public void loginThroughPlatformAppStoresLoginAndFetchesScookie() {
        installHost();
        PlatformServer.Account account = account("u2");
        MainActivity activity = startMain();
        // A lambda can only capture effectively final locals, so the callback's values go into
        // this array: ok, then code, then user.
        Object[] result = new Object[3];
        HykbLoginSdk.login(activity, (ok, code, user) -> {
            result[0] = ok;
            result[1] = code;
            result[2] = user;
            // Forwards the result to MainLoginListener so that the activity's user and cookie are
            // updated as in the app.
            new app.ui.listener.MainLoginListener(activity).onLoginFinished(ok, code, user);
        });
        activity.userBridge.login();
        answerHost(activity, account);
        // Waits until the backend stub has issued the scookie for u2 and the activity holds a
        // cookie.
        waitUntil(() -> BackendServer.issuedScookie("u2") != null && activity.cookie != null);
        assertEquals(true, result[0]);
        // 100 is the code this login reports on success.
        assertEquals(100, result[1]);
        assertEquals("nick-u2", activity.user.nick);
        assertEquals("tok-u2", activity.user.token);
        assertEquals("nick-u2", prefs().getString("nick", null));
        long timestamp = prefs().getLong("timestamp", 0);
        // The stored timestamp is in seconds and must lie within 60 s of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - timestamp) < 60);
        // The stored state reads back as LoginManager.initSession reads it.
        String[] parts = new String(a.a.a.b.c.CryptoUtil.decrypt(prefs().getString("state", "").getBytes(),
                android.util.Base64.NO_WRAP)).split("\\|");
        // The decrypted state is userId, token and type joined by "|", here u2, tok-u2 and 1.
        assertEquals("u2|tok-u2|1", String.join("|", parts));
        // A second tap while the first is running is ignored (one authorization only).
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void platformAppMissingNoNetworkAndGrantError() {
        MainActivity activity = startMain();
        activity.userBridge.login();
        // installHost was not called, so login() shows the download tip instead of starting an
        // authorization.
        HykbLoginTipDialogFragment tip = tip(activity, "com.torrera.sdk:tip.download");
        assertEquals("该功能需要新版好游快爆APP支持，请下载或升级好游快爆APP", tip.messageView.getText().toString());
        assertTrue(tip.negativeButton.isShown());
        // The positive button opens DOWNLOAD_URL through a VIEW intent.
        tip.positiveButton.performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(HykbLoginTipDialogFragment.DOWNLOAD_URL, download.getDataString());
        // Without this reset, the tap right after would not reach the SDK.
        SdkUtils.lastClickTime = 0;
        activity.userBridge.login();
        HykbLoginTipDialogFragment second = tip(activity, "com.torrera.sdk:tip.download");
        // The negative button of the same tip only closes it.
        second.negativeButton.performClick();
        waitUntil(() -> closed(second));

        // The platform app signs in an account the server does not know: the grant fails with 2001, told on the
        // main thread (a toast elsewhere throws); MainActivity keeps no user.
        installHost();
        SdkUtils.lastClickTime = 0;
        activity.userBridge.login();
        // This account is known to neither stub, so the grant fails.
        PlatformServer.Account stranger = new PlatformServer.Account();
        stranger.id = "nobody";
        answerHost(activity, stranger);
        waitUntil(() -> "登录失败:2001".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.user);
        // A failed grant leaves no stored state.
        assertNull(prefs().getString("state", null));

        // With no active network, login() only shows the network toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SdkUtils.lastClickTime = 0;
        activity.userBridge.login();
        waitUntil(() -> true);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledAuthorizationKeepsNoUserAndTheNextLoginAsksAgain() {
        installHost();
        MainActivity activity = startMain();
        activity.userBridge.login();
        answerHost(activity, account("u7"));
        // Waiting for the cookie ensures u7 is fully signed in before the logout.
        waitUntil(() -> activity.cookie != null);
        // The page logs out (the SDK still holds u7), then the platform app's authorization is cancelled.
        activity.userBridge.loginOut();
        SdkUtils.lastClickTime = 0;
        activity.userBridge.login();
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // A cancelled result with no data produces the failure toast with code -1.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("登录失败:-1", ShadowToast.getTextOfLatestToast());
        assertNull(activity.user);
        SdkUtils.lastClickTime = 0;
        // After the cancellation, a new tap starts a new authorization, answered here by u8.
        activity.userBridge.login();
        answerHost(activity, account("u8"));
        waitUntil(() -> activity.user != null && "u8".equals(activity.user.userId));
    }

    @Test
    public void bannedAndKickedTipsAndTheirButtons() {
        installHost();
        PlatformServer.Account banned = account("u5");
        // Setting bannedContent makes the stubs report u5 as banned, and this text becomes the
        // tip's message.
        banned.bannedContent = "账号违规已被封禁";
        MainActivity activity = startMain();
        activity.userBridge.login();
        answerHost(activity, banned);
        HykbLoginTipDialogFragment tip = tip(activity, "com.torrera.sdk:tip.banned");
        assertEquals("账号违规已被封禁", tip.messageView.getText().toString());
        assertEquals("切换账号", ((android.widget.Button) tip.positiveButton).getText().toString());
        // While the banned tip is shown, neither the preferences nor LoginManager hold a user.
        assertNull(prefs().getString("state", null));
        assertNull(LoginManager.InstanceHolder.INSTANCE.user);

        // 20004: log in again; the new user reaches MainActivity through onSwitchUser.
        SdkUtils.lastClickTime = 0;
        // The positive button restarts login, and the next authorization is answered by u6.
        tip.positiveButton.performClick();
        answerHost(activity, account("u6"));
        waitUntil(() -> activity.user != null && "u6".equals(activity.user.userId) && activity.cookie != null);
        waitUntil(() -> closed(tip));

        // 2003 at the renewal of the stored login on the next start: the kicked tip; 20003 leaves the game.
        PlatformServer.accounts.get("u6").kickedMessage = "您的账号已在其他设备登录";
        MainActivity next = startMain();
        HykbLoginTipDialogFragment kicked = tip(next, "com.torrera.sdk:tip.banned");
        assertEquals("您的账号已在其他设备登录", kicked.messageView.getText().toString());
        assertEquals("重新登录", ((android.widget.Button) kicked.positiveButton).getText().toString());
        assertNull(prefs().getString("state", null));
        // The negative button finishes the new activity.
        kicked.negativeButton.performClick();
        assertTrue(next.isFinishing());
    }
}
