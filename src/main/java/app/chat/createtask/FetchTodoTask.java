package app.chat.createtask;

import android.text.TextUtils;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.TodoIQRequestType;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;

import app.config.UserConfigManager;
import app.iq.cctodo.FollowUpTodoIQ;
import app.util.AppUtils;
import app.util.Logger;

public final class FetchTodoTask implements Callable {
    public final TodoPresenter owner;
    public final TodoIQRequestType requestType;
    public final String taskId;

    public FetchTodoTask(TodoPresenter owner, TodoIQRequestType requestType, String taskId) {
        this.owner = owner;
        this.requestType = requestType;
        this.taskId = taskId;
    }

    @Override
    public Object call() {
        try {
            // The request type goes out as the decimal string of its numeric value.
            String type = String.valueOf(requestType.getVal());
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            IQ iq = connection.createStanzaCollectorAndSend(new FollowUpTodoIQ(UserConfigManager.jid,
                    TextUtils.isEmpty(taskId) ? "0" : taskId, type)).nextResultOrThrow(60000L);
            if (iq.getType() == IQ.Type.result) {
                FollowUpTodoIQ response = (FollowUpTodoIQ) iq;
                TodoPresenter.TodoResponse result = owner.new TodoResponse();
                // Unchecked cast; the items list is the reply's own list object.
                result.items = (ArrayList) response.tasks;
                result.message = response.externalRef;
                result.type = requestType;
                return result;
            }
        } catch (SmackException.NotConnectedException e) {
            Logger.logException(e);
            // Only the not-connected failure is also passed to AppUtils.handleNotConnected; other
            // exceptions are just logged.
            AppUtils.handleNotConnected();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return owner.new TodoResponse();
    }

}
