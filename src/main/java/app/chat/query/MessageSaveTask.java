/*
 * Saves a single received message through the repository. When the repository returns null, a new
 * empty ChatMessage is returned instead, so callers get a blank object rather than null and must
 * check for it.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.concurrent.Callable;

public final class MessageSaveTask implements Callable<ChatMessage> {
    public final ChatMessageRepository repository;

    public final ChatMessage message;

    @Override
    public final ChatMessage call() {
        ChatMessage saved = repository.saveReceivedMessage(message);
        return saved == null ? new ChatMessage() : saved;
    }

    public MessageSaveTask(ChatMessageRepository repository, ChatMessage message) {
        this.repository = repository;
        this.message = message;
    }
}
