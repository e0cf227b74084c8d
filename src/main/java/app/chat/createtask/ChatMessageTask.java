/*
 * Sends one chat message to the server as an UpdateTodoIQ and turns the reply into a TaskResult.
 * call() blocks the calling thread for up to one minute while it waits for the reply.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import app.iq.cctodo.UpdateTodoIQ;
import app.util.Logger;

public final class ChatMessageTask implements Callable {
    public final ChatPresenter presenter;
    public final ChatMessage message;

    public ChatMessageTask(ChatPresenter presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object call() {
        try {
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            // nextResultOrThrow waits up to 60000 ms and throws on a timeout or an error reply;
            // both cases land in the catch below.
            IQ iq = connection.createStanzaCollectorAndSend(new UpdateTodoIQ(message)).nextResultOrThrow(60000L);
            if (iq.getType() == IQ.Type.result) {
                // Only a result-type reply is read. A reply of any other type, or a failed cast,
                // falls through to the empty result.
                UpdateTodoIQ response = (UpdateTodoIQ) iq;
                return new TaskResult(response.success, response.statusDetail, response.message);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Fallback on any failure: an empty TaskResult has success false and null payload and
        // error text.
        return new TaskResult();
    }
}
