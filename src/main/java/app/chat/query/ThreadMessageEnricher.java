/*
 * Adds thread details to one ChatMessage before it is shown, reading through the repository's
 * ChatMessageDao. Every message gets a flag for whether more than one message shares its parent
 * stanza id. Group messages marked as last in their thread also get participant icons, built from
 * rows of a raw participant query. The same message object is changed in place and returned.
 */
package app.chat.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.ContactDetailDao;
import com.norsalor.altmessenger.enums.ChatType;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import app.chat.participant.ParticipantIcon;
import app.util.AppUtils;

/**
 * Enriches a given [ChatMessage] with additional details.
 */
public final class ThreadMessageEnricher implements Callable {

    /**
     * @param repository Repository instance to fetch the data from.
     * @param message    Chat message to enrich.
     */
    public ThreadMessageEnricher(ChatMessageRepository repository, ChatMessage message) {
        this.repository = repository;
        this.message = message;
    }

    /**
     * Runs synchronously on the calling thread and writes into the message field, so one instance
     * should enrich its message once.
     */
    @Override
    public final Object call() {
        final ChatMessageRepository repository = this.repository;
        {
            String parentStanzaId = message.getParentStanzaId();
            org.greenrobot.greendao.query.QueryBuilder<ChatMessage> queryBuilder = (repository.chatMessageDao).queryBuilder();
            queryBuilder.where(ChatMessageDao.Properties.ParentStanzaId.eq(parentStanzaId));
            // A count of 2 or more sets the flag; a parent with a single reply, or no rows at all,
            // leaves it false.
            message.setHasMoreThanOneThreadMessages(
                    (queryBuilder.buildCount().count() > 1L)
            );
            // Participant icons are looked up only for group chats, and only for the last message
            // of a thread.
            if (message.getChatTypeEnum() == ChatType.GROUP
                    && message.isLastThreadMessage()) {
                String parentStanzaId1 = message.getParentStanzaId();
                ArrayList<ParticipantIcon> participantIcons = new ArrayList<>();
                // Try-with-resources closes the cursor even if reading a row throws; the parent
                // stanza id is the query's only bound argument.
                try (Cursor cursor = (repository.chatMessageDao.getDatabase())
                        .rawQuery(SqlQueries.threadParticipants
                                , new String[]{parentStanzaId1})) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // Columns are looked up by the contact table's column names, so
                                // the raw query must select them under those names.
                                String name = cursor.getString(cursor.getColumnIndex(ContactDetailDao.Properties.Name.columnName));
                                String imageUrl = cursor.getString(cursor.getColumnIndex(ContactDetailDao.Properties.ImageOriginalUrl.columnName));
                                String colorCode = cursor.getString(cursor.getColumnIndex(ContactDetailDao.Properties.ColorCode.columnName));
                                // TextUtils.isEmpty treats both null and "" as missing.
                                if (TextUtils.isEmpty(colorCode)) {
                                    Pattern pattern = AppUtils.webUrlPattern;
                                    // fallback colour when none is stored
                                    colorCode = "#ee4180";
                                }

                                participantIcons.add(new ParticipantIcon(
                                        name,
                                        colorCode,
                                        imageUrl));
                            } while (cursor.moveToNext());

                            // Icons are set only when the cursor had rows; otherwise the message
                            // keeps whatever icons it already had.
                            if (participantIcons.size() > 0) {
                                message.setParticipantIcons(participantIcons);
                            }
                        }
                    }
                }
            }
        }
        // Returns the same instance that was passed in, now enriched.
        return this.message;
    }


    public final ChatMessageRepository repository;
    public final ChatMessage message;

}
