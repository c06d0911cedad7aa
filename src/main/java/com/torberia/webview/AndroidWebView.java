/*
 * Static bridge from Unity to the web views. OpenImageSearch stores a Unity object id and opens
 * MainActivity, which later reports back through OpenWebViewFireCallback. OpenBackgroundUrl loads
 * a page in a hidden fragment that calls back on its own. The image-search id sits in one static
 * slot that the fire method reads once and then clears.
 */
package com.torberia.webview;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidWebView {

    public static String s_openWebViewCallback = null;

    public static void OpenWebViewFireCallback(boolean ok, boolean cancelled, String path)
    {
        if(s_openWebViewCallback == null) {Log.d("Unity", "AndroidWebView: ignored invoking callback"); return; }

        String jsonRet;

        String sCancel = "true";
        if(cancelled == false) { sCancel = "false"; }

        String sOk = "true";
        if(ok == false) { sOk = "false"; }

        // Both flags are sent as quoted strings; after the back key, for example, the result is {
        // "path":"", "succeeded":"false", "cancelled":"true" }.
        jsonRet = "{ \"path\":\"" + path + "\", \"succeeded\":\"" + sOk + "\", \"cancelled\":\"" + sCancel + "\" }";

        String cbId = s_openWebViewCallback;
        s_openWebViewCallback = null;

        Log.d("Unity", "AndroidWebView: Invoking callback on object : " + cbId + " with json = " + jsonRet);
        UnityPlayer.UnitySendMessage(cbId, "CallDelegateFromNative", jsonRet);
    }

    public static void OpenImageSearch(String cbId, String searchUrl, float height, String webRegEx, String imageRegEx)
    {
        Log.i("Unity", "AndroidWebView OpenWebView1 " + height);

        s_openWebViewCallback = cbId;

        Log.i("Unity", "AndroidWebView OpenWebView2");

        Intent intent = new Intent(UnityPlayer.currentActivity, MainActivity.class);
        intent.putExtra("searchUrl", searchUrl);
        // Stored as a float extra, and MainActivity reads it back with getFloat.
        intent.putExtra("height", height);
        intent.putExtra("webRegEx", webRegEx);
        intent.putExtra("imageRegEx", imageRegEx);
        UnityPlayer.currentActivity.startActivity(intent);
        Log.i("Unity", "AndroidWebView OpenWebView3");
    }

    public static void OpenBackgroundUrl(String cbId, String url)
    {
        Log.d("Unity", "OpenBackgroundUrl: " + url);

        BackgroundWebView instance = new BackgroundWebView();
        instance.Configure(cbId, url);
        // The fragment is added with no container, so its page loads without being shown;
        // Configure has to run before the fragment is added.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, "BackgroundWebView").commit();
    }
}
