package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessagePoll;

import io.reactivex.Observable;

/**
 * Poll storage: a poll is read by its message's stanza id and saved together with that message.
 */
public interface MessagePollRepository {
    Observable<MessagePoll> getMessagePoll(String stanzaId);

    Observable<Boolean> saveMessagePoll(ChatMessage message, MessagePoll messagePoll);
}
