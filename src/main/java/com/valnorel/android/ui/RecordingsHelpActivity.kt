/*
 * Shows recording-location help as HTML in a WebView, built from two string resources with theme
 * colours substituted in. loadHelpContent joins the styling and description strings, passes them
 * through applyPlaceholders, Base64-encodes the UTF-8 bytes and loads them as data. onCreate must
 * inflate the binding before loadHelpContent runs. Colours come from ColorResources2 and are
 * written as #RRGGBB text.
 */
package com.valnorel.android.ui

import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valnorel.android.zoiperbeta.app.R
import valnorel.ActivityHelpBinding
import valnorel.ColorResources2
import valnorel.ColorUtils
import valnorel.ThemeUtils

class RecordingsHelpActivity : BaseAppCompatActivity() {
    private lateinit var viewsBinding: ActivityHelpBinding

    val placeholderKeys: Array<String>
        get() = arrayOf("<backgroundPlaceHolder>", "<mainTextPlaceHolder>")

    /**
     * Rebuilt on every access. Index 0 is the primary background, index 1 the reverse background,
     * and index 2 a text colour chosen by the background's lightness: white_text on a dark
     * background, black on a light one.
     */
    val placeholderValues: Array<String>
        get() {
            val colorResources = ColorResources2.getInstance()
            val backgroundForegroundColor = colorResources.getColor(R.color.primary_background)
            val reverseBackgroundForegroundColor = colorResources.getColor(R.color.reverse_primary_background)
            val reversedTextColor = if (!ColorUtils.isLightColor(colorResources.getColor(R.color.primary_background))) {
                resources.getColor(R.color.white_text)
            } else {
                resources.getColor(R.color.black)
            }
            // Masking with 0xFFFFFF drops the alpha byte so %06X prints exactly six hex digits; an
            // opaque 0xFF112233 becomes #112233.
            return arrayOf(
                String.format("#%06X", backgroundForegroundColor and 0xFFFFFF),
                String.format("#%06X", reverseBackgroundForegroundColor and 0xFFFFFF),
                String.format("#%06X", reversedTextColor and 0xFFFFFF)
            )
        }

    fun loadHelpContent() {
        val htmlTextStyling = getString(R.string.recordings_location_help_html_text_styling)
        val recordingLocationDescriptionText = getString(R.string.call_recordings_location_description_help_text)
        val htmlTextWithPlaceholders = htmlTextStyling + recordingLocationDescriptionText
        val htmlTextWithColorsTheme = applyPlaceholders(htmlTextWithPlaceholders)
        // NO_PADDING leaves off trailing '=' characters; the encoded text is then passed to
        // loadData with the base64 encoding.
        val recordingLocationDescriptionTextEncoded = Base64.encodeToString(
            htmlTextWithColorsTheme.toByteArray(charset("utf-8")),
            Base64.NO_PADDING
        )

        viewsBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                viewsBinding.webView.visibility = View.VISIBLE
            }
        }
        viewsBinding.webView.loadData(
            recordingLocationDescriptionTextEncoded,
            "text/html",
            "base64"
        )
    }

    /**
     * For each key, in order, only the first occurrence is replaced, with the value at the same
     * index; later copies of the same key stay in the text.
     */
    fun applyPlaceholders(string: String): String {
        val keys: Array<String> = placeholderKeys
        val values: Array<String> = placeholderValues

        val sb = StringBuilder(string)

        keys.indices.forEach {
            val indexOfKey = sb.indexOf(keys[it])
            sb.replace(indexOfKey, indexOfKey + keys[it].length, values[it])
        }

        return sb.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewsBinding = ActivityHelpBinding.inflate(layoutInflater);
        setContentView(viewsBinding.root)
        setSupportActionBar(viewsBinding.toolbar)
        ThemeUtils.setupHomeIndicator(supportActionBar, this)
        viewsBinding.toolbar.setOnClickListener { onBackPressed() }
        loadHelpContent()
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
