/*
 * Observer that tells the tags view when tags have been updated, and on failure logs the throwable
 * and shows a generic error.
 */
package app.chat.tags;

import com.norsalor.altmessenger.R;

import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import java.util.HashMap;

public class TagsErrorSubscriber extends BaseObserver {
    public final TagsPresenter presenter;

    @Override
    public void onError(Throwable th) {
        Logger.logException(th);
        // Shows the localized generic message, not the throwable's own text.
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong));
    }

    @Override
    public void onNext(Object obj) {
        HashMap hashMap = (HashMap) obj;

        // The emitted map's contents are not passed on; the view is only told to refresh.
        this.presenter.view.onTagsUpdated();
    }

    public TagsErrorSubscriber(TagsPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }
}
