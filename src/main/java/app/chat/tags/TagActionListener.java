/*
 * Handles the string result of a message action by posting the returned id to one of two AppEvents
 * streams, and sends errors to the presenter's view.
 */
package app.chat.tags;

import app.chat.query.MessageActionsRepository;
import app.connection.AppEvents;

public class TagActionListener implements MessageActionsRepository.StringListener {
    public final boolean add;
    public final TagsPresenter presenter;

    @Override
    public void onResult(String str) {
        // The read stream is the one TagsPresenter listens to through UntagSubscriber.
        if (add) {
            AppEvents.instance.postDeliveredStanzaId(str);
        } else {
            AppEvents.instance.postReadStanzaId(str);
        }
    }

    @Override
    public void showError(String str) {
        presenter.view.showError(str);
    }

    public TagActionListener(TagsPresenter tagsPresenter, boolean add) {
        this.presenter = tagsPresenter;
        this.add = add;
    }
}
