/*
 * Turns a list of ChatMessage objects into RecyclerView rows, with one holder class for each kind
 * of row. getItemViewType maps each message to a TYPE_ constant, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder passes the position to that holder's bind. Each
 * holder first runs MessageViewHolder.bind for the date header, time, status mark and selection
 * overlay, then fills its own views from the shared messages list. Selection is kept in two
 * places, selectedPositions and each message's selected flag, and toggleSelection and
 * clearSelection keep them in step. The helpers at the end (bindPoll, bindTask, bindUnreadCount,
 * withHashtags) fill the parts that several holders share.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.ChatMessage;
import com.norsalor.altmessenger.enums.FileAction;
import com.norsalor.altmessenger.enums.FileType;
import com.norsalor.altmessenger.enums.MessageStatus;
import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.search.BaseViewHolder;
import app.ui.listener.DraravoActionListener;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Message list of a conversation or thread (and of the filtered lists in QuariRo and search).
 * Each row type has its own holder below; the holders' views are bound by the generated
 * IndGroupAdapter$*ViewHolder_ViewBinding classes. Taps and long presses go to actionListener.
 */
public class IndGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; RecyclerView
     * reuses a holder only for rows with the same value, so each constant must stay distinct.
     * TYPE_UNSUPPORTED has no case of its own and falls to the default branch.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_UNREAD = 3;
    public static final int TYPE_REPLY = 4;
    public static final int TYPE_MEDIA = 5;
    public static final int TYPE_DOCUMENT = 6;
    public static final int TYPE_LOCATION = 7;
    public static final int TYPE_LINK_PREVIEW = 8;
    public static final int TYPE_POLL = 9;
    public static final int TYPE_POLL_SUBMIT = 10;
    public static final int TYPE_POLL_FINISHED = 11;
    public static final int TYPE_FAME = 12;
    public static final int TYPE_TODO = 13;
    public static final int TYPE_TASK2 = 14;
    public static final int TYPE_TASK2_THREAD = 15;
    public static final int TYPE_THREAD = 16;
    public static final int TYPE_DELETE_FOR_EVERYONE = 17;
    public static final int TYPE_MARKED_AS_ABUSE = 18;
    public static final int TYPE_VIEW_MORE = 19;
    public static final int TYPE_UNSUPPORTED = 20;

    /**
     * Used for string and colour lookups in the constructor and by the holders, which copy it into
     * their own context field.
     */
    public final Context context;
    /**
     * The adapter's own list, read by position in every bind; when the caller passed an ArrayList
     * it is the caller's instance, so the caller's changes show up after a notify call.
     */
    public final ArrayList<ChatMessage> messages;
    /**
     * May be null; every call site in this adapter checks for null before calling it, so a null
     * listener just makes taps and long presses do nothing.
     */
    public DraravoActionListener actionListener;
    /** Set by the thread screen; the screen the list belongs to. */
    public Object dataSource;
    /**
     * Keys are adapter positions and values are always true; a deselected position is deleted
     * rather than set to false, so size() is the selected count.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * True exactly while selectedPositions is non-empty, recomputed on each toggle and reset by
     * clearSelection.
     */
    public boolean selectionMode;
    /** True for group conversations: each received message shows its sender. */
    public boolean showSenderNames;
    /** True where the list shows messages outside their conversation (QuariRo, search). */
    public final boolean isFilteredList;
    /**
     * When true, getItemViewType no longer turns thread messages into thread rows, and text
     * replies get a plain text row instead of a reply row.
     */
    public final boolean isThread;
    public String filterText = "";
    public String parentStanzaId;
    public int filterOffset;
    /** Colour per sender jid for sender names in groups; filled while binding. */
    public HashMap<String, String> userNameMap;
    /** The last colour handed out in userNameMap. */
    public String conversationName;
    public final SecureRandom random = new SecureRandom();
    /**
     * Read once here so that binding never looks up these strings again.
     */
    public final String moreLabel;
    public final String lessLabel;
    public final int accentColor;
    public final int maxLinesLarge;
    public final int groupMemberNameColor;
    /**
     * A bold form of the default font, passed to the avatar and task-assignee helpers so that
     * their letter avatars are drawn in it.
     */
    public final Typeface typeface;
    /**
     * Used for the per-row time and for a poll's end time; both formats are fixed to Locale.US, so
     * AM/PM and digits do not follow the device language.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * Used to compare the days of neighbouring rows in MessageViewHolder.bind, and for a poll's
     * end date.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);

    /**
     * Short form for list screens: not a thread, and starting with an empty sender colour map.
     */
    public IndGroupAdapter(Context context, List<ChatMessage> messages, boolean isFilteredList, DraravoActionListener actionListener) {
        this(context, messages, actionListener, isFilteredList, false, null);
    }

    /**
     * Resolves every string and colour the rows need once, so binding does no resource lookups for
     * them.
     */
    public IndGroupAdapter(Context context, List<ChatMessage> messages, DraravoActionListener actionListener, boolean isFilteredList, boolean isThread, HashMap<String, String> colorMap) {
        this.context = context;
        // A non-ArrayList is copied, so after that later changes to the caller's list are not
        // seen; an ArrayList is cast and shared.
        this.messages = messages instanceof ArrayList ? (ArrayList<ChatMessage>) messages : new ArrayList<>(messages);
        this.actionListener = actionListener;
        this.isFilteredList = isFilteredList;
        this.isThread = isThread;
        // A map passed by the caller is shared, so sender colours handed out here stay the same
        // for the caller's other adapters; null starts an empty map.
        this.userNameMap = colorMap != null ? colorMap : new HashMap<>();
        this.moreLabel = context.getString(R.string.more_chat_message);
        this.lessLabel = context.getString(R.string.less_chat_message);
        this.accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        this.maxLinesLarge = ContextCompat.getColor(context, R.color.colorPrimary);
        this.groupMemberNameColor = ContextCompat.getColor(context, R.color.colorPrimary);
        this.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    }

    /** Shows only the messages of one thread, counted from offset. */
    public void setFilter(String parentStanzaId, int offset) {
        this.parentStanzaId = parentStanzaId;
        this.filterOffset = offset;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null, so RecyclerView binds nothing.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in a set order, and the first one that matches wins.
        ChatMessage message = messages.get(position);
        MessageType type = message.getMessageTypeEnum();
        // A message whose type enum cannot be resolved shows as unsupported, even if it is deleted
        // or marked as spam.
        if (type == null) {
            return TYPE_UNSUPPORTED;
        }
        if (message.getDeletedForEveryOne() == 1) { // deleted for everyone, whatever it was
            return TYPE_DELETE_FOR_EVERYONE;
        }
        // Checked before the spam flag, so with isThread false a thread message marked as spam
        // still gets a thread row; ThreadViewHolder then shows the spam or delete notice of its
        // parent. With isThread true the same message falls through to TYPE_MARKED_AS_ABUSE.
        if (!isThread && message.isThread()) {
            return type == MessageType.TASK2 ? TYPE_TASK2_THREAD : TYPE_THREAD;
        }
        if (message.getMarkedAsAbuse() == 1) { // marked as spam, whatever it was: its notice
            return TYPE_MARKED_AS_ABUSE;
        }
        // Only reached for messages that are neither deleted for everyone, nor a thread row, nor
        // marked as spam.
        switch (type) {
            case UNREAD:
                return TYPE_UNREAD;
            case TEXT:
                // A reply becomes a reply row only when isThread is false; on a thread list it is
                // plain text.
                return message.isReply() && !isThread ? TYPE_REPLY : TYPE_TEXT;
            case LOCATION:
                return TYPE_LOCATION;
            case FILE:
                // A file message counts as a document only when its file is present and of type
                // DOC; a file message with a null file gets a media row, and MediaViewHolder then
                // stops after clearing its image.
                return message.getMessageFile() != null && message.getMessageFile().getFileType() == FileType.DOC ? TYPE_DOCUMENT : TYPE_MEDIA;
            case LINK_PREVIEW:
                return TYPE_LINK_PREVIEW;
            case POLL_SUBMIT:
                return TYPE_POLL_SUBMIT;
            case POLL_MESSAGE:
                return TYPE_POLL;
            case POLL_FINISHED:
                return TYPE_POLL_FINISHED;
            case TODO_CREATE:
            case TODO_UPDATE:
            case TODO_CANCEL:
            case TODO_COMPLETED:
            case TODO_DELETE:
                return TYPE_TODO;
            case FAME_CREATED:
                return TYPE_FAME;
            case TASK2:
                return TYPE_TASK2;
            // Event messages that are themselves a delete or spam notice get the same rows as
            // flagged messages.
            case EVENT_DELETE_FOR_EVERY_ONE:
                return TYPE_DELETE_FOR_EVERYONE;
            case EVENT_ABUSE:
                return TYPE_MARKED_AS_ABUSE;
            case VIEW_MORE_OR_SECTION_HEADER_FOR_FILTERED_GOALS_LIST:
                return TYPE_VIEW_MORE;
            case INFO_GROUP_CREATED:
            case INFO_GROUP_PARTICIPANTS_ADDED:
            case INFO_GROUP_PARTICIPANT_REMOVED:
            case INFO_GROUP_PARTICIPANT_EXIT:
            case INFO_GROUP_PARTICIPANT_MAKE_ADMIN:
            case INFO_GROUP_NAME_ICON_UPDATE:
            case INFO_GROUP_GOALS_UPDATE:
            case INFO_GROUP_PARTICIPANT_MAKE_MODERATOR:
            case INFO_GROUP_PARTICIPANT_REMOVE_MODERATOR:
            case INFO_NO_MODERATOR:
            case INFO_TASK2:
                return TYPE_INFO;
            // Any type listed in the enum but not above falls back to the unsupported row.
            default:
                return TYPE_UNSUPPORTED;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context so that each row picks up the theme of the list it
        // sits in.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TEXT:
                return new TextViewHolder(inflater.inflate(R.layout.item_chat_text, parent, false));
            case TYPE_INFO:
                return new InfoViewHolder(inflater.inflate(R.layout.item_chat_info, parent, false));
            case TYPE_UNREAD:
                return new UnreadViewHolder(inflater.inflate(R.layout.item_chat_unread, parent, false));
            case TYPE_REPLY:
                return new ReplyViewHolder(inflater.inflate(R.layout.item_chat_reply, parent, false));
            case TYPE_MEDIA:
                return new MediaViewHolder(inflater.inflate(R.layout.item_chat_media, parent, false));
            case TYPE_DOCUMENT:
                return new DocumentViewHolder(inflater.inflate(R.layout.item_chat_document, parent, false));
            case TYPE_LOCATION:
                return new LocationViewHolder(inflater.inflate(R.layout.item_chat_location, parent, false));
            case TYPE_LINK_PREVIEW:
                return new LinkPreviewViewHolder(inflater.inflate(R.layout.item_chat_link_preview, parent, false));
            case TYPE_POLL:
                return new PollViewHolder(inflater.inflate(R.layout.item_chat_poll, parent, false));
            case TYPE_POLL_SUBMIT:
                return new PollSubmitViewHolder(inflater.inflate(R.layout.item_chat_poll_submit, parent, false));
            case TYPE_POLL_FINISHED:
                return new PollFinishedViewHolder(inflater.inflate(R.layout.item_chat_poll_finished, parent, false));
            case TYPE_FAME:
                return new FameViewHolder(inflater.inflate(R.layout.item_chat_fame, parent, false));
            case TYPE_TODO:
                return new ToDoViewHolder(inflater.inflate(R.layout.item_chat_todo, parent, false));
            case TYPE_TASK2:
                return new Task2ViewHolder(inflater.inflate(R.layout.item_chat_task2, parent, false));
            case TYPE_TASK2_THREAD:
                return new Task2ThreadViewHolder(inflater.inflate(R.layout.item_chat_task2_thread, parent, false));
            case TYPE_THREAD:
                return new ThreadViewHolder(inflater.inflate(R.layout.item_chat_thread, parent, false));
            case TYPE_DELETE_FOR_EVERYONE:
                return new DeleteForEveryoneViewHolder(inflater.inflate(R.layout.item_chat_delete_for_everyone, parent, false));
            case TYPE_MARKED_AS_ABUSE:
                return new MarkedAsAbuseViewHolder(inflater.inflate(R.layout.item_chat_marked_as_abuse, parent, false));
            case TYPE_VIEW_MORE:
                return new QuariRoViewMoreViewHolder(inflater.inflate(R.layout.item_quariro_view_more, parent, false));
            // Covers TYPE_UNSUPPORTED and any value without a case.
            default:
                return new UnsupportedViewHolder(inflater.inflate(R.layout.item_chat_unsupported, parent, false));
        }
    }

    /**
     * Every holder that onCreateViewHolder returns extends MessageViewHolder, which is a
     * BaseViewHolder, so the cast holds for every row created here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /** The one selected message, or null when none or several are selected. */
    public ChatMessage getSelectedMessage() {
        // keyAt(0) is the only selected position, because the count is exactly one.
        if (getSelectedCount() == 1) {
            return messages.get(selectedPositions.keyAt(0));
        }
        return null;
    }

    /**
     * Walks the selected positions in key order, that is, in list order.
     */
    public ArrayList<ChatMessage> getSelectedMessages() {
        ArrayList<ChatMessage> selected = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            int pos = selectedPositions.keyAt(i);
            // Skips positions that no longer exist, for example when the list shrank after the
            // selection was made.
            if (pos < messages.size()) {
                selected.add(messages.get(pos));
            }
        }
        return selected;
    }

    /**
     * Flips one row between selected and not. Example: toggleSelection(3) on an empty selection
     * stores 3 and sets selectionMode to true; calling it again deletes 3 and sets selectionMode
     * back to false.
     */
    public void toggleSelection(int pos) {
        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);
            // The message's own flag is kept in step because MessageViewHolder.bind reads
            // message.isSelected(), not selectedPositions, to show the overlay.
            messages.get(pos).setSelected(false);
        } else {
            selectedPositions.put(pos, true);
            messages.get(pos).setSelected(true);
        }
        selectionMode = selectedPositions.size() > 0;
        // Rebinds only the toggled row, so only its overlay is redrawn.
        notifyItemChanged(pos);
    }

    public void clearSelection() {
        // Clears each message's flag while the keys are still available, before the position map
        // itself is emptied.
        for (int i = 0; i < selectedPositions.size(); i++) {
            int pos = selectedPositions.keyAt(i);
            if (pos < messages.size()) {
                messages.get(pos).setSelected(false);
            }
        }
        selectedPositions.clear();
        selectionMode = false;
        // Redraws every row, because the positions that had an overlay have just been forgotten.
        notifyDataSetChanged();
    }

    /**
     * Common part of every row: date header, time, selection overlay; long press goes to the
     * action listener.
     */
    public abstract class MessageViewHolder extends BaseViewHolder {
        /**
         * The enclosing adapter and its context, copied once at construction.
         */
        public final IndGroupAdapter adapter;
        public final Context context;
        /**
         * Filled in by each subclass's generated ViewBinding; layouts without these views leave
         * them null, and bind checks for that.
         */
        public TextView tvDate;
        public TextView tvSeenTime;
        public FrameLayout frameSelected;

        /**
         * Installs the long-press listener for all rows; the Fame, PollSubmit and Poll holders
         * call setOnLongClickListener again afterwards, which replaces this listener with their
         * own.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            this.adapter = IndGroupAdapter.this;
            this.context = IndGroupAdapter.this.context;
            itemView.setOnLongClickListener(v -> { onLongClickV(v); return true; }); // a long press on the row selects the message
        }

        /**
         * Fills the parts that all rows share; every subclass calls this first and then binds its
         * own views.
         */
        @Override
        public void bind(int position) {
            ChatMessage message = messages.get(position);
            if (tvDate != null) {
                // Shows the day header only on the first row, or when this row's formatted day
                // differs from the row above. The comparison is between dd/MM/yy strings, so two
                // messages on the same calendar day hide the second header, and one after midnight
                // shows a new header.
                tvDate.setText(dateFormat.format(message.getTimeStamp()));
                // a date header where the day changes
                tvDate.setVisibility(position > 0 && dateFormat.format(messages.get(position - 1).getTimeStamp()).equals(tvDate.getText().toString()) ? View.GONE : View.VISIBLE);
            }
            ImageView mark = itemView.findViewById(R.id.ivMsgStatus); // an own message's sent / delivered / read mark
            if (mark != null) {
                // The mark appears only on sent messages; received ones hide it whatever their
                // status is.
                int s = message.getMessageStatus();
                mark.setVisibility(message.getSentOrReceivedEnum() == com.norsalor.altmessenger.enums.SentOrReceived.SENT ? View.VISIBLE : View.GONE);
                // The checks go from READ down, so the highest threshold the status reaches picks
                // the icon. A status equal to DELIVERED's value fails the READ test and shows
                // delivered; anything below SENT's value shows unsent.
                mark.setImageResource(s >= MessageStatus.READ.getVal() ? R.drawable.ic_msg_read : s >= MessageStatus.DELIVERED.getVal() ? R.drawable.ic_msg_delivered
                        : s >= MessageStatus.SENT.getVal() ? R.drawable.ic_msg_sent : R.drawable.ic_msg_unsent);
            }
            if (tvSeenTime != null) {
                // Time of day from the message timestamp, in the h:mm a format.
                tvSeenTime.setText(timeFormat.format(message.getTimeStamp()));
            }
            ImageView tag = itemView.findViewById(R.id.ivTagIcon); // a tagged message's mark
            if (tag != null) {
                tag.setVisibility(message.isTagged() ? View.VISIBLE : View.GONE);
            }
            // Shown or hidden on every bind, so a recycled holder never keeps another row's
            // overlay.
            if (frameSelected != null) {
                frameSelected.setVisibility(message.isSelected() ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Sends the long-pressed view and the holder's current adapter position; that position is
         * RecyclerView.NO_POSITION when the row has already left the adapter.
         */
        public void onLongClickV(View view) {
            if (actionListener != null) {
                actionListener.onViewLongClicked(view, getAdapterPosition());
            }
        }
    }

    /**
     * Row for a message deleted for everyone; it shows only the fixed notice, never the original
     * text.
     */
    public class DeleteForEveryoneViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public ClickPreventableTextView tvMessageText;
        public ConstraintLayout constraintLayout;
        public View line;
        public View viewTopSpace;

        public DeleteForEveryoneViewHolder(View itemView) {
            super(itemView);
            // The generated binding fills this holder's view fields; it has to run before any
            // field is used.
            new IndGroupAdapter$DeleteForEveryoneViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // A string resource, so the notice does not depend on what the message still holds.
            tvMessageText.setText(R.string.message_deleted_for_everyone);
        }
    }

    /**
     * Row for a DOC file message.
     */
    public class DocumentViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public LinearLayout layoutMessage;
        public ClickPreventableTextView tvMessageText;
        public ImageView ivMsgStatus;
        public ImageView ivTagIcon;
        public ConstraintLayout constraintLayout;
        public View line;
        public ImageView ivDocImage;
        public RelativeLayout layoutDocProgress;
        public CircularProgressBar progressBarDoc;
        public ImageView ivDocActionIcon;
        public View viewTopSpace;
        public TextView tvForward;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$DocumentViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The text is set even when it will be hidden, so the view never keeps text from a
            // recycled row.
            tvMessageText.setText(messages.get(position).getText());
            tvMessageText.setVisibility(messages.get(position).getMessageFile() != null && messages.get(position).getMessageFile().hasCaption() ? View.VISIBLE : View.GONE); // "MEDIA" stands for no caption
        }
    }

    /**
     * Row for an appreciation message.
     */
    public class FameViewHolder extends MessageViewHolder {
        public TextView mApprecidatedUser;
        public TextView mDesignation;
        public ClickPreventableTextView mFeedback;
        public TextView mAppreciatedBy;
        public CircleImageView mCircularImage;
        public ImageView mTextDrawable;
        public View viewTopSpace;
        public TextView tvShareAppreciation;
        public TextView tvEditAppreciation;

        public FameViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$FameViewHolder_ViewBinding(this, itemView);
            // Replaces the row-wide long-press listener installed by MessageViewHolder.
            itemView.setOnLongClickListener(new app.chat.group.holder.FameLongClickListener(this));
        }

        @Override
        public void bind(int position) { // who was appreciated, for what, by whom
            super.bind(position);
            ChatMessage message = messages.get(position);
            com.norsalor.altmessenger.data.entity.MessageFame fame = message.getMessageFame();
            // With no fame data, the name and designation are cleared instead of left from a
            // recycled row.
            mApprecidatedUser.setText(fame != null ? fame.getAppreciatedName() : null);
            mDesignation.setText(fame != null ? fame.getDesignation() : null);
            // The message text is put into the text_feedback string, not shown on its own.
            mFeedback.setText(context.getString(R.string.text_feedback, message.getText()));
            mAppreciatedBy.setText(message.getMsgToOrFromUserName());
            app.util.AppUtils.setAvatarWithSize(mTextDrawable, "#ee4180", fame != null ? fame.getAppreciatedName() : null, mCircularImage, fame != null ? fame.getImageUrl() : null, com.norsalor.altmessenger.enums.ChatType.ONE_TO_ONE, typeface); // the appreciated member's picture, on the colour a contact without one reads (ContactDetail.getColorCode), as AppricatedUsersAdapter gets it
        }
    }

    /**
     * Row for group events such as members being added or removed, or a name change; it shows the
     * stored text as it is.
     */
    public class InfoViewHolder extends MessageViewHolder {
        public TextView tvMessageText;

        public InfoViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$InfoViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
        }
    }

    /**
     * Row for a message that carries a stored link preview.
     */
    public class LinkPreviewViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public LinearLayout layoutMessage;
        public ClickPreventableTextView tvMessageText;
        public ImageView ivMsgStatus;
        public ImageView ivTagIcon;
        public ConstraintLayout constraintLayout;
        public View line;
        public ImageView ivLinkIcon;
        public TextView tvLinkTitleDesc;
        public TextView tvLinkHostName;
        public View viewTopSpace;
        public TextView tvForward;

        public LinkPreviewViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$LinkPreviewViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
            // the linked page's title, text, host and image, as its preview was stored with the message
            com.norsalor.altmessenger.data.entity.MessageLinkPreview preview = messages.get(position).getLinkPreviewId() == null ? null : messages.get(position).getLinkPreview();
            // Clears the preview views before the null check, so a row without a preview never
            // shows a recycled row's title, host or image.
            tvLinkTitleDesc.setText(null);
            tvLinkHostName.setText(null);
            ivLinkIcon.setImageDrawable(null);
            // A missing preview id skips getLinkPreview altogether and leaves the cleared views.
            if (preview == null) return;
            // Title on the first line, with the description on a second line only when it is
            // non-empty.
            tvLinkTitleDesc.setText(preview.getLinkTitle() + (android.text.TextUtils.isEmpty(preview.getLinkDesc()) ? "" : "\n" + preview.getLinkDesc()));
            tvLinkHostName.setText(preview.getLinkHostName());
            // Starts an image load only when an icon URL exists; otherwise the image stays
            // cleared.
            if (!android.text.TextUtils.isEmpty(preview.getLinkIconUrl())) app.util.AppUtils.loadUrlImage(ivLinkIcon, preview.getLinkIconUrl());
        }
    }

    /**
     * Row for a location message; only the text is bound here.
     */
    public class LocationViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public LinearLayout layoutMessage;
        public ClickPreventableTextView tvMessageText;
        public ImageView ivMsgStatus;
        public ImageView ivTagIcon;
        public ConstraintLayout constraintLayout;
        public View line;
        public View viewTopSpace;
        public ImageView ivLocImage;
        public TextView tvForward;

        public LocationViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$LocationViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
        }
    }

    /**
     * Row for a message marked as spam.
     */
    public class MarkedAsAbuseViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public ClickPreventableTextView tvMessageText;
        public ConstraintLayout constraintLayout;
        public View line;
        public View viewTopSpace;

        public MarkedAsAbuseViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$MarkedAsAbuseViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            app.chat.group.holder.GroupMessageViewHolder.showSpamNotice(tvMessageText, messages.get(position)); // the spam notice by the message's type, as a group row shows it
        }
    }

    /**
     * Row for image, video and GIF messages, with a single overlay that shows the file's next
     * action and its transfer progress.
     */
    public class MediaViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public LinearLayout layoutMessage;
        public ClickPreventableTextView tvMessageText;
        public ImageView ivMsgStatus;
        public ImageView ivTagIcon;
        public ConstraintLayout constraintLayout;
        public View line;
        public ImageView ivImageVideoGifImage;
        public RelativeLayout layoutImageVideoGifActionAndProgress;
        public ImageView ivImageVideoGifActionIcon;
        public CircularProgressBar progressBarImageVideoGif;
        public LinearLayout layoutMediaSize;
        public ImageView ivMediaIcon;
        public TextView tvMediaSize;
        public View viewTopSpace;
        public TextView tvForward;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // The binding runs first so that layoutImageVideoGifActionAndProgress is set before
            // the click listener is attached to it.
            new IndGroupAdapter$MediaViewHolder_ViewBinding(this, itemView);
            // The listener receives the overlay view itself, together with the FileAction tag that
            // bind last put on it.
            layoutImageVideoGifActionAndProgress.setOnClickListener(v -> { if (actionListener != null) actionListener.onViewClicked(v, getAdapterPosition()); });
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
            // the file's action as GroupMessageViewHolder.showFile gives it: open once here, else download (or upload again), and while it moves its progress
            com.norsalor.altmessenger.data.entity.MessageFile file = messages.get(position).getMessageFile();
            tvMessageText.setVisibility(file != null && file.hasCaption() ? View.VISIBLE : View.GONE); // "MEDIA" stands for no caption
            // Cleared before the null check, so a file-less row does not keep a recycled picture.
            ivImageVideoGifImage.setImageDrawable(null);
            if (file == null) return;
            // A transfer in progress is treated as an upload when the message is sent and not yet
            // uploaded, and as a download otherwise.
            boolean moving = file.getFileStatus() == com.norsalor.altmessenger.enums.FileStatus.IN_PROGRESS;
            boolean toUpload = messages.get(position).getSentOrReceivedEnum() == com.norsalor.altmessenger.enums.SentOrReceived.SENT && !file.isUploaded(); // own, not on the server yet
            // Counts as here only when no transfer is running, the local path exists on disk and
            // the file is uploaded; a sent file stored locally but not yet uploaded is therefore
            // not here.
            boolean here = !moving && file.getFileLocalPath() != null && new java.io.File(file.getFileLocalPath()).exists() && file.isUploaded();
            // Example: a received video at 40% gives moving=true and toUpload=false, so the tag is
            // CancelDownload; a sent image that is not uploaded and not moving gives Upload.
            layoutImageVideoGifActionAndProgress.setTag(here ? FileAction.Open : moving ? (toUpload ? FileAction.CancelUpload : FileAction.CancelDownload)
                    : toUpload ? FileAction.Upload : FileAction.Download);
            // A local image needs no action, so its overlay is hidden; local videos and GIFs keep
            // it for the play or GIF icon.
            layoutImageVideoGifActionAndProgress.setVisibility(here && file.getFileType() == FileType.IMAGE ? View.GONE : View.VISIBLE);
            // Picks the icon in the same order as the tag: here first, then moving, then upload
            // versus download.
            ivImageVideoGifActionIcon.setImageResource(here ? (file.getFileType() == FileType.GIF ? R.drawable.ic_gif : R.drawable.ic_play_icon) : moving ? R.drawable.ic_media_cancel
                    : toUpload ? R.drawable.ic_retry : R.drawable.ic_download);
            progressBarImageVideoGif.setVisibility(moving ? View.VISIBLE : View.GONE);
            // Zero or unknown progress shows a spinning bar; from 1 upward the bar fills to that
            // percentage.
            progressBarImageVideoGif.setIndeterminate(file.getProgressPercentage() <= 0);
            progressBarImageVideoGif.setProgress(file.getProgressPercentage());
            // Loads the picture only from a file confirmed to exist.
            if (here) app.util.AppUtils.loadFileImageTouch(ivImageVideoGifImage, new java.io.File(file.getFileLocalPath()));
        }
    }

    /**
     * Row for a poll that has ended: labels and vote counts, but no poll type, end time or delete
     * action.
     */
    public class PollFinishedViewHolder extends MessageViewHolder {
        public TextView tvPollPreviewInitiatedBy;
        public ClickPreventableTextView tvPollPreviewQuestion;
        public TextView tvPollPreviewMessageTotalVotes;
        public TextView tvPollPreviewMessageViewSummary;
        public TextView tvOption1PollPreviewMessage;
        public TextView tvOption2PollPreviewMessage;
        public TextView tvOption3PollPreviewMessage;
        public TextView tvOption4PollPreviewMessage;
        public TextView tvOption5PollPreviewMessage;
        public TextView tvOption6PollPreviewMessage;
        public PollOptionView option1PollPreviewMessage;
        public PollOptionView option2PollPreviewMessage;
        public PollOptionView option3PollPreviewMessage;
        public PollOptionView option4PollPreviewMessage;
        public PollOptionView option5PollPreviewMessage;
        public PollOptionView option6PollPreviewMessage;
        public View viewTopSpace;

        public PollFinishedViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$PollFinishedViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Passing labels and totalVotes makes bindPoll show each choice's count and share.
            bindPoll(messages.get(position), null, tvPollPreviewInitiatedBy, null, null, tvPollPreviewQuestion, tvPollPreviewMessageTotalVotes, tvPollPreviewMessageViewSummary,
                    new TextView[]{tvOption1PollPreviewMessage, tvOption2PollPreviewMessage, tvOption3PollPreviewMessage, tvOption4PollPreviewMessage, tvOption5PollPreviewMessage, tvOption6PollPreviewMessage},
                    option1PollPreviewMessage, option2PollPreviewMessage, option3PollPreviewMessage, option4PollPreviewMessage, option5PollPreviewMessage, option6PollPreviewMessage);
        }
    }

    /**
     * Row for a poll the user has not voted on yet.
     */
    public class PollSubmitViewHolder extends MessageViewHolder {
        public Button btnPollPreviewMessageSubmit;
        public TextView tvPollPreviewMessageSubmitViewResult;
        public TextView tvPollResultMessage;
        public ProgressBar progressBarPollMessageSubmit;
        public PollOptionView option1PollPreviewMessageSubmit;
        public PollOptionView option2PollPreviewMessageSubmit;
        public PollOptionView option3PollPreviewMessageSubmit;
        public PollOptionView option4PollPreviewMessageSubmit;
        public PollOptionView option5PollPreviewMessageSubmit;
        public PollOptionView option6PollPreviewMessageSubmit;
        public TextView tvPollPreviewPollType;
        public TextView tvPollPreviewInitiatedBy;
        public TextView tvPollPreviewEndsOnDate;
        public TextView tvPollPreviewEndsOnTime;
        public ClickPreventableTextView tvPollPreviewQuestion;
        public View viewTopSpace;
        public TextView tvDeletePoll;
        public LinearLayout layoutCreatorAction;
        public CheckBox cbVoteAnonymously;

        public PollSubmitViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$PollSubmitViewHolder_ViewBinding(this, itemView);
            // Replaces the row-wide long-press listener with this poll's own listener.
            itemView.setOnLongClickListener(new app.chat.group.holder.PollSubmitLongClickListener(this));
        }

        @Override
        public void bind(int position) { // not voted yet: the choices without their counts
            super.bind(position);
            // No labels and no totalVotes, so each bar carries its choice text and shows no
            // counts.
            bindPoll(messages.get(position), tvPollPreviewPollType, tvPollPreviewInitiatedBy, tvPollPreviewEndsOnDate, tvPollPreviewEndsOnTime, tvPollPreviewQuestion, null, null, null,
                    option1PollPreviewMessageSubmit, option2PollPreviewMessageSubmit, option3PollPreviewMessageSubmit, option4PollPreviewMessageSubmit, option5PollPreviewMessageSubmit, option6PollPreviewMessageSubmit);
            // Hides the submit spinner on every bind, so a rebind after voting does not leave it
            // running.
            progressBarPollMessageSubmit.setVisibility(View.GONE);
            // Only the creator sees the delete action.
            tvDeletePoll.setVisibility(isCreator(messages.get(position)) ? View.VISIBLE : View.GONE);
        }

        /** A tapped option goes to the listener with the option view. */
        public void onOptionsClicked(View view) {
            if (actionListener != null) {
                actionListener.onViewClicked(view, getAdapterPosition());
            }
        }
    }

    /**
     * Row for a poll the user has voted on, showing the counts.
     */
    public class PollViewHolder extends MessageViewHolder {
        public TextView tvPollPreviewMessageTotalVotes;
        public TextView tvPollPreviewMessageAcknowledgement;
        public TextView tvPollPreviewMessageViewSummary;
        public ImageView ivPollPreviewMessageRefresh;
        public CircularProgressBar progressBarRefresh;
        public TextView tvOption1PollPreviewMessage;
        public TextView tvOption2PollPreviewMessage;
        public TextView tvOption3PollPreviewMessage;
        public TextView tvOption4PollPreviewMessage;
        public TextView tvOption5PollPreviewMessage;
        public TextView tvOption6PollPreviewMessage;
        public PollOptionView option1PollPreviewMessage;
        public PollOptionView option2PollPreviewMessage;
        public PollOptionView option3PollPreviewMessage;
        public PollOptionView option4PollPreviewMessage;
        public PollOptionView option5PollPreviewMessage;
        public PollOptionView option6PollPreviewMessage;
        public View viewTopSpace;
        public TextView tvPollPreviewPollType;
        public TextView tvPollPreviewInitiatedBy;
        public TextView tvPollPreviewEndsOnDate;
        public TextView tvPollPreviewEndsOnTime;
        public ClickPreventableTextView tvPollPreviewQuestion;
        public TextView tvDeletePoll;
        public LinearLayout layoutCreatorAction;

        public PollViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$PollViewHolder_ViewBinding(this, itemView);
            // Replaces the row-wide long-press listener with this poll's own listener.
            itemView.setOnLongClickListener(new app.chat.group.holder.PollLongClickListener(this));
        }

        @Override
        public void bind(int position) { // voted: the choices with their counts; the refresh's spinner ends with the refreshed poll
            super.bind(position);
            // Same views as PollFinishedViewHolder, plus the type, the end date and time.
            bindPoll(messages.get(position), tvPollPreviewPollType, tvPollPreviewInitiatedBy, tvPollPreviewEndsOnDate, tvPollPreviewEndsOnTime, tvPollPreviewQuestion, tvPollPreviewMessageTotalVotes, tvPollPreviewMessageViewSummary,
                    new TextView[]{tvOption1PollPreviewMessage, tvOption2PollPreviewMessage, tvOption3PollPreviewMessage, tvOption4PollPreviewMessage, tvOption5PollPreviewMessage, tvOption6PollPreviewMessage},
                    option1PollPreviewMessage, option2PollPreviewMessage, option3PollPreviewMessage, option4PollPreviewMessage, option5PollPreviewMessage, option6PollPreviewMessage);
            // Each bind resets the refresh controls to their idle state, so rebinding with the
            // refreshed poll stops the spinner and brings the icon back.
            progressBarRefresh.setVisibility(View.GONE);
            ivPollPreviewMessageRefresh.setVisibility(View.VISIBLE);
            tvDeletePoll.setVisibility(isCreator(messages.get(position)) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Section or view-more row; it overrides no bind, so only the shared date, time and overlay
     * are bound.
     */
    public class QuariRoViewMoreViewHolder extends MessageViewHolder {
        public TextView tvViewMore;
        public ViewAnimator viewAnimator;
        public TextView tvGoalsSectionMessageType;
        public TextView tvGoalsSectionMessageCount;

        public QuariRoViewMoreViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$QuariRoViewMoreViewHolder_ViewBinding(this, itemView);
        }
    }

    /**
     * Row for a text message that quotes another message.
     */
    public class ReplyViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public TextView tvReplyParentMsgSenderName;
        public ClickPreventableTextView tvReplyText;
        public ImageView ivReplyIconLinkPreview;
        public ImageView ivReplyIconMediaAndMap;
        public ClickPreventableTextView tvMessageText;
        public ImageView ivMsgStatus;
        public ImageView ivTagIcon;
        public ConstraintLayout constraintLayout;
        public View viewTopSpace;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$ReplyViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
            com.norsalor.altmessenger.data.entity.ParentMessage quoted = messages.get(position).getReplyParentMessage(); // the quoted message
            // With no quoted message, both quote lines are cleared.
            tvReplyParentMsgSenderName.setText(quoted != null ? quoted.getSenderName() : null);
            tvReplyText.setText(quoted != null ? quoted.getText() : null);
        }
    }

    /**
     * Thread row whose parent message is a TASK2 task.
     */
    public class Task2ThreadViewHolder extends MessageViewHolder {
        public TextView tvThreadMessageSenderName;
        public ConstraintLayout layoutTaskCreatorAndAssigneeBg;
        public TextView tvTaskCreatorAndAssignee;
        public ClickPreventableTextView tvTaskTitle;
        public TextView tvOverdue;
        public TextView tvDueByDate;
        public TextView tvTaskStatus;
        public ViewAnimator viewAnimatorText;
        public ImageView ivMessageTypeIcon;
        public ClickPreventableTextView tvMessageText;
        public ClickPreventableTextView tvDeleteForEveryOne;
        public ClickPreventableTextView tvMessageTextMarkedSpam;
        public ClickPreventableTextView tvInfoMessage;
        public ConstraintLayout constraintLayout;
        public TextView tvUnReadThreadCount;
        public View viewTopSpace;

        public Task2ThreadViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$Task2ThreadViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
            com.norsalor.altmessenger.data.entity.ParentMessage parent = messages.get(position).getParentMessage(); // the thread's task
            // The task views are filled from the parent's task; a null parent or a null task
            // leaves them as they are.
            if (parent != null) bindTask(parent.getMessageTask(), tvTaskTitle, layoutTaskCreatorAndAssigneeBg, tvTaskCreatorAndAssignee, tvOverdue, tvDueByDate, tvTaskStatus);
            // Unread reply count of this thread.
            bindUnreadCount(messages.get(position), tvUnReadThreadCount);
        }
    }

    /**
     * Row for a TASK2 message outside a thread.
     */
    public class Task2ViewHolder extends MessageViewHolder {
        public TextView tvTaskCreatorAndAssignee;
        public ConstraintLayout layoutTaskCreatorAndAssigneeBg;
        public ClickPreventableTextView tvTaskTitle;
        public TextView tvOverdue;
        public TextView tvDueByDate;
        public TextView tvTaskStatus;
        public View viewTopSpace;

        public Task2ViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$Task2ViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // bindTask stops at once when the message carries no task.
            bindTask(messages.get(position).getMessageTask(), tvTaskTitle, layoutTaskCreatorAndAssigneeBg, tvTaskCreatorAndAssignee, tvOverdue, tvDueByDate, tvTaskStatus);
        }
    }

    /**
     * Row for plain text, with tappable hashtags.
     */
    public class TextViewHolder extends MessageViewHolder {
        public ImageView ivMsgStatus;
        public TextView tvGroupMemberName;
        public ClickPreventableTextView tvMessageText;
        public ImageView ivTagIcon;
        public ConstraintLayout constraintLayout;
        public View line;
        public View viewTopSpace;
        public TextView tvForward;

        public TextViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$TextViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Gets back the same String when the text has no '#', or a spannable carrying a click
            // span for each hashtag.
            CharSequence text = withHashtags(messages.get(position).getText());
            tvMessageText.setText(text);
            // A link movement method is set only when spans exist; without it, taps on a
            // TagClickSpan would not reach it.
            if (text instanceof android.text.Spanned) tvMessageText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
    }

    /**
     * Row that stands for a whole thread in the main list, showing the parent message and the
     * latest reply.
     */
    public class ThreadViewHolder extends MessageViewHolder {
        public TextView tvGroupMemberName;
        public ClickPreventableTextView tvMessageText;
        public ConstraintLayout constraintLayout;
        public TextView tvThreadMessageSenderName;
        public TextView tvUnReadThreadCount;
        public FrameLayout layoutIcon1;
        public ImageView ivTextDrawable1;
        public CircleImageView ivCircularImage1;
        public FrameLayout layoutIcon2;
        public ImageView ivTextDrawable2;
        public CircleImageView ivCircularImage2;
        public FrameLayout layoutIcon3;
        public ImageView ivTextDrawable3;
        public CircleImageView ivCircularImage3;
        public FrameLayout layoutIcon4;
        public TextView tvParticipantCount;
        public TextView tvReplyParentMsgSenderName;
        public ClickPreventableTextView tvReplyText;
        public ImageView ivReplyIconLinkPreview;
        public ImageView ivReplyIconMediaAndMap;
        public ImageView ivThreadIcon;
        public View viewTopSpace;
        public ImageView ivMessageTypeIcon;
        public ClickPreventableTextView tvMessageTextDelete;
        public ClickPreventableTextView tvMessageTextMarkedSpam;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$ThreadViewHolder_ViewBinding(this, itemView);
            itemView.setOnClickListener(v -> { if (actionListener != null) actionListener.onViewClicked(v, getAdapterPosition()); }); // a tap opens the thread
        }

        @Override
        public void bind(int position) { // the newest reply under its parent's sender and text, the repliers' icons (past three a count) and the unread replies
            super.bind(position);
            ChatMessage message = messages.get(position);
            // This message's own text is the latest reply.
            tvMessageText.setText(message.getText());
            com.norsalor.altmessenger.data.entity.ParentMessage parent = message.getParentMessage();
            // When the stored sender name equals the sender jid, the "you" string is shown; a null
            // parent clears the name.
            tvReplyParentMsgSenderName.setText(parent == null ? null : parent.getSenderName() != null && parent.getSenderName().equals(parent.getSenderJid()) ? context.getString(R.string.you) : parent.getSenderName()); // as Tagged messages name it
            tvReplyText.setText(parent != null ? parent.getText() : null);
            boolean deleted = parent != null && (parent.getDeletedForEveryOne() == 1 || app.chat.task.TaskMessageHelperKtKt.isDeletedTask(message)), spam = parent != null && parent.getMarkAsAbuse() == 1; // a parent deleted for everyone (a task: deleted) or marked as spam: that, not its text
            // Either notice hides the parent's text.
            tvReplyText.setVisibility(deleted || spam ? View.GONE : View.VISIBLE);
            tvMessageTextDelete.setVisibility(deleted ? View.VISIBLE : View.GONE);
            tvMessageTextDelete.setText(R.string.message_deleted_for_everyone);
            // When the parent is both deleted and marked as spam, only the delete notice is shown.
            tvMessageTextMarkedSpam.setVisibility(spam && !deleted ? View.VISIBLE : View.GONE);
            // Names the current user when the marking jid matches UserConfigManager.jid, and
            // otherwise names the member who marked it.
            if (spam) tvMessageTextMarkedSpam.setText(parent.getMarkedAsSpamByUserJid().equals(app.config.UserConfigManager.jid) ? context.getString(R.string.you_marked_this_message_spam)
                    : context.getString(R.string.someone_marked_this_message_spam, parent.getMarkedAsSpamByUserName()));
            // A null icon list counts as empty, so all slots are hidden.
            List<app.chat.participant.ParticipantIcon> icons = message.getParticipantIcons() != null ? message.getParticipantIcons() : new ArrayList<>();
            FrameLayout[] slots = {layoutIcon1, layoutIcon2, layoutIcon3};
            ImageView[] letters = {ivTextDrawable1, ivTextDrawable2, ivTextDrawable3};
            CircleImageView[] photos = {ivCircularImage1, ivCircularImage2, ivCircularImage3};
            // Fills slots from the start of the list; slots past the list's end are hidden.
            for (int i = 0; i < slots.length; i++) {
                slots[i].setVisibility(i < icons.size() ? View.VISIBLE : View.GONE);
                if (i < icons.size()) app.util.AppUtils.setAvatarWithSize(letters[i], icons.get(i).colorCode, icons.get(i).name, photos[i], icons.get(i).imageUrl, com.norsalor.altmessenger.enums.ChatType.ONE_TO_ONE, typeface);
            }
            // The fourth slot appears only when there are more than three repliers.
            layoutIcon4.setVisibility(icons.size() > slots.length ? View.VISIBLE : View.GONE);
            tvParticipantCount.setVisibility(icons.size() > slots.length ? View.VISIBLE : View.GONE);
            // Example: five icons fill three slots and show "+2"; the text is set even when the
            // count view is hidden.
            tvParticipantCount.setText("+" + (icons.size() - slots.length));
            bindUnreadCount(message, tvUnReadThreadCount);
        }
    }

    /**
     * Row for a to-do event.
     */
    public class ToDoViewHolder extends MessageViewHolder {
        public TextView assigneTextView;
        public ClickPreventableTextView titleTextView;
        public TextView nameTextView;
        public TextView dateTexView;
        public TextView taskStatus;
        public View viewTopSpace;

        public ToDoViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$ToDoViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) { // the to-do: its title, assignee, creator, due time (sent as an offset from its start) and status (its message's type)
            super.bind(position);
            com.norsalor.altmessenger.data.entity.MessageToDo todo = messages.get(position).getMessageToDo();
            // With no to-do data the row keeps only the shared parts.
            if (todo == null) return;
            // The task name is URL-decoded before it is shown.
            titleTextView.setText(app.util.AppUtils.urlDecode(todo.getTaskName()));
            assigneTextView.setText(todo.getTaskAsignee());
            nameTextView.setText(todo.getCreator());
            // Due time is start plus end, both parsed from strings; text that is not a number
            // throws NumberFormatException from parseLong.
            dateTexView.setText(app.util.AppUtils.formatDate(Long.parseLong(todo.getStartTime()) + Long.parseLong(todo.getEndTime())));
            MessageType type = messages.get(position).getMessageTypeEnum();
            // COMPLETED shows completed, DELETE and CANCEL both show deleted, and CREATE and
            // UPDATE show open.
            taskStatus.setText(type == MessageType.TODO_COMPLETED ? R.string.task2_completed : type == MessageType.TODO_DELETE || type == MessageType.TODO_CANCEL ? R.string.task2_deleted : R.string.task2_open);
        }
    }

    /**
     * Divider row that marks where unread messages begin; its text comes from the message.
     */
    public class UnreadViewHolder extends MessageViewHolder {
        public TextView tvUnread;

        public UnreadViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$UnreadViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvUnread.setText(messages.get(position).getText());
        }
    }

    /**
     * Fallback row for types this adapter cannot draw; it shows whatever text the message has.
     */
    public class UnsupportedViewHolder extends MessageViewHolder {
        public ImageView ivMsgStatus;
        public TextView tvGroupMemberName;
        public ClickPreventableTextView tvMessageText;
        public TextView tvLink;
        public ConstraintLayout constraintLayout;
        public View line;
        public View viewTopSpace;

        public UnsupportedViewHolder(View itemView) {
            super(itemView);
            new IndGroupAdapter$UnsupportedViewHolder_ViewBinding(this, itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvMessageText.setText(messages.get(position).getText());
        }
    }

    /**
     * A poll card: its state, who started it, expiry and question, and a bar per choice (filled to its share of the votes where
     * the card counts them), as PollDetailsStatusActivity shows the poll. Views a card lacks are null; without labels a bar names its choice.
     */
    void bindPoll(ChatMessage message, TextView type, TextView initiatedBy, TextView endsOnDate, TextView endsOnTime, TextView question, TextView totalVotes,
                  TextView summary, TextView[] labels, PollOptionView... options) {
        // No poll data means nothing is bound; initiatedBy and question have to be non-null,
        // because they are used without a check.
        com.norsalor.altmessenger.data.entity.MessagePoll poll = message.getMessagePoll();
        if (poll == null) return;
        // Any status other than OPEN's value reads as closed.
        if (type != null) type.setText(poll.getStatus() != com.norsalor.altmessenger.enums.PollStatus.OPEN.getVal() ? R.string.poll_preview_quick_poll_type_closed : R.string.poll_preview_quick_poll_type_open);
        // "by" is built into the code here; the name is "you" for the creator, and otherwise the
        // message's to-or-from user name.
        initiatedBy.setText("by " + (poll.isCreator() ? context.getString(R.string.you) : message.getMsgToOrFromUserName()));
        if (endsOnDate != null) endsOnDate.setText(dateFormat.format(poll.getExpiryTime()));
        if (endsOnTime != null) endsOnTime.setText("at " + timeFormat.format(poll.getExpiryTime()));
        // The question is the message text put into the poll_q string.
        question.setText(context.getString(R.string.poll_q, message.getText()));
        if (totalVotes != null) totalVotes.setText(context.getString(R.string.total_vote_count, poll.getTotalVoteCount()));
        if (summary != null) summary.setVisibility(poll.isCreator() ? View.VISIBLE : View.GONE); // only the creator sees the summary
        List<com.norsalor.altmessenger.data.entity.PollChoice> choices = poll.getChoices();
        // Walks the six bars; choices past six are never shown, and bars past the last choice are
        // hidden, along with their labels.
        for (int i = 0; i < options.length; i++) {
            boolean shown = choices != null && i < choices.size();
            options[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (labels != null) labels[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) continue;
            com.norsalor.altmessenger.data.entity.PollChoice choice = choices.get(i);
            if (labels != null) labels[i].setText(choice.getText());
            // When labels exist the bar's own text is emptied, so the choice is not shown twice.
            options[i].setValue(labels != null ? "" : choice.getText());
            // Cards without a total (the submit card) stop here and show no counts.
            if (totalVotes == null) continue;
            options[i].setVoteCount(choice.getCount());
            // A bar is checked when its choice has at least one vote.
            options[i].setChecked(poll.getTotalVoteCount() != 0 && choice.getCount() > 0);
            // Integer share, rounded down: one vote out of three gives 1*100/3 = 33; a zero total
            // gives 0, which also avoids dividing by zero.
            options[i].setProgress(poll.getTotalVoteCount() != 0 ? choice.getCount() * 100 / poll.getTotalVoteCount() : 0);
        }
    }

    /** Only the poll's creator sees its summary and may delete it. */
    static boolean isCreator(ChatMessage message) {
        // A message without poll data counts as not the creator's.
        return message.getMessagePoll() != null && message.getMessagePoll().isCreator();
    }

    /** A task card: its title, creator and assignee, due date, overdue mark and status, as the Task tab's cards show them. */
    void bindTask(com.norsalor.altmessenger.data.entity.MessageTask task, TextView title, ConstraintLayout assigneeBg, TextView assignee, TextView overdue, TextView dueBy, TextView status) {
        // A null task leaves every view unchanged.
        if (task == null) return;
        title.setText(task.getTitle());
        app.chat.task.TaskMessageHelperKtKt.bindTaskCreatorAndAssignee(task, assigneeBg, assignee, typeface);
        app.chat.task.TaskMessageHelperKtKt.setDueDateText(dueBy, task.getStartTs() + task.getEndTs()); // the end is kept as an offset from the start
        // Overdue is worked out from the status, start and end offset, so a task whose status
        // rules it out does not show the mark even after its due time.
        overdue.setVisibility(app.chat.task.TaskMessageHelperKtKt.isOverdue(task.getStatus(), task.getStartTs(), task.getEndTs()) ? View.VISIBLE : View.GONE);
        app.chat.task.TaskMessageHelperKtKt.setStatusText(status, task.getStatus());
    }

    /** A thread row's count of replies not read yet, hidden when none. */
    void bindUnreadCount(ChatMessage message, TextView count) {
        // Hidden at zero; the text is still set, so the view holds the latest number.
        count.setVisibility(message.getUnreadThreadBubbleCounter() > 0 ? View.VISIBLE : View.GONE);
        // The number itself, with no cap or "+" suffix.
        count.setText(String.valueOf(message.getUnreadThreadBubbleCounter()));
    }

    /** The text with each #hashtag a TagClickSpan: a tap on it reaches actionListener.onSuggestionClicked. */
    CharSequence withHashtags(String text) {
        // Null, or text without '#', comes back unchanged as a String and gets no spans.
        if (text == null || !text.contains("#")) return text;
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        // A hashtag must start the text or follow whitespace and is then one or more word
        // characters. In "see #news today" the span covers "#news"; in "a#b" there is no match; in
        // "#tag," the comma ends the match.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<=^|\\s)#\\w+").matcher(text);
        while (m.find()) spannable.setSpan(new app.chat.listeners.TagClickSpan(m.group(), actionListener), m.start(), m.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans are exclusive at both ends, so text typed next to a tag does not join it.
        return spannable;
    }
}
