package app.chat.query;

import java.util.concurrent.Callable;

public final class DeleteChatCallable implements Callable {

    /**
     * @param repository Chat message repository.
     * @param chatId     Id of the chat message.
     */
    public DeleteChatCallable(ChatMessageRepository repository, String chatId) {
        this.repository = repository;
        this.chatId = chatId;
    }

    /**
     * Always reports TRUE once markLastThreadMessage returns; anything it throws propagates to the
     * caller.
     */
    @Override
    public final Object call() {
        repository.markLastThreadMessage(chatId);
        return Boolean.TRUE;
    }

    public final ChatMessageRepository repository;
    public final String chatId;

}
