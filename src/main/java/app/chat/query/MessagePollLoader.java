/*
 * Loads the poll attached to the message with a given stanza id. The first matching message
 * supplies the poll id and the question text; with no match, an empty MessagePoll is returned.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.PollChoice;

import app.util2.TextHelpers;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class MessagePollLoader implements Callable {
    public final MessagePollStore store;
    public final String stanzaId;

    @Override
    public final Object call() {
        MessagePoll info;
        Objects.requireNonNull(store);
        String query = TextHelpers.appendTwoStrings(new StringBuilder().append("WHERE T."), ChatMessageDao.Properties.StanzaId.columnName, "=?");
        List<ChatMessage> messages = store.chatMessageDao.queryDeep(query, stanzaId);
        if (messages.size() > 0) {
            info = store.messagePollDao.load(messages.get(0).getPollId());
            // The question is copied from the message text onto the loaded poll in memory only;
            // nothing is written back.
            info.setQuestion(messages.get(0).getText());
            List<PollChoice> choices = info.getChoices();
            // Each voter list is fetched and discarded, so the getter runs for every choice before
            // the poll leaves this call.
            for (PollChoice pollChoice : choices) {
                pollChoice.getVoterJids();
            }
        } else {
            info = new MessagePoll();
        }
        return info;
    }

    public MessagePollLoader(MessagePollStore store, String stanzaId) {
        this.store = store;
        this.stanzaId = stanzaId;
    }
}
