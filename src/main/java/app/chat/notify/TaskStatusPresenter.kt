/*
 * Runs a task status change as a chain of asynchronous steps. The first step loads the chat
 * message that holds the task's parent, and the second loads the task by the parent's stanza id.
 * TaskUpdateObserver and TaskMessageObserver then post the update to the server. Every step adds
 * its subscription to one shared CompositeDisposable and reports its result through Listener. Work
 * runs on the io scheduler and results arrive on the main thread, so listener calls happen there.
 */
package app.chat.notify

import android.content.Context
import app.chat.data.DataManager
import app.connection.SilentObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.Task2Status
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TaskStatusPresenter(val listener: Listener) {
  /**
   * Shared by every observer in the chain. Once dispose() has run, a CompositeDisposable disposes
   * any subscription added later at once, so a disposed presenter cannot start new work.
   */
  val disposables = CompositeDisposable()

  fun updateTaskStatus(
      context: Context, dataManager: DataManager, othersJid: String,
      othersName: String, chatType: ChatType, groupType: GroupType,
      parentMsgStanzaId: String, clickedMsgStanzaId: String, newTaskStatus: Task2Status
  ) {
    val observer = dataManager.getChatMessage(parentMsgStanzaId, clickedMsgStanzaId)

    subscribe(observer, object : SilentObserver<ChatMessage>() {

      override fun onNext(parentChatMessage: ChatMessage) {
        Logger.d("UpdateTask2StatusTask", "getParentMessageAndUpdateTaskStatus()->onNext()")
        // A missing parent, or one that is not a ParentMessage, ends the chain with a generic
        // error.
        val parentMessage = parentChatMessage.parentExtensionMessage as? ParentMessage
          ?: return listener.showError(context.getString(R.string.something_went_wrong))

        Logger.d("UpdateTask2StatusTask", "updateTaskStatus()")

        // The parent's stanza id serves as the task id for the lookup.
        val taskId = parentMessage.stanzaId

        val messageTaskObserver = dataManager.getMessageTask(taskId)
        subscribe(messageTaskObserver, TaskUpdateObserver(this@TaskStatusPresenter, context, newTaskStatus, parentMessage,
            othersJid, othersName, chatType, groupType, dataManager))
      }

      override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        listener.showError(context.getString(R.string.something_went_wrong))
      }

      override fun onSubscribe(d: Disposable) {
        disposables.add(d)
      }
    })
  }


  /**
   * Every step goes through here, so each one subscribes on io and delivers on the main thread.
   */
  fun <T> subscribe(
      observable: Observable<T>,
      observer: Observer<T>
  ) {
    observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
  }

  fun dispose() {
    if (disposables.isDisposed.not()) {
      disposables.dispose()
    }
  }

  interface Listener {
    fun showError(errorMessage: String)
    fun onSuccess(chatMessage: ChatMessage)
  }
}
