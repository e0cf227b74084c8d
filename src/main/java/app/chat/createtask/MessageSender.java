/*
 * Builds outgoing ChatMessage objects that carry a TaskMessage extension for the task-edit view.
 * The sender JID and the local JID are read from the DataManager session once and cached in
 * fields. The constructor only stores the context, so session must be assigned before getSenderJid
 * or buildMessage is first called.
 */
package app.chat.createtask;

import android.content.Context;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;

import app.chat.data.DataManager;
import app.chat.task.listener.TaskEditView;
import app.search.BasePresenter;
import app.connection.ConnectionManager;
import app.todo.model.TaskMessage;
import app.util.AppUtils;

public class MessageSender extends BasePresenter<TaskEditView> {
    public DataManager session;
    public Context context;
    public String userJid;
    public String senderId;
    public String pendingId;
    // Domain of the own account, looked up from the data manager on first use by the task screens.
    public String domain;

    public MessageSender(Context context) {
        this.context = context;
    }

    @Override
    public void clearDisposables() {
        super.clearDisposables();
    }

    public String getSenderJid() {
        if(userJid==null){
            userJid = session.getCurrentUserJid();
        }
        return userJid;
    }

    public final ChatMessage buildMessage(GroupType groupType, String targetId, String sentOrReceived, MessageType messageType, TaskMessage taskMessage) {

        // browseId combines the cached sender JID with the target through
        // AppUtils.formatPairNames, so it depends on getSenderJid having a session to read from.
        String browseId = AppUtils.formatPairNames(getSenderJid(), targetId);
        if (senderId == null) {
            senderId = session.getLocalJid();
        }
        ChatMessage chatMessage = new ChatMessage(SentOrReceived.SENT.getVal(), targetId, senderId, sentOrReceived, browseId);
        chatMessage.setGroupType(groupType.getVal());

        // A new id is generated on every call, so each message built here gets its own stanza id
        // even for the same target.
        String stanzaId = AppUtils.generateUuid();
        chatMessage.setStanzaId(stanzaId);

        long sentTimestamp = System.currentTimeMillis();
        // When the connection manager's config offset is valid, it is added to the wall clock. For
        // example, 1,000,000 ms now plus a 5,000 ms offset stamps the message at 1,005,000.
        if (ConnectionManager.configExpiryValid) {
            sentTimestamp = sentTimestamp + ConnectionManager.configExpiryMillis;
        }
        chatMessage.setTimeStamp(sentTimestamp);
        chatMessage.setMessageStatus(1);

        chatMessage.setMsgSentByUserJid(getSenderJid());
        chatMessage.setMessageType(messageType.getVal());
        chatMessage.setExtensionMessage(taskMessage);

        return chatMessage;

    }
}
