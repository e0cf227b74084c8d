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
import app.iq.cctodo.FetchTodoIQ;
import app.util.AppUtils;
import app.util.Logger;

public final class FetchTodoListTask implements Callable {

    public final TodoPresenter owner;
    public final TodoIQRequestType requestType;
    public final String userJid;
    public final String groupJid;
    public final String taskId;

    public FetchTodoListTask(TodoPresenter owner, TodoIQRequestType requestType, String userJid, String groupJid, String taskId) {
        this.owner = owner;
        this.requestType = requestType;
        this.userJid = userJid;
        this.groupJid = groupJid;
        this.taskId = taskId;
    }

    @Override
    public Object call() {
        try {
            // The request type is sent as the decimal string of its numeric value.
            String type = String.valueOf(requestType.getVal());
            AbstractXMPPConnection connection = ApplicationLoader.instance.connection;
            IQ iq = connection.createStanzaCollectorAndSend(new FetchTodoIQ(UserConfigManager.jid, userJid, groupJid,
                    TextUtils.isEmpty(taskId) ? "0" : taskId, type)).nextResultOrThrow(60000L);
            if (iq.getType() == IQ.Type.result) {
                FetchTodoIQ response = (FetchTodoIQ) iq;
                TodoPresenter.TodoResponse result = owner.new TodoResponse();
                // Unchecked cast: the reply's own list object becomes the items.
                result.items = (ArrayList) response.tasks;
                result.message = response.taskId;
                result.type = requestType;
                return result;
            }
        } catch (SmackException.NotConnectedException e) {
            Logger.logException(e);
            // Not-connected failures are logged and also reported to AppUtils.handleNotConnected;
            // every other failure is only logged.
            AppUtils.handleNotConnected();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return owner.new TodoResponse();
    }
}
