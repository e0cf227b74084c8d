/*
 * Forwards a click on the copy icon to the adapter's action listener.
 */
package app.chat.task

import android.view.View

class CopyClickListener(private val adapter: AssigneeAdapter) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.listener.onCopyClicked()
    }
}
