package com.torberia.apploudspeaker;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Static bridge that hands a JSON message to the Unity object of the same name.
 */
public class Broadcast {

    /**
     * The first argument names the Unity object, whose CallDelegateFromNative method receives
     * json.
     */
    public static void SendMessage(String message, String json)
    {
        Log.d("Unity", "Broadcast: Sending " + message);

        UnityPlayer.UnitySendMessage(message, "CallDelegateFromNative", json);
    }
}
