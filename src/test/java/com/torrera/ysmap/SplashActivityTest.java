package com.torrera.ysmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.event.PrefsStore;
import app.terms.TermsDialog;
import app.terms.TermsLinkSpan;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
    }

    @After
    public void tearDown() {
        BackendServer.setCopyright("1");
        BackendServer.releaseCopyright();
    }

    static SplashActivity launch(boolean firstLaunch) {
        if (firstLaunch) {
            // With the key removed, the preference read defaults to a first launch and the terms
            // dialog is shown.
            PrefsStore.editor.remove("first_into_app").commit();
        } else {
            PrefsStore.editor.putBoolean("first_into_app", false).commit();
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A browser that opens the url. */
    static void installBrowser(SplashActivity activity, String url) {
        // The browser is registered only for a VIEW intent on this exact URL, so other links still
        // find nothing to open them.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void powerByLogoFollowsCopyrightFlag() {
        BackendServer.setCopyright("0");
        SplashActivity hidden = launch(false);
        TestSupport.waitUntil(() -> hidden.mPowerByIv.getVisibility() == View.GONE);

        BackendServer.setCopyright("1");
        BackendServer.holdCopyright();
        SplashActivity shown = launch(false);
        // The answer is held and the logo forced hidden first, so seeing it turn visible proves
        // the released answer of "1" set it.
        shown.mPowerByIv.setVisibility(View.GONE);
        BackendServer.releaseCopyright();
        TestSupport.waitUntil(() -> shown.mPowerByIv.getVisibility() == View.VISIBLE);
        // The back-end client asks for a fresh answer, not a cached one.
        assertEquals("no-cache", BackendServer.lastCacheControl);

        installBrowser(shown, "https://m.portal.example");
        shown.mPowerByIv.performClick();
        assertEquals("https://m.portal.example", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstLaunchTermsLinksThenAgreeOpensMap() {
        SplashActivity activity = launch(true);
        TermsDialog dialog = (TermsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("个人信息保护政策", dialog.titleView.getText().toString());
        // LinkMovementMethod is what makes the spans respond to touches in the terms text.
        assertTrue(dialog.termsTextView.getMovementMethod() instanceof LinkMovementMethod);
        Spanned terms = (Spanned) dialog.termsTextView.getText();
        TermsLinkSpan[] spans = terms.getSpans(0, terms.length(), TermsLinkSpan.class);
        assertEquals(2, spans.length);
        // Sorted by position so the first span is the terms link and the second the privacy link,
        // whatever order getSpans returns them in.
        Arrays.sort(spans, Comparator.comparingInt(terms::getSpanStart));
        assertEquals("服务条款", terms.subSequence(terms.getSpanStart(spans[0]), terms.getSpanEnd(spans[0])).toString());
        assertEquals("https://m.portal.example/html/terms.html", spans[0].url);
        assertEquals("隐私政策", terms.subSequence(terms.getSpanStart(spans[1]), terms.getSpanEnd(spans[1])).toString());
        assertEquals("https://m.portal.example/html/privacy.html", spans[1].url);

        // No browser installed: a toast instead of a crash.
        spans[0].onClick(dialog.termsTextView);
        assertEquals("请先安装浏览器~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        installBrowser(activity, spans[1].url);
        spans[1].onClick(dialog.termsTextView);
        assertEquals(spans[1].url, shadowOf(activity).getNextStartedActivity().getDataString());

        // Agreeing stores first_into_app as false, closes the dialog, opens MainActivity and
        // finishes the splash.
        dialog.okButton.performClick();
        assertFalse(PrefsStore.prefs.getBoolean("first_into_app", true));
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineFinishesAndExits() {
        SplashActivity activity = launch(true);
        TermsDialog dialog = (TermsDialog) ShadowDialog.getLatestDialog();
        // The decline button ends the process with System.exit(0): catch that exit here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.cancelButton.performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the blocking manager cannot outlive this test even if the
            // assertion fails.
            System.setSecurityManager(null);
        }
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Declining closes the dialog and finishes without writing the preference, so the next
        // launch shows the terms again.
        assertTrue(PrefsStore.prefs.getBoolean("first_into_app", true));
    }

    @Test
    public void laterLaunchOpensMapAfterDelay() {
        SplashActivity activity = launch(false);
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing opens 100 ms before delayMillis; the last 100 ms of idling reaches the delay and
        // MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayMillis - 100));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Back during the delay: the app is left and the map does not open afterwards.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pressing back and destroying the splash during the delay means that idling past the full
        // delay still opens nothing.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayMillis));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
