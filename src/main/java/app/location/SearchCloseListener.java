/*
 * Hides the activity's toolbar when the search view closes.
 */
package app.location;

import androidx.appcompat.widget.SearchView;

import com.norsalor.altmessenger.ui.location.LocationActivity;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final LocationActivity activity;

    public SearchCloseListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override // androidx.appcompat.widget.SearchView.OnCloseListener
    public final boolean onClose() {
        this.activity.hideToolbar();
        // Returning false keeps SearchView's own close handling, which clears and dismisses the
        // field.
        return false;
    }
}
