/*
 * Presenter for the task screen that sends task create requests, loads member details and stores
 * task info messages. Every request runs through subscribeAsync with a BaseObserver bound to this
 * presenter. Results reach the view directly or through helper observers and mappers. The
 * companion's toResultTriple turns an HTTP reply into (success, message, hash) and is shared by
 * the delete and update observers. sendMessage is the common last step: it stores a message,
 * flushes chat messages and then lets RefreshObserver close the screen.
 */
package app.chat.task

import android.content.Context
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.search.BasePresenter
import app.selection.model.SelectedMember
import app.tasks.CreateOrUpdateTask2Res
import app.tasks.CreateTask2Req
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import app.api.response.ApiResponse
import app.api.response.ResponseMessage
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageTask
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import retrofit2.Response

class MessageTaskPresenter(val context: Context) : BasePresenter<MessageTaskView>() {
    /**
     * Must be assigned before createTask, loadMemberDetail or sendMessage is called. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager
    var taskSubscription: Disposable? = null
    var refreshSubscription: Disposable? = null

    companion object {

        /**
         * Success needs HTTP 200, a non-null ApiResponse body, a non-null message and
         * isCodeSuccess. For example, a 200 reply with a successful code and responseData hash 42
         * gives (true, "", 42). The same reply with a failure code and a blank message gives
         * (false, the generic error string, 0). A 404 reply gives (false, the error text for 404,
         * 0).
         */
        fun toResultTriple(presenter: MessageTaskPresenter, t: Response<*>): Triple<Boolean, String, Long?> {
            var success = false
            var messageOrPayloads = ""
            var messageTaskHash: Long? = 0L
            if (t.code() == 200 && t.body() != null && (t.body() as ApiResponse<*>).message != null) {
                val messageObj = (t.body() as ApiResponse<*>).message as ResponseMessage
                if (!messageObj.isCodeSuccess) {
                    success = false
                    messageOrPayloads =
                        if (AppUtils.isNotBlank(messageObj.message)) {
                            messageObj.message
                        } else {
                            presenter.context.getString(R.string.something_went_wrong)
                        }

                } else {
                    try {
                        // Any exception from the cast, such as a reply with no task data, is
                        // swallowed, so a successful reply can still return the default 0L hash.
                        messageTaskHash =
                            ((t.body() as ApiResponse<*>).responseData as CreateOrUpdateTask2Res).hash
                    } catch (e: Exception) {
                        // Keep the default hash if the response carries no task data
                    }
                    success = true
                }
            } else {
                success = false
                messageOrPayloads = HttpErrorMessages.getHttpErrorMessage(presenter.context, t.code())
            }
            return Triple(success, messageOrPayloads, messageTaskHash)
        }
    }

    /**
     * The callable's list is flattened into single CreateTask2Req items. Each item is mapped
     * through concatMap to a doCreateTask2V2 call, and CreateTaskResponseMapper turns the reply
     * into a (success, text) pair.
     */
    fun createTask(messageTask: MessageTask, selectedMembers: ArrayList<SelectedMember>) {
        Logger.d("CreateOrUpdateTask", "create()")
        view.showProgress()

        // fromCallable delays building the payload list until subscription. concatMap sends the
        // requests one at a time in list order, so a later request starts only after the earlier
        // reply stream ends.
        subscribeAsync(Observable.fromCallable(TaskCallable(messageTask, selectedMembers))
            .flatMapIterable(ListIdentityFunction)
            .concatMap { payload ->
                dataManager.doCreateTask2V2(
                    dataManager.versionCode, payload
                ).switchMap(CreateTaskResponseMapper(this))
            }, object : BaseObserver<Any>(this) {
            // Each createTask call builds a new observer, so this flag covers only that call's
            // requests and is never reset.
            var anyFailed = false

            // Each item is a pair from CreateTaskResponseMapper. Every failure shows its own
            // toast, so several failures show several toasts.
            override fun onNext(t: Any) {
                val pair = t as Pair<Boolean, String>
                if (pair.first!!) {
                } else {
                    anyFailed = true
                    view.showToast(pair.second)
                }
            }

            // This runs once after the whole stream ends. Failure pairs seen in onNext
            // prevent the success toast and closeScreen.
            override fun onComplete() {
                Logger.d("CreateOrUpdateTask", "create()->onComplete()")
                view.hideProgress()
                if (!anyFailed) {
                    view.showToast("Task(s) created successfully")
                    view.closeScreen()
                }
            }

            // An error ends the whole chain, so any requests not yet sent are dropped. Progress is
            // hidden, but the screen stays open.
            override fun onError(e: Throwable) {
                Logger.logException(e)
                val message = context.getString(R.string.something_went_wrong)
                view.showToast(message)
                view.hideProgress()
            }
        })
    }

    /**
     * The cast checks only that the value is an ArrayList; the element type is not checked at run
     * time. Any other value throws here and reaches onError.
     */
    object ListIdentityFunction : Function<Any, Iterable<CreateTask2Req>> {
        override fun apply(payloads: Any): Iterable<CreateTask2Req> {
            return payloads as ArrayList<CreateTask2Req>
        }
    }

    /**
     * Builds the payload list only when the chain is subscribed, so buildTaskChatPayloads runs
     * inside the subscribed stream.
     */
    class TaskCallable(private val messageTask: MessageTask, private val selectedMembers: ArrayList<SelectedMember>) : Callable<Any> {
        override fun call(): Any {
            return buildTaskChatPayloads(messageTask, selectedMembers)
        }
    }

    fun loadMemberDetail(selectedMember: SelectedMember) {
        subscribeAsync(dataManager.getContactDetail(selectedMember.jid), object : BaseObserver<Any>(this@MessageTaskPresenter) {
            override fun onNext(contactDetail: Any) {
                contactDetail as ContactDetail
                // The member's name, color and image are updated only when the contact exists in
                // the database and has a non-blank jid and name. Otherwise the view is left
                // unchanged.
                if (contactDetail.isExistInDB && AppUtils.isNotBlank(contactDetail.jid) && AppUtils.isNotBlank(contactDetail.name)) {
                    selectedMember.name = contactDetail.name
                    selectedMember.colorCode = contactDetail.colorCode
                    selectedMember.imageUrl = contactDetail.imageOriginalUrl
                    view.updateMemberView(selectedMember)
                }
            }
        })
    }

    fun sendMessage(message: ChatMessage) {
        // The insert result is delayed by 500 ms before the next step runs.
        subscribeAsync(dataManager.insertMessageId(message).delay(500, TimeUnit.MILLISECONDS), object : BaseObserver<Any>(this@MessageTaskPresenter) {
            override fun onNext(id: Any) {
                // An id of -1 is treated as a failed insert: progress is hidden, the screen stays
                // open and no toast is shown. Any other id flushes chat messages, and one second
                // later RefreshObserver closes the screen.
                if ((id as Number).toLong() != -1L) {
                    ApplicationLoader.instance.flushChatMessages()
                    subscribeAsync(
                        Observable.just(true).delay(1, TimeUnit.SECONDS),
                        RefreshObserver(this@MessageTaskPresenter, this@MessageTaskPresenter)
                    )
                } else {
                    view.hideProgress()
                }
            }

            override fun onError(throwable: Throwable) {
                Logger.logException(throwable)
                view.hideProgress()
                view.showToast(context.getString(R.string.something_went_wrong))
            }
        })
    }

}
