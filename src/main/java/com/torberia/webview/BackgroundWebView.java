/*
 * Headless WebViewFragment that loads a URL out of sight. When the page finishes, it sends
 * CallDelegateFromNative with {} to the configured Unity object and then removes itself from the
 * activity's fragment manager.
 */
package com.torberia.webview;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFragment;

import com.unity3d.player.UnityPlayer;

public class BackgroundWebView extends WebViewFragment {

    private String m_cbId;
    private String m_url;

    /**
     * Must be called before the fragment is added, because onActivityCreated loads m_url.
     */
    public void Configure(String cbId, String url)
    {
        m_cbId = cbId;
        m_url = url;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("Unity", "BackgroundWebView onActivityCreated");

        WebView myWebView = getWebView();

        HiddenWebViewClient webViewClient = new HiddenWebViewClient();
        myWebView.setWebViewClient(webViewClient);
        myWebView.loadUrl(m_url);

        // The fragment is set after loadUrl, but this still happens before onPageFinished, which
        // is delivered later on this same main thread.
        webViewClient.SetFrag(this);
    }

    private class HiddenWebViewClient extends WebViewClient {

        private BackgroundWebView m_frag;

        public void SetFrag(BackgroundWebView frag)
        {
            m_frag = frag;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("Unity", "HiddenWebViewClient onPageFinished " + url);
            UnityPlayer.UnitySendMessage(m_cbId, "CallDelegateFromNative", "{}");

            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().remove(m_frag).commit();
        }
    }

}
