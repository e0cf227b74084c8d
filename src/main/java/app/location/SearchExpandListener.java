/*
 * Hides the activity's toolbar when the search menu item collapses, and always lets the item
 * expand.
 */
package app.location;

import android.view.MenuItem;

import com.norsalor.altmessenger.ui.location.LocationActivity;

public class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final LocationActivity activity;

    public SearchExpandListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        this.activity.hideToolbar();
        // Under the OnActionExpandListener contract, returning false asks the menu item not to
        // collapse.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }
}
