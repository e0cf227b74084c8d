/*
 * Turns an IQ response into a TaskResult. It then passes that result, with the chat message, to
 * the data manager's updateMessage, and the Observable it returns becomes the next stage of the
 * stream.
 */
package app.chat.createtask

import app.connection.ConnectionManager
import app.iq.cctodo.UpdateTodoIQ
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * This class is used to map iqResponse to chat message.
 */
class ResponseMapper(val createTaskPresenter: CreateTaskPresenter, val chatMessage: ChatMessage) : Function<Any, Observable<TaskResult>>{

    override fun apply(data: Any): Observable<TaskResult> {
        // Throws ClassCastException if the upstream emits anything other than an IqResponse.
        val iqResponse = data as ConnectionManager.IqResponse<*>
        // Starts as a default TaskResult, which is kept whenever the request failed or carried no
        // UpdateTodoIQ.
        var taskResult = TaskResult()
        if (iqResponse.successfullyExecuted) {
            val updateTodoIQ: UpdateTodoIQ? = iqResponse.result as UpdateTodoIQ?
            if (null != updateTodoIQ) {
                taskResult = TaskResult(updateTodoIQ.success, updateTodoIQ.statusDetail, updateTodoIQ.message)
            }
        }

        return createTaskPresenter.dataManager.updateMessage(chatMessage, taskResult)

    }
}
