/*
 * Assembles SQL text for the chat list, message search, conversation ranking, thread participants
 * and group membership, all inside one static initializer that runs once when the class is first
 * loaded. Column names come from the DAO Properties' columnName values and enum codes from
 * getVal(), so the finished strings reflect those values at load time and do not change
 * afterwards. Message rows from CHAT_MESSAGE and member rows from GROUP_MEMBER are joined to
 * CONTACT_DETAIL through left joins keyed on a JID. Strings containing ? placeholders expect the
 * caller to bind their arguments in textual order.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.BotMessageDao;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.ContactDetailDao;
import com.norsalor.altmessenger.data.entity.FavoriteJidDao;
import com.norsalor.altmessenger.data.entity.GroupMemberDao;
import com.norsalor.altmessenger.data.entity.MessageFileDao;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.enums.SentOrReceived;

// Raw SQL queries built from the DAO column names.
public final class SqlQueries {
    /**
     * One row per conversation, holding the columns of its newest message, that conversation's
     * unread count and the matching contact's profile fields; takes no bound arguments.
     */
    public static final String chatSummaries;

    /**
     * Same result columns, in the same order, as chatSummaries, but one row per matching text or
     * file message rather than per conversation; needs one bound argument, the LIKE pattern for
     * the message text.
     */
    public static final String chatSearch;

    /**
     * Conversations ranked by how many joined message rows they hold, with ties broken by their
     * latest timestamp; takes no bound arguments.
     */
    public static final String conversationsByMessageCount;

    /**
     * Distinct name, color code and image URL of the people who posted into one thread; needs the
     * parent stanza id bound to its single placeholder.
     */
    public static final String threadParticipants;

    /**
     * Single-value count of a group's members whose contact row is active; needs the group JID
     * bound to its single placeholder.
     */
    public static final String groupActiveMemberCount;

    /**
     * Active members of one group with their contact details and admin and moderator flags, sorted
     * by name; needs the group JID bound to its single placeholder.
     */
    public static final String groupMembers;

    static {
        // Built in two layers. The inner query, aliased main, reads CHAT_MESSAGE as t1, left-joins
        // MESSAGE_FILE on FileId so messages without a file keep null file columns, and groups by
        // ConversationId. On SQLite, with max(TIME_STAMP) as the only min or max aggregate, the
        // bare t1 columns of each group come from the row holding the latest timestamp, so each
        // row describes the newest message. The outer query left-joins CONTACT_DETAIL on JID,
        // keeping conversations with no contact row, and its select list fixes the result column
        // order, with UNREAD_MESSAGE_COUNT between ClearChat and TimeStamp.
        String query = "SELECT contact." + ContactDetailDao.Properties.Name.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Designation.columnName + ", "
                + "contact." + ContactDetailDao.Properties.ImageOriginalUrl.columnName + ", "
                + "contact." + ContactDetailDao.Properties.ColorCode.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Active.columnName + ", "
                + "contact." + ContactDetailDao.Properties.CanReply.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Blocked.columnName + ", "
                + "contact." + ContactDetailDao.Properties.MuteUntilTs.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Email.columnName + ", "
                + "contact." + ContactDetailDao.Properties.EmpCode.columnName + ", "
                + "main." + ChatMessageDao.Properties.MessageId.columnName + ", "
                + "main." + ChatMessageDao.Properties.StanzaId.columnName + ", "
                + "main." + ChatMessageDao.Properties.Thread.columnName + ", "
                + "main." + ChatMessageDao.Properties.ParentStanzaId.columnName + ", "
                + "main." + ChatMessageDao.Properties.ThreadCreatedByJid.columnName + ", "
                + "main." + ChatMessageDao.Properties.MsgToOrFromJid.columnName + ", "
                + "main." + ChatMessageDao.Properties.MsgToOrFromUserName.columnName + ", "
                + "main." + ChatMessageDao.Properties.GroupName.columnName + ", "
                + "main." + ChatMessageDao.Properties.ConversationId.columnName + ", "
                + "main." + ChatMessageDao.Properties.ChatType.columnName + ", "
                + "main." + ChatMessageDao.Properties.GroupType.columnName + ", "
                + "main." + ChatMessageDao.Properties.MessageType.columnName + ", "
                + "main." + MessageFileDao.Properties.FileType.columnName + ", "
                + "main." + MessageFileDao.Properties.Caption.columnName + ", "
                + "main." + MessageFileDao.Properties.AudioDurationFormattedText.columnName + ", "
                + "main." + ChatMessageDao.Properties.Text.columnName + ", "
                + "main." + ChatMessageDao.Properties.SentOrReceived.columnName + ", "
                + "main." + ChatMessageDao.Properties.MessageStatus.columnName + ", "
                + "main." + ChatMessageDao.Properties.ClearChat.columnName + ", "
                + "main.UNREAD_MESSAGE_COUNT, "
                + "main." + ChatMessageDao.Properties.TimeStamp.columnName + ", "
                + "main." + ChatMessageDao.Properties.DeletedForEveryOne.columnName + ", "
                + "main." + ChatMessageDao.Properties.MarkedAsAbuse.columnName + ", "
                + "main." + ChatMessageDao.Properties.MarkedAsSpamByUserJid.columnName + ", "
                + "main." + ChatMessageDao.Properties.MarkedAsSpamByUserName.columnName + ", "
                + "main." + ChatMessageDao.Properties.ChatHistoryLabel.columnName + ", "
                + "main." + ChatMessageDao.Properties.IgnoreFromList.columnName
                + " FROM ( SELECT  "
                + "t1." + ChatMessageDao.Properties.MessageId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.StanzaId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.Thread.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ParentStanzaId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ThreadCreatedByJid.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MsgToOrFromJid.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MsgToOrFromUserName.columnName + ", "
                + "t1." + ChatMessageDao.Properties.GroupName.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ChatType.columnName + ", "
                + "t1." + ChatMessageDao.Properties.GroupType.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MessageType.columnName + ", "
                + "messageFileTbl." + MessageFileDao.Properties.FileType.columnName + ", "
                + "messageFileTbl." + MessageFileDao.Properties.Caption.columnName + ", "
                + "messageFileTbl." + MessageFileDao.Properties.AudioDurationFormattedText.columnName + ", "
                + "t1." + ChatMessageDao.Properties.Text.columnName + ", "
                + "t1." + ChatMessageDao.Properties.SentOrReceived.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MessageStatus.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ClearChat.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ConversationId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.TimeStamp.columnName + ", "
                + "t1." + ChatMessageDao.Properties.DeletedForEveryOne.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MarkedAsAbuse.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MarkedAsSpamByUserJid.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MarkedAsSpamByUserName.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ChatHistoryLabel.columnName + ", "
                + "t1." + ChatMessageDao.Properties.IgnoreFromList.columnName + ", "
                + "max(TIME_STAMP), "
                + "( SELECT COUNT(*) FROM " + "CHAT_MESSAGE" + " t2 "
                + "WHERE " + "t2" + "." + ChatMessageDao.Properties.ConversationId.columnName + " = " + "t1." + ChatMessageDao.Properties.ConversationId.columnName + " "
                + "AND " + ChatMessageDao.Properties.Deleted.columnName + " = 0 "
                + "AND " + ChatMessageDao.Properties.ClearChat.columnName + " = 0 "
                + "AND " + ChatMessageDao.Properties.MessageStatus.columnName + " < " + 7 + " "
                + "AND " + ChatMessageDao.Properties.SentOrReceived.columnName + " = " + SentOrReceived.RECEIVED.getVal() + " "
                + "AND ( " + ChatMessageDao.Properties.MessageType.columnName + " < " + MessageType.INFO_GROUP_CREATED.getVal() + " "
                + "OR " + ChatMessageDao.Properties.MessageType.columnName + " = " + MessageType.TASK2.getVal() + " "
                + "OR " + ChatMessageDao.Properties.MessageType.columnName + " = " + MessageType.VOICE_RECORDING.getVal() + " ) "
                + " ) as UNREAD_MESSAGE_COUNT  FROM " + "CHAT_MESSAGE" + " t1 " + " LEFT join " + "MESSAGE_FILE" + " messageFileTbl "
                + " ON  t1." + ChatMessageDao.Properties.FileId.columnName + "= messageFileTbl." + MessageFileDao.Properties.FileId.columnName + " "
                + "GROUP BY t1." + ChatMessageDao.Properties.ConversationId.columnName + " ORDER BY t1." + ChatMessageDao.Properties.TimeStamp.columnName + " DESC"
                + " )  main LEFT join " + "CONTACT_DETAIL" + " contact  ON  contact.JID = main." + ChatMessageDao.Properties.MsgToOrFromJid.columnName;
        // UNREAD_MESSAGE_COUNT comes from a correlated subquery over a second alias t2 of
        // CHAT_MESSAGE; its unqualified Deleted, ClearChat, MessageStatus, SentOrReceived and
        // MessageType names resolve to t2, the innermost table. A message counts only if it shares
        // t1's conversation, has Deleted and ClearChat equal to 0, has status below 7, carries
        // RECEIVED's code, and has a type below INFO_GROUP_CREATED's code or equal to TASK2's or
        // VOICE_RECORDING's. For example, four received messages passing the type and status
        // tests, one of them with ClearChat set, give a count of three.
        chatSummaries = query;
        // Reuses the query variable for the search statement; the outer select list and the unread
        // subquery repeat those of chatSummaries, so both strings yield the same columns in the
        // same positions even though the inner select lists its columns in a different order.
        query = "SELECT "
                + "contact." + ContactDetailDao.Properties.Name.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Designation.columnName + ", "
                + "contact." + ContactDetailDao.Properties.ImageOriginalUrl.columnName + ", "
                + "contact." + ContactDetailDao.Properties.ColorCode.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Active.columnName + ", "
                + "contact." + ContactDetailDao.Properties.CanReply.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Blocked.columnName + ", "
                + "contact." + ContactDetailDao.Properties.MuteUntilTs.columnName + ", "
                + "contact." + ContactDetailDao.Properties.Email.columnName + ", "
                + "contact." + ContactDetailDao.Properties.EmpCode.columnName + ", "
                + "main." + ChatMessageDao.Properties.MessageId.columnName + ", "
                + "main." + ChatMessageDao.Properties.StanzaId.columnName + ", "
                + "main." + ChatMessageDao.Properties.Thread.columnName + ", "
                + "main." + ChatMessageDao.Properties.ParentStanzaId.columnName + ", "
                + "main." + ChatMessageDao.Properties.ThreadCreatedByJid.columnName + ", "
                + "main." + ChatMessageDao.Properties.MsgToOrFromJid.columnName + ", "
                + "main." + ChatMessageDao.Properties.MsgToOrFromUserName.columnName + ", "
                + "main." + ChatMessageDao.Properties.GroupName.columnName + ", "
                + "main." + ChatMessageDao.Properties.ConversationId.columnName + ", "
                + "main." + ChatMessageDao.Properties.ChatType.columnName + ", "
                + "main." + ChatMessageDao.Properties.GroupType.columnName + ", "
                + "main." + ChatMessageDao.Properties.MessageType.columnName + ", "
                + "main." + MessageFileDao.Properties.FileType.columnName + ", "
                + "main." + MessageFileDao.Properties.Caption.columnName + ", "
                + "main." + MessageFileDao.Properties.AudioDurationFormattedText.columnName + ", "
                + "main." + ChatMessageDao.Properties.Text.columnName + ", "
                + "main." + ChatMessageDao.Properties.SentOrReceived.columnName + ", "
                + "main." + ChatMessageDao.Properties.MessageStatus.columnName + ", "
                + "main." + ChatMessageDao.Properties.ClearChat.columnName + ", "
                + "main.UNREAD_MESSAGE_COUNT, "
                + "main." + ChatMessageDao.Properties.TimeStamp.columnName + ", "
                + "main." + ChatMessageDao.Properties.DeletedForEveryOne.columnName + ", "
                + "main." + ChatMessageDao.Properties.MarkedAsAbuse.columnName + ", "
                + "main." + ChatMessageDao.Properties.MarkedAsSpamByUserJid.columnName + ", "
                + "main." + ChatMessageDao.Properties.MarkedAsSpamByUserName.columnName + ", "
                + "main." + ChatMessageDao.Properties.ChatHistoryLabel.columnName + ", "
                + "main." + ChatMessageDao.Properties.IgnoreFromList.columnName
                + " FROM ( SELECT  "
                + "t1." + ChatMessageDao.Properties.MsgToOrFromJid.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MsgToOrFromUserName.columnName + ", "
                + "t1." + ChatMessageDao.Properties.GroupName.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MessageId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.StanzaId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.Thread.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ParentStanzaId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ThreadCreatedByJid.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ChatType.columnName + ", "
                + "t1." + ChatMessageDao.Properties.GroupType.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MessageType.columnName + ", "
                + "messageFileTbl." + MessageFileDao.Properties.FileType.columnName + ", "
                + "messageFileTbl." + MessageFileDao.Properties.Caption.columnName + ", "
                + "messageFileTbl." + MessageFileDao.Properties.AudioDurationFormattedText.columnName + ", "
                + "t1." + ChatMessageDao.Properties.Text.columnName + ", "
                + "t1." + ChatMessageDao.Properties.SentOrReceived.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MessageStatus.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ClearChat.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ConversationId.columnName + ", "
                + "t1." + ChatMessageDao.Properties.TimeStamp.columnName + ", "
                + "t1." + ChatMessageDao.Properties.DeletedForEveryOne.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MarkedAsAbuse.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MarkedAsSpamByUserJid.columnName + ", "
                + "t1." + ChatMessageDao.Properties.MarkedAsSpamByUserName.columnName + ", "
                + "t1." + ChatMessageDao.Properties.ChatHistoryLabel.columnName + ", "
                + "t1." + ChatMessageDao.Properties.IgnoreFromList.columnName + ", "
                + "max(TIME_STAMP), "
                + "( SELECT COUNT(*) "
                + "FROM " + "CHAT_MESSAGE" + " t2 "
                + "WHERE " + "t2" + "." + ChatMessageDao.Properties.ConversationId.columnName + " = " + "t1" + "." + ChatMessageDao.Properties.ConversationId.columnName + " "
                + "AND " + ChatMessageDao.Properties.Deleted.columnName + " = " + "0" + " "
                + "AND " + ChatMessageDao.Properties.ClearChat.columnName + " = " + "0" + " "
                + "AND " + ChatMessageDao.Properties.MessageStatus.columnName + " < " + 7 + " "
                + "AND " + ChatMessageDao.Properties.SentOrReceived.columnName + " = " + SentOrReceived.RECEIVED.getVal() + " "
                + "AND ( " + ChatMessageDao.Properties.MessageType.columnName + " < " + MessageType.INFO_GROUP_CREATED.getVal() + " "
                + "OR " + ChatMessageDao.Properties.MessageType.columnName + " = " + MessageType.TASK2.getVal() + " "
                + "OR " + ChatMessageDao.Properties.MessageType.columnName + " = " + MessageType.VOICE_RECORDING.getVal() + " ) "
                + " ) as UNREAD_MESSAGE_COUNT "
                + " FROM ( SELECT * FROM " + "CHAT_MESSAGE" + " WHERE "
                + ChatMessageDao.Properties.MessageType.columnName + " = " + MessageType.TEXT.getVal() + " "
                + "OR " + ChatMessageDao.Properties.MessageType.columnName + " = " + MessageType.FILE.getVal()
                + " ) t1 "
                + " LEFT join " + "MESSAGE_FILE" + " messageFileTbl "
                + " ON  t1." + ChatMessageDao.Properties.FileId.columnName + "= messageFileTbl." + MessageFileDao.Properties.FileId.columnName + " "
                + "WHERE t1." + ChatMessageDao.Properties.Text.columnName + " LIKE ? "
                + "GROUP BY t1." + ChatMessageDao.Properties.StanzaId.columnName + " ORDER BY t1." + ChatMessageDao.Properties.TimeStamp.columnName + " DESC"
                + " )  main LEFT join " + "CONTACT_DETAIL" + " contact"
                + " ON  contact.JID = main." + ChatMessageDao.Properties.MsgToOrFromJid.columnName;
        // The search narrows t1 to rows whose MessageType equals TEXT's or FILE's code before the
        // file join, then filters Text with LIKE ?. No wildcards are added here, so a caller
        // wanting a substring match must bind a pattern such as %word% itself, and SQLite's LIKE
        // by default ignores case only for ASCII letters. Grouping by StanzaId instead of
        // ConversationId yields one row per matching message, while UNREAD_MESSAGE_COUNT is still
        // counted per conversation, so several hits from one conversation carry the same count.
        chatSearch = query;
        // built but not stored
        query = "SELECT user." + ContactDetailDao.Properties.Id.columnName + ", "
                + "user." + ContactDetailDao.Properties.Name.columnName + ", "
                + "user." + ContactDetailDao.Properties.Designation.columnName + ", "
                + "main.JoinJid , user." + ContactDetailDao.Properties.ImageOriginalUrl.columnName + ", "
                + "user." + ContactDetailDao.Properties.ColorCode.columnName + ", "
                + "main." + BotMessageDao.Properties.MessageId.columnName + ", "
                + "main." + BotMessageDao.Properties.StanzaId.columnName + ", "
                + "main." + BotMessageDao.Properties.SenderName.columnName + ", "
                + "main." + BotMessageDao.Properties.ReceiverName.columnName + ", "
                + "main." + BotMessageDao.Properties.ConversationId.columnName + ", "
                + "main." + BotMessageDao.Properties.LabelForChatHistory.columnName + ", "
                + "main." + BotMessageDao.Properties.SentOrReceived.columnName + ", "
                + "main." + BotMessageDao.Properties.MessageStatus.columnName + ", "
                + "main." + BotMessageDao.Properties.ClearChat.columnName + ", "
                + "main.UNREAD_MESSAGE_COUNT , "
                + "main." + BotMessageDao.Properties.TimeStamp.columnName
                + " from ( select t1." + BotMessageDao.Properties.SenderJid.columnName + ", "
                + "t1." + BotMessageDao.Properties.MessageId.columnName + ", "
                + "t1." + BotMessageDao.Properties.StanzaId.columnName + ", "
                + "t1." + BotMessageDao.Properties.SenderName.columnName + ", "
                + "t1." + BotMessageDao.Properties.ReceiverJid.columnName + ", "
                + "t1." + BotMessageDao.Properties.ReceiverName.columnName + ", "
                + "t1." + BotMessageDao.Properties.LabelForChatHistory.columnName + ", "
                + "t1." + BotMessageDao.Properties.SentOrReceived.columnName + ", "
                + "t1." + BotMessageDao.Properties.MessageStatus.columnName + ", "
                + "t1." + BotMessageDao.Properties.ClearChat.columnName + ", "
                + "t1." + BotMessageDao.Properties.ConversationId.columnName + ", "
                + "t1." + BotMessageDao.Properties.TimeStamp.columnName + ", "
                + "max(TIME_STAMP) , "
                + "( SELECT count(1) FROM " + "BOT_MESSAGE" + " t2      WHERE t2."
                + BotMessageDao.Properties.ConversationId.columnName + "      = t1." + BotMessageDao.Properties.ConversationId.columnName
                + "     AND t2." + BotMessageDao.Properties.SentOrReceived.columnName + "      = " + SentOrReceived.RECEIVED.getVal()
                + "     AND t2." + BotMessageDao.Properties.MessageStatus.columnName + "      <  " + 9
                + "   ) as UNREAD_MESSAGE_COUNT     , CASE WHEN t1." + BotMessageDao.Properties.SentOrReceived.columnName + "      = " + SentOrReceived.RECEIVED.getVal()
                + " THEN       t1." + BotMessageDao.Properties.SenderJid.columnName + "    ELSE  t1." + BotMessageDao.Properties.ReceiverJid.columnName
                + "  END as JoinJid  FROM " + "BOT_MESSAGE" + " t1 "
                + " GROUP BY t1." + BotMessageDao.Properties.ConversationId.columnName
                + " ORDER BY t1." + BotMessageDao.Properties.TimeStamp.columnName + " DESC ) main  LEFT join "
                + "CONTACT_DETAIL" + " user ON  user.JID = main.JoinJid ";
        // built but not stored
        query = "SELECT  tbl2." + ContactDetailDao.Properties.Jid.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.Name.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.Designation.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.ChatType.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.GroupType.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.Active.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.Blocked.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.ImageOriginalUrl.columnName + ", "
                + "tbl2." + ContactDetailDao.Properties.ColorCode.columnName + " "
                + "FROM " + "FAVORITE_JID" + " tbl1  LEFT OUTER JOIN "
                + "CONTACT_DETAIL" + " tbl2  ON  tbl1." + FavoriteJidDao.Properties.FavoriteJid.columnName + " = tbl2." + ContactDetailDao.Properties.Jid.columnName + " ORDER BY tbl1." + FavoriteJidDao.Properties.FavoriteId.columnName + " LIMIT 8";
        // built but not stored
        StringBuilder favoritesByChatType = new StringBuilder();
        favoritesByChatType.append("SELECT  tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Name.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Designation.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ChatType.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.GroupType.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Active.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Blocked.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ImageOriginalUrl.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ColorCode.columnName).append(" ").append("FROM ").append("FAVORITE_JID").append(" tbl1  LEFT OUTER JOIN ").append("CONTACT_DETAIL").append(" tbl2  ON  tbl1.").append(FavoriteJidDao.Properties.FavoriteJid.columnName).append(" = tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(" WHERE tbl2.").append(ContactDetailDao.Properties.ChatType.columnName).append("=? ORDER BY tbl1.").append(FavoriteJidDao.Properties.FavoriteId.columnName);
        favoritesByChatType.toString();
        // Counts the joined rows of each conversation with count(1), with no filter on deleted,
        // cleared or message type, and takes the largest TimeStamp as TIMESTAMP_MAX.
        StringBuilder conversationCounts = new StringBuilder();
        // Ordering is by TOTAL_COUNT and then TIMESTAMP_MAX, both descending: conversations with
        // 12 and 9 messages come out 12 first, and two with 9 each come out with the more recent
        // last message first. The left join keeps conversations whose MsgToOrFromJid has no
        // contact row, leaving the contact Id column null. On SQLite the bare MsgToOrFromJid,
        // ChatType and GroupType values come from the row holding the maximum timestamp.
        conversationCounts.append("SELECT ").append("tbl1.").append(ChatMessageDao.Properties.MsgToOrFromJid.columnName).append(", ").append("tbl1.").append(ChatMessageDao.Properties.ChatType.columnName).append(", ").append("tbl1.").append(ChatMessageDao.Properties.GroupType.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Id.columnName).append(", ").append("count(1) as TOTAL_COUNT, ").append("max(").append(ChatMessageDao.Properties.TimeStamp.columnName).append(") as TIMESTAMP_MAX ").append("FROM ").append("CHAT_MESSAGE").append(" tbl1  LEFT OUTER JOIN ").append("CONTACT_DETAIL").append(" tbl2  ON ").append("tbl1.").append(ChatMessageDao.Properties.MsgToOrFromJid.columnName).append(" = tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(" GROUP BY ").append(ChatMessageDao.Properties.ConversationId.columnName).append(" ORDER BY TOTAL_COUNT DESC, TIMESTAMP_MAX DESC");
        // Result columns in order are MsgToOrFromJid, ChatType, GroupType, contact Id, TOTAL_COUNT
        // and TIMESTAMP_MAX.
        conversationsByMessageCount = conversationCounts.toString();


        // The inner select joins each thread message's MsgSentByUserJid to CONTACT_DETAIL and
        // names its columns without a table prefix, so each of those names has to exist in only
        // one of the two tables; SQLite refuses to prepare a statement with an ambiguous column.
        StringBuilder participantsBuilder = new StringBuilder();
        // Rows are kept only when ParentStanzaId equals the bound value, Thread is 1, and the
        // sender's contact ChatType equals ONE_TO_ONE's code. Because that last test is on tbl2,
        // senders with no contact row drop out even though the join is an outer one. DISTINCT then
        // collapses repeated posts, so a sender with five replies in the thread yields one row,
        // and two contacts sharing name, color and image also collapse into one.
        participantsBuilder.append("SELECT DISTINCT ").append(ContactDetailDao.Properties.Name.columnName).append(", ").append(ContactDetailDao.Properties.ColorCode.columnName).append(", ").append(ContactDetailDao.Properties.ImageOriginalUrl.columnName).append(" FROM (  SELECT ").append(ChatMessageDao.Properties.ParentStanzaId.columnName).append(", ").append(ChatMessageDao.Properties.MsgSentByUserJid.columnName).append(", ").append(ChatMessageDao.Properties.TimeStamp.columnName).append(", ").append(ContactDetailDao.Properties.ColorCode.columnName).append(", ").append(ContactDetailDao.Properties.ImageOriginalUrl.columnName).append(", ").append(ContactDetailDao.Properties.Jid.columnName).append(", ").append(ContactDetailDao.Properties.Name.columnName).append(" FROM ").append("CHAT_MESSAGE").append(" tbl1 LEFT OUTER JOIN ").append("CONTACT_DETAIL").append(" tbl2 ON  tbl1.").append(ChatMessageDao.Properties.MsgSentByUserJid.columnName).append(" = tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(" WHERE ").append("tbl1.").append(ChatMessageDao.Properties.ParentStanzaId.columnName).append(" = ? ").append(" AND ").append("tbl2.").append(ContactDetailDao.Properties.ChatType.columnName).append("= ").append(ChatType.ONE_TO_ONE.getVal()).append(" AND ").append("tbl1.").append(ChatMessageDao.Properties.Thread.columnName).append(" = ").append(1).append(" ").append(" ORDER BY ").append("tbl1.").append(ChatMessageDao.Properties.TimeStamp.columnName).append(" DESC ) ");
        // The parent stanza id is the only argument, and only the three display columns come back,
        // not the sender JID.
        threadParticipants = participantsBuilder.toString();

        StringBuilder memberCountBuilder = new StringBuilder();
        // Counts GROUP_MEMBER rows for the bound GroupJid whose contact has Active equal to 1. A
        // member with no contact row gets a null Active and is not counted, while duplicate member
        // rows each add one. For a group with five member rows, four with contact rows and three
        // of those active, the result is 3.
        memberCountBuilder.append("SELECT  COUNT(*) FROM ").append("GROUP_MEMBER").append(" tbl1  LEFT OUTER JOIN ").append("CONTACT_DETAIL").append(" tbl2  ON  tbl1.").append(GroupMemberDao.Properties.MemJid.columnName).append(" = tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(" WHERE tbl2.").append(ContactDetailDao.Properties.Active.columnName).append(" =1  AND tbl1.").append(GroupMemberDao.Properties.GroupJid.columnName).append(" = ? ");
        // Its join and filter match groupMembers, so for the same group JID this count equals the
        // number of rows that query returns.
        groupActiveMemberCount = memberCountBuilder.toString();

        StringBuilder membersBuilder = new StringBuilder();
        // Returns contact Jid, Name, Designation, ImageOriginalUrl, ColorCode, EmpCode and Email,
        // then the member row's Admin, MemJid and Moderator, in that order. MemJid repeats the
        // contact Jid because the join requires them to be equal. Members whose contact row is
        // missing or inactive are excluded by the Active test on tbl2, and the rows are ordered by
        // contact Name ascending.
        membersBuilder.append("SELECT  tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Name.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Designation.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ImageOriginalUrl.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ColorCode.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.EmpCode.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Email.columnName).append(", ").append("tbl1.").append(GroupMemberDao.Properties.Admin.columnName).append(", ").append("tbl1.").append(GroupMemberDao.Properties.MemJid.columnName).append(", ").append("tbl1.").append(GroupMemberDao.Properties.Moderator.columnName).append(" FROM ").append("GROUP_MEMBER").append(" tbl1  LEFT OUTER JOIN ").append("CONTACT_DETAIL").append(" tbl2  ON  tbl1.").append(GroupMemberDao.Properties.MemJid.columnName).append(" = tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(" WHERE tbl1.").append(GroupMemberDao.Properties.GroupJid.columnName).append(" = ? ").append(" AND ").append("tbl2.").append(ContactDetailDao.Properties.Active.columnName).append(" =1 ").append(" ORDER BY tbl2.").append(ContactDetailDao.Properties.Name.columnName).append(" ASC ");
        groupMembers = membersBuilder.toString();

        // built but not stored
        StringBuilder memberSearchBuilder = new StringBuilder();
        memberSearchBuilder.append("SELECT  tbl2.").append(ContactDetailDao.Properties.Jid.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Name.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.Designation.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ImageOriginalUrl.columnName).append(", ").append("tbl2.").append(ContactDetailDao.Properties.ColorCode.columnName).append(", ")
                .append("tbl2.").append(ContactDetailDao.Properties.EmpCode.columnName).append(", ")
                .append("tbl2.").append(ContactDetailDao.Properties.Email.columnName).append(", ")
                .append("tbl1.").append(GroupMemberDao.Properties.Admin.columnName).append(", ")
                .append("tbl1.").append(GroupMemberDao.Properties.MemJid.columnName).append(", ")
                .append("tbl1.").append(GroupMemberDao.Properties.Moderator.columnName).append(" FROM ").append("GROUP_MEMBER").append(" tbl1  LEFT OUTER JOIN ")
                .append("CONTACT_DETAIL").append(" tbl2  ON  tbl1.").append(GroupMemberDao.Properties.MemJid.columnName).append(" = tbl2.").append(ContactDetailDao.Properties.Jid.columnName)
                .append(" WHERE tbl1.").append(GroupMemberDao.Properties.GroupJid.columnName).append(" = ? ")
                .append(" AND ")
                .append("tbl2.").append(ContactDetailDao.Properties.Active.columnName).append(" = 1 ")
                .append(" AND ")
                .append("( tbl2.").append(ContactDetailDao.Properties.Name.columnName).append(" LIKE ? OR tbl2.").append(ContactDetailDao.Properties.EmpCode.columnName).append(" LIKE ? OR tbl2.").append(ContactDetailDao.Properties.Designation.columnName).append(" LIKE ? OR tbl2.").append(ContactDetailDao.Properties.Email.columnName).append(" LIKE ? ) ")
                .append(" ORDER BY tbl2.").append(ContactDetailDao.Properties.Name.columnName).append(" ASC");
        memberSearchBuilder.toString();
    }
}
