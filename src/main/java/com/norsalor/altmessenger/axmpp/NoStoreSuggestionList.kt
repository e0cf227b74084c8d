/*
 * A string list that starts with one entry: the design's label, or "-" when the label is null.
 * Each override adds no behaviour and only delegates to ArrayList.
 */
package com.norsalor.altmessenger.axmpp

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design

class NoStoreSuggestionList(design: DraravoText_Design) : java.util.ArrayList<String>() {
    init {
        design.label?.let { add(it) } ?: add("-")
    }

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: String): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }
}
