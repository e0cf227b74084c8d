/*
 * Shows a web page in a WebView, with the page's URL as the toolbar title. The URL comes from the
 * popup_url intent extra, and a missing or empty extra closes the activity before any view is
 * touched.
 */
package com.norsalor.altmessenger.ui.autostart

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity

class NotificationWebActivity : BaseActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun getLayoutResId(): Int = R.layout.activity_notification

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)

        val url = intent?.getStringExtra("popup_url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        setToolbarTitle(url)
        showHomeAsUp()

        val wvNotification = findViewById<WebView>(R.id.wvNotification)
        wvNotification.loadUrl(url)
    }
}
