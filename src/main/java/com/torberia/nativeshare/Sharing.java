/*
 * Static entry points that Unity calls to share a URL or an image. Post stores the Unity object id
 * and starts ShareActivity, and PostFireCallback later sends that object a CallDelegateFromNative
 * message carrying an empty JSON object. The id is kept in one shared slot, so a second post made
 * before the first finishes replaces the earlier id.
 */
package com.torberia.nativeshare;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Sharing {

    public static final String URL = "url";
    public static final String Image = "image";

    public static String s_postCallback = null;

    public static void PostFireCallback()
    {
        if(s_postCallback == null) {Log.d("Unity", "Android Native share: ignored invoking Native callback"); return; }

        String cbId = s_postCallback;
        // Cleared before sending, so the repeated calls from ShareActivity fire at most once.
        s_postCallback = null;

        Log.d("Unity", "Android Native share: Invoking callback on object" + cbId);

        UnityPlayer.UnitySendMessage(cbId, "CallDelegateFromNative", "{}");
    }

    public static void PostURL(String cbId, String url)
    {
        Post(cbId, url, null);
    }

    public static void PostImage(String cbId, String url, String imagePath)
    {
        Post(cbId, url, imagePath);
    }

    private static void Post(String cbId, String url, String imagePath)
    {
        if(cbId == null || cbId.isEmpty()) {Log.d("Unity", "com.nativeshare.Broadcast: No callback object id given"); return; }

        s_postCallback = cbId;

        Intent intent = new Intent(UnityPlayer.currentActivity, ShareActivity.class);

        if(url != null){intent.putExtra(URL, url);}
        if(imagePath != null){intent.putExtra(Image, imagePath);}

        UnityPlayer.currentActivity.startActivity(intent);
    }
}
