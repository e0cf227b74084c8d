/*
 * Turns a tap on a story-line item into a JSON request and submits it through the adapter's event
 * handler. The request is marked as a reply when the adapter has a selected item id.
 */
package app.draravo.adapter.listener;

import android.text.TextUtils;
import android.view.View;

import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoStoryLineVerticalAdapter;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestStoryLine;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLine;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLineParamMap;

import com.google.gson.Gson;

public final class StoryLineClickListener implements View.OnClickListener {

    public final DraravoStoryLineVerticalAdapter.StoryLineHolder holder;

    public StoryLineClickListener(DraravoStoryLineVerticalAdapter.StoryLineHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        Boolean isReplayText = true;
        DraravoStoryLineVerticalAdapter.StoryLineHolder holder = this.holder;
        DraravoStoryLine.DraravoStoryLineItem storyLineItem = holder.adapter.storyLineItems.get(holder.getAdapterPosition());
        DraravoRequestStoryLine payload;
        // A null or empty intent gives a request with no parameter map; otherwise the intent
        // string builds one. Both kinds carry the adapter's subtitle.
        if (!TextUtils.isEmpty(storyLineItem.getIntent())) {
            DraravoStoryLineParamMap draravoStoryLineParamMap = new DraravoStoryLineParamMap(storyLineItem.getIntent());
            payload = new DraravoRequestStoryLine(draravoStoryLineParamMap, holder.adapter.subtitle);
        } else {
            payload = new DraravoRequestStoryLine(null, holder.adapter.subtitle);
        }

        // Reply fields are set only when a selected item id exists, yet isReplayText, always true,
        // is passed to onTagSpanSubmit either way.
        if (!TextUtils.isEmpty(holder.adapter.selectedItemId)) {
            payload.setReplayDataId(holder.adapter.selectedItemId);
            payload.setBotReplyOriginator("Yes");
            payload.setReply(isReplayText);
        }
        payload.setText(storyLineItem.getValue());
        payload.setJabberId(holder.adapter.title);

        String json = new Gson().toJson(payload);
        DraravoStoryLineVerticalAdapter adapter = holder.adapter;
        // The payload goes out as Gson JSON together with the fixed tag "SL" and the adapter's
        // layout mode.
        adapter.eventHandler.onTagSpanSubmit(adapter.layoutMode, "SL", json, isReplayText);
    }
}
