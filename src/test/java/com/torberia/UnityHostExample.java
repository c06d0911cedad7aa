package com.torberia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.torberia.launcher.UnityMainActivity;
import com.torberia.nativeshare.ShareActivity;
import com.torberia.nativeshare.Sharing;
import com.torberia.webview.AndroidWebView;
import com.torberia.webview.BackgroundWebView;
import com.torberia.webview.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Android's and Unity's part for each of the five jobs and prints what Unity gets.
 * Run with: mvn -B -ntp test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test public void run()
    {
        ShadowLog.stream = System.out;

        // 1. Android opens the app from a notification.
        Intent notification = new Intent().putExtra("reward", "gems").putExtra("google.sent_time", "1");
        Activity unity = Robolectric.buildActivity(UnityMainActivity.class, notification).setup().get();

        // 2. and 3. Unity shares a URL, then an image; the chooser returns for one, back is pressed on the other.
        Sharing.PostURL("ShareUrl", "https://game.example/level/3");
        // Robolectric only records the intent the bridge started from Unity's activity, so
        // ShareActivity is built from that intent here.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        // Returning a result from the chooser is one way a share ends and calls Unity back.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Sharing.PostImage("ShareImage", "https://game.example/level/3", "/sdcard/shot.png");
        share = Robolectric.buildActivity(ShareActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        // The back key is the other way.
        share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // 4. Unity opens an image search; the user searches, and the page that loads holds an image.
        AndroidWebView.OpenImageSearch("ImageSearch", "https://images.example/search?q=cat&oq=cat", 600f,
                "images\\.example/search", "imgurl=[^&]+&w=1024&h=1024&source=image");
        MainActivity search = Robolectric.buildActivity(MainActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        WebView webView = search.findViewById(R.id.myWebView);
        // A new search is blocked and reloaded with the image size added to the term.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://images.example/search?q=dog&oq=dog");
        // When the page finishes, its HTML is read through evaluateJavascript, and this test
        // answers that call.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The HTML comes as a JSON string with escaped quotes and '<'; the imgurl in it is the
        // path sent to Unity.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"\\u003Ca href=\\\"/imgres?imgurl=https://img.example/dog.png&w=1024&h=1024&source=image\\\">\"");

        // 5. Unity loads a URL in the background.
        AndroidWebView.OpenBackgroundUrl("Background", "https://game.example/ping");
        // The background WebView is added on the main looper, so the looper must run before the
        // fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        webView = ((BackgroundWebView) unity.getFragmentManager().findFragmentByTag("BackgroundWebView")).getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // Idle again so the callback and the fragment's removal that follow the load can run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
