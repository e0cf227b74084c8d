/*
 * Picks up to five stored contacts for a list of chat histories, as an RxJava mapping step. It
 * walks the rows of a raw SQL query on the chat message database and reads each row's partner JID.
 * For a JID that also belongs to one of the incoming ChatHistory objects, it loads the matching
 * ContactDetail. Only details whose own existence check passes are kept, in the order the query
 * returns its rows; the cursor is closed by the try block.
 */
package app.chat.query;

import android.database.Cursor;

import app.chat.history.ChatHistory;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.data.entity.ContactDetailDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ContactDetailsLoader implements io.reactivex.functions.Function {
    public final ChatMessageRepository database;

    @Override
    public final Object apply(Object t) {
        // The input must be an ArrayList of ChatHistory; any other type fails the cast.
        ArrayList histories = (ArrayList) t;
        Objects.requireNonNull(database);
        ArrayList arrayList = new ArrayList(5);
        // Collects at most five stored contacts whose JIDs appear both in the query rows and in the histories.
        try (Cursor cursor = database.chatMessageDao.getDatabase().rawQuery(SqlQueries.conversationsByMessageCount, null)) {
            if (cursor.moveToFirst()) {
                // The loop ends once five contacts are collected or the cursor runs out; the size
                // check comes first, so the cursor is not advanced after the fifth.
                do {
                    String string = cursor.getString(cursor.getColumnIndex(ChatMessageDao.Properties.MsgToOrFromJid.columnName));
                    Iterator it = histories.iterator();
                    while (it.hasNext()) {
                        if (string.equals(((ChatHistory) it.next()).jid)) {
                            QueryBuilder<ContactDetail> queryBuilder = database.contactDetailDao.queryBuilder();
                            queryBuilder.where(ContactDetailDao.Properties.Jid.eq(string));
                            List<ContactDetail> details = queryBuilder.build().list();
                            ContactDetail contactDetail;
                            // With no stored row, a fresh detail holding only the JID is built; it
                            // is added only if its existence check passes.
                            if (details.size() == 0) {
                                contactDetail = new ContactDetail();
                                contactDetail.setJid(string);
                            } else {
                                contactDetail = details.get(0);
                            }
                            if (contactDetail.isExistInDB()) {
                                arrayList.add(contactDetail);
                            }
                            // Stops at the first matching history, so each row adds at most one
                            // contact.
                            break;
                        }
                    }
                } while (arrayList.size() != 5 && cursor.moveToNext());
            }
        }
        return arrayList;
    }

    public ContactDetailsLoader(ChatMessageRepository database) {
        this.database = database;
    }
}
