/*
 * Runs the domain lookup for a CompressListener view. checkDomain wraps email and mobile in a
 * ContactUpdateRequest, sends it through DataManager's unauthorized Retrofit instance and handles
 * the reply in an inline BaseObserver. cacheStore gets no value from the constructor, so it must
 * be set before checkDomain is called; the context field supplies the message strings.
 */
package app.changepassword;

import android.content.Context;

import app.auth.model.MessageCodeResponse;
import app.chat.data.DataManager;
import app.login.request.ContactUpdateRequest;
import app.media.listener.CompressListener;
import app.search.BasePresenter;
import app.util.BaseObserver;

import com.norsalor.altmessenger.R;

import io.reactivex.Observable;

import retrofit2.Response;

public class DomainCheckPresenter extends BasePresenter<CompressListener> {
    public final Context context;
    public DataManager cacheStore;


    public DomainCheckPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends email and mobile through the unauthorized client. A successful body with a message
     * code attaches the success text, while a failed or empty body calls showHelpDeskDialog.
     */
    public void checkDomain(String email, String mobile) {
        // Progress is shown first and hidden at the start of onNext, whatever the response.
        view.showProgress();
        final ContactUpdateRequest.ContactInput input;
        input = new ContactUpdateRequest.ContactInput();
        input.setUserEmail(email);
        input.setUserMobile(mobile);
        ContactUpdateRequest updateRequest = new ContactUpdateRequest(input);
        Observable request = cacheStore.getUnAuthorizedRetrofitInstance("https://app.example").knowYourDomain(updateRequest);
        subscribeAsync(request, new BaseObserver(this) {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object response) {
                Response<MessageCodeResponse> r = (Response<MessageCodeResponse>) response;
                view.hideProgress();
                // Only HTTP 200 is handled; a null Response or any other status hides progress and
                // shows nothing further.
                if (r != null && r.code() == 200) {
                    MessageCodeResponse body = r.body();
                    if (body == null || !body.isSuccess()) {
                        view.showHelpDeskDialog();
                    } else {
                        // A successful body without a message code falls back to the generic error
                        // text.
                        if (body.getMessageCode() != null) {
                            view.onAttach(context.getString(R.string.text_domain_success));
                        } else {
                            view.showToast2(context.getString(R.string.something_went_wrong));
                        }
                    }
                }
            }
        });
    }


}
