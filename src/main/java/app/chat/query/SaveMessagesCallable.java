/*
 * Saves a batch of received chat messages carried in a Kotlin Triple and returns a rearranged
 * Triple for later steps. Saving happens only when the first element is true. The third element is
 * the message list, and the second is passed on in the result.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Triple;

public final class SaveMessagesCallable implements Callable {

    public SaveMessagesCallable(ChatMessageRepository repository, Triple messagesData) {
        this.repository = repository;
        this.messagesData = messagesData;
    }

    @Override
    public final Object call() {
        {
            final ChatMessageRepository repository = this.repository;
            {
                // A null first element would throw NullPointerException on unboxing in the if
                // test.
                Boolean first = (Boolean)messagesData.getFirst();
                if (first) {
                    // The list is cast without checks; any element that is not a ChatMessage
                    // throws ClassCastException partway through, after earlier messages are
                    // already saved.
                    ArrayList messages = (ArrayList)messagesData.getThird();
                    if (!messages.isEmpty()) {
                        for (Object messageObj : messages) {
                            ChatMessage message = (ChatMessage)messageObj;
                            repository.saveReceivedMessage(message);
                        }
                    }
                }
            }
            // Given (true, x, [m1, m2]), saves m1 and m2 and returns (true, TRUE, x); when the
            // flag is false nothing is saved, but the same shape is returned.
            return new Triple(messagesData.getFirst(), Boolean.TRUE, messagesData.getSecond());
        }
    }

    public final ChatMessageRepository repository;
    public final Triple messagesData;
}
