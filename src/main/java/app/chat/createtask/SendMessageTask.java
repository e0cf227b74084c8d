/*
 * Sends one message to the server as an UpdateTodoIQ on behalf of a MessageSender and maps the
 * reply onto a TaskResult. call() blocks for up to ten seconds while waiting.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import app.iq.cctodo.UpdateTodoIQ;
import app.util.Logger;

public final class SendMessageTask implements Callable {
    public final MessageSender presenter;
    public final ChatMessage message;

    public SendMessageTask(MessageSender presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object call() {
        try {
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            // nextResultOrThrow gives up after 10000 ms; timeouts and error replies throw into the
            // catch below.
            IQ iq = connection.createStanzaCollectorAndSend(new UpdateTodoIQ(message)).nextResultOrThrow(10000L);
            if (iq.getType() == IQ.Type.result) {
                UpdateTodoIQ response = (UpdateTodoIQ) iq;
                return new TaskResult(response.success, response.statusDetail, response.message);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Any failure or non-result reply returns an empty TaskResult with success false.
        return new TaskResult();
    }
}
