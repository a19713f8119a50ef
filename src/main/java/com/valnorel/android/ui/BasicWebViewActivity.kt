/*
 * Shows a single web page in a WebView under a toolbar, taking the URL, title and a JavaScript
 * switch from the launching Intent's extras. onCreate builds the binding and action bar before
 * loadWebPage runs, because loadWebPage reaches the lateinit binding. The WebView is set visible
 * in onPageFinished, and both a toolbar tap and the home item leave the screen.
 */
package com.valnorel.android.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import valnorel.ActivityBasicWebviewBinding
import valnorel.ThemeUtils

class BasicWebViewActivity : BaseAppCompatActivity() {
    private lateinit var viewsBinding: ActivityBasicWebviewBinding

    fun loadWebPage(url: String, enableJs: Boolean) {
        viewsBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                viewsBinding.webView.visibility = View.VISIBLE
            }
        }
        viewsBinding.webView.settings.javaScriptEnabled = enableJs
        viewsBinding.webView.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewsBinding = ActivityBasicWebviewBinding.inflate(layoutInflater)
        setContentView(viewsBinding.root)
        setSupportActionBar(viewsBinding.toolbar)
        ThemeUtils.setupHomeIndicator(supportActionBar, this)
        viewsBinding.toolbar.setOnClickListener { onBackPressed() }
        val i: Intent? = intent
        if (i != null) {
            // Missing extras become an empty URL and title, and JavaScript stays off unless the
            // extra is true.
            val url: String = i.getStringExtra("basic_webview_activity_extra_url") ?: ""
            val title: String = i.getStringExtra("basic_webview_activity_extra_title") ?: ""
            val enableJs: Boolean = i.getBooleanExtra("basic_webview_activity_extra_js_enable", false)
            loadWebPage(url, enableJs)
            supportActionBar?.title = title
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
