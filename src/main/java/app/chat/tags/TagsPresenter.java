/*
 * Presenter for the tags screen. It holds the context, a data manager and a lazily built
 * MessageActionsRepository, and on construction subscribes to AppEvents' read-stanza stream so
 * untag events reach the view.
 */
package app.chat.tags;

import android.content.Context;

import app.search.BasePresenter;
import app.connection.AppEvents;
import app.chat.data.DataManager;
import app.chat.query.MessageActionsRepository;
import app.chat.tags.view.TagsView;

public class TagsPresenter extends BasePresenter<TagsView> {
    public static final String TAG;
    public MessageActionsRepository tagManager;
    public DataManager dataManager;
    public Context context;

    static {
        TAG = "TagsPresenter";
    }

    public TagsPresenter(Context context) {
        this.context = context;
        // Subscribing in the constructor means untag events are handled from creation onward.
        subscribeAsync(AppEvents.readStanzaSubject, new UntagSubscriber(this, this));
    }

    @Override
    public void clearDisposables() {
        MessageActionsRepository chatHistoryRequester = this.tagManager;
        // The repository exists only after ensureTagManager, so it may still be null here.
        if (chatHistoryRequester != null) {
            chatHistoryRequester.dispose();
        }
        super.clearDisposables();
    }

    /**
     * Creates the repository once, using the dataManager held at the first call.
     */
    public void ensureTagManager() {
        if (this.tagManager == null) {
            this.tagManager = new MessageActionsRepository(this.context, this.dataManager);
        }
    }
}
