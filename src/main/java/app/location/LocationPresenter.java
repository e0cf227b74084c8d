/*
 * Location-screen presenter holding the context for string lookups and a DataManager, settings,
 * which searches need but the constructor leaves unset.
 */
package app.location;

import android.content.Context;

import app.chat.data.DataManager;
import app.search.BasePresenter;

public class LocationPresenter extends BasePresenter<LocationView> {
    public final Context context;
    public DataManager settings;

    public LocationPresenter(Context context) {
        this.context = context;
    }
}
