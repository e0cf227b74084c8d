/*
 * Serves message polls as RxJava Observables backed by greenDAO DAOs. Reading builds a
 * MessagePollLoader, and saving runs an UpdatePollTask and then flat-maps its result through a
 * MessageUpdateFunction for the chat message. Both receive this store, and so share its DAOs.
 * Observable.fromCallable runs that work only when the Observable is subscribed.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.ChatMessageDao;
import com.norsalor.altmessenger.data.entity.DaoSession;
import com.norsalor.altmessenger.data.entity.MessagePoll;
import com.norsalor.altmessenger.data.entity.MessagePollDao;
import com.norsalor.altmessenger.data.entity.PollChoiceDao;

public class MessagePollStore implements MessagePollRepository {

    /**
     * Public so that the loader, update task and update function built from this store can reach
     * the DAOs.
     */
    public final MessagePollDao messagePollDao;
    public final ChatMessageDao chatMessageDao;
    public final PollChoiceDao pollChoiceDao;

    public MessagePollStore(DaoSession daoSession) {

        this.chatMessageDao = daoSession.getChatMessageDao();
        daoSession.getContactDetailDao();
        this.messagePollDao = daoSession.getMessagePollDao();
        this.pollChoiceDao = daoSession.getPollChoiceDao();
    }

    @Override
    public io.reactivex.Observable<MessagePoll> getMessagePoll(String stanzaId) {

        return io.reactivex.Observable.fromCallable(new MessagePollLoader(this, stanzaId));
    }

    @Override
    public io.reactivex.Observable<Boolean> saveMessagePoll(ChatMessage message, MessagePoll messagePoll) {

        // The poll write finishes before the message update is subscribed to, so the message step
        // sees the saved poll.
        return io.reactivex.Observable.fromCallable(new UpdatePollTask(this, messagePoll)).flatMap(
                new MessageUpdateFunction(this, message));
    }


}
