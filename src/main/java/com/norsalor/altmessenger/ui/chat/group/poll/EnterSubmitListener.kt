/*
 * Shared editor action listener that consumes an Enter key event only when the text view already
 * spans more than one line; a null event or any other case returns false, leaving default
 * handling.
 */
package com.norsalor.altmessenger.ui.chat.group.poll

import android.view.KeyEvent
import android.widget.TextView

class EnterSubmitListener : TextView.OnEditorActionListener {
    companion object {
        private val enterSubmitListener: EnterSubmitListener =
            EnterSubmitListener()

        fun getInstance(): EnterSubmitListener {
            return enterSubmitListener
        }
    }

    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        return keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER
                && textView.lineCount > 1
    }
}
