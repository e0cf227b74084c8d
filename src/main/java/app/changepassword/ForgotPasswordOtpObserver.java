/*
 * Handles the reply to the forgotten-password OTP request. It turns a network failure or an
 * unsuccessful reply into a toast on the login view, and opens the password reset for the stored
 * user name when the server accepts the request. Transport errors arrive in onError, and HTTP
 * replies arrive in onNext, whatever their status code.
 */
package app.changepassword;

import android.content.Context;

import com.norsalor.altmessenger.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.auth.model.ResponseStatus;
import app.media.listener.ProgressListener;
import app.search.BasePresenter;
import app.util.AppUtils;
import app.util.BaseObserver;
import app.util.Logger;

import retrofit2.Response;

public class ForgotPasswordOtpObserver extends BaseObserver {
    public final LoginPresenter presenter;
    public final String userName;

    /**
     * userName is kept only so onNext can hand it to openForgotPassword when the server accepts
     * the request.
     */
    public ForgotPasswordOtpObserver(LoginPresenter presenter, BasePresenter basePresenter, String userName) {
        super(basePresenter);
        this.presenter = presenter;
        this.userName = userName;
    }

    /**
     * The order of the checks matters. SocketTimeoutException, ConnectException and
     * UnknownHostException are all IOExceptions, so testing IOException first would give every one
     * of them the 403 text.
     */
    @Override
    public void onError(Throwable th) {
        Logger.logError(th);
        ProgressListener view = presenter.view;
        Context context = presenter.context;
        String message;
        if (th instanceof SocketTimeoutException) {
            message = context.getString(R.string.http_error_connection_timeout);
        } else if (th instanceof ConnectException || th instanceof UnknownHostException) {
            message = context.getString(R.string.no_internet_connection);
        } else if (th instanceof IOException) {
            // Any other IOException gets the 403 text; all remaining throwables get the generic
            // message.
            message = context.getString(R.string.http_error_403);
        } else {
            message = context.getString(R.string.something_went_wrong);
        }
        view.showToast2(message);
    }

    @Override
    public void onNext(Object obj) {
        // The cast is unchecked. A value of another type fails as soon as it is used as a
        // Response.
        Response<ResponseStatus> response = (Response<ResponseStatus>) obj;
        presenter.view.hideProgress();
        // A non-2xx status or an empty body shows the generic message without reading the body.
        if (response.isSuccessful() && response.body() != null) {
            ResponseStatus responseStatus = response.body();
            // When the server refuses the request, its own message is shown if it has one;
            // otherwise the generic text is used.
            if (!responseStatus.isSuccess()) {
                String message = presenter.context.getString(R.string.something_went_wrong);
                // getMessageCode is checked for null before its message is read. A blank message
                // also falls back to the generic text.
                if (responseStatus.getMessageCode() == null || !AppUtils.isNotBlank(responseStatus.getMessageCode().getMessage()))
                    presenter.view.showToast2(message);
                else
                    presenter.view.showToast2(responseStatus.getMessageCode().getMessage());
            } else
                presenter.view.openForgotPassword(userName);
        } else {
            presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
        }

    }
}
