/*
 * Closes the in-app web view. It loads about:blank, hides both web view layouts, re-enables
 * swipe-to-refresh and tells the activity to stop the web view status.
 */
package app.chat.draravo.listeners

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity

class WebViewCloseListener(private val botActivity: BotActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Loading about:blank first replaces the current page, so it does not stay loaded behind
        // the hidden layout.
        botActivity.findViewById<WebView>(R.id.webViewDraravo).loadUrl("about:blank")
        botActivity.findViewById<LinearLayout>(R.id.layoutWebViewDraravo).visibility = View.GONE
        botActivity.findViewById<RelativeLayout>(R.id.layoutWebViewDraravoTransparent).visibility = View.GONE
        botActivity.findViewById<SwipeRefreshLayout>(R.id.jSwipeToRefresh).isEnabled =true
        botActivity.stopWebViewStatus()

    }
}
