/*
 * Shows a compose screen where text, optionally prefilled from the intent, is sent to one or more
 * preselected contacts, with a link preview card that animates in and out. setupSession reads the
 * intent, lays out the recipient chips and feeds edits of the message field to the
 * ComposePresenter, which calls back through LinkPreviewView methods such as showLinkPreview and
 * clearPreview. The linkPreview field is the shared state: it is set when a card is shown, nulled
 * when the card is cleared, and checked on send to choose a link-preview or a plain text message.
 * The presenter built in onSessionReady must exist before setupSession subscribes, and it is
 * released in onDestroy.
 */
package com.norsalor.altmessenger.ui.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageLinkPreview;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.base.BaseActivity;

import io.reactivex.disposables.Disposable;

import app.util2.TextHelpers;
import app.di.component.AppDependencies;
import app.forward.ForwardSelectedContact;
import com.messenger.app.feature.share.FocusEditTextRunnable;
import app.forward.contacts.ForwardContactAdapter;
import app.linkpreview.ComposePresenter;
import app.linkpreview.ErrorConsumer;
import app.linkpreview.LinkPreviewConsumer;
import app.linkpreview.NonBlankPredicate;
import app.ui.linkpreview.LinkPreviewView;
import app.chat.data.DataManager;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

public class LinkPreviewActivity extends BaseActivity implements LinkPreviewView {

    /**
     * Preview currently shown in the card, or null when there is none; on send, a non-null value
     * turns every message into a LINK_PREVIEW message carrying it.
     */
    public MessageLinkPreview linkPreview;
    /**
     * Recipients passed in under "selected_contacts"; setupSession calls size() on this list, so
     * the intent must carry it.
     */
    public ArrayList<ForwardSelectedContact> selectedContacts;
    /**
     * Text passed in under "file_text"; when it is non-empty it prefills the message field.
     */
    public String fileText;
    @BindView(R.id.edit_text_message)
    public EditText editTextMessage;
    @BindView(R.id.recycler_view_members)
    public RecyclerView recyclerViewMembers;
    @BindView(R.id.ivLinkIcon)
    public ImageView ivLinkIcon;
    @BindView(R.id.tvLinkTitleDesc)
    public TextView tvLinkTitleDesc;
    @BindView(R.id.tvLinkHostName)
    public TextView tvLinkHostName;
    @BindView(R.id.layoutLinkPreview)
    public LinearLayout layoutLinkPreview;

