/*
 * Holds one job entry's title, id and its buttons; toString prints all three fields in declaration
 * order.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoJobListItem(
    var jobTitle    : String,
    var jobId       : String,
    var buttons     : List<DraravoButton>
) {
    override fun toString(): String {
        return "DraravoJobListItem(jobTitle=$jobTitle, jobId=$jobId, buttons=$buttons)"
    }
}
