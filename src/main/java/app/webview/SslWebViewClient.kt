/*
 * Shows a dialog on each SSL error that names the certificate problem and lets the user continue
 * or cancel the page load. It also loads every navigated URL in the same WebView.
 */
package app.webview

import android.content.Context
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog

open class SslWebViewClient(private val context: Context) : WebViewClient() {

  override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
    super.onReceivedSslError(view, handler, error)

    val builder = AlertDialog.Builder(context)
    var message = "SSL Certificate error."
    // Only the primary error is described; unlisted codes keep the generic text.
    when (error!!.primaryError) {
      SslError.SSL_UNTRUSTED -> message = "The certificate authority is not trusted."
      SslError.SSL_EXPIRED -> message = "The certificate has expired."
      SslError.SSL_IDMISMATCH -> message = "The certificate Hostname mismatch."
      SslError.SSL_NOTYETVALID -> message = "The certificate is not yet valid."
      SslError.SSL_DATE_INVALID -> message = "The date of the certificate is invalid"
      SslError.SSL_INVALID -> message = "Invalid SSL certificate"
    }
    message += " Do you want to continue anyway?"

    builder.setTitle("SSL Certificate Error")
    builder.setMessage(message)
    // Modes 0 and 1 make SslDialogClickListener proceed with or cancel the same handler.
    builder.setPositiveButton("continue", SslDialogClickListener(0, handler))
    builder.setNegativeButton("cancel", SslDialogClickListener(1, handler))
    val dialog = builder.create()
    dialog.show()
  }

  /**
   * Returning true after loadUrl keeps navigation inside this WebView instead of handing the URL
   * to another app.
   */
  override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
    view.loadUrl(url!!)
    return true
  }
}
