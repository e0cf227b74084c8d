/*
 * Labels log entries as sent or received, text or voice; value holds each one's string form.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

enum class DraravoLogSentOrReceived(val value: String) {
    SENT("SENT"), REC("RECEIVED") , SENT_VOICE("SENT_VOICE") , REC_VOICE("RECEIVED_VOICE")
}
