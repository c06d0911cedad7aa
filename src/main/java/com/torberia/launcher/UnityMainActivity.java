/*
 * Starts the Unity player and, when the launching intent carries extras, forwards them to Unity as
 * one flat JSON object of strings, sent through Broadcast under the remote-notification message
 * name.
 */
package com.torberia.launcher;

import android.os.Bundle;
import android.util.Log;

import com.torberia.apploudspeaker.Broadcast;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.json.JSONObject;

import java.util.Set;

public class UnityMainActivity extends UnityPlayerNativeActivity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();
        if(extras != null)
        {
            // Keys and values are quoted and escaped as JSON strings.
            String jsonRet = "{";
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                // A value that is not a String comes back null here, and String.valueOf below
                // sends it as the text "null".
                String strValue = extras.getString(key);
                // Keys containing "google" are left out of the object.
                if(!key.contains("google"))
                {
                    jsonRet = jsonRet + JSONObject.quote(key) + ": " + JSONObject.quote(String.valueOf(strValue)) + ",";
                }
            }
            // Drops the comma after the last pair; when no key is kept, the string is just "{" and
            // ends up as {}.
            if(jsonRet.endsWith(","))
            {
                jsonRet = jsonRet.substring(0,jsonRet.length()-1);
            }
            jsonRet = jsonRet + "}";
            Log.i("Unity", "UnityMainActivity jsonRet " + jsonRet);
            Broadcast.SendMessage("_BroadcastUIApplicationDidReceiveRemoteNotificationNotification", jsonRet);
        }
    }
}
