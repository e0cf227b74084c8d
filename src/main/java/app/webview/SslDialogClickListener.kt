/*
 * Dialog button handler for an SSL error: mode 0 lets the load proceed and mode 1 cancels it.
 */
package app.webview

import android.content.DialogInterface
import android.webkit.SslErrorHandler

class SslDialogClickListener(private val mode: Int, private val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    when (mode) {
      0 -> handler!!.proceed()
      1 -> handler!!.cancel()
      else -> throw NullPointerException()
    }

  }
}
