/*
 * Lists the document messages of one conversation whose files are on the device, newest first. A
 * greenDAO deep query with a hand-built WHERE clause selects FILE messages that are not cleared,
 * deleted for everyone or marked as abuse, and whose status is at least 2. The loop then keeps
 * only messages with a DOC file of an accepted extension whose local path names an existing file.
 */
package app.chat.query;

import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageType;

import app.util2.TextHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class DocumentFilesQuery implements Callable {
    public final ChatMessageRepository database;
    public final String conversationId;

    @Override
    public final Object call() {
        Objects.requireNonNull(database);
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
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.MarkedAsAbuse.columnName);
        sb.append("= 0  AND T.");
        sb.append(ChatMessageDao.Properties.MessageStatus.columnName);
        sb.append(" >= ");
        sb.append(2);
        sb.append(" ORDER BY T.");
        String queryString = TextHelpers.appendTwoStrings(sb, ChatMessageDao.Properties.TimeStamp.columnName, " DESC ");
        // The conversation id fills the single ? placeholder; queryDeep also loads the to-one
        // related entities in the same query.
        List<ChatMessage> messages = database.chatMessageDao.queryDeep(queryString, conversationId);
        ArrayList arrayList = new ArrayList();
        for (ChatMessage chatMessage : messages) {
            MessageFile messageFile = chatMessage.getMessageFile();
            if (messageFile != null && messageFile.getFileType() == FileType.DOC && messageFile.getFileExtension() != null) {
                String fileExtension = messageFile.getFileExtension();
                // Extensions match case-insensitively and must include the leading dot, so .PDF
                // passes but pdf does not.
                if (fileExtension.equalsIgnoreCase(".pdf") || fileExtension.equalsIgnoreCase(".txt")
                        || fileExtension.equalsIgnoreCase(".rtf") || fileExtension.equalsIgnoreCase(".doc")
                        || fileExtension.equalsIgnoreCase(".docx") || fileExtension.equalsIgnoreCase(".xls")
                        || fileExtension.equalsIgnoreCase(".xlsx") || fileExtension.equalsIgnoreCase(".ppt")
                        || fileExtension.equalsIgnoreCase(".pptx")) {
                    String fileLocalPath = messageFile.getFileLocalPath();
                    // An empty or missing path skips the message; otherwise the file's existence
                    // is checked on disk for each candidate.
                    if (!TextUtils.isEmpty(fileLocalPath)) {
                        File file = new File(fileLocalPath);
                        if (messageFile.getFileType() == FileType.DOC && file.exists()) {
                            arrayList.add(chatMessage);
                        }
                    }
                }
            }
        }
        // The list keeps the SQL order, so it stays newest first.
        return arrayList;
    }

    public DocumentFilesQuery(ChatMessageRepository database, String conversationId) {
        this.database = database;
        this.conversationId = conversationId;
    }
}
