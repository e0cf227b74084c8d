/*
 * Merges the stored copy of a message, once the session returns it, back into the outgoing message
 * it was built from, then asks the ChatPresenter's view to display the outgoing message.
 */
package app.chat.createtask;

import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageToDo;
import com.norsalor.altmessenger.enums.MessageType;

import app.search.BasePresenter;
import app.util.BaseObserver;

public class MessageToDoMerger extends BaseObserver {
    public final ChatMessage message;
    public final ChatPresenter presenter;

    public MessageToDoMerger(ChatPresenter presenter, BasePresenter presenter1, ChatMessage outgoingMessage) {
        super(presenter1);
        this.presenter = presenter;
        this.message = outgoingMessage;
    }

    @Override
    public void onNext(Object o) {
        ChatMessage incomingMessage = (ChatMessage) o;
        MessageToDo incomingToDo = incomingMessage.getMessageToDo();
        MessageToDo outgoingToDo = message.getMessageToDo();
        // Task name and remark are copied onto the outgoing message's own to-do, mutating the held
        // message, so both messages must carry a to-do.
        outgoingToDo.setTaskName(incomingToDo.getTaskName());
        outgoingToDo.setRemark(incomingToDo.getRemark());
        // keep the higher of the two message types
        MessageType finalMessageType = message.getMessageTypeEnum();
        // Only a strictly greater incoming value wins: outgoing 3 and incoming 5 give 5, while
        // equal values keep the outgoing type.
        if (incomingMessage.getMessageTypeEnum().getVal() > message.getMessageTypeEnum().getVal()) {
            finalMessageType = incomingMessage.getMessageTypeEnum();
        }
        presenter.view.showMessage(message, finalMessageType);
    }
}
