/*
 * Opens a chat screen for a tapped group in the favorites list. The click position indexes the
 * fragment's groups list, and that contact's chat type, group type, jid, name, colour code and
 * original image URL become the ChatParams for ChatActivity's start intent.
 */
package favorites;

import android.view.View;

import app.ui.listener.ItemClickListener;
import chat.message.task.ChatParams;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.fragment.favorites.FavoritesFragment;

public final class FavoritesGroupClickListener implements ItemClickListener {
    public final FavoritesFragment fragment;

    @Override
    public final void onItemClicked(View view, int i) {
        FavoritesFragment fragment = this.fragment;
        // Position i must be a valid index into groups, or get throws.
        ContactDetail contactDetail = fragment.groups.get(i);
        fragment.startActivity(ChatActivity.createStartIntent(
                fragment.context, new ChatParams(
                        contactDetail.getChatType(),
                        contactDetail.getGroupType(),
                        contactDetail.getJid(),
                        contactDetail.getName(),
                        contactDetail.getColorCode(),
                        contactDetail.getImageOriginalUrl())),
                null);
    }

    public FavoritesGroupClickListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }
}
