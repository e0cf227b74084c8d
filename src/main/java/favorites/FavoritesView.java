/*
 * Display callbacks: FavoritesObserver passes individuals to showFavorites and groups to
 * showContacts.
 */
package favorites;

import com.norsalor.altmessenger.data.entity.ContactDetail;

import app.search.BaseView;

import java.util.List;

public interface FavoritesView extends BaseView {
    void showContacts(List<ContactDetail> contactDetails);

    void showFavorites(List<ContactDetail> contactDetails);
}
