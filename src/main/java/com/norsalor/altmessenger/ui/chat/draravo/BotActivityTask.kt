package com.norsalor.altmessenger.ui.chat.draravo

/**
 * activity must be a BotActivity, or the cast throws ClassCastException.
 */
class BotActivityTask(private val code: Int, private val activity: Any) : java.lang.Runnable {
    override fun run() {
        // Codes 0 and 1 both scroll to the bottom; any other code throws.
        when (code) {
            0, 1 -> {
                (activity as BotActivity).scrollToBottom()
                return
            }
            // This shouldn't happen
            else -> throw NullPointerException()
        }
    }

}
