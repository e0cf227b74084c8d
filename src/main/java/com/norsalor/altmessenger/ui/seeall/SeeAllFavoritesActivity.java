/*
 * Lists the contacts of one chat type in a vertical RecyclerView and opens a chat when a row is
 * tapped. setupSession resolves the semibold font and reads the chat type from the "chat_type"
 * extra. onSessionReady builds a ContactsPresenter whose view is this activity and whose
 * preferences are the app settings. Every onResume asks those settings for contacts of the chat
 * type and subscribes asynchronously. showContacts, the ContactsView callback, keeps the list that
 * onItemClicked reads and installs a fresh adapter. onResume dereferences presenter, so
 * onSessionReady must have run before the first resume.
 */
package com.norsalor.altmessenger.ui.seeall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity;
import com.norsalor.altmessenger.ui.dashboard.fragment.contacts.IndividualAdapter;

import app.di.component.AppDependencies;
import app.ui.listener.ItemClickListener;
import chat.message.task.ChatParams;
import app.ui.contacts.ContactsPresenter;
import app.ui.contacts.ContactsSubscriber;
import app.ui.contacts.ContactsView;

import java.util.List;

import androidx.core.content.res.ResourcesCompat;

public class SeeAllFavoritesActivity extends BaseActivity implements ContactsView, ItemClickListener {
    public static final int INITIAL_POSITION = 0;
    @BindView(R.id.rvAllFavorites)
    public RecyclerView recyclerView;
    public Context context;
    public ChatType chatType;
    public ContactsPresenter presenter;
    public List<ContactDetail> contacts;
    public Typeface typeface;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_see_all_favorites;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        context = this;
        setToolbarTitle(getString(R.string.favorites));
        showHomeAsUp();
        // Resources.getFont exists only from API 26 (O). Older versions pass the same font id to
        // ResourcesCompat.getFont instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = context.getResources().getFont(R.font.open_sans_semibold);
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold);
        }
        // getSerializableExtra returns null when the extra is absent, and that value is passed to
        // getContactsByChatType on each resume.
        chatType = (ChatType) intent.getSerializableExtra("chat_type");
    }

    @Override
    public void onSessionReady() {

        AppDependencies dependencies = getAppComponent();
        // The same settings object is stored as appData and as the presenter's preferences.
        appData = dependencies.getSettings();


        presenter = new ContactsPresenter();
        // The presenter reports back through this ContactsView.
        presenter.view = this;
        presenter.preferences = dependencies.getSettings();
    }

    @Override
    public void showContacts(List<ContactDetail> contacts) {
        // A null or empty list finishes the screen. finish() only schedules the close, so the
        // setup below still runs for that list.
        if (contacts == null || contacts.size() == 0) {
            finish();
        }
        this.contacts = contacts;
        // A new layout manager and adapter are set on every delivery, because each resume
        // subscribes again and may deliver a new list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        IndividualAdapter adapter = new IndividualAdapter(this, contacts, typeface);
        recyclerView.setAdapter(adapter);
        // Rows report taps to onItemClicked, which indexes into the same list the adapter shows.
        adapter.listener = this;
    }

    @Override
    public void onItemClicked(View view, int position) {
        // The bounds check drops taps whose index is out of range; for example, with 3 contacts a
        // position of 3 is ignored.
        if (contacts != null && position < contacts.size()) {
            ContactDetail contactDetail = contacts.get(position);
            String originalImageUrl = contactDetail.getImageOriginalUrl();
            // ChatParams receives the contact's chat type, group type, JID, name, color code and
            // original image URL, and ChatActivity starts from them.
            ChatParams params = new ChatParams(contactDetail.getChatType(),
                    contactDetail.getGroupType(),
                    contactDetail.getJid(),
                    contactDetail.getName(),
                    contactDetail.getColorCode(),
                    originalImageUrl);
            startActivity(ChatActivity.createStartIntent(context, params));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contacts are reloaded on every resume, so changes made while the screen was in the
        // background appear on return.
        presenter.subscribeAsync(presenter.preferences.getContactsByChatType(chatType),
                new ContactsSubscriber(presenter, presenter));
    }
}
