/*
 * Presenter for the message result view that lazily creates one MessageActionsRepository from its
 * context and the inherited preferences. It disposes that repository together with the base
 * presenter's disposables.
 */
package app.chat.task.presenter;

import android.content.Context;

import app.chat.query.MessageActionsRepository;
import app.chat.task.view.MessageResultView;
import app.search.BasePresenter;

public class MessagePresenter extends BasePresenter<MessageResultView> {

    public final Context context;
    public MessageActionsRepository dialog;

    public MessagePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void clearDisposables() {
        // The repository is disposed before the base clean-up runs; a null repository is skipped.
        if (this.dialog != null) {
            this.dialog.dispose();
        }
        super.clearDisposables();
    }

    public void showDialog() {

        // Repeated calls reuse the first repository, which is created only while the field is
        // null.
        if (this.dialog == null) {
            this.dialog = new MessageActionsRepository(context, preferences);
        }

    }

}
