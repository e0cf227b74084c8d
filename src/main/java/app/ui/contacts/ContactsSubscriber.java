/*
 * Observer that receives an emitted contact list and forwards it to the presenter's view through
 * showContacts. The separate BasePresenter goes to the base observer.
 */
package app.ui.contacts;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BasePresenter;
import app.util.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public class ContactsSubscriber extends BaseObserver {

    public final ContactsPresenter presenter;

    public ContactsSubscriber(final ContactsPresenter presenter, final BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        // The value must be an ArrayList, or this throws ClassCastException; the element type is
        // not checked here.
        final List<ContactDetail> contactDetailList = (ArrayList<ContactDetail>) o;
        (this.presenter.view).showContacts(contactDetailList);
    }
}
