/*
 * Full-screen web page viewer for the URL passed in the "load_web_site" intent extra. The WebView
 * has zoom and wide viewport on, and file and content access off. Two callbacks share one progress
 * bar: the page client shows it when a load starts and hides it when the load finishes. The chrome
 * client updates its value in between.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valnorel.android.zoiperbeta.app.R;

public class WebViewActivity extends Activity{

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_view_activity);


        progressBar = (ProgressBar) findViewById(R.id.voip_providers_webview_progress);

        webView = (WebView)findViewById(R.id.voip_providers_web_view);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        Intent in = getIntent();

        // A max of 100 matches the 0–100 range that onProgressChanged reports, so values are shown
        // as given.
        progressBar.setMax(100);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is reset to 0, so the next load starts empty instead of full.
                if(newProgress == 100)
                {
                    progressBar.setProgress(0);
                }
            }
        });
        // The URL comes only from the intent extra.
        webView.loadUrl(in.getStringExtra("load_web_site"));
    }
}
