/*
 * Same CcTodoIq round trip as for the chat presenter, but held by a MessageSender. It maps
 * enabled, extra info and remark onto a TaskResult, and blocks up to ten seconds in call().
 */
package app.chat.createtask;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import app.iq.cctodo.CcTodoIq;
import app.util.Logger;

public final class FetchMessageTask implements Callable {
    public final MessageSender presenter;
    public final ChatMessage message;

    public FetchMessageTask(MessageSender presenter, ChatMessage message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public Object call() {
        try {
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            // A timeout after 10000 ms or an error reply throws, and the catch below logs it.
            IQ iq = connection.createStanzaCollectorAndSend(new CcTodoIq(message)).nextResultOrThrow(10000L);
            if (iq.getType() == IQ.Type.result) {
                CcTodoIq response = (CcTodoIq) iq;
                return new TaskResult(response.enabled, response.extraInfo, response.remark);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Failures and non-result replies both end in an empty TaskResult with success false.
        return new TaskResult();
    }
}
