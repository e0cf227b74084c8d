package com.norsalor.altmessenger.ui.docviewer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.webview.SslWebViewClient
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_document_viewer.*

class DocViewerActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_document_viewer
    }

    override fun setupSession(savedInstanceState: Bundle?, data: Intent?) {
        super.setupSession(savedInstanceState, data)
        // The intent and its param_url extra must both be present; if either is missing, this line
        // throws.
        val url = data!!.getStringExtra("param_url")!!

        // Getting the URL to google Docs and load it in webView
        val googleDocs = "https://drive.google.com/viewerng/viewer?embedded=true&url="
        // The document URL is encoded and appended to the viewer URL.
        val finalURL: String = googleDocs + Uri.encode(url) + "&Referer=*.company.example"

        webView.webViewClient = SslWebViewClient(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.loadUrl(finalURL)
    }

}
