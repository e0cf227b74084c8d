/*
 * Turns the Boolean from the session-saving step of completeLogin into a contact stream. For a new
 * user it builds a one-to-one contact from the login response and saves it through the data
 * manager. Otherwise it emits a placeholder contact without touching the database. Either way the
 * emitted contact goes on to the isExistInDB check.
 */
package app.changepassword;

import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.ChatType;

import app.util.AppUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.security.SecureRandom;

public final class ContactCreationFunction implements Function {
    public final String jid;
    public final String name;
    public final String email;
    public final String imageUrl;
    public final LoginPresenter presenter;

    public ContactCreationFunction(LoginPresenter loginPresenter, String jid, String name, String email, String imageUrl) {
        presenter = loginPresenter;
        this.jid = jid;
        this.name = name;
        this.email = email;
        this.imageUrl = imageUrl;
    }

    @Override public final Object apply(Object obj) {
        boolean isNewUser = (Boolean) obj;
        Observable contactObservable;
        if (isNewUser) {
            ContactDetail detail = new ContactDetail();
            detail.setJid(jid);
            detail.setName(name);
            // The colour code comes from AppUtils.pickRandomString with a SecureRandom, so it can
            // differ for each new contact.
            detail.setColorCode(AppUtils.pickRandomString(new SecureRandom()));
            detail.setChatType(ChatType.ONE_TO_ONE);
            detail.setEmail(email);
            detail.setImageOriginalUrl(imageUrl);
            contactObservable = this.presenter.dataManager.saveContactDetail(detail);
        } else {
            // Existing users get a blank, unsaved ContactDetail; the isExistInDB mapping in
            // completeLogin then decides whether the message status is synced.
            contactObservable = Observable.just(new ContactDetail());
        }
        return contactObservable;
    }
}
