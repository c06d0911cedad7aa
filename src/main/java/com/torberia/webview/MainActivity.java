/*
 * Full-screen web view for an image search. It loads the search URL from its intent, allows only
 * navigations whose URL matches the web pattern, and after each page load reads the page HTML and
 * searches it with the image pattern. The first image match closes the activity and reports the
 * trimmed match as the path through AndroidWebView.OpenWebViewFireCallback. The back key instead
 * reports a cancel with an empty path.
 */
package com.torberia.webview;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torberia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity {

    private String m_url;
    private float m_height;
    private String m_webRegEx;
    private String m_imageRegEx;

    public String getWebRegEx()
    {
        return m_webRegEx;
    }

    public String getImageRegEx()
    {
        return m_imageRegEx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {

            m_url = extras.getString("searchUrl");
            m_height = extras.getFloat("height");
            m_webRegEx = extras.getString("webRegEx");
            m_imageRegEx = extras.getString("imageRegEx");
        }

        WebView myWebView = findViewById(R.id.myWebView);

        MyWebViewClient webViewClient = new MyWebViewClient(this);

        myWebView.loadUrl(m_url);
        myWebView.setWebViewClient(webViewClient);
        // Before KitKat there is no evaluateJavascript, so the page HTML is returned through this
        // JavaScript bridge instead. Below Jelly Bean MR1 every public method of the bridge is open
        // to the page's scripts through reflection, so it is not added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            myWebView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        }

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            // Reported after finish() as cancelled and not succeeded, with an empty path.
            AndroidWebView.OpenWebViewFireCallback(false, true, "");
        }

        return super.onKeyDown(keyCode, event);
    }

    public void checkImageRegEx(String value)
    {
        String regExp = getImageRegEx();
        // The pattern is compiled again, case-insensitive, on every call, and only the first match
        // in the page is used.
        Pattern p = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(value);

        if (m.find()) {

            Log.i("Unity", "checkImageRegEx FOUND!");
            finish();

            String foundString = m.group();

            int stringSize = foundString.length();
            // Removes the first 7 and the last 27 characters of the match; for a 50-character
            // match, characters 7 through 22 are kept.
            foundString = foundString.substring(7, stringSize - 27);

            AndroidWebView.OpenWebViewFireCallback(true, false, foundString);
        }
    }

    private class MyJavaScriptInterface {

        private MainActivity m_currentActivity;

        MyJavaScriptInterface(MainActivity currentActivity)
        {
            m_currentActivity = currentActivity;
        }

        /**
         * Page scripts reach this as window.HtmlViewer.showHTML; it receives the whole document
         * HTML and runs the image check on it.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            m_currentActivity.checkImageRegEx(html);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        private MainActivity m_currentActivity;

        public MyWebViewClient(MainActivity currentActivity)
        {
            m_currentActivity = currentActivity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean shouldOverrideUrl = false;

            if(isGoogleImageSearch(url))
            {
                shouldOverrideUrl = false;
                // Example: a URL ending in &q=cat&oq=cat gives the term &q=cat, which lacks
                // 1024x1024, so the page is reloaded as ...&q=cat+1024x1024 and the original
                // navigation is cancelled.
                int startRange = url.indexOf("&q=");
                int endRange = url.indexOf("&oq=");
                if(startRange != -1 && endRange != -1)
                {
                    String searchTerm = url.substring(startRange, endRange);
                    int subIndex = searchTerm.indexOf("1024x1024");
                    // The reloaded URL has no &oq=, so when it comes back here endRange is -1 and
                    // the URL loads unchanged, which keeps the rewrite from repeating.
                    if(subIndex == -1)
                    {
                        String newUrl = url.substring(0, endRange);
                        newUrl = newUrl + "+1024x1024";

                        shouldOverrideUrl = true;

                        view.loadUrl(newUrl);
                    }
                }
            }
            else
            {
                // Block navigation to pages that don't match the search pattern
                shouldOverrideUrl = true;
            }

            return shouldOverrideUrl;
        }

        private boolean isGoogleImageSearch(String url)
        {
            boolean ret = false;

            String regExp = m_currentActivity.getWebRegEx();
            Pattern p = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);

            // True when the pattern matches the whole URL or any part of it.
            if (m.matches()) {
                ret = true;
            } else if (m.find()) {
                ret = true;
            }

            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.i("Unity", "MainActivity onPageFinished " + url);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                Log.i("Unity", "MainActivity onPageFinished pre KIT KAT");

                // Sends the HTML through the HtmlViewer bridge that onCreate sets up.
                view.loadUrl("javascript:window.HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            } else {

                Log.i("Unity", "MainActivity onPageFinished post KIT KAT");

                view.evaluateJavascript(
                        "document.all[0].innerHTML",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                                value = value.replace("\\\"", "\"");
                                value = value.replace("\\u003C", "<");

                                m_currentActivity.checkImageRegEx(value);
                            }
                        });
            }
        }
    }
}
