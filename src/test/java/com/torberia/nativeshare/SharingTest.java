/*
 * Drives Sharing.PostURL and Sharing.PostImage while Unity's activity is running, starts the
 * ShareActivity that the bridge asked for, and checks the system chooser it opens. It also checks
 * the single "CallDelegateFromNative {}" message sent to the callback object. The chooser wraps an
 * ACTION_SEND intent, which shared unpacks. A result from the chooser and the back key each end
 * the activity and call back, and an empty callback id starts nothing.
 */
package com.torberia.nativeshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.torberia.UnityMessages;
import com.torberia.launcher.UnityMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private static final String URL = "https://game.example/level/3";

    private Activity m_unity;

    /**
     * Every test needs Unity's activity running first, because the shares are started from it and
     * startShare reads them off its shadow.
     */
    @Before public void launchUnity()
    {
        m_unity = Robolectric.setupActivity(UnityMainActivity.class);
    }

    /** Starts the ShareActivity that the bridge asked Unity's activity for. */
    private ActivityController<ShareActivity> startShare()
    {
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(m_unity).getNextStartedActivity()).setup();
    }

    private static Intent shared(ShareActivity activity)
    {
        // Peeking leaves the chooser queued, so a test can still take it with
        // getNextStartedActivityForResult to return a result.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }

    @Test public void postUrlSharesTheUrlAndCallsBackOnceWhenTheChooserReturns()
    {
        Sharing.PostURL("ShareCallback", URL);
        ActivityController<ShareActivity> controller = startShare();
        ShareActivity activity = controller.get();
        Intent share = shared(activity);
        assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        // Running the rest of the lifecycle checks that teardown sends no second callback: the
        // list must still hold exactly one message.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("ShareCallback.CallDelegateFromNative {}"), UnityMessages.sent());
    }

    @Test public void postImageSharesTheFileAndTheBackKeyCallsBack()
    {
        Sharing.PostImage("ImageCallback", URL, "/sdcard/shot.png");
        ShareActivity activity = startShare().get();
        Intent share = shared(activity);
        assertEquals(Uri.parse("file:///sdcard/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", share.getType());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("ImageCallback.CallDelegateFromNative {}"), UnityMessages.sent());
    }

    @Test public void anEmptyCallbackIdSharesNothing()
    {
        Sharing.PostURL("", URL);

        assertNull(shadowOf(m_unity).getNextStartedActivity());
    }
}
