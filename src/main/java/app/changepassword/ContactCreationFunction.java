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

    public ContactCreationFunction(LoginPresenter loginPresenter, String s, String s2, String str, String str2) {
        presenter = loginPresenter;
        jid = s;
        name = s2;
        email = str;
        imageUrl = str2;
    }

    @Override public final Object apply(Object obj) {
        boolean isNewUser = (Boolean) obj;
        Observable contactObservable;
        if (isNewUser) {
            ContactDetail detail = new ContactDetail();
            detail.setJid(jid);
            detail.setName(name);
            detail.setColorCode(AppUtils.pickRandomString(new SecureRandom()));
            detail.setChatType(ChatType.ONE_TO_ONE);
            detail.setEmail(email);
            detail.setImageOriginalUrl(imageUrl);
            contactObservable = this.presenter.dataManager.saveContactDetail(detail);
        } else {
            contactObservable = Observable.just(new ContactDetail());
        }
        return contactObservable;
    }
}
