package com.norsalor.altmessenger.ui.chat.draravo

/**
 * mWrapped must be a BotActivity, or the cast throws ClassCastException.
 */
class BotActivityTask(private val mWrapper: Int, private val mWrapped: Any) : java.lang.Runnable {
    override fun run() {
        // Codes 0 and 1 both scroll to the bottom; any other code throws.
        when (mWrapper) {
            0, 1 -> {
                (mWrapped as BotActivity).scrollToBottom()
                return
            }
            // This shouldn't happen
            else -> throw NullPointerException()
        }
    }

}
