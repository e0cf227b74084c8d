/*
 * Handles the help-desk submission reply for DomainCheckPresenter; TokenDomainObserver subscribes
 * it for the token-checked request. Progress is hidden first in both callbacks. onNext tries, in
 * order, the HttpErrorMessages unsuccessful-response check, a 200 with a successful body, a 200
 * with a failed body, and then any other status. onError uses the same four-way exception mapping
 * as ChangePasswordObserver.
 */
package app.changepassword;

import android.content.Context;
import android.text.TextUtils;

import app.auth.model.ResponseDataList;
import app.chat.notify.HttpErrorMessages;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

public class HelpDeskObserver extends BaseObserver {
    private final DomainCheckPresenter presenter;

    public HelpDeskObserver(DomainCheckPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        presenter.view.hideProgress();
        Context context = presenter.context;
        String message;
        // connection failures are IOExceptions too, so they are checked first
        if (e instanceof SocketTimeoutException) {
            message = context.getString(R.string.http_error_connection_timeout);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = context.getString(R.string.no_internet_connection);
        } else if (e instanceof IOException) {
            message = context.getString(R.string.http_error_403);
        } else {
            message = context.getString(R.string.something_went_wrong);
        }
        presenter.view.showToast2(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        Response<ResponseDataList> r = (Response<ResponseDataList>) response;
        presenter.view.hideProgress();
        // Responses this check flags get the code-specific text from HttpErrorMessages, so the
        // later branches see only the rest.
        if (HttpErrorMessages.INSTANCE.isUnsuccessfulResponse(r)) {
            presenter.view.showToast2(HttpErrorMessages.INSTANCE.getHttpErrorMessage(presenter.context, r.code()));
        } else if (r.code() == 200) {
            ResponseDataList body = r.body();
            // Success reports the server's description; a success without a message code gets the
            // generic text.
            if (body != null && body.isSuccess()) {
                if (body.getMessageCode() != null) {
                    presenter.view.showToast2(body.getMessageCode().getDescription());
                } else {
                    presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
                }
            } else {
                // The default warning is replaced by the server's description only when that
                // description is non-empty.
                String warning = presenter.context.getString(R.string.server_encountered_error);
                if (body != null && body.getMessageCode() != null) {
                    if (!TextUtils.isEmpty(body.getMessageCode().getDescription())) {
                        warning = body.getMessageCode().getDescription();
                    }
                    // Message code EC201 counts as a completed submission: instead of a toast,
                    // onAttach gets the submission text and onReset is called. Checking
                    // getMessage() for null first keeps a null message from throwing in equals.
                    if (body.getMessageCode().getMessage() != null && body.getMessageCode().getMessage().equals("EC201")) {
                        presenter.view.onAttach(presenter.context.getString(R.string.text_help_desk_submission));
                        presenter.view.onReset();
                    } else {
                        presenter.view.showToast2(warning);
                    }
                } else {
                    presenter.view.showToast2(warning);
                }
            }
        } else {
            // Reached for a status that passed the HttpErrorMessages check but is not 200.
            presenter.view.showToast2(presenter.context.getString(R.string.error_try_again));
        }
    }
}
