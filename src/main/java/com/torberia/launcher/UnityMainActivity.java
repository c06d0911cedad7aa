package com.torberia.launcher;

import android.os.Bundle;
import android.util.Log;

import com.torberia.apploudspeaker.Broadcast;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Set;

/**
 * Activity that forwards the launch intent's extras to Unity as a JSON object when the app is
 * opened from a notification.
 */
public class UnityMainActivity extends UnityPlayerNativeActivity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if(extras != null)
        {
            // Values are inserted unescaped, so a key or value holding a quote or backslash
            // produces JSON the receiver may not parse.
            String jsonRet = "{";
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                String strValue = extras.getString(key);
                // Keys containing "google" are left out of the message.
                if(!key.contains("google"))
                {
                    jsonRet = jsonRet + "\"" + key + "\": \"" + strValue + "\",";
                }
            }
            // Drops the trailing comma after the last kept pair before closing the object.
            jsonRet = jsonRet.substring(0,jsonRet.length()-1);
            jsonRet = jsonRet + "}";
            Log.i("Unity", "UnityMainActivity jsonRet " + jsonRet);
            Broadcast.SendMessage("_BroadcastUIApplicationDidReceiveRemoteNotificationNotification", jsonRet);
        }
    }
}
