/*
 * Turns raw poll-form input into a MessagePoll by rebuilding its choice list and question. The
 * dataManager field is lateinit, so it must be assigned before any other class reads
 * presenter.dataManager.
 */
package app.chat.task.presenter

import android.content.Context
import app.appreciate.callback.option.SelectableOption
import app.chat.data.DataManager
import app.chat.task.view.PollDetailView
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.data.entity.PollChoice

class CreatePollPresenter(val context: Context) : app.search.BasePresenter<PollDetailView>() {

    lateinit var dataManager: DataManager

    /**
     * Mutates and returns the same messagePoll it was given. Any choices it already held are
     * replaced, and an empty optionsList gives an empty choice list.
     */
    fun buildPoll(optionsList: ArrayList<SelectableOption>, messagePoll: MessagePoll, question: String): MessagePoll {
        val choices = ArrayList<PollChoice>()
        for (i in optionsList.indices) {
            val option = optionsList[i]
            val pollChoice = PollChoice()
            // The index comes from list position, so ["  Yes ", "No"] becomes choice 0 "Yes" and
            // choice 1 "No".
            pollChoice.setChoiceIndex(i)
            // The predicate strips spaces and control characters at both ends.
            pollChoice.text = option.value.trim { it <= ' ' }
            choices.add(pollChoice)
        }
        messagePoll.question = question.trim { it <= ' ' }
        messagePoll.choices = choices
        return messagePoll
    }

}
