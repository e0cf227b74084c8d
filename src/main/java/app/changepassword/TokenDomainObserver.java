/*
 * First stage of a token-checked domain lookup for DomainCheckPresenter. A 200 reply whose body
 * succeeds with at least one data item yields an auth token. The token is sent with the
 * constructor's four strings in an AuthRequest through doKnowYourDomainCheckToken, and
 * HelpDeskObserver handles that second reply, so progress stays shown on this path. Every other
 * outcome hides progress and shows a message, and onError maps exception types like
 * HelpDeskObserver.
 */
package app.changepassword;

import android.content.Context;

import app.auth.model.BottomNavigationResponse;
import app.login.request.AuthRequest;
import app.search.BasePresenter;
import app.util.BaseObserver;

import io.reactivex.Observable;

import com.norsalor.altmessenger.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

public class TokenDomainObserver extends BaseObserver {
    private final DomainCheckPresenter presenter;
    private final String loginId;
    private final String email;
    private final String phone;
    private final String username;

    /**
     * The four strings are stored as given and read only when the second request is built.
     */
    public TokenDomainObserver(DomainCheckPresenter presenter, BasePresenter basePresenter, String loginId, String email,
                               String phone, String username) {
        super(basePresenter);
        this.presenter = presenter;
        this.loginId = loginId;
        this.email = email;
        this.phone = phone;
        this.username = username;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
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
        Response<BottomNavigationResponse> r = (Response<BottomNavigationResponse>) response;
        if (r != null && r.code() == 200) {
            BottomNavigationResponse body = r.body();
            // All four checks are needed before get(0): an empty or null data list would otherwise
            // throw.
            if (body != null && body.isSuccess() && body.getResponseData() != null && body.getResponseData().size() > 0) {
                AuthRequest.AuthInput input = new AuthRequest.AuthInput();
                // Only the first data item's token is used; any further items are ignored.
                input.setAuthToken(body.getResponseData().get(0).getAuthToken());
                input.setDeviceId(loginId);
                input.setOrganizationId(email);
                input.setUserMail(phone);
                input.setMobileNo(username);
                AuthRequest request = new AuthRequest(input);
                // The request reads cacheStore.versionCode, so cacheStore must already be set on
                // the presenter.
                Observable authObservable = presenter.cacheStore.doKnowYourDomainCheckToken(presenter.cacheStore.versionCode, request);
                // The same presenter serves both as the source of the view and as the
                // BasePresenter for the chained observer.
                presenter.subscribeAsync(authObservable, new HelpDeskObserver(presenter, presenter));
            } else {
                // Progress is hidden here because no second request follows on this path.
                presenter.view.hideProgress();
                if (body != null && body.getMessageCode() != null && body.getMessageCode().getDescription() != null) {
                    presenter.view.showToast2(body.getMessageCode().getDescription());
                    if (body.getMessageCode().getMessage() != null && body.getMessageCode().getMessage().equals("EC201")) {
                        // With EC201 the server's description is shown and then onReset is called.
                        presenter.view.onReset();
                    } else {
                        presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
                    }
                } else {
                    presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
                }
            }
        } else {
            // A null Response or any status other than 200 ends the flow here.
            presenter.view.hideProgress();
            presenter.view.showToast2(presenter.context.getString(R.string.something_went_wrong));
        }
    }
}
