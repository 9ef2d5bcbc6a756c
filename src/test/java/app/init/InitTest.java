/*
 * Runs MainActivity against the stub platform server that TestSupport.setUp starts, beginning
 * signed out. It checks what the login SDK's init does with the server's answers and with the
 * login stored in SignInTest.prefs(). Each test changes the stub's game (validity days,
 * maintenance text) or the stored preferences before starting an activity, then waits with
 * waitUntil because init finishes asynchronously. Results are read from shared state:
 * InitState.SingletonHolder.INSTANCE, the activity's user and cookie, the last URL its WebView
 * loaded, and PlatformServer.requests.
 */
package app.init;

import static app.login.SignInTest.ANON_URL;
import static app.login.SignInTest.account;
import static app.login.SignInTest.prefs;
import static app.login.SignInTest.startMain;
import static com.torrera.ysmap.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;

import app.util.SdkUtils;

import com.m3839.sdk.initialize.listener.HykbInitListener;
import com.m3839.sdk.login.HykbLoginSdk;
import com.m3839.sdk.login.bean.HykbUser;
import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

/** SDK init, the validity window of a stored login, maintenance and init errors. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * The stub server's game settings; tests change them before an activity starts init.
     */
    PlatformServer.Game game;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.setUp();
        TestSupport.signedOut();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /**
     * Writes the three keys a stored login consists of. The timestamp is in seconds, like the now
     * value the tests compute, and the token is derived from the user id.
     */
    void storeLogin(String userId, long timestamp) {
        prefs().edit().putString("nick", "nick-" + userId)
                .putString("state", SdkUtils.encodeUser(new HykbUser(userId, "", "tok-" + userId, "1")))
                .putLong("timestamp", timestamp).commit();
    }

    @Test
    public void firstStartWithoutLoginLoadsAnonymousMap() {
        MainActivity activity = startMain();
        waitUntil(() -> ANON_URL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertNull(activity.user);
        assertTrue(InitState.SingletonHolder.INSTANCE.initializing.get());
        // The game name comes from the stub game's init answer.
        assertEquals("地图工具", InitState.SingletonHolder.INSTANCE.info.gameName);

        // With from_paid the stored login is renewed at once: there is none, so no user either.
        prefs().edit().putBoolean("from_paid", true).commit();
        MainActivity paid = startMain();
        waitUntil(() -> ANON_URL.equals(shadowOf(paid.webView).getLastLoadedUrl()));
        assertNull(paid.user);
    }

    @Test
    public void answersWithoutDataFollowTheirCode() throws Exception {
        MainActivity activity = startMain();
        waitUntil(() -> ANON_URL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        InitState state = InitState.SingletonHolder.INSTANCE;
        // Built from the singleton state, the activity and its listener, so parseResponse can be
        // fed raw JSON directly without a network round trip.
        InitCallbackAdapter adapter = new InitCallbackAdapter(state, activity, state.listener);
        // Code 1102 leads to the maintenance dialog fragment under its tag.
        InitRequester.parseResponse("{code:1102,msg:'维护中'}", adapter);
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("com.torrera.sdk:initial.maintenance") != null);

        // 1000 without data: no validity, so init succeeds with no user and the map loads again.
        activity.webView.loadUrl("about:blank");
        InitRequester.parseResponse("{code:1000,msg:'成功'}", adapter);
        waitUntil(() -> ANON_URL.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertTrue(state.initializing.get());
    }

    @Test
    public void storedLoginIsRenewedOnlyWithinValidity() {
        account("u3");
        long now = System.currentTimeMillis() / 1000;
        // Six days old; the user/grant request checked below shows the stored login was renewed
        // with the server.
        storeLogin("u3", now - 6 * 86400);
        MainActivity renewed = startMain();
        waitUntil(() -> renewed.user != null && renewed.cookie != null);
        assertEquals("u3", renewed.user.userId);
        assertEquals("nick-u3", renewed.user.nick);
        assertTrue(PlatformServer.requests.contains("user/grant"));

        // Past the validity, in the future, or with validity 0: cleared, init succeeds with no user.
        long[][] cases = {{now - 8 * 86400, 7}, {now + 3600, 7}, {now - 60, 0}};
        for (long[] c : cases) {
            game.validityDays = (int) c[1];
            storeLogin("u3", c[0]);
            // Cleared each round, so the check below only sees requests made by this activity's
            // init.
            PlatformServer.requests.clear();
            MainActivity anonymous = startMain();
            waitUntil(() -> ANON_URL.equals(shadowOf(anonymous.webView).getLastLoadedUrl()));
            assertNull(anonymous.user);
            // A rejected stored login is removed from the preferences, not just ignored.
            assertNull(prefs().getString("state", null));
            assertTrue(!PlatformServer.requests.contains("user/grant"));
        }
    }

    @Test
    public void maintenanceShowsDialogAndOtherCodesReportInitError() {
        game.maintenanceContent = "服务器维护中，预计18:00恢复";
        // The maintenance text is set before the activity is built, so its init answer carries it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("com.torrera.sdk:initial.maintenance") != null);
        DialogFragment maintenance = (DialogFragment) activity.getFragmentManager().findFragmentByTag("com.torrera.sdk:initial.maintenance");
        // The dialog exists only some time after the fragment is added, hence a second wait.
        waitUntil(() -> maintenance.getDialog() != null);
        assertEquals("服务器维护中，预计18:00恢复", shadowOf((AlertDialog) maintenance.getDialog()).getMessage().toString());

        // An unknown game: onInitError with the server's code and message; a login then fails with -2.
        String[] error = new String[1];
        HykbLoginSdk.initSdk(activity, "NO_SUCH_GAME", new HykbInitListener() {
            public void onInitSuccess(HykbUser user) {
                error[0] = "success";
            }

            public void onInitError(int code, String message) {
                error[0] = code + " " + message;
            }

            public void onSwitchUser(boolean isLogin, int code, HykbUser user) {
            }
        });
        waitUntil(() -> error[0] != null);
        // The code and message come straight from the stub's answer for the unknown game id.
        assertEquals("1002 游戏不存在", error[0]);
        int[] login = new int[1];
        HykbLoginSdk.login(activity, (ok, code, user) -> login[0] = code);
        // Asserted right after the call, so the login callback must fire synchronously with -2
        // while init has failed.
        assertEquals(-2, login[0]);
    }
}
