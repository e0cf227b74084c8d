/*
 * Takes the loaded task, sets the requested status on a copy and wraps it in a thread message. It
 * then sends the update request and hands the reply to TaskMessageObserver. The copy is attached
 * to the caller's ParentMessage, which the factory uses to build an info message whose text shows
 * the new status label. Any failure along the way reports a generic error to the presenter's
 * listener and stops the chain.
 */
package app.chat.notify

import android.annotation.SuppressLint
import android.content.Context
import app.chat.data.DataManager
import app.connection.SilentObserver
import app.tasks.UpdateTask2Req
import app.chat.task.getStatusLabel
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.Task2Status
import app.config.UserConfigManager
import chat.message.task.ChatMessageFactory
import com.google.gson.Gson
import io.reactivex.disposables.Disposable

internal class TaskUpdateObserver @SuppressLint("CheckResult")
constructor(private val presenter: TaskStatusPresenter, private val context: Context,
            private val taskStatus: Task2Status, private val parentMessage: ParentMessage,
            private val othersJID: String, private val othersName: String?,
            private val chatType: ChatType, private val groupType: GroupType,
            private val dataManager: DataManager) : SilentObserver<MessageTask>() {

  override fun onNext(messageTask2: MessageTask) {
    Logger.d("UpdateTask2StatusTask", "updateTaskStatus()->onNext()")
    // Clone the task through a JSON round trip
    val gson = Gson()
    val messageTask = gson.fromJson(gson.toJson(messageTask2), MessageTask::class.java)
    // A task that is not stored locally is rejected before any message is built or any request is
    // sent.
    if (messageTask.isExistInDB.not()) {
      Logger.d("UpdateTask2StatusTask", "updateTaskStatus()->not exist in db")
      presenter.listener.showError(context.getString(R.string.something_went_wrong))
      return
    }

    // Setting the status on the JSON copy leaves the emitted MessageTask object unchanged.
    messageTask.status = taskStatus
    // The factory reads this parent, so the new status must be set before it is attached.
    parentMessage.extensionMessage = messageTask

    val returnObj = ChatMessageFactory.instance
        .createThreadMessage(othersJID, othersName!!, chatType, groupType, parentMessage, true)

    if (returnObj == null) {
      presenter.listener.showError(context.getString(R.string.something_went_wrong))
      return
    }

    val labelBuilder = StringBuilder("You updated task status as ")
    val statusLabel = getStatusLabel(context, taskStatus)
    labelBuilder.append(statusLabel)
    returnObj.text = labelBuilder.toString()
    returnObj.messageType = MessageType.INFO_TASK2.`val`

    // The request's task id and status are read back from the message the factory built, not from
    // the local copy.
    val rootParentMessage = (returnObj.parentExtensionMessage as? ParentMessage)!!
    val threadMessageTask = rootParentMessage.extensionMessage as? MessageTask
      ?: return presenter.listener.showError(context.getString(R.string.something_went_wrong))

    val updateTaskRequest = UpdateTask2Req(UserConfigManager.domainName!!, UserConfigManager.userid!!)
    updateTaskRequest.taskId = threadMessageTask!!.taskUIID
    // The status is sent as the string form of its value.
    updateTaskRequest.taskStatusAsString = threadMessageTask.status.value.toString()

    // The request is posted only after every check has passed, and the reply's hash is written
    // onto rootParentMessage's task.
    presenter.subscribe(dataManager.doUpdateTask2(dataManager.versionCode, updateTaskRequest),
        TaskMessageObserver(presenter, context, rootParentMessage, returnObj))
  }

  override fun onError(throwable: Throwable) {
    Logger.logException(throwable)
    presenter.listener.showError(context.getString(R.string.something_went_wrong))
  }

  override fun onSubscribe(d: Disposable) {
    presenter.disposables.add(d)
  }

}
