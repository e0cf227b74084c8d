/*
 * Makes a URL span clickable: a tap logs its URL and passes it to the given
 * DraravoDynamicUIAdapter's listener through onUrlTapped.
 */
package app.draravo.dynamiccards

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import app.util.Logger

class LinkClickSpan(
    private val dynamicUIAdapter: DraravoDynamicUIAdapter,
    span: URLSpan
) : ClickableSpan() {
    private val span: URLSpan

    init {
        this.span = span
    }

    override fun onClick(view: View) {
        Logger.d("ClickedUrl", span.url)
        dynamicUIAdapter.listener.onUrlTapped(span.url)

    }
}
