/*
 * Callable that asks the XMPP server for the current user's tagged message ids. It sends a
 * TagMessagesIq and waits for the reply, and on any failure returns an empty TagMessagesIq.
 */
package app.chat.tags;

import com.norsalor.altmessenger.application.ApplicationLoader;

import app.xmpp.iq.TagMessagesIq;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.stringprep.XmppStringprepException;

public final class TagsRequestTask implements Callable {
    public final TagsPresenter presenter;

    @Override
    public final Object call() throws XmppStringprepException {
        // This check and the IQ construction sit outside the try, so a null presenter or a
        // stringprep failure is thrown to the caller.
        Objects.requireNonNull(presenter);

        TagMessagesIq it = new TagMessagesIq(presenter.dataManager.getCurrentUserJid());
        IQ messagesResponse;

        try {
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            Objects.requireNonNull(connection);

            // Waits up to 10000 ms for the reply.
            messagesResponse = (IQ) connection.createStanzaCollectorAndSend(it).nextResultOrThrow(10000L);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing connection, a timeout or an error reply all end here and become an empty
            // id list.
            messagesResponse = new TagMessagesIq(new ArrayList<String>());
        }
        return messagesResponse;
    }

    public TagsRequestTask(TagsPresenter presenter) {
        this.presenter = presenter;
    }
}
