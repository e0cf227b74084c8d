/*
 * Observer for untag events on AppEvents' read-stanza stream; it tells the view that an id lost
 * its tag.
 */
package app.chat.tags;

import android.text.TextUtils;

import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

public class UntagSubscriber extends BaseObserver {
    public final TagsPresenter presenter;

    public UntagSubscriber(TagsPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object obj) {
        String str = (String) obj;

        Logger.log(TagsPresenter.TAG, "addTagUntagMessageListener->getOnUntagMessageSubject");
        // Ids that are empty or only whitespace are ignored; a null id would throw on trim.
        if (!TextUtils.isEmpty(str.trim())) {
            presenter.view.updateTag(str, false);
        }
    }
}
