/*
 * Tests the play-time supervision that starts after sign-in. TelreRoManager handles the heartbeat
 * answers: interval, token, remaining time, pops and codes such as 1000, 2200 and 2203.
 * PopupScheduler ticks once a second on the main looper. It reports elapsed seconds every
 * interval, and at each countdown moment it shows a type 2 pop as a floating tip and a type 1 pop
 * in the anti dialog. Both objects are singletons shared by all tests, so setUp first runs
 * tearDown. tearDown stops the scheduler, drops the floating popup and resets the platform stub.
 * Time moves only through the paused main looper (tickUntil, idleFor), while stub round trips are
 * awaited with waitUntil.
 */
package app.telrero;

import static com.torrera.ysmap.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import app.init.InitState;
import app.login.LoginManager;
import app.login.SignInTest;
import app.telrero.model.PopItem;
import app.telrero.model.TipInfo;
import app.util.SdkUtils;

import com.m3839.sdk.anti_addict.HykbAntiDialogFragment;
import com.m3839.sdk.login.HykbLoginSdk;
import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.PlatformServer;

/** The anti-addiction timer after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TelreRoManagerTest {
    /**
     * This is a singleton whose config, activity and popup persist from one test to the next.
     */
    TelreRoManager manager = TelreRoManager.InstanceHolder.INSTANCE;
    PopupScheduler scheduler = PopupScheduler.InstanceHolder.INSTANCE;

    @Before
    public void setUp() {
        // Clears anything a previous test in this class left running before the stubs are
        // prepared.
        tearDown();
        PlatformServer.ensureStarted();
        stubserver.BackendServer.ensureStarted();
        PlatformServer.addGame(SignInTest.GAME, "地图工具", "icon.png", 7);
        // Clears the login state that an earlier sign-in left on the shared LoginManager.
        LoginManager.InstanceHolder.INSTANCE.user = null;
        LoginManager.InstanceHolder.INSTANCE.userId = null;
        SdkUtils.lastClickTime = 0;
        SignInTest.installHost();
    }

    @After
    public void tearDown() {
        scheduler.stop();
        manager.floatingPopup = null;
        PlatformServer.reset();
        InitState.SingletonHolder.INSTANCE.initializing.set(false);
    }

    /**
     * Signs in through the real flow: start MainActivity, tap login, then answer the authorization
     * with the given account.
     */
    MainActivity login(PlatformServer.Account account) {
        MainActivity activity = SignInTest.startMain();
        activity.userBridge.login();
        SignInTest.answerHost(activity, account);
        return activity;
    }

    /**
     * playLimitSeconds sets the account's total allowed play time on the stub. For example,
     * limited("a1", 600) allows 600 s.
     */
    PlatformServer.Account limited(String id, int seconds) {
        PlatformServer.Account account = SignInTest.account(id);
        account.playLimitSeconds = seconds;
        return account;
    }

    /** Lets the clock run one second at a time until the condition holds. */
    static void tickUntil(BooleanSupplier condition) {
        // Makes at most 400 one-second steps. Each idleFor runs the tasks due in that second,
        // which includes the scheduler's delayed ticks.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Fails the test if the condition still does not hold after 400 simulated seconds.
        assertTrue(condition.getAsBoolean());
    }

    static List<View> windows(Activity activity) {
        // These are the views added directly to the activity's window manager, where the floating
        // tip's content view is placed.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    static HykbAntiDialogFragment dialog(Activity activity) {
        return (HykbAntiDialogFragment) activity.getFragmentManager().findFragmentByTag("com.torrera.sdk:anti");
    }

    static boolean showing(DialogFragment fragment) {
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }

    /**
     * Concatenates, depth first, every TextView's text followed by "|", and other leaves add
     * nothing. A group holding a text "a" and a button "b" gives "a|b|", since Button is a
     * TextView.
     */
    static String texts(View view) {
        if (!(view instanceof android.view.ViewGroup)) {
            return view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void limitedLoginReportsPlayTimeAndShowsCountdownPops() {
        PlatformServer.Account account = limited("a1", 600);
        // With a 600 s limit, a moment of 595 falls 5 s after the start.
        PlatformServer.Pop tip = PlatformServer.pop(2, 595, "还剩<b>10</b>分钟");
        tip.linkText = "防沉迷规则";
        tip.linkUrl = "https://rules.example/fcm";
        account.countdownPops.add(tip);
        account.countdownPops.add(PlatformServer.pop(1, 570, "即将下线").button("知道了", null));
        MainActivity activity = login(account);
        waitUntil(() -> scheduler.running);
        // Sign-in sends the first report with 0 elapsed seconds.
        assertEquals(Arrays.asList(0L), account.heartbeats);
        // The stub's interval for this account, 60, became the scheduler's reporting interval.
        assertEquals(60, scheduler.intervalSeconds);

        tickUntil(() -> manager.floatingPopup != null);
        assertEquals(595, scheduler.remaining);
        View popup = manager.floatingPopup.contentView;
        assertTrue(windows(activity).contains(popup));
        // The <b> markup is rendered, not shown, and the link text follows the message.
        assertEquals("还剩10分钟|防沉迷规则|", texts(popup));
        // The detail text opens the pop's link URL through a VIEW intent.
        popup.findViewById(R.id.tv_detail).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://rules.example/fcm", open.getDataString());
        // The close icon removes the tip's view from the window manager.
        popup.findViewById(R.id.iv_close).performClick();
        assertFalse(windows(activity).contains(popup));

        // The type 1 pop at 570 appears as the anti dialog, 30 s after the start.
        tickUntil(() -> showing(dialog(activity)));
        assertEquals(570, scheduler.remaining);
        assertTrue(texts(dialog(activity).root).contains("即将下线|知道了|"));

        // Every interval the running play time goes out; the 2200 answer closes the dialog.
        tickUntil(() -> scheduler.elapsed == 60);
        // The report at 60 s is answered by the stub, and that answer closes the dialog.
        waitUntil(() -> account.heartbeats.size() == 2 && !showing(dialog(activity)));
        assertEquals(Arrays.asList(0L, 60L), account.heartbeats);
        // This simulates 30 s played elsewhere, which the stub counts in its next answer.
        account.playedSeconds += 30;
        tickUntil(() -> scheduler.elapsed == 120);
        waitUntil(() -> account.heartbeats.size() == 3);
        assertEquals(Arrays.asList(0L, 60L, 120L), account.heartbeats);
        // The answer's time_remaining (600 - 120 played here - 30 elsewhere) replaces the countdown (480 here).
        waitUntil(() -> scheduler.remaining == 450);
    }

    @Test
    public void usedUpTimeShowsDialogAndStopsTimerUntilTheNextSignIn() {
        // A 3 s limit with a pop at moment 1 runs out within a few ticks.
        PlatformServer.Account account = limited("a2", 3);
        account.countdownPops.add(PlatformServer.pop(2, 1, "还剩1秒"));
        MainActivity activity = login(account);
        waitUntil(() -> scheduler.running);
        // The 2203 answer to the last report may already have stopped the finished timer.
        tickUntil(() -> scheduler.finished || !scheduler.running);
        waitUntil(() -> account.heartbeats.size() == 2);
        // When the countdown reaches 0, the total of 3 s goes out before the first interval.
        assertEquals(Arrays.asList(0L, 3L), account.heartbeats);
        waitUntil(() -> showing(dialog(activity)) && !scheduler.running);
        assertTrue(texts(dialog(activity).root).contains("健康游戏提示|您今日的游戏时间已用完|退出游戏|"));
        int elapsed = scheduler.elapsed;
        // After the limit is used up, 120 more seconds add neither ticks nor reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(elapsed, scheduler.elapsed);
        assertEquals(2, account.heartbeats.size());

        // After a logout the next account's timer counts from zero with only its own pops.
        HykbLoginSdk.logout(activity);
        PlatformServer.Account second = limited("a6", 600);
        // A 10 s interval on the stub makes the second report come at 10 s.
        second.interval = 10;
        SdkUtils.lastClickTime = 0;
        login(second);
        waitUntil(() -> scheduler.running);
        // The previous account's pop is not carried over to the new one.
        assertTrue(scheduler.pops.isEmpty());
        second.playedSeconds += 100;
        tickUntil(() -> scheduler.elapsed == 10);
        // The answer counts 100 s played elsewhere: 600 - 10 - 100 left.
        waitUntil(() -> scheduler.remaining == 490);
        assertEquals(Arrays.asList(0L, 10L), second.heartbeats);
    }

    @Test
    public void accountWithoutLimitEndsSupervision() {
        PlatformServer.Account account = limited("a3", 600);
        account.countdownPops.add(PlatformServer.pop(2, 541, "还剩9分钟"));
        MainActivity activity = login(account);
        waitUntil(() -> scheduler.running);
        tickUntil(() -> manager.floatingPopup != null);
        // From now on the stub answers the next report with 1000, which means no limit.
        account.playLimitSeconds = 0;
        // The next report (a second later) gets 1000: the scheduler stops and the tip closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> account.heartbeats.size() == 2);
        waitUntil(() -> !scheduler.running && !manager.floatingPopup.showing);
        // Ending supervision also removes the floating tip's view from the window.
        assertFalse(windows(activity).contains(manager.floatingPopup.contentView));
        int elapsed = scheduler.elapsed;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // With the scheduler stopped, elapsed stays put through 120 simulated seconds.
        assertEquals(elapsed, scheduler.elapsed);
    }

    @Test
    public void logoutStopsTimer() {
        PlatformServer.Account account = limited("a4", 600);
        MainActivity activity = login(account);
        waitUntil(() -> scheduler.running);
        HykbLoginSdk.logout(activity);
        // The logout stops the scheduler synchronously and clears the stored token.
        assertFalse(scheduler.running);
        assertNull(manager.config.token);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // Only the report sent at sign-in reached the stub.
        assertEquals(1, account.heartbeats.size());
    }

    @Test
    public void parsesResponseAndShowsItsPops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set directly, so pops can be shown without a sign-in.
        manager.activity = activity;
        // The keys are unquoted and the strings single-quoted, in the form this parser is fed
        // here.
        manager.handleResponse("{code:2201,data:{interval:30,token:'t9',time_remaining:500,"
                + "pop_config:[{type:1,only_first:1,title:'提示',content:'c1',tips:['x','y'],"
                + "link:{text:'规则',url:'https://r.example'},buttons:[{text:'好'},{text:'看看',url:'https://b.example'}],"
                + "final:{text:'再见'},close_button:{text:'关闭'}},{type:2,content:'c2'}],"
                + "countdown:[{type:2,moment:60},{type:1,moment:300},{type:2,moment:120}],"
                + "offline:{type:2,content:'离线'}}}");
        assertEquals(30, manager.config.interval);
        assertEquals("t9", manager.config.token);
        assertEquals(500, scheduler.remaining);
        // The countdown moments are kept in descending order, so 60, 300, 120 becomes 300, 120,
        // 60.
        assertEquals(Arrays.asList(300, 120, 60), Arrays.asList(scheduler.pops.get(0).moment,
                scheduler.pops.get(1).moment, scheduler.pops.get(2).moment));
        // Two pops with a type 1 among them: one dialog; its items travel parcelled in the arguments.
        waitUntil(() -> showing(dialog(activity)));
        Bundle args = dialog(activity).getArguments();
        // Writing the arguments to a Parcel and reading them back checks that PopItem survives
        // parcelling, not just the in-memory object.
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        // Without PopItem's class loader, the copied bundle could not rebuild the parcelled items.
        copy.setClassLoader(PopItem.class.getClassLoader());
        PopItem item = copy.<PopItem>getParcelableArrayList("config").get(0);
        assertEquals(Arrays.asList("x", "y"), item.tips);
        assertEquals("https://r.example", item.link.url);
        // A button given without a url reads back as an empty string, not null.
        assertEquals("", item.buttons.get(0).url);
        assertEquals("https://b.example", item.buttons.get(1).url);
        assertEquals("再见", item.finalTip.text);
        assertEquals("关闭", item.closeButton.text);
        assertEquals(1, item.onlyFirst);
        // endsWith is used because the dialog's root can hold text before the pops' own texts.
        assertTrue(texts(dialog(activity).root).endsWith("|提示|c1|x|y|规则|再见|好|看看|关闭|c2|"));
        // The plain button closes the dialog.
        dialog(activity).root.getChildAt(7).performClick();
        waitUntil(() -> !showing(dialog(activity)));

        // 2202 with neither pops nor countdown shows the offline pop kept from before.
        manager.handleResponse("{code:2202,data:{interval:30}}");
        waitUntil(() -> manager.floatingPopup != null && manager.floatingPopup.showing);
        assertEquals("离线", ((TextView) manager.floatingPopup.contentView.findViewById(R.id.tv_tip)).getText().toString());
        // An answer without data still acts on its code: 1000 ends supervision and closes the tip.
        new HeartbeatCallback().onResponse("{code:1000}");
        assertFalse(scheduler.running);
        assertFalse(manager.floatingPopup.showing);
    }

    /**
     * The second call reuses the same floating popup. A click must open the latest TipInfo's URL,
     * not the one captured at the first call.
     */
    @Test
    public void aReusedFloatingTipOpensItsOwnLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.activity = activity;
        manager.showFloatingTip("一", new TipInfo("规则", "https://a.example"));
        manager.showFloatingTip("二", new TipInfo("详情", "https://b.example"));
        manager.floatingPopup.contentView.findViewById(R.id.tv_detail).performClick();
        assertEquals("https://b.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void schedulerTickRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.activity = activity;
        // With no userId, the scheduler runs on its own without a signed-in account.
        manager.userId = null;
        // An interval of 0 ends the countdown at the first tick.
        scheduler.start(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduler.finished);
        assertEquals(0, scheduler.elapsed);
        scheduler.stop();

        // A second start only changes the interval: one tick a second, the running total every 2 s.
        PopItem first = new PopItem();
        first.type = 2;
        first.moment = 1;
        first.content = "first";
        PopItem second = new PopItem();
        second.type = 1;
        second.moment = 1;
        // Sets a countdown of 6 s with both pops due at the same moment, 1.
        scheduler.addPops(6, Arrays.asList(first, second));
        scheduler.start(5);
        scheduler.start(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // remaining is the countdown minus elapsed: 6 - 4 = 2. The running total went out at 2 and
        // at 4.
        assertEquals(4, scheduler.elapsed);
        assertEquals(2, scheduler.remaining);
        waitUntil(() -> heartbeats() == 2);

        // Only the first pop of a second shows; at 0 the total goes out once more and the ticks end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("first", ((TextView) manager.floatingPopup.contentView.findViewById(R.id.tv_tip)).getText().toString());
        // The type 1 pop at the same second was skipped, so no anti dialog exists.
        assertNull(dialog(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(scheduler.finished);
        // The ticks stop once the countdown reaches 0, at an elapsed value of 6.
        assertEquals(6, scheduler.elapsed);
        waitUntil(() -> heartbeats() == 4);

        // No countdown set: the ticks go on, with the running total every interval.
        scheduler.stop();
        scheduler.start(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(scheduler.finished);
        assertEquals(5, scheduler.elapsed);
        waitUntil(() -> heartbeats() == 6);
    }

    /**
     * Counts every heartbeat request the stub recorded since its last reset, reading the list
     * under its own lock.
     */
    static int heartbeats() {
        synchronized (PlatformServer.requests) {
            return (int) PlatformServer.requests.stream().filter("user/heartbeat"::equals).count();
        }
    }
}
