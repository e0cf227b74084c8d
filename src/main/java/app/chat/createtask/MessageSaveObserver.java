package app.chat.createtask;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import app.search.BasePresenter;
import app.util.BaseObserver;
import io.reactivex.Observable;

/**
 * When a stored message comes back, saves it through the session and merges the emitted message
 * into it.
 */
public class MessageSaveObserver extends BaseObserver {
    public final ChatPresenter presenter;

    public MessageSaveObserver(ChatPresenter presenter, BasePresenter presenter1) {
        super(presenter1);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        ChatMessage outgoingMessage = (ChatMessage) o;
        // only messages that were already stored are processed
        if (outgoingMessage.getMessageId() != null && outgoingMessage.getMessageId() > 0) {
            // Reached only with a positive id; the null test comes first because comparing a null
            // boxed id would throw.
            Observable<ChatMessage> chatMessageObservable =
                    presenter.session.updateStoredMessage(outgoingMessage);
            // The same ChatPresenter serves as target and base presenter.
            MessageToDoMerger messageSaveObserver = new MessageToDoMerger(presenter, presenter, outgoingMessage);
            chatMessageObservable
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(messageSaveObserver);
        }

    }
}
