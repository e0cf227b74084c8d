/*
 * Lists the media messages of one conversation whose files exist on the device, newest first. The
 * deep query selects FILE messages that are not cleared, deleted for everyone or marked as abuse.
 * The loop then requires a status above 1, an extension accepted by AppUtils.isImageExtension, a
 * non-empty local path, a file type of IMAGE, GIF or VIDEO, and an existing file.
 */
package app.chat.query;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageType;

import app.util.AppUtils;
import app.util2.TextHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ImageFilesQuery implements Callable {
    public final ChatMessageRepository database;
    public final String conversationId;

    @Override
    public final Object call() {
        Objects.requireNonNull(database);
        // The conversation id is the only bound argument; the other values are written into the
        // SQL text.
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE T.");
        sb.append(ChatMessageDao.Properties.ConversationId.columnName);
        sb.append("=?  AND T.");
        sb.append(ChatMessageDao.Properties.ClearChat.columnName);
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.MessageType.columnName);
        sb.append("=");
        TextHelpers.appendMessageType(MessageType.FILE, sb, " AND T.");
        sb.append(ChatMessageDao.Properties.DeletedForEveryOne.columnName);
        sb.append("=0  AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append("= 0  ORDER BY T.");
        String queryString = TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.TimeStamp.columnName, " DESC ");
        List<ChatMessage> messages = database.chatMessageDao.queryDeep(queryString, conversationId);
        ArrayList arrayList = new ArrayList();
        for (ChatMessage chatMessage : messages) {
            MessageFile messageFile = chatMessage.getMessageFile();
            // Here the status limit is applied in Java rather than in SQL, so messages with status
            // 1 or lower are dropped at this step.
            if (messageFile != null && messageFile.getFileExtension() != null && chatMessage.getMessageStatus() > 1 && AppUtils.isImageExtension(messageFile.getFileExtension())) {
                String fileLocalPath = messageFile.getFileLocalPath();
                if (!TextUtils.isEmpty(fileLocalPath)) {
                    File file = new File(fileLocalPath);
                    // Both the extension test above and this type test must pass, so a VIDEO entry
                    // is kept only when its extension is also accepted.
                    if (messageFile.getFileType() == FileType.IMAGE || messageFile.getFileType() == FileType.GIF || messageFile.getFileType() == FileType.VIDEO) {
                        if (file.exists()) {
                            arrayList.add(chatMessage);
                        }
                    }
                }
            }
        }
        // The result keeps the SQL order, newest first.
        return arrayList;
    }

    public ImageFilesQuery(ChatMessageRepository database, String conversationId) {
        this.database = database;
        this.conversationId = conversationId;
    }
}
