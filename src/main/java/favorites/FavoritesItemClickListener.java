/*
 * Opens a chat screen for a tapped individual in the favorites list. It works like the group
 * listener but reads the fragment's individuals list, passing the chosen contact's details through
 * ChatParams into ChatActivity's start intent.
 */
package favorites;

import android.view.View;

import app.ui.listener.ItemClickListener;
import chat.message.task.ChatParams;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.fragment.favorites.FavoritesFragment;

public final class FavoritesItemClickListener implements ItemClickListener {
    public final FavoritesFragment fragment;

    @Override
    public final void onItemClicked(View view, int i) {
        FavoritesFragment fragment = this.fragment;
        // The adapter position must match this list's order, since i indexes individuals directly;
        // a stale position opens the wrong chat or throws.
        ContactDetail contactDetail = fragment.individuals.get(i);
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

    public FavoritesItemClickListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }
}
