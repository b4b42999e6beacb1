/*
 * Opens a URL in a WebView with JavaScript enabled. start and openUrl put the URL and an optional
 * title into the intent, and onCreate reads them back. Back navigation steps through the page
 * history before it leaves the activity.
 */
package com.talnodex.share.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * Shows a web page inside the app; the title bar shows the given title or else the page's own.
 */
public class WebBrowserActivity extends UserTrackActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private WebView webView;

    public static void start(Activity activity, String url) {
        // A null title lets the page's own title fill the bar.
        start(activity, url, null);
    }

    /**
     * Same as start(activity, url).
     */
    public static void openUrl(Activity activity, String url) {
        start(activity, url, null);
    }

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        final TextView titleView = (TextView) findViewById(R.id.top_activity_name);
        // Final so the chrome client below can read it; it is null when no title was passed.
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(title);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this view instead of sending them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Checked for every received title, so when the given title is null or empty, each
                // new page's title replaces the bar text.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back through the visited pages first, so the activity closes only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
