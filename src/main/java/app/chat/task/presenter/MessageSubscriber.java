/*
 * Observer that casts each emitted value to a ChatMessage and passes it to the presenter's view.
 * On an error it logs it and tells the view to show a failure.
 */
package app.chat.task.presenter;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

public class MessageSubscriber extends BaseObserver {

    public final MessagePresenter presenter;

    public MessageSubscriber(MessagePresenter presenter, BasePresenter base) {
        super(base);
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logError(e);
        presenter.view.showFailure();
    }

    @Override
    public void onNext(Object value) {
        // Any emission that is not a ChatMessage fails this cast with ClassCastException.
        ChatMessage message = (ChatMessage) value;
        presenter.view.showMessage(message);
    }

}