    /**
     * Created in onSessionReady; setupSession adds its subscription to presenter.disposables, so
     * it has to be assigned before that call.
     */
    public ComposePresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_link_preview;
    }



    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        setToolbarTitle(getString(R.string.text_preview));

        fileText = intent.getStringExtra("file_text");
        selectedContacts = intent.getParcelableArrayListExtra("selected_contacts");

        // Prefilled text also gets focus; the FocusEditTextRunnable is posted to the view's queue,
        // so it runs after pending UI work rather than immediately.
        if (!TextUtils.isEmpty(fileText)) {
            editTextMessage.setText(fileText);
            editTextMessage.requestFocusFromTouch();
            editTextMessage.post(new FocusEditTextRunnable(this));
        }

        StaggeredGridLayoutManager staggeredGridLayoutManager;
        // Spans are rows because the grid is horizontal: one contact uses one row and two use two,
        // while any other count, e.g. 5 contacts, uses three rows, so the chips fill columns three
        // high.
        if (selectedContacts.size() == 1) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        } else if (selectedContacts.size() == 2) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        }
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerViewMembers.setLayoutManager(staggeredGridLayoutManager);
        recyclerViewMembers.setAdapter(new ForwardContactAdapter(selectedContacts));
        // Skips the initial value of the text change stream
        Disposable disposable = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(editTextMessage).skip(1L).filter(NonBlankPredicate.INSTANCE)
                .subscribe(new LinkPreviewConsumer(presenter), ErrorConsumer.INSTANCE);
        // Keeping the subscription in the presenter's set lets clearDisposables in onDestroy stop
        // the text-change stream along with the screen.
        presenter.disposables.add(disposable);

    }

    @Override
    public void onSessionReady() {
        // All three presenter dependencies come from getSettings, which is called three times with
        // each result null-checked; the same DataManager type serves as appData, preferences and
        // dataManager.
        AppDependencies appDependencies = getAppComponent();
        appData = Objects.requireNonNull(appDependencies.getSettings(), "Cannot return null from a non-@Nullable component method");
        Context context = appDependencies.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        ComposePresenter composePresenter = new ComposePresenter(context);
        Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method");
        composePresenter.view = this;
        DataManager settings = appDependencies.getSettings();
        Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
        composePresenter.preferences = settings;
        composePresenter.dataManager = Objects.requireNonNull(appDependencies.getSettings(),
                "Cannot return null from a non-@Nullable component method");
        presenter = composePresenter;
    }

    @Override
    public void hideLoading() {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, so ending the loading state leaves the whole flow.
        finishAffinity();
    }

    public void revealLinkPreview() {
        // Runs only while the card is hidden, so a preview that arrives while the card is visible
        // updates the text without a second reveal.
        if (layoutLinkPreview.getVisibility() != View.VISIBLE) {
            // previously invisible view
            // get the center for the clipping circle
            int cx = (layoutLinkPreview.getLeft() + layoutLinkPreview.getRight()) / 2;
            int cy = (layoutLinkPreview.getTop() + layoutLinkPreview.getBottom()) / 2;

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(
                    Math.max(cx, layoutLinkPreview.getWidth() - cx),
                    Math.max(cy, layoutLinkPreview.getHeight() - cy));

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(layoutLinkPreview, cx, cy, 0, finalRadius);
            // make the view visible and start the animation
            if (anim != null) {
                anim.setDuration(500);
                // Visibility is set before the start so the growing clip is drawn; if no animator
                // was created, the card stays hidden.
                layoutLinkPreview.setVisibility(View.VISIBLE);
                anim.start();
            }
        }

    }

    @Override
    public void showUrl(String text) {
        AppUtils.showToast(this, text);
    }

    @Override
    public void showLinkPreview(MessageLinkPreview linkPreview, SpannableString linkImagePreview) {
        try {
            // Nothing is shown without a host name or a rendered title, or when the message field
            // has been emptied since the request was made.
            if (TextUtils.isEmpty(linkPreview.getLinkHostName()) || linkImagePreview == null || TextUtils.isEmpty(editTextMessage.getText().toString())) {
                return;
            }

            // Stored before the views are filled, so a later send attaches this preview.
            this.linkPreview = linkPreview;
            tvLinkTitleDesc.setText(linkImagePreview);
            tvLinkHostName.setText(linkPreview.getLinkHostName());

            // The icon slot is set to GONE when there is no icon URL, so a previous preview's icon
            // does not linger.
            if (!TextUtils.isEmpty(linkPreview.getLinkIconUrl())) {
                ivLinkIcon.setVisibility(View.VISIBLE);
                AppUtils.loadUrlImage(ivLinkIcon, linkPreview.getLinkIconUrl());
            } else {
                ivLinkIcon.setVisibility(View.GONE);
            }

            revealLinkPreview();
        } catch (Exception error) {
            // Any exception while filling the card is printed and swallowed, leaving the card in
            // whatever state it had reached.
            error.printStackTrace();
        }

    }


    @Override
    public void clearPreview() {
        // The field is null after the view binding is unbound, so calls that arrive then do
        // nothing.
        if (layoutLinkPreview == null) {
            return;
        }
        if (layoutLinkPreview.getVisibility() == View.VISIBLE) {

            // previously visible view
            // get the center for the clipping circle
            int cx = (layoutLinkPreview.getLeft() + layoutLinkPreview.getRight()) / 2;
            int cy = (layoutLinkPreview.getTop() + layoutLinkPreview.getBottom()) / 2;

            // get the initial radius for the clipping circle
            float initialRadius = (float) Math.hypot(
                    Math.max(cx, layoutLinkPreview.getWidth() - cx),
                    Math.max(cy, layoutLinkPreview.getHeight() - cy));

            // create the animation (the final radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(layoutLinkPreview, cx, cy, initialRadius, 0);
            // make the view invisible when the animation is done
            if (anim != null) {
                // When the shrink ends, the card becomes INVISIBLE rather than GONE, and
                // linkPreview is cleared again, so a preview stored during the 200 ms collapse is
                // dropped as well.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        linkPreview = null;
                        layoutLinkPreview.setVisibility(View.INVISIBLE);
                    }
                });
                anim.setDuration(200);
                // start the animation
                anim.start();
            }
        }
        // Cleared at once, even while the card is still shrinking or was never visible, so a send
        // right after clearing goes out as plain text.
        linkPreview = null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_link_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        // Releases the text-change subscription before the activity is torn down.
        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // The trimmed text is what gets sent; whitespace-only input trims to empty, and
            // nothing is sent.
            String text = TextHelpers.getTrimmedText(editTextMessage);
            if (!TextUtils.isEmpty(text)) {
                // With a preview, each recipient gets a LINK_PREVIEW message carrying the text and
                // the preview, otherwise a TEXT message; recipients for which createMessage
                // returns null are skipped, so the list can be shorter than selectedContacts.
                if(linkPreview != null){
                    ArrayList<ChatMessage> messages = new ArrayList<>();
                    for (ForwardSelectedContact contact : selectedContacts) {
                        ChatMessage message = presenter.createMessage(contact.jid, contact.name, contact.chatType, contact.groupType);
                        if (message != null) {
                            message.setMessageType(MessageType.LINK_PREVIEW.getVal());
                            message.setText(text);
                            message.setExtensionMessage(linkPreview);
                            messages.add(message);
                        }
                    }
                    presenter.sendMessages(messages);
                }
                else{
                    ArrayList<ChatMessage> messages = new ArrayList<>();
                    for (ForwardSelectedContact contact : selectedContacts) {
                        ChatMessage message = presenter.createMessage(contact.jid, contact.name, contact.chatType, contact.groupType);
                        if (message != null) {
                            message.setMessageType(MessageType.TEXT.getVal());
                            message.setText(text);
                            messages.add(message);
                        }
                    }
                    presenter.sendMessages(messages);
                }
            }
        }
        // The base result is returned for every item, including send.
        return super.onOptionsItemSelected(item);
    }


}
