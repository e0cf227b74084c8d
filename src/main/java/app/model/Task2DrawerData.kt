/*
 * Row model for FilterDrawerAdapter; selected is var so rows can toggle in place.
 */
package app.model

import com.norsalor.altmessenger.enums.ChatType

data class Task2DrawerData(
    val jid: String,
    val name: String,
    val chatType: ChatType,
    var selected: Boolean = false
)
