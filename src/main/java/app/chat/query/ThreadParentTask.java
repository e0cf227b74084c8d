/*
 * Builds the parent message shown above a thread reply. It first looks up the message with
 * stanzaId and uses it when that type's extension data is loaded. Otherwise it rebuilds a
 * ChatMessage from the ParentMessage snapshot stored on the message with parentStanzaId. The
 * resulting message gets a fresh ParentMessage describing itself attached as its parent extension.
 * If neither lookup yields a message, an empty ChatMessage is returned rather than null.
 */
package app.chat.query;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.data.entity.MessageLocation;
import com.norsalor.altmessenger.data.entity.MessageTask;
import com.norsalor.altmessenger.data.entity.ParentMessage;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;

import app.util.AppUtils;
import app.util.Logger;
import app.util2.TextHelpers;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ThreadParentTask implements Callable<ChatMessage> {
    public final ChatMessageRepository repository;

    public final String stanzaId;

    public final String parentStanzaId;

    @Override
    public final ChatMessage call() {
        Objects.requireNonNull(repository);

        Logger.d(ChatMessageRepository.TAG, "getParentChatMessageForThreadObservable()");

        // The user jid is loaded from settings when the repository has none cached; it becomes the
        // sender name for the user's own messages further down.
        if (TextUtils.isEmpty(repository.userJid)) {
            repository.userJid = repository.settings.getJid();
        }

        String myJidWithDomain = repository.userJid;
        // Builds "WHERE T.<stanza id column>=? LIMIT 1" for queryDeep, where T is the message
        // table joined with its related entities, so at most one row comes back.
        String whereClause = TextHelpers.appendTwoStrings(TextHelpers.newBuilderFromString("WHERE T."), ChatMessageDao.Properties.StanzaId.columnName, "=? " + " LIMIT 1");

        String[] args = new String[]{stanzaId};
        List<ChatMessage> list = repository.chatMessageDao.queryDeep(whereClause, args);

        boolean show = false;
        ChatMessage chatMessage=null;
        if (list.size() > 0) {
            chatMessage=list.get(0);
            // show becomes true for TEXT every time, and for LOCATION, LINK_PREVIEW, FILE,
            // VOICE_RECORDING and TASK2 only when the matching related entity was loaded; any
            // other type leaves show false.
            switch (chatMessage.getMessageTypeEnum()) {
                case LOCATION:
                    if (chatMessage.getLocation() != null) {
                        show=true;
                    }
                    break;
                case LINK_PREVIEW:
                    if (chatMessage.getLinkPreview() != null) {
                        show=true;
                    }
                    break;
                case FILE:
                    if (chatMessage.getMessageFile() != null) {
                        show=true;
                    }
                    break;
                case VOICE_RECORDING:
                    if (chatMessage.getMessageFile() != null) {
                        show=true;
                    }
                    break;
                case TEXT:
                    show=true;
                    break;
                case TASK2:
                    if (chatMessage.getMessageTask() != null) {
                        show=true;
                    }
                    break;
            }
        }
        if (!show) {
            if (chatMessage != null) {
                // Only messages of the extension types whose data was missing are discarded. A
                // message of any type not listed here stays in chatMessage and is used unless the
                // snapshot below replaces it.
                switch (chatMessage.getMessageTypeEnum()) {
                    case LOCATION: case LINK_PREVIEW: case FILE: case VOICE_RECORDING: case TASK2:
                        chatMessage = null;
                }
            }

            String whereClause2 = TextHelpers.appendTwoStrings(TextHelpers.newBuilderFromString("WHERE T."), ChatMessageDao.Properties.StanzaId.columnName, "=? " + " LIMIT 1");

            // The fallback reads the message with parentStanzaId, whose own ParentMessage snapshot
            // holds the fields used to rebuild the parent.
            String[] args1 = new String[]{parentStanzaId};
            List<ChatMessage> list1 = repository.chatMessageDao.queryDeep(whereClause2, args1);

            if (list1.size() > 0) {
                ParentMessage parentMessage=list1.get(0).getParentMessage();

                if (parentMessage != null) {
                    // The rebuilt message is marked SENT, not a thread, with status 9. It carries
                    // the snapshot's stanza id, text, sender and timestamp, and it is not written
                    // to the database here.
                    chatMessage = new ChatMessage();

                    chatMessage.setSentOrReceived(
                            SentOrReceived.SENT.getVal());
                    chatMessage.setMessageType(parentMessage.getMessageType().getVal());
                    chatMessage.setDeletedForEveryOne(parentMessage.getDeletedForEveryOne());
                    chatMessage.setMarkedAsAbuse(parentMessage.getMarkAsAbuse());
                    chatMessage.setMarkedAsSpamByUserJid(parentMessage.getMarkedAsSpamByUserJid());
                    chatMessage.setMarkedAsSpamByUserName(parentMessage.getMarkedAsSpamByUserName());

                    // Only the extension that matches the snapshot's type is copied; TEXT and
                    // other types carry only the common fields.
                    switch (parentMessage.getMessageType()) {
                        case LOCATION:
                            chatMessage.setLocationId(parentMessage.getLocationId());
                            chatMessage.setLocation(parentMessage.getMessageLocation());
                            break;
                        case LINK_PREVIEW:
                            chatMessage.setLinkPreviewId(parentMessage.getLinkPreviewId());
                            chatMessage.setLinkPreview(parentMessage.getMessageLinkPreview());
                            break;
                        case FILE:
                        case VOICE_RECORDING:

                            chatMessage.setFileId(parentMessage.getFileId());

                            MessageFile messageFile=parentMessage.getMessageFile();
                            // A FILE or VOICE_RECORDING snapshot must carry a MessageFile here, because
                            // setUploaded is called on it without a null check.
                            messageFile.setUploaded(1);
                            chatMessage.setMessageFile(messageFile);

                            break;
                        case TASK2:

                            chatMessage.setMessageTaskId(parentMessage.getMessageTaskId());
                            chatMessage.setMessageTask(parentMessage.getMessageTask());

                            break;
                    }

                    chatMessage.setThread(0);
                    chatMessage.setStanzaId(parentMessage.getStanzaId());
                    chatMessage.setText(parentMessage.getText());
                    chatMessage.setMsgToOrFromUserName(parentMessage.getSenderName());
                    chatMessage.setMsgSentByUserJid(parentMessage.getSenderJid());
                    chatMessage.setMessageStatus(9);
                    chatMessage.setTimeStamp(parentMessage.getTimestamp());
                }
            }
        }
        // At this point chatMessage is either the message found directly or the rebuilt one. A
        // ParentMessage is built from it and attached, so callers can render the quote from one
        // object.
        if (chatMessage != null) {
            ParentMessage parentMessage = new ParentMessage();
            parentMessage.setMessageType(chatMessage.getMessageTypeEnum());
            parentMessage.setDeletedForEveryOne(chatMessage.getDeletedForEveryOne());
            parentMessage.setMarkAsAbuse(chatMessage.getMarkedAsAbuse());
            parentMessage.setMarkedAsSpamByUserJid(chatMessage.getMarkedAsSpamByUserJid());
            parentMessage.setMarkedAsSpamByUserName(chatMessage.getMarkedAsSpamByUserName());

            // The extension is copied through JSON and the copy's id is cleared
            switch (chatMessage.getMessageTypeEnum()) {
                case LOCATION:
                    MessageLocation messageLocation = chatMessage.getLocation();
                    // The JSON round trip through the repository's Gson gives a separate object,
                    // so clearing its id leaves the entity attached to chatMessage unchanged; the
                    // same holds for the other extension types.
                    messageLocation = repository.gson.fromJson(repository.gson.toJson(messageLocation),MessageLocation.class);
                    messageLocation.setLocationId(null);
                    parentMessage.setExtensionMessage(messageLocation);
                    break;
                case LINK_PREVIEW:
                    MessageLinkPreview messageLinkPreview = chatMessage.getLinkPreview();
                    messageLinkPreview = repository.gson.fromJson(repository.gson.toJson(messageLinkPreview),MessageLinkPreview.class);
                    messageLinkPreview.setLinkPreviewId(null);
                    parentMessage.setExtensionMessage(messageLinkPreview);
                    break;
                case FILE:
                case VOICE_RECORDING:
                    MessageFile messageFile = chatMessage.getMessageFile();
                    messageFile = repository.gson.fromJson(repository.gson.toJson(messageFile),MessageFile.class);
                    messageFile.setFileId(null);
                    parentMessage.setExtensionMessage(messageFile);
                    break;
                case TASK2:
                    MessageTask messageTask = chatMessage.getMessageTask();
                    messageTask = repository.gson.fromJson(repository.gson.toJson(messageTask),MessageTask.class);
                    messageTask.setMessageTaskId(null);
                    parentMessage.setExtensionMessage(messageTask);
                    break;
            }

            String text = chatMessage.getText();

            // Blank text is replaced so the quote always shows something: "Media" for FILE, and
            // "." for every other type, VOICE_RECORDING included.
            if (AppUtils.isBlank(text)) {
                if (chatMessage.getMessageTypeEnum() == MessageType.FILE) {
                    text = "Media";
                } else {
                    text = ".";
                }
            }

            parentMessage.setText(text);

            parentMessage.setStanzaId(chatMessage.getStanzaId());

            // Own messages are recognised by comparing the sender jid with the repository user
            // name, and both objects then take the cached user jid as sender name. The sender jid
            // must be non-null, because equals is called on it.
            if (chatMessage.getMsgSentByUserJid().equals(repository.getUserName())) {
                parentMessage.setSenderName(myJidWithDomain);
                chatMessage.setMsgToOrFromUserName(myJidWithDomain);
            } else {
                parentMessage.setSenderName(chatMessage.getMsgToOrFromUserName());
            }

            parentMessage.setSenderJid(chatMessage.getMsgSentByUserJid());
            parentMessage.setTimestamp(chatMessage.getTimeStamp());

            chatMessage.setParentExtensionMessage(parentMessage);
        } else {
            // With no usable message, an empty ChatMessage is returned, so callers test its fields
            // instead of checking for null.
            chatMessage = new ChatMessage();
        }
        return chatMessage;
    }

    /**
     * stanzaId names the message tried first; parentStanzaId names the message whose stored
     * snapshot is the fallback.
     */
    public ThreadParentTask(ChatMessageRepository repository, String stanzaId, String parentStanzaId) {
        this.repository = repository;

        this.stanzaId = stanzaId;

        this.parentStanzaId = parentStanzaId;
    }
}
