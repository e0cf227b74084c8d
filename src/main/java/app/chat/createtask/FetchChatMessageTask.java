/*
 * Sends a CcTodoIq for one message. It maps the reply's enabled flag, extra info and remark onto a
 * TaskResult's success, payload and error-message fields. call() blocks for up to ten seconds.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import app.iq.cctodo.CcTodoIq;
import app.util.Logger;

public final class FetchChatMessageTask implements Callable {
    public final ChatPresenter presenter;
    public final ChatMessage message;

    public FetchChatMessageTask(ChatPresenter presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object call() {
        try {
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            // Times out after 10000 ms; a timeout or an error reply throws and is logged below.
            IQ iq = connection.createStanzaCollectorAndSend(new CcTodoIq(message)).nextResultOrThrow(10000L);
            if (iq.getType() == IQ.Type.result) {
                CcTodoIq response = (CcTodoIq) iq;
                return new TaskResult(response.enabled, response.extraInfo, response.remark);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Any failure or non-result reply yields an empty TaskResult, whose success is false.
        return new TaskResult();
    }
}
