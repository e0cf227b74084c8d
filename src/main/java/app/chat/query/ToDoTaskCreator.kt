package app.chat.query

import android.text.TextUtils
import app.chat.query.MessageUpdateDataSource
import app.todo.model.TaskMessage
import app.chat.createtask.TaskResult
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.MessageToDo
import com.norsalor.altmessenger.data.entity.MessageToDoDao
import io.reactivex.Observable

class ToDoTaskCreator(daoSession: DaoSession) : MessageUpdateDataSource {
    private val chatMessageDao = daoSession.chatMessageDao
    private val toDoDao = daoSession.messageToDoDao

    /**
     * chatMessage.extensionMessage must be a TaskMessage; otherwise the cast throws and the
     * Observable emits an error.
     */
    override fun updateMessage(chatMessage: ChatMessage, resCreateTask: TaskResult): Observable<TaskResult> {
        return Observable.fromCallable {
            val msgExtension = chatMessage
                    .extensionMessage as TaskMessage
            val taskItems = msgExtension
                    .taskItems
            // Nothing is written when creation failed or there are no items, yet the result is
            // still emitted.
            if (resCreateTask.success && taskItems != null && taskItems.size != 0) {
                val messageIds = ArrayList<Long>()
                var count = 0
                val conversationId = chatMessage.conversationId
                while (count < taskItems.size) {
                    // Index-based offsets keep the children distinct and ordered. A parent with
                    // timeStamp 5000 and stanzaId "abc" yields children at 5000, 5001 and 5002
                    // with stanzaIds "abc_0", "abc_1" and "abc_2".
                    val timestamp = chatMessage.timeStamp + count.toLong()
                    val msgToDoItem = taskItems[count]
                    val mMessage = ChatMessage()
                    mMessage.stanzaId = "${chatMessage.stanzaId}_$count"
                    mMessage.conversationId = conversationId
                    mMessage.msgSentByUserJid = chatMessage.msgSentByUserJid
                    mMessage.msgToOrFromJid = chatMessage.msgToOrFromJid
                    mMessage.groupName = chatMessage.groupName
                    mMessage.chatType = chatMessage.chatType
                    mMessage.groupType = chatMessage.groupType
                    mMessage.msgToOrFromUserName = chatMessage.msgToOrFromUserName
                    mMessage.messageType = chatMessage.messageType
                    mMessage.timeStamp = timestamp
                    mMessage.sentOrReceived = chatMessage.sentOrReceived
                    mMessage.messageStatus = chatMessage.messageStatus
                    mMessage.text = if (TextUtils.isEmpty(msgToDoItem.taskName)) "" else msgToDoItem.taskName
                    val mMessageToDo = MessageToDo()
                    mMessageToDo.taskId = msgToDoItem.taskId
                    mMessageToDo.taskAsignee = msgToDoItem.taskAssigneeName
                    mMessageToDo.taskName = msgToDoItem.taskName
                    mMessageToDo.taskAssigneeId = AppUtils.getLocalPart(msgToDoItem.taskAssigneeId)
                    // Every item gets resCreateTask.payload as its start time, while each end time
                    // comes from the item itself.
                    mMessageToDo.startTime = resCreateTask.payload
                    mMessageToDo.endTime = msgToDoItem.endTime.toString()
                    mMessageToDo.creatorJid = AppUtils.getLocalPart(msgExtension.creatorJid)
                    mMessageToDo.messageType = msgExtension.messageType
                    mMessageToDo.timeStamp = timestamp
                    mMessageToDo.conversationId = conversationId
                    mMessageToDo.stanzaId = mMessage.stanzaId
                    mMessageToDo.creator = msgExtension.creator
                    mMessageToDo.remark = if (TextUtils.isEmpty(msgToDoItem.remark)) "" else msgToDoItem.remark
                    val queryBuilder = toDoDao.queryBuilder()
                    queryBuilder.where(MessageToDoDao.Properties.TaskId.eq(mMessageToDo.taskId))
                    val listBd = queryBuilder.list()
                    if (listBd.size > 0) {
                        mMessageToDo.toDoTaskId = listBd[0].toDoTaskId
                    }
                    mMessage.toDoTaskId = toDoDao.insertOrReplace(mMessageToDo)
                    val convoId = chatMessageDao.insertOrReplace(mMessage)
                    messageIds.add(convoId)
                    count++
                }
            }
            resCreateTask
        }
    }
}
