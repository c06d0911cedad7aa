// Stand-in for Unity's player, which is not rebuilt here: it holds the current activity and logs
// each message that Unity's objects would get.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        // Only logs; Unity delivers it to the object.
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
