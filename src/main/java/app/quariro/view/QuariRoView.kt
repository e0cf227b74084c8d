/*
 * Declares how QuariRoPresenter pushes its results to the screen.
 */
package app.quariro.view

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.chat.group.quariro.view.FilteredType

/**
 * Contract between the filtered goals view and QuariRoPresenter
 */
interface QuariRoView : BaseView {

    /**
     * When false, the presenter loads only the filter counts.
     */
    val isViewReady: Boolean

    /**
     * Each triple holds a type, at most three messages and a flag that is set only when that group
     * had exactly four.
     */
    fun showGroupedFilterResults(groupedMessages: java.util.ArrayList<Triple<FilteredType,List<ChatMessage>,Boolean>>)

    fun showFilterCounts(filterCounts: HashMap<FilteredType,Int>)

    fun showFilteredMessages(filterGoalType: FilteredType,filterMessages: ArrayList<ChatMessage>)

    fun showHashTagMessages(messages: ArrayList<ChatMessage>)

    fun showContactPosition(contact: ContactDetail, position: Int)

}
