/*
 * Holds a job's count, kept as a String rather than a number, with its title and buttons; toString
 * lists all three.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoJobScore(
    var count       : String,
    var jobTitle    : String,
    var buttons     : List<DraravoButton>
) {
    override fun toString(): String {
        return "DraravoJobScore(count=$count, jobTitle=$jobTitle, buttons=$buttons)"
    }
}
