/*
 * Observer for HTTP responses that hides the view's progress indicator on both paths. It parses
 * each response through HttpErrorMessages and shows either success or the parsed error text; on a
 * stream error it only logs and hides progress.
 */
package app.chat.task.presenter;

import kotlin.Triple;

import retrofit2.Response;

import app.chat.notify.HttpErrorMessages;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

public class ResponseSubscriber extends BaseObserver {

    public final MessagePresenter presenter;

    public ResponseSubscriber(MessagePresenter presenter, BasePresenter base) {
        super(base);
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logError(e);
        presenter.view.hideProgress();
    }

    @Override
    public void onNext(Object value) {
        Response response = (Response) value;
        presenter.view.hideProgress();
        // The first item of the triple is read as the success flag and the second as the error
        // message. The presenter's context is used for parsing, and false is passed as the third
        // argument.
        Triple result = HttpErrorMessages.INSTANCE.parseResponse(
                presenter.context, response, false);
        // Unboxing throws NullPointerException if the first element is null.
        if (!(Boolean) result.getFirst()) {
            presenter.view.showError((String) result.getSecond());
        } else {
            presenter.view.showSuccess();
        }
    }

}
