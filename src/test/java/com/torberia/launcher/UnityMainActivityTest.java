/*
 * Launches UnityMainActivity with different intent extras and checks what reaches Unity through
 * UnityMessages.sent, which returns the "object.method message" lines logged under the Unity tag.
 * Each expected message goes to OBJECT's CallDelegateFromNative and carries one JSON object built
 * from the extras. The counts assume the log holds only the current test's messages.
 */
package com.torberia.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torberia.UnityMessages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {

    private static final String OBJECT = "_BroadcastUIApplicationDidReceiveRemoteNotificationNotification";

    @Test public void launchSendsTheExtrasLessGoogleKeysAsOneJsonObject() throws Exception
    {
        // Three extras go in and two keys come out: google.message_id is left out of the JSON, so
        // json.length() is 2.
        Intent intent = new Intent()
                .putExtra("title", "Hello")
                .putExtra("gift", "gems")
                .putExtra("google.message_id", "0:123");
        Robolectric.buildActivity(UnityMainActivity.class, intent).setup();

        List<String> sent = UnityMessages.sent();
        assertEquals(1, sent.size());
        String prefix = OBJECT + ".CallDelegateFromNative ";
        assertEquals(prefix, sent.get(0).substring(0, prefix.length()));
        JSONObject json = new JSONObject(sent.get(0).substring(prefix.length()));
        assertEquals(2, json.length());
        assertEquals("Hello", json.getString("title"));
        assertEquals("gems", json.getString("gift"));
    }

    @Test public void quotesBackslashesAndNewlinesInKeysAndValuesStayValidJson() throws Exception
    {
        // The key has quotes, and the value has a quote, a backslash and a newline; both must
        // survive a round trip through JSONObject, and unescaped output would fail to parse.
        Intent intent = new Intent().putExtra("say \"hi\"", "a \"quote\", a \\ and\na new line");
        Robolectric.buildActivity(UnityMainActivity.class, intent).setup();

        String sent = UnityMessages.sent().get(0);
        JSONObject json = new JSONObject(sent.substring((OBJECT + ".CallDelegateFromNative ").length()));
        assertEquals("a \"quote\", a \\ and\na new line", json.getString("say \"hi\""));
    }

    /**
     * With no extras, no message is sent at all, not even an empty object.
     */
    @Test public void launchWithoutExtrasSendsNothing()
    {
        Robolectric.buildActivity(UnityMainActivity.class).setup();

        assertEquals(0, UnityMessages.sent().size());
    }
}
