/*
 * Handles the outcome of a task update stream for CreateTaskPresenter. Each result or error first
 * ends the presenter's pending update, then hides progress. A successful TaskResult flushes chat
 * messages and clears the view's tasks. A failed one shows its own error message, or a generic
 * message when that is empty.
 */
package app.chat.createtask

import android.text.TextUtils
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader

class CreateTaskSubscriber(val createTaskPresenter: CreateTaskPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(data: Any) {
        // A cast failure throws here, before disposeUpdate runs.
        val taskResult = data as TaskResult

        createTaskPresenter.disposeUpdate()

        if (taskResult?.success!!) { // response is success
            ApplicationLoader.connectionManager.flushChatMessages()
            createTaskPresenter.view.hideProgress()
            createTaskPresenter.view.clearTasks()

        } else {
            createTaskPresenter.view.hideProgress()
            // TextUtils.isEmpty treats both null and an empty message as empty, so either falls
            // back to the generic string.
            if (TextUtils.isEmpty(taskResult?.errorMessage)) {
                createTaskPresenter.view.showError(createTaskPresenter.context.getString(R.string.something_went_wrong))

            } else {
                createTaskPresenter.view.showError(taskResult?.errorMessage)
            }

        }
    }

    override fun onError(e: Throwable) {
        Logger.error(e)

        createTaskPresenter.disposeUpdate()
        createTaskPresenter.view.hideProgress()
        createTaskPresenter.view.showError(createTaskPresenter.context.getString(R.string.something_went_wrong))
    }
}
