/*
 * Opens the image search and the background loader through AndroidWebView and checks the WebView
 * each one drives, with Unity's activity running so the search activity and the background
 * fragment start from it. The search URL loads first. Navigation is filtered by the WEB pattern
 * and rewritten, and when a page finishes, its HTML, fetched with evaluateJavascript, is scanned
 * with the IMAGE pattern. A match or the back key closes the activity and sends one result object,
 * while the background load sends {} and removes its fragment.
 */
package com.torberia.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torberia.R;
import com.torberia.UnityMessages;
import com.torberia.launcher.UnityMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewTest {

    private static final String SEARCH = "https://images.example/search?tbm=isch&q=cat&oq=cat&gs=img";
    private static final String WEB = "images\\.example/search";
    private static final String IMAGE = "imgurl=[^&]+&w=1024&h=1024&source=image";
    // The page's HTML as evaluateJavascript hands it over: a JSON string with escaped quotes and '<'.
    private static final String HTML = "\"\\u003Chtml>\\u003Ca href=\\\"/imgres?imgurl=https://img.example/cat.png&w=1024&h=1024&source=image\\\">\"";

    private Activity m_unity;

    @Before public void launchUnity()
    {
        m_unity = Robolectric.setupActivity(UnityMainActivity.class);
    }

    private MainActivity openImageSearch()
    {
        AndroidWebView.OpenImageSearch("SearchCallback", SEARCH, 600f, WEB, IMAGE);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(m_unity).getNextStartedActivity()).setup().get();
    }

    @Test public void aFinishedPageWithAMatchingImageClosesAndSendsItsPath()
    {
        MainActivity activity = openImageSearch();
        WebView webView = activity.findViewById(R.id.myWebView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(SEARCH, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageFinished(webView, SEARCH);
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(HTML);

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("SearchCallback.CallDelegateFromNative { \"path\":\"https://img.example/cat.png\", \"succeeded\":\"true\", \"cancelled\":\"false\" }"),
                UnityMessages.sent());
    }

    @Test public void navigationIsBlockedOffTheSearchAndTheTermGetsTheImageSize()
    {
        MainActivity activity = openImageSearch();
        WebView webView = activity.findViewById(R.id.myWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A new search that has an oq parameter is cancelled and reloaded: oq=dog is dropped and
        // the term becomes "dog 1024x1024", the same size as w and h in IMAGE.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://images.example/search?tbm=isch&q=dog&oq=dog"));
        assertEquals("https://images.example/search?tbm=isch&q=dog+1024x1024", shadowOf(webView).getLastLoadedUrl());

        // URLs that were already rewritten, or that have no oq, load as they are; a URL outside
        // WEB is blocked and nothing new is loaded.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://images.example/search?tbm=isch&q=dog+1024x1024&oq=dog"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://images.example/search?tbm=isch&q=dog"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://ads.example/click"));
        assertEquals("https://images.example/search?tbm=isch&q=dog+1024x1024", shadowOf(webView).getLastLoadedUrl());
    }

    @Test public void theBackKeyClosesAndSendsACancel()
    {
        MainActivity activity = openImageSearch();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        // A cancel carries an empty path, with succeeded "false" and cancelled "true".
        assertEquals(Arrays.asList("SearchCallback.CallDelegateFromNative { \"path\":\"\", \"succeeded\":\"false\", \"cancelled\":\"true\" }"),
                UnityMessages.sent());
    }

    @Test public void aBackgroundLoadCallsBackWhenThePageFinishesAndRemovesItself()
    {
        AndroidWebView.OpenBackgroundUrl("LoadCallback", "https://game.example/ping");
        // The main looper is idled so queued main-thread work runs before the fragment is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundWebView fragment = (BackgroundWebView) m_unity.getFragmentManager().findFragmentByTag("BackgroundWebView");
        WebView webView = fragment.getWebView();
        assertEquals("https://game.example/ping", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://game.example/ping");
        // A second idle lets the removal that follows onPageFinished run before the test checks
        // that the fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("LoadCallback.CallDelegateFromNative {}"), UnityMessages.sent());
        assertNull(m_unity.getFragmentManager().findFragmentByTag("BackgroundWebView"));
    }
}
