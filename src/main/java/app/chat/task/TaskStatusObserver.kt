/*
 * Receives the MessageTask loaded for a parent message and logs whether it exists in the database.
 * Found or not, it always passes the task to onTaskStatusLoaded with the chat type and parent
 * message given at construction, so the view must handle a task whose isExistInDB is false.
 */
package app.chat.task

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType

class TaskStatusObserver(private val presenter: MessageTaskPresenter, private val chatType: ChatType, private val parentMessage: ParentMessage, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val messageTaskRes = t as MessageTask
        Logger.d("CreateOrUpdateTask", "updateTaskStatus()->onNext()")
        if (messageTaskRes.isExistInDB) {
            Logger.d("CreateOrUpdateTask", "messageTask found")
            Logger.d("CreateOrUpdateTask", messageTaskRes.toString())
        } else {
            Logger.d("CreateOrUpdateTask", "messageTaskId is empty")
        }

        presenter.view.onTaskStatusLoaded(chatType, parentMessage, messageTaskRes)
    }

}
