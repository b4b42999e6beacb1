/*
 * Shows a web page from the "url" extra in a WebView with JavaScript turned on. Links that are
 * followed stay in the same view, and a progress bar tracks loading, hiding itself and showing a
 * bottom line once progress reaches 100. The back text view finishes the activity.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends UserTrackActivity {

    private ProgressBar progressBar;
    private View bottomLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read as Serializable and cast, so the caller must have put it as a String.
        String loadUrl = (String) (getIntent().getSerializableExtra("url"));
        setContentView(R.layout.news_detail);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        bottomLine = findViewById(R.id.bottom_line);
        WebView mWebView = (WebView) findViewById(R.id.news_detail_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(loadUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                NewsDetailActivity.this.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressBar.setMax(100);
                System.out.println("--------------------progress:"+progress);
                System.out.println("mProgressBar.getProgress()======="+progressBar.getProgress());
                // The bar is made visible on each progress event and hides once progress equals
                // the max of 100, which also reveals the bottom line.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }
        };
        // A WebView always passes the instanceof test, so the chrome client is installed through
        // VdsAgent.setWebChromeClient.
        if (!(mWebView instanceof WebView)) {
        	mWebView.setWebChromeClient(mWebChromeClient);
        } else {
        	VdsAgent.setWebChromeClient(mWebView, mWebChromeClient);
        }
        ((TextView) findViewById(R.id.go_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
            	VdsAgent.onClick(this, v);
                NewsDetailActivity.this.finish();
            }
        });
    }
}
