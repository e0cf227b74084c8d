/*
 * Observer that passes each emitted list of messages to the tags view for display.
 */
package app.chat.tags;

import app.search.BasePresenter;
import app.util.BaseObserver;


import java.util.List;

public class TagsListSubscriber extends BaseObserver {
    public final TagsPresenter presenter;

    public TagsListSubscriber(TagsPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object obj) {
        // The emission must be a List, or the cast throws.
        List list = (List) obj;

        this.presenter.view.showMessages(list);
    }
}
