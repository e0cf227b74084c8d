/*
 * Holds the state for composing task messages in a chat. It builds outgoing ChatMessage objects
 * that carry a TaskMessage. It also keeps the text and highlight state that HighlightMapper and
 * HighlightConsumer read and update as the user types. session must be assigned before getOwnJid
 * or buildChatMessage is called, because both read it on first use.
 */
package app.chat.createtask;

import android.content.Context;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;

import java.util.regex.Pattern;

import app.chat.data.DataManager;
import app.chat.task.listener.TaskMessageView;
import app.connection.ConnectionManager;
import app.search.BasePresenter;
import app.todo.model.TaskMessage;
import app.util.AppUtils;

public class ChatPresenter extends BasePresenter<TaskMessageView> {

    public Context context;
    /**
     * Data manager that supplies the JIDs; the mappers in this package also call applyTaskResult
     * on it.
     */
    public DataManager session;
    public Pattern mentionPattern;
    public int highlightColor;
    public String ownJid;
    /**
     * Text from the previous highlight pass. It starts empty, so the first non-empty text counts
     * as a change.
     */
    public String lastText = "";
    public boolean textDeleted;
    public boolean textChanged;
    public String userJid;
    public String groupId;
    // Domain of the own account, looked up from the data manager on first use by the task screens.
    public String domain;

    public ChatPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void clearDisposables() {
        super.clearDisposables();
    }

    public String getOwnJid() {
        // Looked up once and cached; later calls return the cached value without asking the
        // session again.
        if (ownJid == null) {
            ownJid = session.getCurrentUserJid();
        }
        return ownJid;
    }

    public final ChatMessage buildChatMessage(GroupType groupType, String remoteJid, String payload, MessageType type, TaskMessage taskMessage) {
        String messageGroup = AppUtils.formatPairNames(getOwnJid(), remoteJid);
        ChatMessage newMessage = new ChatMessage(SentOrReceived.SENT.getVal(), remoteJid,
                userJid == null ? (userJid = session.getLocalJid()) : userJid, payload, messageGroup);
        newMessage.setGroupType(groupType.getVal());
        newMessage.setStanzaId(AppUtils.generateUuid());
        long currentTime = System.currentTimeMillis();
        // Shifts the timestamp by the configured offset only when ConnectionManager marks it
        // valid, e.g. now 1000000 with offset 5000 gives 1005000.
        newMessage.setTimeStamp(ConnectionManager.configExpiryValid ? currentTime + ConnectionManager.configExpiryMillis : currentTime);
        newMessage.setMessageStatus(1);
        newMessage.setMsgSentByUserJid(getOwnJid());
        newMessage.setMessageType(type.getVal());
        newMessage.setExtensionMessage(taskMessage);
        return newMessage;
    }
}
