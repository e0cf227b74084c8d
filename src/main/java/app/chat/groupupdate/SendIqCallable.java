/*
 * Performs the blocking XMPP exchange for RemoteSessionPresenter. It builds a GroupInfoUpdateIQ
 * from the presenter's user JID, client id and view resource plus the given type, content and
 * target, sends it, and returns the reply for IqResultMapper.
 */
package app.chat.groupupdate;

import com.norsalor.altmessenger.application.ApplicationLoader;

import app.xmpp.iq.GroupInfoUpdateIQ;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public final class SendIqCallable implements Callable {
    public final RemoteSessionPresenter presenter;
    public final String type;
    public final String content;
    public final String target;

    @Override
    public final Object call() {
        IQ mapped = null;

        try {
            AbstractXMPPConnection connection = ApplicationLoader.connectionManager.connection;
            String sessionJid = presenter.getUserJid();
            // The client id is cached on the presenter, so only the first call reads the local JID
            // from the session.
            if (presenter.clientId == null) {
                presenter.clientId = presenter.session.getLocalJid();
            }
            String clientId = presenter.clientId;
            IQ nextResultOrThrow;
            {
                // nextResultOrThrow waits at most 30000 ms, thirty seconds, and throws on a
                // timeout or an error reply, which lands in the catch below.
                nextResultOrThrow= connection.createStanzaCollectorAndSend(new GroupInfoUpdateIQ(sessionJid, clientId, presenter.view.getResource(), type, content, target)).nextResultOrThrow(30000L);
            }
            mapped = nextResultOrThrow;
            return mapped;
        } catch (Exception e) {
            e.printStackTrace();
            // on any failure report an unsuccessful IQ
            mapped=new GroupInfoUpdateIQ(false);
            return mapped;

        }

    }

    public SendIqCallable(RemoteSessionPresenter presenter, String type, String content, String target) {
        this.presenter = presenter;
        this.type = type;
        this.content = content;
        this.target = target;
    }
}
