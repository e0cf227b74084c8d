/*
 * Observer that passes each emitted list of messages to the tags view as a refresh.
 */
package app.chat.tags;

import app.search.BasePresenter;
import app.util.BaseObserver;


import java.util.List;

public class TagsRefreshSubscriber extends BaseObserver {
    public final TagsPresenter presenter;

    public TagsRefreshSubscriber(TagsPresenter presenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object obj) {
        List list = (List) obj;

        this.presenter.view.showMessagesRefresh(list, true);
    }
}
