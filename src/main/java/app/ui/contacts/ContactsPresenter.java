/*
 * Presenter for a ContactsView; all behaviour comes from BasePresenter.
 */
package app.ui.contacts;

import app.search.BasePresenter;

public class ContactsPresenter extends BasePresenter<ContactsView> {
}
