/*
 * Holds both feedback options; each one is a required, non-null item.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoFeedback(
    val thumbsDown: DraravoFeedbackItem,
    val thumbsUp: DraravoFeedbackItem
)
