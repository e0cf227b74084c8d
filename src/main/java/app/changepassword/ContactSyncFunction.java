/*
 * Final step of completeLogin. When the contact exists in the database, it switches to
 * updateMessageStatus for the current server host, jid and name; otherwise it emits false, which
 * ends the login as a failure.
 */
package app.changepassword;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class ContactSyncFunction implements Function {
    public final String jid;
    public final String name;
    public final LoginPresenter presenter;

    public ContactSyncFunction(LoginPresenter loginPresenter, String jid, String name) {
        presenter = loginPresenter;
        this.jid = jid;
        this.name = name;
    }

    @Override public final Object apply(Object obj) {
        boolean isContactSynced = (Boolean) obj;
        return isContactSynced ? this.presenter.dataManager.updateMessageStatus(presenter.getServerHost(), jid, name) : Observable.just(Boolean.FALSE);
    }
}
