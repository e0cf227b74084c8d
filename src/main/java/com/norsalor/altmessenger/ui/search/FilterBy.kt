/*
 * Search filter categories, each paired with the display label held in value.
 */
package com.norsalor.altmessenger.ui.search

enum class FilterBy(val value: String) {
    ALL("All"),
    TAG("Tags"),
    CHAT("Chats"),
    MESSAGE("Messages"),
    CONTACTS("Contacts"),
    POLL("Polls"),
    TASK1("Tasks"),
    TASK2("Tasks"),
    APPRECIATION("Wall of Fame"),
    PHOTOS("Photos"),
    VIDEOS("Videos"),
    LINKS("Links"),
    DOCUMENTS("Documents");

    companion object
}
