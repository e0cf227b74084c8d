/*
 * Writes the given MessageFile's current fields to its existing row through the repository's file
 * DAO. It returns the same instance so it can feed the next step of a Callable-based chain.
 */
package app.chat.query;

import com.norsalor.altmessenger.data.entity.MessageFile;

import java.util.concurrent.Callable;

public final class MessageFileUpdateTask implements Callable<MessageFile> {
    public final ChatMessageRepository repository;

    public final MessageFile file;

    @Override
    public final MessageFile call() {
        repository.fileDao.update(file);

        return file;
    }

    public MessageFileUpdateTask(ChatMessageRepository repository, MessageFile file) {
        this.repository = repository;
        this.file = file;
    }
}
