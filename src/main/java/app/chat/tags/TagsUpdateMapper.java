/*
 * Mapper that turns a list of chat messages into the data manager's add-or-remove map for one tag.
 */
package app.chat.tags;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;

import com.norsalor.altmessenger.enums.AddOrRemove;
import io.reactivex.Observable;

public final class TagsUpdateMapper implements Function<Object, Observable<HashMap<String, AddOrRemove>>> {
    public final TagsPresenter presenter;
    public final String tag;

    @Override
    public final Observable<HashMap<String, AddOrRemove>> apply(Object obj) {
        ArrayList chatMessages = (ArrayList) obj;

        // The tag is fixed at construction, so each instance serves a single tag.
        return presenter.dataManager.getAddOrRemoveMap(tag, chatMessages);
    }

    public TagsUpdateMapper(TagsPresenter presenter, String tag) {
        this.presenter = presenter;
        this.tag = tag;
    }
}
