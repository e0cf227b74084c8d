/*
 * Sends an IQ request over the XMPP connection held by a ConnectionManager, waits for the reply
 * and wraps the outcome in ConnectionManager.IqResponse. Ids 0 and 1 run identical send-and-wait
 * steps, and any other id throws. A reply is a success only if it is non-null, has type result and
 * is an IQNps. Every other outcome, including thrown errors, returns IqResponse(false, null).
 * Not-connected and no-response errors also call restart() on the manager before that failed
 * result is returned.
 */
package com.norsalor.altmessenger.ui.base;

import app.connection.ConnectionManager;
import app.util.Logger;
import com.norsalor.altmessenger.axmpp.iq.IQNps;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;

public final class IqNpsCallable<V> implements Callable<Object> {

    public final int id;

    public final Object manager;

    public final long timeoutMS;

    public final Object request;

    public IqNpsCallable(int id, long timeoutMS, Object manager, Object request) {
        this.id = id;
        this.timeoutMS = timeoutMS;
        this.manager = manager;
        this.request = request;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Id 0 falls through to the block after this branch, and id 1 runs a copy of the same
        // steps.
        if (this.id != 0) {
            if (this.id == 1) {
                try {
                    AbstractXMPPConnection connection = ((ConnectionManager) this.manager).connection;
                    // A null connection throws here, and the Throwable catch turns that into a
                    // failed response without calling restart().
                    kotlin.jvm.internal.Intrinsics.checkNotNull(connection);
                    // Waits up to timeoutMS for the reply.
                    IQ reply = (IQ) connection.createStanzaCollectorAndSend((IQ) this.request).nextResultOrThrow(this.timeoutMS);
                    // An error-type reply, or a reply of another IQ class, is treated as a failure
                    // rather than thrown.
                    if (reply != null && reply.getType() == IQ.Type.result && reply instanceof IQNps) {
                        return new ConnectionManager.IqResponse<>(true, reply);
                    }
                } catch (SmackException.NotConnectedException e) {
                    // Only this error and NoResponseException restart the manager; any other
                    // failure is just logged.
                    Logger.logException(e);
                    ((ConnectionManager) this.manager).restart();
                } catch (SmackException.NoResponseException e2) {
                    Logger.logException(e2);
                    ((ConnectionManager) this.manager).restart();
                } catch (Throwable th) {
                    Logger.logException(th);
                }
                return new ConnectionManager.IqResponse<>(false, null);
            }
            // Any id other than 0 or 1 throws a NullPointerException.
            throw null;
        }
        try {
            AbstractXMPPConnection connection = ((ConnectionManager) this.manager).connection;
            kotlin.jvm.internal.Intrinsics.checkNotNull(connection);
            IQ reply = (IQ) connection.createStanzaCollectorAndSend((IQ) this.request).nextResultOrThrow(this.timeoutMS);
            if (reply != null && reply.getType() == IQ.Type.result && reply instanceof IQNps) {
                return new ConnectionManager.IqResponse<>(true, reply);
            }
        } catch (SmackException.NotConnectedException e) {
            Logger.logException(e);
            ((ConnectionManager) this.manager).restart();
        } catch (SmackException.NoResponseException e2) {
            Logger.logException(e2);
            ((ConnectionManager) this.manager).restart();
        } catch (Throwable th) {
            Logger.logException(th);
        }
        return new ConnectionManager.IqResponse<>(false, null);
    }
}
