/*
 * Full-screen pager that previews a chat's media messages one page at a time, with a header, a
 * collapsible caption and delete, tag, share and forward actions. setupSession prepares the window
 * and strings, and onSessionReady builds the presenter. onCreateOptionsMenu resolves the menu
 * items and only then calls loadFromIntent, which subscribes the presenter to one of three message
 * sources. Results come back through showMessages or showSingleMessage, and showMessageAt then
 * fills the title, subtitle, tag icon and caption for the selected page. Removal and tag callbacks
 * update the shared messages list in place.
 */
package com.norsalor.altmessenger.ui.preview.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.data.entity.MessageFile;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;
import com.norsalor.altmessenger.widgit.TouchImageViewPager;

import app.chat.listeners.ToggleTextSpan;
import app.dialog.DeleteMessageDialog;
import app.config.UserConfigManager;
import app.di.component.AppDependencies;
import app.forward.contacts.PreviewPagerAdapter;
import app.util.AppUtils;
import app.message.ForwardMessage;
import app.messenger.core.ui.preview.gallery.ChatMessageCallback;
import app.messenger.core.ui.preview.gallery.GalleryDeleteListener;
import app.messenger.core.ui.preview.gallery.GalleryPreviewPresenter;
import app.messenger.core.ui.preview.gallery.GalleryPreviewView;
import app.messenger.core.ui.preview.gallery.MessagesBetweenCallback;
import app.messenger.core.ui.preview.gallery.MessagesByJidCallback;
import app.messenger.core.ui.preview.gallery.TagCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GalleryPreviewActivity extends BaseActivity implements
    GalleryPreviewView,
    ViewPager.OnPageChangeListener,
    PreviewPagerAdapter.PreviewListener {

  /**
   * Extra key shared by createIntent, which writes the IntentBundle, and loadFromIntent, which
   * reads it back.
   */
  private static final String PARAM_INTENT_BUNDLE = "intent_bundle";

  public GalleryPreviewPresenter presenter;
  /**
   * Backing list for the pager; it is replaced on each load and shrunk by removeMessages.
   */
  public ArrayList<ChatMessage> messages = new ArrayList<>();
  public PreviewPagerAdapter mediaAdapter;
  @BindView(R.id.view_pager) public TouchImageViewPager mViewPager;
  @BindView(R.id.tvSubtitle) public TextView tvSubtitle;
  @BindView(R.id.tvCaption) public ClickPreventableTextView tvCaption;
  /**
   * Stanza id of the message the user opened; showMessages uses it to choose the first page.
   */
  public String clickedMsgStanzaId;
  /**
   * Set only for thread loads opened from a parent message, and passed to the delete dialog.
   */
  public boolean forThread = false;
  /**
   * Caption length in characters beyond which the caption collapses behind the "more" label.
   */
  public int captionLimit = 250;

  public String moreText;
  public String lessText;
  public ForegroundColorSpan accentSpan;
  public Context context;
  public MenuItem deleteItem;
  public MenuItem forwardItem;
  public MenuItem tagItem;
  public ActionBar mediaControls;

  public Handler handler =  new Handler();
  /**
   * Hides the action bar and caption only once both context and controls exist, then clears every
   * pending callback on handler.
   */
  public Runnable hideControlsTask = new Runnable() {
    @Override
    public void run() {
      if (context != null && mediaControls != null) {
        mediaControls.hide();
        hideCaption();
      }

      if (handler != null)
        handler.removeCallbacksAndMessages(null);
    }
  };

  @Override public void setupSession(Bundle savedInstanceState, Intent intent) {
    super.setupSession(savedInstanceState, intent);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    context = this;
    showHomeAsUp();
    // Used later as the show/hide switch for the media controls; showMessageAt stops before the
    // caption step while it is null.
    mediaControls = getSupportActionBar();

    moreText = context.getString(R.string.more_chat_message);
    lessText = context.getString(R.string.less_chat_message);

    accentSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent));
  }

  @Override public void onSessionReady() {
    AppDependencies appComponent = getAppComponent();
    appData = appComponent.getSettings();
    Context context = appComponent.getContext();
    presenter = new GalleryPreviewPresenter(context);
    presenter.view = this;
    presenter.dataManager = appComponent.getSettings();
    presenter.messageStore = appComponent.getSettings();
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_gallery_preview;
  }

  /**
   * Out-of-range indexes are ignored, so this is safe to call on an empty or shrinking list.
   */
  public final void showMessageAt(int index) {
    if (index >= 0 && index < messages.size()) {
      ChatMessage clickedMessage = messages.get(index);
      setToolbarTitle(clickedMessage.getMsgToOrFromUserName());

      // Picks the subtitle format by comparing calendar year and day of year with today and with
      // yesterday.
      Calendar messageTime = Calendar.getInstance();
      messageTime.setTimeInMillis(clickedMessage.getTimeStamp());
      Calendar now = Calendar.getInstance();
      // Yesterday carries its own year, so on the first day of a year a message from the last day
      // of the previous year still reads as yesterday.
      Calendar yesterday = Calendar.getInstance();
      yesterday.add(Calendar.DAY_OF_YEAR, -1);
      boolean is24Hour = DateFormat.is24HourFormat(this);
      String subtitle;
      if (now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR)
          && now.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)) {
        subtitle = getString(R.string.text_today,
            DateFormat.format(is24Hour ? "HH:mm" : "h:mm aa", messageTime));
      } else if (yesterday.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR)
          && yesterday.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)) {
        subtitle = getString(R.string.text_yesterday,
            DateFormat.format(is24Hour ? "HH:mm" : "h:mm aa", messageTime));
      } else if (now.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR)) {
        // Within the current year the year is omitted; older messages fall through to the branch
        // that adds it.
        subtitle = DateFormat.format(is24Hour ? "EEE d, HH:mm" : "EEE d, hh:mm a", messageTime)
            .toString();
      } else {
        subtitle = DateFormat.format(
            is24Hour ? "EEE dd yyyy, HH:mm" : "EEE dd yyyy, hh:mm aa", messageTime).toString();
      }
      tvSubtitle.setText(subtitle);

      // tagItem is null until the menu is inflated; once it exists it shows the action that
      // reverses the current tag state.
      if (tagItem != null) {
        if (messages.get(index).isTagged()){
          tagItem.setIcon(R.drawable.ic_chat_untag);
          setMenuTitle(tagItem, context.getString(R.string.unTag));
        } else {
          tagItem.setIcon(R.drawable.ic_chat_tag);
          setMenuTitle(tagItem, context.getString(R.string.tag));
        }
      }

      if (mediaControls == null)
        return;

      MessageFile messageFile = clickedMessage.getMessageFile();
      if (messageFile != null) {
        if (messageFile.hasCaption()) {
          String caption = clickedMessage.getText();

          // Example: a 300-character caption is stored twice, collapsed as its first 250
          // characters plus moreText and expanded as all 300 characters plus lessText, each with
          // its label styled.
          if (caption.length() > captionLimit) {

            SpannableString readMoreSpannable =
                new SpannableString(caption.substring(0, captionLimit) + moreText);
            applyReadMoreSpans(caption.substring(0, captionLimit) + moreText, readMoreSpannable);

            SpannableString readLessSpannable = new SpannableString(
                new StringBuilder(caption).append(lessText).toString());
            applyReadMoreSpans(
                new StringBuilder(caption).append(lessText).toString(),
                readLessSpannable);
            // The text view keeps both versions so the toggle span can swap between them.
            tvCaption.secondaryContent = readLessSpannable;
            tvCaption.content = readMoreSpannable;
            tvCaption.setText(readMoreSpannable);
            tvCaption.append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0");

            // A link movement method is needed for the click on the toggle span to register.
            tvCaption.setMovementMethod(LinkMovementMethod.getInstance());
          } else {
            tvCaption.setText(caption);
          }
        } else {
          tvCaption.setText("");
        }

        // Image pages hide the controls and caption, while other file types bring them back and
        // cancel any pending hide task.
        if (messageFile.getFileType() == FileType.IMAGE) {
          if (mediaControls.isShowing()) {
            mediaControls.hide();
            hideCaption();
          }
        } else if (!mediaControls.isShowing()) {
          mediaControls.show();
          showCaption();
          handler.removeCallbacksAndMessages(null);
        }
      }
    }
  }

  /**
   * Styles the trailing label of a caption string. Example: with 250 caption characters and a
   * moreText of length m, start is 250 and end is 250 + m, which equals the string length.
   */
  public final void applyReadMoreSpans(String caption, SpannableString readLessSpannable) {
    int start =
        caption.endsWith(moreText) ? caption.lastIndexOf(moreText) : caption.lastIndexOf(lessText);
    int end =
        start + (caption.endsWith(moreText) ? moreText.length() : lessText.length());
    // If the label is not found start is -1, so nothing is styled instead of an invalid range
    // reaching setSpan.
    if (start > -1 && end > -1 && end <= caption.length()) {
      readLessSpannable.setSpan(new ToggleTextSpan(), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      readLessSpannable.setSpan(new ForegroundColorSpan(
              ContextCompat.getColor(context, R.color.read_more_read_less)), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      readLessSpannable.setSpan(new RelativeSizeSpan(0.9f), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      readLessSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * For each id, scans the list and removes the first entry with that stanza id; entries with
   * blank ids never match.
   */
  public final void removeMessages(ArrayList<String> messageIds){
    if (messageIds == null || messageIds.size() <= 0) return;
    for (String messageId : messageIds) {
      int size = messages.size();
      for (int j = 0; j < size; j++) {
        String stanzaId = messages.get(j).getStanzaId();
        if (TextUtils.isEmpty(stanzaId)) {
          continue;
        }

        if (stanzaId.equals(messageId)) {
          mediaAdapter.messages.remove(j);
          mediaAdapter.notifyDataSetChanged();
          break;
        }
      }
    }

    // The preview closes itself once no message is left to show.
    if (messages.size() == 0) finish();
  }

  public void hideCaption(){
    tvCaption.setVisibility(View.GONE);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Every page change refreshes the header, tag state and caption for the new page.
   */
  @Override
  public void onPageSelected(int position) {
    showMessageAt(position);
  }

  @Override
  public void showMessages(List<? extends ChatMessage> messageList) {
    // Null or empty results leave the current pager untouched.
    if (messageList != null && messageList.size() != 0) {
      messages = new ArrayList<>();
      messages.addAll(messageList);

      // Falls back to the first page when no stanza id was given or none matches.
      int clickedPosition = 0;

      if (clickedMsgStanzaId != null) {
        for (int i = 0; i < messages.size(); i++) {
          String stanzaId = messages.get(i).getStanzaId();
          if (AppUtils.isNotBlank(stanzaId) && stanzaId.equals(clickedMsgStanzaId)) {
            clickedPosition = i;
            break;
          }
        }
      }

      mViewPager.addOnPageChangeListener(this);
      mediaAdapter = new PreviewPagerAdapter(this, messages, this);
      mViewPager.setAdapter(mediaAdapter);
      // Jumps without animation, then fills the page details directly, since the selection
      // callback need not fire when the page does not change, as with position 0.
      mViewPager.setCurrentItem(clickedPosition, false);
      showMessageAt(clickedPosition);
    }
  }

  /**
   * Relies on the menu items, which onCreateOptionsMenu assigns before it starts loading; one
   * message gets no forward, tag or delete actions.
   */
  @Override public void showSingleMessage(ChatMessage message) {
    forwardItem.setVisible(false);
    tagItem.setVisible(false);
    messages = new ArrayList<>();
    messages.add(message);
    deleteItem.setVisible(false);
    mediaAdapter = new PreviewPagerAdapter(this, messages, this);
    mViewPager.setAdapter(mediaAdapter);
  }

  @Override public void showToast(String message) {
    AppUtils.showToast(context, message);
  }

  @Override public void close() {
    onBackPressed();
  }

  public String othersJid;

  public DeleteMessageDialog deleteDialog;

  /**
   * Tints the whole title with the shared accent span.
   */
  public final void setMenuTitle(MenuItem menuItem, String title) {
    SpannableString menuTitle = new SpannableString(title);
    menuTitle.setSpan(accentSpan, 0, menuTitle.length(), 0);
    menuItem.setTitle(menuTitle);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_media, menu);

    forwardItem = menu.findItem(R.id.action_forward);
    forwardItem.setVisible(true);

    // When groups are disabled the plain delete and tag items are shown; otherwise the _menu
    // variants get accent-tinted titles and view-more and share are shown as well.
    if (!UserConfigManager.groupsEnabled){
      deleteItem = menu.findItem(R.id.action_delete);
      deleteItem.setVisible(true);

      tagItem = menu.findItem(R.id.action_tag);
      tagItem.setVisible(true);
    } else {
      deleteItem = menu.findItem(R.id.action_delete_menu);
      tagItem = menu.findItem(R.id.action_tag_menu);

      setMenuTitle(deleteItem, context.getString(R.string.delete));
      setMenuTitle(tagItem, context.getString(R.string.tag));

      menu.findItem(R.id.action_view_more).setVisible(true);
      menu.findItem(R.id.action_share).setVisible(true);
    }

    // Loading starts here so every menu item is resolved before a result can reach showMessageAt
    // or showSingleMessage.
    loadFromIntent(getIntent());
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Chooses the data source from the bundle: thread messages under a parent, messages between the
   * pair and a parent id, or every message for the pair.
   */
  public final void loadFromIntent(Intent intent) {
    IntentBundle intentBundle = intent.getParcelableExtra(PARAM_INTENT_BUNDLE);

    ChatType chatType = intentBundle.chatType;
    othersJid = intentBundle.othersJid;
    clickedMsgStanzaId = intentBundle.clickedMsgStanzaId;

    String localJid = presenter.messageStore.getCurrentUserJid();
    // The pair key is built from the current user's jid and the other party's jid.
    String pairedJid = AppUtils.formatPairNames(localJid, othersJid);

    if (intentBundle.forThread) {
      if (intentBundle.parentMessage) {
        forThread = true;

        presenter.subscribe(
            presenter.messageStore.getThreadMessages(intentBundle.parentMsgStanzaId,
                clickedMsgStanzaId),
            new ChatMessageCallback(presenter, presenter));
      } else {
        presenter.subscribe(
            presenter.dataManager.getMessagesBetween(pairedJid, intentBundle.parentMsgStanzaId),
            new MessagesBetweenCallback(presenter, presenter));
      }
    } else {
      presenter.subscribe(presenter.dataManager.getMessagesByJid(pairedJid),
          new MessagesByJidCallback(presenter, presenter));
    }
  }

  /**
   * Releases the presenter before the activity is torn down.
   */
  @Override public void onDestroy() {
    presenter.destroy();
    super.onDestroy();
  }

  /**
   * A new intent reloads the pager in place from its bundle.
   */
  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    loadFromIntent(intent);
  }

  @Override public void onStart() {
    super.onStart();
    presenter.start();
  }

  /**
   * Pending hide tasks are cancelled so none runs while the activity is stopped.
   */
  @Override public void onStop() {
    handler.removeCallbacksAndMessages(null);
    presenter.stop();
    super.onStop();
  }

  @Override public String getOthersJid() {
    return othersJid;
  }

  @Override
  public void onMessagesUpdated(ArrayList<String> messageIds) {
    removeMessages(messageIds);
  }

  /**
   * Shows the caption only when it has text, so an empty caption stays hidden.
   */
  public void showCaption(){
    if (tvCaption != null)
      if (tvCaption.getText().length() > 0)
        tvCaption.setVisibility(View.VISIBLE);
  }

  @Override
  public void onMessagesRemoved(ArrayList<String> messageIds) {
    removeMessages(messageIds);
  }

  @Override
  public void onMessagesDeleted(ArrayList<String> messageIds) {
    removeMessages(messageIds);
  }

  /**
   * Updates the flag on the matching message, then redraws the current page so its tag icon and
   * title follow.
   */
  @Override
  public void setMessageTagged(String messageId, boolean tagged) {
    if (messages == null || messages.isEmpty() || TextUtils.isEmpty(messageId)) {
      return;
    }

    int size = messages.size();
    for (int j = 0; j < size; j++) {
      ChatMessage message = messages.get(j);
      String stanzaId = message.getStanzaId();
      if (TextUtils.isEmpty(stanzaId)) {
        continue;
      }

      if (stanzaId.equals(messageId)) {
        message.setTagged(tagged);
        showMessageAt(mViewPager.getCurrentItem());
        break;
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int viewPosition = mViewPager.getCurrentItem();
    // An empty or stale pager position turns every menu action into a no-op.
    if (viewPosition < 0 || viewPosition >= messages.size()) {
      return false;
    }

    switch (item.getItemId()) {
      case R.id.action_delete:
      case R.id.action_delete_menu:
        if (mViewPager.getCurrentItem() < messages.size()) {
          ChatMessage dialogMsg = messages.get(mViewPager.getCurrentItem());
          ArrayList<ChatMessage> selected = new ArrayList<>(1);
          selected.add(dialogMsg);
          // Any dialog already open is dismissed before a new one replaces it.
          AppUtils.dismissDialog(deleteDialog);
          deleteDialog =
              new DeleteMessageDialog(context, selected, new GalleryDeleteListener(this), forThread);
          deleteDialog.show();
        }
        break;
      case R.id.action_tag:
      case R.id.action_tag_menu:
        int tagPosition = mViewPager.getCurrentItem();
        if (tagPosition >= 0 && tagPosition < messages.size()) {
          ChatMessage tagged = messages.get(tagPosition);
          // The request asks for the opposite of the current state; the local flag changes only
          // when setMessageTagged is called back.
          boolean tag = !tagged.isTagged();
          presenter.tagManager.fetchStanzaString(ApplicationLoader.connectionManager,
              tagged.getChatTypeEnum(), tagged.getStanzaId(), tag, false,
              new TagCallback(presenter, tag));
        }

        break;

      case R.id.action_share:
        ChatMessage sharedPhoto = messages.get(viewPosition);
        if (sharedPhoto.getMessageFile() != null){
          MessageFile messageFile = sharedPhoto.getMessageFile();
          if (!messageFile.getFileLocalPath().isEmpty()) {
            File photo = new File(messageFile.getFileLocalPath());
            // The local file is exposed as a content URI with read permission granted to the
            // receiving app, and its MIME type comes from the content resolver.
            Uri uri = FileProvider.getUriForFile(context, "com.norsalor.altmessenger.provider", photo);

            if (uri != null) {
              Intent shareIntent = new Intent();
              shareIntent.setAction(Intent.ACTION_SEND);
              shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
              shareIntent.setType(getContentResolver().getType(uri));
              startActivity(Intent.createChooser(shareIntent, "Share to"));
            }
          }
        }
        break;
      case R.id.action_forward:
        ChatMessage message = messages.get(viewPosition);

        ArrayList<ForwardMessage> forwardedMessages = new ArrayList<>(1);

        ForwardMessage fMsg =
            new ForwardMessage(message.getText(), message.getMessageFile(), message.getMessageTypeEnum());

        // Keeps the message's forward count when it is 1 or the message was not received,
        // otherwise uses 1; a received message with count 3 forwards with 1, a sent one with count
        // 3 keeps 3.
        int currentCount = message.getForward();
        fMsg.forward =
            (currentCount == 1 || message.getSentOrReceivedEnum() != SentOrReceived.RECEIVED)
                ? currentCount : 1;

        forwardedMessages.add(fMsg);
        Intent forwardIntent = new Intent(context, ForwardActivity.class);
        forwardIntent.putParcelableArrayListExtra("forward_messages", forwardedMessages);
        startActivity(forwardIntent);

        break;
      default:
        break;
    }

    // Every case falls through to the base handler after its own work.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Creates an intent for loading the activity to view messages in the gallery.
   * @param context Activity context
   * @param intentBundle The intent bundle
   * @return The start activity intent
   */
  public static Intent createIntent(Context context, IntentBundle intentBundle) {
    Intent intent = new Intent(context, GalleryPreviewActivity.class);
    intent.putExtra(PARAM_INTENT_BUNDLE, intentBundle);
    return intent;
  }

  /**
   * Contains fields to help create and load data for the gallery
   */
  public static class IntentBundle implements Parcelable {
    public ChatType chatType;
    public String othersJid;
    public String parentMsgStanzaId;
    public String clickedMsgStanzaId;
    public boolean forThread;
    public boolean parentMessage;

    /**
     * Sets only three fields; thread loading also needs forThread, parentMessage and
     * parentMsgStanzaId, which callers assign directly and which otherwise stay false or null.
     */
    public IntentBundle(ChatType chatType, String user, String clickedMsgStanzaId) {
      this.chatType = chatType;
      this.othersJid = user;
      this.clickedMsgStanzaId = clickedMsgStanzaId;
    }

    @Override public String toString() {
      return new StringBuilder().append("IntentBundle{")
          .append("chatType=")
          .append(chatType)
          .append(", othersJid='")
          .append(othersJid).append('\'')
          .append(", clickedMsgStanzaId='")
          .append(clickedMsgStanzaId).append('\'')
          .append(", forThread=")
          .append(forThread)
          .append(", parentMessage=")
          .append(parentMessage)
          .append(", parentMsgStanzaId='")
          .append(parentMsgStanzaId).append('\'').append('}')
          .toString();
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, or fields
     * would be read into the wrong slots.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeSerializable(this.chatType);
      dest.writeString(this.othersJid);
      dest.writeString(this.parentMsgStanzaId);
      dest.writeString(this.clickedMsgStanzaId);
      // Booleans travel as one byte each, 1 or 0; reading treats any nonzero byte as true.
      dest.writeByte(this.forThread ? (byte) 1 : (byte) 0);
      dest.writeByte(this.parentMessage ? (byte) 1 : (byte) 0);
    }

    public IntentBundle(Parcel in) {
      this.chatType = (ChatType) in.readSerializable();
      this.othersJid = in.readString();
      this.parentMsgStanzaId = in.readString();
      this.clickedMsgStanzaId = in.readString();
      this.forThread = in.readByte() != 0;
      this.parentMessage = in.readByte() != 0;
    }

    /**
     * Parcelable creator used when the bundle is read back out of the intent extra.
     */
    public static final Creator<IntentBundle> CREATOR = new Creator<IntentBundle>() {
      @Override public IntentBundle createFromParcel(Parcel source) {
        return new IntentBundle(source);
      }

      @Override public IntentBundle[] newArray(int size) {
        return new IntentBundle[size];
      }
    };
  }
}
