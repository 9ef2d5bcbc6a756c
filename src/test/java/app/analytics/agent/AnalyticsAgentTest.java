/*
 * Drives MainActivity and WindowServer through Robolectric lifecycle controllers and reads
 * AnalyticsAgent's fields directly: page start times, page durations and session resume and pause
 * times. The agent is a singleton, so its maps and times carry over between tests unless clear()
 * resets them. AnalyticsConfig.pageMode and the agent's appContext are static too and are reset in
 * tearDown. Durations are checked against the virtual clock that ShadowSystemClock advances, so
 * elapsed times are exact.
 */
package app.analytics.agent;

import static com.torrera.ysmap.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import app.analytics.agent.config.AnalyticsConfig;
import app.login.SignInTest;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.TestSupport;
import com.torrera.ysmap.WindowServer;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** Page and session tracking of MainActivity's resume/pause and of WindowServer's page "server". */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {
    /**
     * Pages are keyed by the activity's fully qualified class name.
     */
    static final String MAIN = MainActivity.class.getName();
    AnalyticsAgent agent = AnalyticsAgent.getInstance();
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Reset in both setUp and tearDown so no context carries over from another test.
        AnalyticsAgent.appContext = null;
        clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs create, start and resume. The wait lets MainActivity's startup load the
        // anonymous map before any assertion.
        waitUntil(() -> SignInTest.ANON_URL.equals(shadowOf(controller.get().webView).getLastLoadedUrl()));
    }

    @After
    public void tearDown() {
        controller.destroy();
        AnalyticsConfig.pageMode = null;
        AnalyticsAgent.appContext = null;
        TestSupport.tearDown();
    }

    void clear() {
        agent.pageTracker.pageStarts.clear();
        agent.pageTracker.pageDurations.clear();
        agent.resumeTime = 0;
        agent.pauseTime = 0;
    }

    /**
     * True only when the same four values that clear() resets are all still empty or zero.
     */
    boolean nothingRecorded() {
        return agent.pageTracker.pageStarts.isEmpty() && agent.pageTracker.pageDurations.isEmpty()
                && agent.resumeTime == 0 && agent.pauseTime == 0;
    }

    @Test
    public void pagesAndSessionAreRecorded() {
        assertTrue(agent.initialized && agent.configured);
        // The start is stored in elapsedRealtime terms, as the duration computed below shows.
        long started = agent.pageTracker.pageStarts.get(MAIN);
        assertTrue(agent.resumeTime > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The clock does not move between this line and pause(), so the recorded duration must
        // equal this value exactly, as checked below.
        long duration = SystemClock.elapsedRealtime() - started;
        controller.pause();
        assertTrue(duration >= 3000);
        assertEquals(duration, (long) agent.pageTracker.pageDurations.get(MAIN));
        assertTrue(agent.pauseTime >= agent.resumeTime);
        // Pausing moves the page from the start map into the duration map.
        assertTrue(agent.pageTracker.pageStarts.isEmpty());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), WindowServer.class)
                .putExtra("width", 470).putExtra("height", 320).putExtra("scookie", "sc-1");
        // create plus startCommand opens the service's page under the key "server", and destroy
        // closes it.
        ServiceController<WindowServer> service = Robolectric.buildService(WindowServer.class, start).create().startCommand(0, 1);
        long serverStarted = agent.pageTracker.pageStarts.get("server");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        service.destroy();
        long serverDuration = agent.pageTracker.pageDurations.get("server");
        // At least the 5 s advance and at most the whole time since the page started.
        assertTrue(serverDuration >= 5000 && serverDuration <= SystemClock.elapsedRealtime() - serverStarted);
    }

    @Test
    public void pageModesAndChildProcess() {
        // LEGACY_MANUAL: the session only
        AnalyticsConfig.pageMode = MobclickAgent.PageMode.LEGACY_MANUAL;
        // clear() runs after the mode is set, so only the calls that follow count.
        clear();
        controller.pause();
        assertTrue(agent.pauseTime > 0);
        controller.resume();
        assertTrue(agent.resumeTime > 0);
        assertTrue(agent.pageTracker.pageStarts.isEmpty() && agent.pageTracker.pageDurations.isEmpty());

        // AUTO: nothing from the activity's own calls
        AnalyticsConfig.pageMode = MobclickAgent.PageMode.AUTO;
        clear();
        controller.pause().resume();
        assertTrue(nothingRecorded());

        // a child process (not named after the package) records nothing and logs why
        AnalyticsConfig.pageMode = null;
        // Uses this test's own pid, so the agent's lookup of the current process finds a name that
        // differs from the package name.
        ActivityManager.RunningAppProcessInfo child = new ActivityManager.RunningAppProcessInfo(
                "com.torrera.ysmap:remote", Process.myPid(), null);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(child));
        clear();
        controller.pause();
        assertTrue(nothingRecorded());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(log -> log.msg.equals("onPause can not be called in child process")));
    }
}
