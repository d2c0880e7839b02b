/*
 * Shows a web page in a WebView under a title bar: start puts the URL and the optional title into
 * the intent extras, and the screen reads them back for its title and in bindEvent to load the
 * page.
 */
package com.solrifen.media.movecartoons.ui.web

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.core.MyThemeActivity

/** The in-app web page: loads the given URL under the given title. */
class WebActivity : MyThemeActivity<Any>() {
    override fun getLayoutId() = R.layout.activity_web

    /**
     * A null title, start's default, gives an empty title rather than null.
     */
    override fun getTopBarTitle() = intent.getStringExtra(EXTRA_TITLE).orEmpty()

    override fun bindEvent() {
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps links that are followed inside this WebView instead of
            // handing them to another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
        }
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String? = null) = context.startActivity(
            Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
        )
    }
}
