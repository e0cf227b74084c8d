/*
 * Holds the Context that ResultObserver and ServerErrorObserver read, plus a DataManager field the
 * constructor leaves unset.
 */
package app.changepassword;

import android.content.Context;

import app.chat.data.DataManager;
import app.media.listener.SaveListener;
import app.search.BasePresenter;

public class AuthPresenter extends BasePresenter<SaveListener> {
    public Context context;
    public DataManager cacheStore;


    public AuthPresenter(Context context) {
        this.context = context;
    }


}
