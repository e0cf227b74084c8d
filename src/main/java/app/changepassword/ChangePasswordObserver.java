/*
 * Handles the change-password response for PasswordPresenter's view. onError turns the exception
 * type into one of four messages. onNext unwraps the Retrofit Response, and only a successful HTTP
 * status whose ResponseStatus body reports success passes the password given at construction to
 * onSelectFile. Every other outcome shows a message, and progress is hidden in both callbacks.
 */
package app.changepassword;

import android.content.Context;

import app.auth.model.ResponseStatus;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import com.norsalor.altmessenger.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

public class ChangePasswordObserver extends BaseObserver {


    final private PasswordPresenter presenter;
    /**
     * The password kept for forwarding to onSelectFile; this observer does not check it.
     */
    final private String password;



    public ChangePasswordObserver(PasswordPresenter presenter, BasePresenter basePresenter, String password) {
        super(basePresenter);
        this.presenter = presenter;
        this.password = password;
    }

    @Override
    public void onError(Throwable value) {
        Logger.logException(value);
        String message;
        Context context = presenter.context;

        // connection failures are IOExceptions too, so they are checked first
        if (value instanceof SocketTimeoutException) {
            message = context.getString(R.string.http_error_connection_timeout);
        } else if (value instanceof ConnectException || value instanceof UnknownHostException) {
            message = context.getString(R.string.no_internet_connection);
        } else if (value instanceof IOException) {
            // Example: an EOFException is an IOException but none of the earlier types, so it gets
            // the http_error_403 text.
            message = context.getString(R.string.http_error_403);
        } else {
            message = context.getString(R.string.something_went_wrong);
        }


        Logger.logWarning("ChangePassword", message);
        presenter.view.hideProgress();
        presenter.view.showToast2(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        Response<ResponseStatus> r = (Response<ResponseStatus>) response;
        presenter.view.hideProgress();
        if (r != null && r.isSuccessful()) {
            ResponseStatus body = r.body();
            // A successful status can still carry no body, which is reported as a server error
            // rather than success.
            if (body == null) {
                presenter.view.showToast2(presenter.context.getResources().getString(R.string.server_encountered_error));

            } else {
                if (!body.isSuccess()) {
                    // When the body reports failure, the server's own message text is used if a
                    // message code exists.
                    if (body.getMessageCode() == null) {
                        presenter.view.showToast2(presenter.context.getResources().getString(R.string.server_encountered_error));
                    } else {
                        presenter.view.showToast2(body.getMessageCode().getMessage());
                    }
                } else {
                    presenter.view.onSelectFile(this.password);
                }
            }


        } else {


            // Reached for a null Response or a status outside 200 to 299, the range isSuccessful
            // accepts.
            presenter.view.showToast2(presenter.context.getString(R.string.server_returned_empty_response));
            presenter.view.hideProgress();

        }
    }


}
