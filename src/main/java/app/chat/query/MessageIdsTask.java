/*
 * Inserts each message through the repository in list order. It returns the ids that insertMessage
 * reports, one per message at the same index. An empty list gives an empty result; a failing
 * insert stops the loop, and earlier inserts are not undone here.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class MessageIdsTask implements Callable<ArrayList<Long>> {
    public final ChatMessageRepository repository;

    public final ArrayList<ChatMessage> messages;

    @Override
    public final ArrayList<Long> call() {
        Objects.requireNonNull(repository);

        ArrayList<Long> ids = new ArrayList<Long>();

        for (ChatMessage message : messages) {
            ids.add(Long.valueOf(repository.insertMessage(message)));
        }
        return ids;
    }

    public MessageIdsTask(ChatMessageRepository repository, ArrayList<ChatMessage> messages) {
        this.repository = repository;
        this.messages = messages;
    }
}
