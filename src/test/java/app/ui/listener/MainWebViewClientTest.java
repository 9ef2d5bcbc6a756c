/*
 * Checks how MainActivity's WebViewClient routes links. A link with a non-web scheme goes out as a
 * browsable VIEW intent. MAP_URL loads in the main WebView itself. Any other web link starts
 * WebActivity, which is then built from that very intent and must load the URL with JavaScript
 * enabled and its own chrome client.
 */
package app.ui.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.login.SignInTest;

import com.torrera.ysmap.MainActivity;
import com.torrera.ysmap.TestSupport;
import com.torrera.ysmap.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The map page's link routing, and WebActivity for other links. */
@RunWith(RobolectricTestRunner.class)
public class MainWebViewClientTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void linksGoToAppMapOrWebActivity() {
        MainActivity activity = SignInTest.startMain();
        ShadowWebView page = shadowOf(activity.webView);
        // This is the client that MainActivity installed on its WebView during start-up.
        MainWebViewClient client = (MainWebViewClient) page.getWebViewClient();

        // true means the WebView does not load the link itself.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "appstore://openTopic?gameId=1"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("appstore://openTopic?gameId=1", external.getDataString());
        assertTrue(external.hasCategory(Intent.CATEGORY_BROWSABLE));
        // No component is set, so the system picks whichever app handles the scheme.
        assertNull(external.getComponent());
        // The flags must be exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, external.getFlags());

        String map = SignInTest.MAP_URL;
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, map));
        // The map link is loaded in place, and no activity is started for it.
        assertEquals(map, page.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String other = "https://www.maptool.example/news/1.html";
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, other));
        // The main WebView keeps showing the map page while the other link goes to WebActivity.
        assertEquals(map, page.getLastLoadedUrl());
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), start.getComponent().getClassName());

        // Feeding the started intent into a new WebActivity checks that the activity reads its URL
        // from that intent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        ShadowWebView webPage = shadowOf(web.webView);
        assertEquals(other, webPage.getLastLoadedUrl());
        assertTrue(webPage.getWebChromeClient() instanceof WebActivityChromeClient);
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
    }
}
