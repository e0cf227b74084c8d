/*
 * Handles the first load of bot messages. It copies them into a new list and adds an empty
 * BotMessage, with isExpanded set to false, after the loaded ones. It then refreshes file
 * statuses, shows the list, and finally asks the presenter to mark all messages read.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage

internal class FirstLoadMessagesCallback(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        val messages = t as List<BotMessage>
        val paginationModel = BotMessage()
        paginationModel.isExpanded = false
        val messageList = ArrayList<BotMessage>()
        messageList.addAll(messages)
        messageList.add(paginationModel)

        Logger.debug(BotPresenter.TAG, "loadBotMessagesForTheFirstTime() -> checkDifferentStatusForDifferentMessageTypes()")
        presenter.refreshFileStatuses(messageList)
        presenter.view.showMessages(messageList)

        presenter.markAllMessagesRead()
    }

}
