/*
 * Turns a shared list of BotMessage entries into the rows of a chat RecyclerView. getItemViewType
 * reads each message's direction, design type, dynamic UI type or design object type and maps it
 * to an integer code. onCreateViewHolder inflates the matching layout and inner holder for that
 * code, and onBindViewHolder hands the position to that holder's bind. The last list position is
 * always drawn as a typing indicator, whatever that message holds. Holders read messages by
 * position and compare each with the one before it, through showDateHeader, isSenderChanged,
 * bindMessageTimes and bindDateAndTime, to decide on a day header and extra top spacing. Many
 * cards build a fresh nested adapter on every bind and pass it the listeners given to the
 * constructor, and most user actions, such as leave form submission, media taps and member taps,
 * go back out through those listeners rather than being handled here.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.BotMessage;
import com.norsalor.altmessenger.enums.FileStatus;
import com.norsalor.altmessenger.enums.DraravoFormStatusCode;
import com.norsalor.altmessenger.enums.SentOrReceived;
import com.norsalor.altmessenger.ui.chat.draravo.DraravoTagSpanActionEnum;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoCricketDetailedScore;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpReferral;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoFeedback;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobScore;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveDuration;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveReason;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveType;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDListItem;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDQuoteItem;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaItem;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaSizeEnum;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNearbyPlaces;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingAction;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingMember;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoPendingTaskNotificationItem;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLine;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoZohoItem;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.LeaveRequestPayloadInput;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoButtonDisplayTypeEnum;
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoMoodImageCodeEnum;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.listener.ChatActionListener;
import app.ui.listener.FeedbackItemListener;
import app.ui.listener.SpanUpdateListener;
import app.ui.listener.TagSpanListener;
import app.draravo.adapter.listener.FadeOutAnimationListener;
import app.draravo.adapter.listener.DraravoButtonAdapter;
import app.draravo.adapter.listener.DraravoHorizontalAdapter;
import app.draravo.adapter.listener.DraravoMoodAdapter;
import app.draravo.adapter.listener.DraravoOutlookActionAdapter;
import app.draravo.adapter.listener.DraravoPendingTaskAdapter;
import app.draravo.adapter.listener.DraravoTableAdapter;
import app.draravo.adapter.listener.PendingTaskClickListener;
import app.draravo.adapter.listener.UrlClickSpan;
import app.draravo.dynamiccards.DynamicCardsAdapter;
import app.draravo.dynamiccards.DraravoDynamicUIAdapter;
import app.chat.listeners.TagClickSpan;
import app.search.BaseViewHolder;
import app.search.ConcreteViewHolder;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * View types are plain integer codes shared by getItemViewType and onCreateViewHolder, so the two
 * switches must stay in step: a code returned by the first with no case in the second is drawn
 * with the empty item layout. All holders are inner classes, so they read messages, context and
 * the listeners of this adapter directly instead of receiving them.
 */
public class DraravoAdapter extends RecyclerView.Adapter {

    public static final String TAG = DraravoAdapter.class.getSimpleName();

    /**
     * Used for strings, drawables, colours, layout managers and nested adapters; inflation itself
     * uses the parent's context in onCreateViewHolder.
     */
    public final Context context;
    /**
     * Held as passed in, not copied, so every bind reads the caller's current list. Holders index
     * it by position and also read position - 1, and the entry at the last position is shown as
     * the typing footer rather than as a message.
     */
    public final ArrayList<BotMessage> messages;
    /**
     * Passed to nested adapters and compared with meeting member jids so that the current user's
     * own name is not made tappable.
     */
    public final String currentUserId;
    /**
     * Receives most user actions raised here: member and story line taps, media and direction
     * taps, leave form validation messages and the serialized leave payload.
     */
    public final TagSpanListener listener;
    public final DraravoTableAdapter.TableAdapterListener tableListener;
    public final ChatActionListener buttonActionsListener;
    public final SpanUpdateListener moodListener;
    public final DraravoDynamicUIAdapter.DraravoAdapterListener dynamicListener;
    public final FeedbackItemListener dynamicActionsListener;
    /**
     * Shared by showTime for every row; the h:mm a pattern in Locale.US renders a quarter past
     * three in the afternoon as 3:15 PM.
     */
    public final SimpleDateFormat timeFormat;
    public final SimpleDateFormat dateFormat;
    /**
     * Both strings are looked up once here and reused by every dynamic parent card that shows the
     * expand or collapse toggle.
     */
    public final String viewMoreText;
    public final String viewLessText;
    /**
     * Handed unchanged to the dynamic UI, dynamic cards and story line adapters.
     */
    public final String botSessionId;

    /**
     * Stores the collaborators and builds the formatters; the context must already resolve string
     * resources, because the view more and view less texts are read here.
     */
    public DraravoAdapter(Context context,
                        ArrayList<BotMessage> messages,
                        TagSpanListener listener,
                        DraravoTableAdapter.TableAdapterListener tableListener,
                        String currentUserId,
                        ChatActionListener buttonActionsListener,
                        SpanUpdateListener moodListener,
                        DraravoDynamicUIAdapter.DraravoAdapterListener dynamicListener,
                        FeedbackItemListener dynamicActionsListener,
                        String botSessionId) {
        this.context =context;
        this.messages =messages;
        this.listener =listener;
        this.tableListener =tableListener;
        this.buttonActionsListener =buttonActionsListener;
        this.moodListener =moodListener;
        this.dynamicListener =dynamicListener;
        this.dynamicActionsListener =dynamicActionsListener;
        this.currentUserId =currentUserId;
        this.timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        this.viewMoreText = context.getString(R.string.view_more);
        this.viewLessText = context.getString(R.string.view_less);
        this.botSessionId = botSessionId;
    }

    /**
     * A null list counts as empty, so RecyclerView asks for no positions and getItemViewType,
     * which reads messages.size() without a null check, is never reached in that case.
     */
    @Override
    public int getItemCount() {

        return messages !=null ? messages.size() : 0;

    }

    /**
     * Picks the layout code by checking, in order: the last position, sent messages and their
     * design type, the dynamic UI type of received messages, and finally the design object's type
     * string. Several type strings share a code and therefore a layout and holder. -1 and any code
     * without a case in onCreateViewHolder end up as the empty item layout.
     */
    @Override
    public int getItemViewType(int position) {
        // The final list entry is always the typing footer (999), decided before the message
        // itself is looked at, so whatever message sits last is drawn as the footer and not as a
        // message.
        if(position ==messages.size()-1){
            return 999;
        }

        if(messages.get(position) !=null){
            BotMessage incoming = messages.get(position);
            if (incoming == null) {
                return -1;
            }
            // Sent messages never reach the dynamic UI or design object checks: an empty or
            // unknown design type gives the plain sent text code 1, and the mood, doc and pdf
            // design types get their own codes.
            if(incoming.getSentOrReceivedEnum() == SentOrReceived.SENT){
                if(TextUtils.isEmpty(incoming.getDesignType())){
                    return 1;
                }
                switch(incoming.getDesignType()){
                    case "SENT_MOOD":
                        return 24;
                    case "SENT_DOC":
                        return 100;
                    case "SENT_PDF":
                        return 101;
                    default:
                        return 1;

                }

            }

            if (incoming.getUiMessage() != null) {
                // dynamic UI messages are told apart by the ordinal of their type
                int uiTypeOrdinal = incoming.getUiMessage().getTypeEnum().ordinal();
                // Ordinal 0 gives the empty layout, 1 and 4 give 1001 and 1004, 3 gives the
                // horizontal dynamic cards code 1003, and 2 is split further by card width. Any
                // other ordinal falls through to the design object checks below.
                if (uiTypeOrdinal == 0) {
                    return -1;
                }
                if (uiTypeOrdinal == 1) {
                    return 1001;
                }
                if (uiTypeOrdinal == 2) {
                    // The width must equal one of five float literals exactly, because the
                    // comparison is ==. A width of 0.5F gives 1113, which inflates
                    // j_dyn_parent_card_5; a width of 0.6F matches none of them and yields -1, the
                    // empty layout.
                    if (incoming.getUiMessage().getWidth() == 1.0F) {
                        return 1111;
                    }
                    if (incoming.getUiMessage().getWidth() == 0.4F) {
                        return 1112;
                    }
                    if (incoming.getUiMessage().getWidth() == 0.5F) {
                        return 1113;
                    }
                    if (incoming.getUiMessage().getWidth() == 0.7F) {
                        return 1114;
                    }
                    if (incoming.getUiMessage().getWidth() == 0.8F) {
                        return 1115;
                    }
                    return -1;
                }
                if (uiTypeOrdinal == 3) {
                    return 1003;
                }
                if (uiTypeOrdinal == 4) {
                    return 1004;
                }
            }
            // For received messages without a handled dynamic UI type, the design object's type
            // string picks the code; a null design object or empty type gives -1. Matching is
            // exact and case sensitive, so a type string differing only in case or spacing falls
            // to default.
            DraravoText_Design designObject = incoming.getDesignObject();

            if (designObject != null && !TextUtils.isEmpty(incoming.getDesignObject().getType())) {

                switch (designObject.getType()) {
                    case "TEXT":
                        return 2;
                    case "STOCKMARKET_STATUS":
                    case "NEWS_DRARAVO":
                    case "TABLE":
                    case "LEAVEINFO":
                    case "ATTENDANCEINFO":
                    case "TOP30STOCK":
                    case "TABLE_WITH_OPTION":
                        return 4;
                    case "EMP_REF_STATUS":
                    case "EMP_REF_TAGGED_JOBS":
                    case "JOBS_LIST":
                        return 5;
                    case "QUESTION":
                        return 3;
                    case "TEASER":
                    case "MEDIA":
                        // Teaser and media cards need a media item, and without one the row is
                        // empty. A LARGE size enum picks 133, the large media layout; any other or
                        // null size picks 13. Both codes use DraravoMediaHolder.
                        DraravoMediaItem draravoMedia = designObject.getDraravoMedia();
                        if (draravoMedia == null) {
                            return -1;
                        }
                        Logger.info(TAG, "Type = Media and sizeEnum = " + draravoMedia.getSizeEnum());
                        if (draravoMedia.getSizeEnum() != null && draravoMedia.getSizeEnum().equals(DraravoMediaSizeEnum.LARGE)) {
                            return 133;
                        }
                        return 13;
                    case "MOOD_PULSE":
                        return 25;
                    // These eight types share code 6, the horizontal list holder, whose bind
                    // switches on the same type string again to build the matching nested adapter.
                    case "JOINING_ANNIVERSARY":
                    case "BIRTHDAY_WISH":
                    case "AUTOMATCH":
                    case "TEAM_LEAVE":
                    case "HORIZONTAL_CARDS":
                    case "JOB_SCORE":
                    case "CRICKET":
                    case "EMP_REFERRAL":
                        return 6;

                    case "Default welcome message":
                        return 0;
                    case "JINNIE_FILE":
                        return 8;

                    case "nearby places Selected":
                        return 10;

                    case "BUTTON":
                        return 7;

                    case "SL":
                        return 16;

                    case "DISAPPEARABLE_BUTTONS":
                        return 26;
                    case "MOTD":
                        return 15;
                    case "NEARPLACES":
                        return 9;
                    case "MATCH_SPECIFIC":
                        return 12;

                    // This type is drawn only when its sub type is exactly UPCOMING_MEETING; any
                    // other or empty sub type gives the empty layout.
                    case "OUTLOOK":
                        String uiElement = incoming.getDesignObject().getSubType();
                        if (!TextUtils.isEmpty(uiElement) && "UPCOMING_MEETING".equals(uiElement)) {
                            return 14;
                        }
                        return -1;

                    case "SUGGESTIONS":
                    case "NO_STORE_SUGGESTION":
                        return 17;

                    case "PENDING_TASK":
                        return 20;

                    // Forms are drawn only for the apply_leave sub type, which goes to the leave
                    // application holder; other forms get the empty layout.
                    case "FORM":
                        uiElement = incoming.getDesignObject().getSubType();
                        if (!TextUtils.isEmpty(uiElement) && "apply_leave".equals(uiElement)) {
                            return 18;
                        }
                        return -1;

                    case "FEEDBACK":
                        return 21;

                    default:
                        return -1;
                }
            }
        }
        return -1;
    }


    /**
     * Inflates the layout for a code from getItemViewType with attachToRoot false, since
     * RecyclerView attaches rows itself. Each layout used with a holder must contain every id that
     * holder binds with ButterKnife, as required bindings fail when an id is missing.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            case 0:
                view = inflater.inflate(R.layout.bot_draravo_welcome_message, parent, false);
                vh = new DraravoDefaultWelcomeMessageHolder(view);
                break;

            case 1:
            case 19:
                view = inflater.inflate(R.layout.bot_draravo_sent_text, parent, false);
                vh = new DraravoSendMessageHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.bot_draravo_received_text, parent, false);
                vh = new DraravoReceivedMessageHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.bot_draravo_received_question, parent, false);
                vh = new DraravoReceivedQuestionHolder(view);
                break;
            // Codes 4 and 5 share DraravoReceivedTableHolder and differ only in the parent layout:
            // the full table layout versus the not-full one used for the referral and job list
            // types.
            case 4:
                view = inflater.inflate(R.layout.bot_draravo_table_parent, parent, false);
                vh = new DraravoReceivedTableHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.bot_draravo_table_not_full_parent, parent, false);
                vh = new DraravoReceivedTableHolder(view);
                break;
            // Codes 6, 17 and 26 all use the horizontal list holder; its bind reads the design
            // type again to decide which nested adapter to build.
            case 6:
            case 17:
            case 26:
                view = inflater.inflate(R.layout.bot_draravo_horizontal_rv_parent, parent, false);
                vh = new DraravoHorizontalRvHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.bot_draravo_buttons, parent, false);
                vh = new DraravoButtonsHolder(view);
                break;
            case 8:
                view = inflater.inflate(R.layout.bot_draravo_file, parent, false);
                vh = new DraravoFileHolder(view);
                break;
            case 9:
                view = inflater.inflate(R.layout.bot_draravo_horizontal_rv_with_label_bubble_parent, parent, false);
                vh = new DraravoHorizontalCardHolderWithLabelBubble(view);
                break;
            case 10:
                view = inflater.inflate(R.layout.bot_draravo_nearby_selected_card_extended, parent, false);
                vh = new DraravoNearbyHolderWhenUserTapsAnItemInTheList(view);
                break;
            case 12:
                view = inflater.inflate(R.layout.bot_draravo_cricket_score_detailed_card, parent, false);
                vh = new DraravoCricketDetailedScoreCardHolder(view);
                break;
            // One holder serves two media layouts; 133 is chosen for LARGE media items in
            // getItemViewType.
            case 13:
                view = inflater.inflate(R.layout.bot_draravo_media_card, parent, false);
                vh = new DraravoMediaHolder(view);
                break;
            case 14:
                view = inflater.inflate(R.layout.bot_draravo_outlook_upcoming_meeting, parent, false);
                vh = new DraravoOutlookUpcomingMeetingHolder(view);
                break;
            case 15:
                view = inflater.inflate(R.layout.bot_draravo_motd, parent, false);
                vh = new DraravoMOTDHolder(view);
                break;
            case 16:
                view = inflater.inflate(R.layout.bot_draravo_story_line_list, parent, false);
                vh = new DraravoStoryLineHolder(view);
                break;
            case 18:
                view = inflater.inflate(R.layout.bot_draravo_apply_leave, parent, false);
                vh = new DraravoApplyLeaveHolder(view);
                break;
            case 20:
                view = inflater.inflate(R.layout.draravo_pending_task, parent, false);
                vh = new DraravoPendingTaskHolder(view);
                break;
            case 21:
                view = inflater.inflate(R.layout.bot_draravo_feedback, parent, false);
                vh = new DraravoFeedbackHolder(view);
                break;
            case 24:
                view = inflater.inflate(R.layout.bot_draravo_sent_image_icon, parent, false);
                vh = new DraravoMoodSentMessageHolder(view);
                break;
            case 25:
                view = inflater.inflate(R.layout.bot_draravo_rec_moodpulse, parent, false);
                vh = new DraravoReceivedMoodPulseViewHolder(view);
                break;
            case 100:
            case 101:
                view = inflater.inflate(R.layout.bot_draravo_sent_document, parent, false);
                vh = new DraravoSentDocHolder(view);
                break;
            case 133:
                view = inflater.inflate(R.layout.bot_draravo_media_card_large, parent, false);
                vh = new DraravoMediaHolder(view);
                break;
            // The typing footer for the last list position.
            case 999:
                view = inflater.inflate(R.layout.draravo_is_typing_footer_view, parent, false);
                vh = new DraravoIsTypingHolder(view);
                break;

            case 1003:
                view = inflater.inflate(R.layout.j_dyn_horizontal_cards_rv, parent, false);
                vh = new DraravoDynamicHorizontalCardsHolder(view);
                break;

            // The five width codes differ only in the parent card layout; DraravoDynamParentHolder
            // binds the same ids in each.
            case 1111:
                view = inflater.inflate(R.layout.j_dyn_parent_card_full, parent, false);
                vh = new DraravoDynamParentHolder(view);
                break;

            case 1112:
                view = inflater.inflate(R.layout.j_dyn_parent_card_4, parent, false);
                vh = new DraravoDynamParentHolder(view);
                break;

            case 1113:
                view = inflater.inflate(R.layout.j_dyn_parent_card_5, parent, false);
                vh = new DraravoDynamParentHolder(view);
                break;

            case 1114:
                view = inflater.inflate(R.layout.j_dyn_parent_card_7, parent, false);
                vh = new DraravoDynamParentHolder(view);
                break;


            case 1115:
                view = inflater.inflate(R.layout.j_dyn_parent_card_8, parent, false);
                vh = new DraravoDynamParentHolder(view);
                break;


            // -1 and any code without a case here are drawn with the empty item layout and
            // ConcreteViewHolder.
            default:
                view = inflater.inflate(R.layout.item_empty, parent, false);
                vh = new ConcreteViewHolder(view);
                break;

        }

        return vh;
    }

    /**
     * Every holder created above is treated as a BaseViewHolder and bound only by position. The
     * holder reads its message from messages itself, so the position must still match the list
     * when bind runs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BaseViewHolder h = (BaseViewHolder) holder;

        h.bind(position);

    }

    /**
     * Shows the day header against the previous message, shows spacing above the row when the
     * sender direction changed, then sets the time. Position 0 compares against timestamp 0, so
     * the first row always gets a header unless its own day is the day of timestamp 0.
     */
    public void bindMessageTimes(int position, TextView tvDraravoMessageDate, View viewTopSpace, TextView tvDraravoTimeStamp, BotMessage message) {
        BotMessage prevMessage;
        long ts;
        if (position > 0) {
            prevMessage = messages.get(position - 1);
            ts = prevMessage.getTimeStamp();
        } else {
            prevMessage = null;
            ts = 0L;
        }
        showDateHeader(tvDraravoMessageDate, message.getTimeStamp(), ts);
        // Callers without a spacing view pass null, and then only the header and time are set.
        if (viewTopSpace != null) {
            viewTopSpace.setVisibility(View.GONE);
            if (isSenderChanged(message, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }
        }
        showTime(tvDraravoTimeStamp, message.getTimeStamp());
    }

    /**
     * Renders text as HTML into textView and rewires its links. With addTrailingSpace the text
     * gets padding at its end, which the sent and received text bubbles ask for. Each URLSpan that
     * fromHtml produced is replaced, over the same range and with the same flags, by a
     * UrlClickSpan built with this adapter and the original span, so a link tap is handled by that
     * span instead of the framework's URLSpan.
     */
    public void setHtmlText(TextView textView, String text, boolean addTrailingSpace) {
        // The view is made visible even for empty text. Empty or null text clears whatever a
        // recycled view showed before.
        textView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            // Html.fromHtml collapses ordinary trailing whitespace, so the padding uses sixteen
            // &nbsp; entities that survive as trailing characters.
            CharSequence html = Html.fromHtml(addTrailingSpace
                    ? text + " &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    : text);
            // A SpannableStringBuilder is needed because spans are swapped in place; the URLSpan
            // array is taken before the loop, so removing spans inside it does not disturb the
            // iteration.
            SpannableStringBuilder builder = new SpannableStringBuilder(html);
            URLSpan[] urlSpans = builder.getSpans(0, html.length(), URLSpan.class);
            // links are swapped for spans that report the click to the adapter
            for (URLSpan urlSpan : urlSpans) {
                Logger.debug("ClickedUrlLoop", urlSpan.getURL());
                int spanStart = builder.getSpanStart(urlSpan);
                int spanEnd = builder.getSpanEnd(urlSpan);
                int spanFlags = builder.getSpanFlags(urlSpan);
                builder.setSpan(new UrlClickSpan(this, urlSpan), spanStart, spanEnd, spanFlags);
                builder.removeSpan(urlSpan);
            }
            textView.setText(builder);
            // LinkMovementMethod makes the text view deliver taps to clickable spans in its text;
            // without it those spans get no taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText("");
        }
    }

    /**
     * Maps a numeric status to an icon: -1, 0 and 1 show the unsent drawable, 2, 5 and 9 show the
     * sent drawable, and every other value hides the icon. Status 3, for example, shows no icon at
     * all.
     */
    public void setMessageStatusIcon(ImageView ivDraravoMessageStatus, int messageStatus) {
        if (messageStatus == -1 || messageStatus == 0 || messageStatus == 1) {
            ivDraravoMessageStatus.setVisibility(View.VISIBLE);
            ivDraravoMessageStatus.setImageResource(R.drawable.ic_msg_unsent);
        } else if (messageStatus == 2 || messageStatus == 5 || messageStatus == 9) {
            ivDraravoMessageStatus.setVisibility(View.VISIBLE);
            ivDraravoMessageStatus.setImageResource(R.drawable.ic_msg_sent);
        } else {
            ivDraravoMessageStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Welcome row: shows the design object's label with its first ##MENU## marker drawn as an
     * attach icon, or a default string when the label is blank, then appends trailing padding.
     */
    public class DraravoDefaultWelcomeMessageHolder extends BaseViewHolder {

        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;
        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        public DraravoDefaultWelcomeMessageHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int pos) {

            BotMessage botMessage = messages.get(pos);
            // Only the previous timestamp is needed here; this row has no spacing view.
            long ts = pos > 0 ? messages.get(pos - 1).getTimeStamp() : 0L;
            showDateHeader(tvDraravoMessageDate, botMessage.getTimeStamp(), ts);

            showTime(tvDraravoTimeStamp, botMessage.getTimeStamp());

            // The design object must be non-null here, since the type that routes a message to
            // this row is read from it.
            String welcomeMessage = botMessage.getDesignObject().getLabel();

            if (AppUtils.isNotBlank(welcomeMessage)) {
                SpannableString finalMessage = new SpannableString(welcomeMessage);
                // The icon is sized to a square of the _16sdp dimension; ImageSpan draws using the
                // drawable's bounds, so they must be set before the span is built.
                Drawable menuIcon = context.getResources().getDrawable(R.drawable.ic_attach_draravo);
                int menuWidthHeight = context.getResources().getDimensionPixelSize(R.dimen._16sdp);

                menuIcon.setBounds(0, 0, menuWidthHeight, menuWidthHeight);
                ImageSpan imageSpan = new ImageSpan(menuIcon, ImageSpan.ALIGN_BOTTOM);


                // The marker text stays in the string and the span draws the icon over its eight
                // characters. For "Tap ##MENU## here", indexOf gives 4 and the span covers 4 to
                // 12. Only the first marker is replaced, and a label with no marker is shown as
                // plain text.
                int menuStartIndex = 0;
                if (welcomeMessage != null) {
                    menuStartIndex = welcomeMessage.indexOf("##MENU##");
                }

                if (menuStartIndex > -1) {
                    finalMessage.setSpan(imageSpan, menuStartIndex, menuStartIndex + "##MENU##".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvDraravoMessageText.setText(finalMessage);

                } else {
                    tvDraravoMessageText.setText(welcomeMessage);

                }

            } else {
                tvDraravoMessageText.setText(context.getString(R.string.draravo_default_message));

            }


            // Appended after setText in every branch: nine non-breaking spaces separated by
            // ordinary spaces, which pad the end of the bubble.
            tvDraravoMessageText.append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0");
        }
    }

    /**
     * Dynamic UI parent card: draws a vertical nested list from DraravoDynamicUIAdapter for the
     * message, optionally limited to a threshold of views, with a view more or view less toggle
     * taking the timestamp's place.
     */
    public class DraravoDynamParentHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;


        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.draravo_received_cards_rv)
        public RecyclerView rvDynamic;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvViewMoreOrLess)
        public TextView tvViewMoreOrLess;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        public DraravoDynamParentHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            BotMessage botMessage = messages.get(position);

            // ts and prevMessage both come from position - 1; at position 0 they are 0 and null,
            // which gives a header and spacing.
            long ts = position > 0 ? messages.get(position - 1).getTimeStamp() : 0L;
            BotMessage prevMessage = position > 0 ? messages.get(position - 1) : null;
            showDateHeader(tvDraravoMessageDate, botMessage.getTimeStamp(), ts);

            // Spacing is reset first and only turned on when the sender direction changed, so a
            // recycled holder does not keep the previous row's spacing.
            viewTopSpace.setVisibility(View.GONE);
            if (isSenderChanged(botMessage, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }

            // threshold stays 0 unless a limit applies and the card is collapsed. With threshold 3
            // and five views, a collapsed card passes 3 and shows the view more text, and an
            // expanded one passes 0 and shows view less. With threshold 5 and five views no toggle
            // appears and the timestamp is shown instead.
            int threshold = 0;
            if (botMessage.getUiMessage().getThreshold() != null && botMessage.getUiMessage().getViews() != null && botMessage.getUiMessage().getThreshold() < botMessage.getUiMessage().getViews().length) {
                //Show a marker & handle more specifics
                tvDraravoTimeStamp.setVisibility(View.GONE);
                tvViewMoreOrLess.setVisibility(View.VISIBLE);
                if (!botMessage.isExpanded()) {
                    threshold = botMessage.getUiMessage().getThreshold();
                    tvViewMoreOrLess.setText(viewMoreText);
                } else {
                    tvViewMoreOrLess.setText(viewLessText);
                }

            } else {
                tvDraravoTimeStamp.setVisibility(View.VISIBLE);
                tvViewMoreOrLess.setVisibility(View.GONE);
                showTime(tvDraravoTimeStamp, botMessage.getTimeStamp());
            }


            // A new nested adapter and vertical layout manager are set on every bind, so the
            // nested list always reflects the current message, position and threshold; nested
            // scrolling is turned off for the inner list.
            DraravoDynamicUIAdapter adapter = new DraravoDynamicUIAdapter(context, botMessage, position, currentUserId, dynamicListener, buttonActionsListener, threshold, null, botSessionId);

            rvDynamic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvDynamic.setNestedScrollingEnabled(false);
            rvDynamic.setAdapter(adapter);
        }
    }

    /**
     * Returns true when there is no previous message or when the sent or received direction
     * differs from it. A received message after a sent one returns true, and two received messages
     * in a row return false. Holders use this to show extra space above a row.
     */
    public final boolean isSenderChanged(BotMessage botMessage, BotMessage pm) {
        if (pm == null) return true;
        return pm.getSentOrReceivedEnum() != botMessage.getSentOrReceivedEnum();
    }

    /**
     * Dynamic horizontal cards: one horizontal nested list built by DynamicCardsAdapter from the
     * whole message, with the same header and spacing rules as the parent card but no timestamp.
     */
    public class DraravoDynamicHorizontalCardsHolder extends BaseViewHolder {

        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.draravo_received_cards_rv)
        public RecyclerView rvDynamic;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        public DraravoDynamicHorizontalCardsHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            BotMessage botMessage = messages.get(position);
            long ts = position > 0 ? messages.get(position - 1).getTimeStamp() : 0L;
            BotMessage prevMessage = position > 0 ? messages.get(position - 1) : null;
            showDateHeader(tvDraravoMessageDate, botMessage.getTimeStamp(), ts);

            viewTopSpace.setVisibility(View.GONE);
            if (isSenderChanged(botMessage, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }

            DynamicCardsAdapter adapter = new DynamicCardsAdapter(context, botMessage, position, currentUserId, dynamicListener, buttonActionsListener, botSessionId);

            rvDynamic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvDynamic.setNestedScrollingEnabled(false);
            rvDynamic.setAdapter(adapter);
        }
    }

    /**
     * Returns the day header text for a row, or null when none is needed. Both timestamps and now
     * are formatted as yyyy-MM-dd and parsed back, which truncates them to midnight in the default
     * time zone so that only whole days are compared.
     */
    public final String getDateHeader(long thisDateTs, long prevDateTs) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String thisDate = sdf.format(new Date(thisDateTs));
        String prevDate = sdf.format(new Date(prevDateTs));
        String nowDate = sdf.format(new Date(System.currentTimeMillis()));

        Date thisD = sdf.parse(thisDate);
        Date prevD = sdf.parse(prevDate);
        Date todayD = sdf.parse(nowDate);

        // Same day as the previous message: no header, even when that day is today.
        if (thisD.compareTo(prevD) == 0) return null;


        // A new day that is today reads as the today string.
        if (thisD.compareTo(todayD) == 0)
            return context.getString(R.string.today);

        // Only a day later than the previous one gets a dated header in the MMM dd, yyyy form.
        // When the previous message lies on a later day, as with out of order timestamps, no
        // header is shown unless this message is from today.
        if (prevD.compareTo(thisD) < 0) {
            return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(thisDateTs));
        }

        return null;
    }

    /**
     * Applies getDateHeader to the view: a null or empty header hides it, anything else is set and
     * shown. A ParseException is only printed and treated as no header; the strings being parsed
     * come from the same formatter, so reading them back is not expected to fail.
     */
    public final void showDateHeader(TextView tvDraravoMessageDate, long thisTs, long pTs) {

        String dateHeader = null;
        try {
            dateHeader = getDateHeader(thisTs, pTs);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(dateHeader)) {
            tvDraravoMessageDate.setVisibility(View.GONE);

        } else {
            tvDraravoMessageDate.setText(dateHeader);
            tvDraravoMessageDate.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets the time only for a positive timestamp. For 0 or less the view is left exactly as it
     * was, so holders that must hide it for a zero timestamp do that themselves.
     */
    public final void showTime(TextView tvDraravoTimeStamp, long ts) {
        if (ts > 0L) {
            tvDraravoTimeStamp.setVisibility(View.VISIBLE);
            tvDraravoTimeStamp.setText(this.timeFormat.format(ts));
        }

    }

    public class DraravoTakeMeToWorklifeHolder extends BaseViewHolder {

        protected DraravoTakeMeToWorklifeHolder() {
            super(null);
        }

        @Override
        public void bind(int position) {

        }
    }

    public class DraravoFeedbackSendMessageHolder extends BaseViewHolder {


        protected DraravoFeedbackSendMessageHolder() {
            super(null);
        }

        @Override
        public void bind(int position) {

        }
    }

    public class DraravoJobHealthHolder extends BaseViewHolder {


        protected DraravoJobHealthHolder() {
            super(null);

        }

        @Override
        public void bind(int position) {

        }
    }

    /**
     * Pending task card: optional HTML label and a vertical list of task notifications, with a
     * view more link when there are more than three.
     */
    public class DraravoPendingTaskHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoPendingTaskLabel)
        public TextView tvDraravoPendingTaskLabel;
        @BindView(R.id.rvDraravoPendingTask)
        public RecyclerView rvDraravoPendingTask;
        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;
        @BindView(R.id.tvDraravoTaskNotifViewMore)
        public TextView tvDraravoTaskNotifViewMore;

        public DraravoPendingTaskHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage botMessage = messages.get(position);
            DraravoText_Design draravoTeaserDesignObj = botMessage.getDesignObject();


            // bindDateAndTime shows the header against the previous row and then the time; this
            // card has no spacing view.
            bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, botMessage.getTimeStamp());


            // The label is rendered without padding, and only when it is non-empty.
            if (!TextUtils.isEmpty(draravoTeaserDesignObj.getLabel()))
                setHtmlText(tvDraravoPendingTaskLabel, draravoTeaserDesignObj.getLabel(), false);


            ArrayList<DraravoPendingTaskNotificationItem> taskNotificationList = draravoTeaserDesignObj.getDraravoPendingTaskNotificationList();

            if (taskNotificationList != null && taskNotificationList.size() > 0) {

                // The click listener is given this holder, and both go into a new task adapter set
                // on every bind.
                PendingTaskClickListener pendingTaskClickListener = new PendingTaskClickListener(this);

                DraravoPendingTaskAdapter adapter = new DraravoPendingTaskAdapter(taskNotificationList, pendingTaskClickListener);

                rvDraravoPendingTask.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvDraravoPendingTask.setNestedScrollingEnabled(false);
                rvDraravoPendingTask.setAdapter(adapter);

                // Four or more items show the view more link; three or fewer hide it.
                if(taskNotificationList.size() > 3) {
                    tvDraravoTaskNotifViewMore.setVisibility(View.VISIBLE);
                }else {
                    tvDraravoTaskNotifViewMore.setVisibility(View.GONE);
                }

            }


        }


    }

    /**
     * Leave application form: binds spinners for leave type, reason and duration, date fields and
     * a comment, restores a saved payload, and shows an overlay for in-progress, submitted and
     * failed states. onSubmitTapped validates the choices and hands the payload to listener as
     * JSON.
     */
    public class DraravoApplyLeaveHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoApplyLeaveLabel)
        public TextView tvDraravoApplyLeaveLabel;
        @BindView(R.id.spinnerDraravoApplyLeaveType)
        public Spinner spinnerDraravoApplyLeaveType;
        @BindView(R.id.tvDraravoApplyLeaveStartDate)
        public TextView tvDraravoApplyLeaveStartDate;
        @BindView(R.id.tvDraravoApplyLeaveEndDate)
        public TextView tvDraravoApplyLeaveEndDate;
        @BindView(R.id.spinnerDraravoApplyLeaveReason)
        public Spinner spinnerDraravoApplyLeaveReason;
        @BindView(R.id.etDraravoApplyLeaveOtherReason)
        public EditText etDraravoApplyLeaveOtherReason;
        @BindView(R.id.spinnerDraravoApplyLeaveDuration)
        public Spinner spinnerDraravoApplyLeaveDuration;
        @BindView(R.id.btnDraravoApplyLeaveSubmit)
        public TextView btnDraravoApplyLeaveSubmit;
        @BindView(R.id.rLayoutHaltTheUser)
        public RelativeLayout rLayoutHaltTheUser;
        @BindView(R.id.llHaltTheUserWithActions)
        public LinearLayout llHaltTheUserWithActions;
        @BindView(R.id.tvDraravoApplyLeaveMessage)
        public TextView tvDraravoApplyLeaveMessage;
        @BindView(R.id.progressBarApplyLeave)
        public ProgressBar progressBarApplyLeave;
        @BindView(R.id.btnDraravoApplyLeaveRetry)
        public Button btnDraravoApplyLeaveRetry;


        /**
         * Set in bind and read by onSubmitTapped, so a tap always uses the design object and
         * message last bound to this holder.
         */
        public DraravoText_Design draravoTeaserDesignObj;
        public BotMessage selfMessage;

        public Calendar calendar = Calendar.getInstance();
        /**
         * This holder's own formatter uses the default locale; it parses the year bounds below.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        public Calendar yearCalendar;
        /**
         * currentYear is read once, when the holder is created, from a fresh Calendar kept in
         * yearCalendar.
         */
        public int currentYear = (yearCalendar = Calendar.getInstance()).get(Calendar.YEAR);
        /**
         * First and last day of the current year at midnight, parsed in the constructor; they stay
         * null if parsing fails.
         */
        public Date endOfYear;
        public Date startOfYear;
        /**
         * Holds the restored payload after bind, or the payload being submitted after
         * onSubmitTapped.
         */
        public LeaveRequestPayloadInput payload;

        /**
         * The year bounds are built as dd-MM-yyyy strings, 01-01- or 31-12- followed by the year,
         * and parsed with this holder's formatter; a failure is only logged.
         */
        public DraravoApplyLeaveHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
            try {
                endOfYear =dateFormat.parse("31-12-"+currentYear);
                startOfYear =dateFormat.parse("01-01-"+currentYear);
            }catch (Exception e){
                Logger.warn(TAG, e.getMessage());
            }

        }

        /**
         * Sets the overlay state from the message's flags first, then, if a leave application
         * exists, fills the header, label, leave type spinner and any saved payload. The order of
         * the state checks matters: a submitted message never shows retry, and the in-progress
         * flag wins over a failing status code.
         */
        @Override
        public void bind(int position) {

            selfMessage = messages.get(position);
            // Clears any comment left by a recycled row before a saved comment can be restored.
            etDraravoApplyLeaveOtherReason.setText("");

            // Submitted: overlay with the trimmed acknowledgement message, no progress, retry kept
            // INVISIBLE so it still takes its space, and fields not clickable.
            if(selfMessage.isSubmitted()){
                tvDraravoApplyLeaveMessage.setText(selfMessage.getFormAckMessage().trim());
                rLayoutHaltTheUser.setVisibility(View.VISIBLE);
                tvDraravoApplyLeaveMessage.setVisibility(View.VISIBLE);
                llHaltTheUserWithActions.setVisibility(View.VISIBLE);
                progressBarApplyLeave.setVisibility(View.GONE);
                btnDraravoApplyLeaveRetry.setVisibility(View.INVISIBLE);
                setFieldsClickable(false);

            }else if(selfMessage.isDownloadInProgress()){
                rLayoutHaltTheUser.setVisibility(View.VISIBLE);
                progressBarApplyLeave.setVisibility(View.VISIBLE);
                llHaltTheUserWithActions.setVisibility(View.GONE);
                setFieldsClickable(false);

            }else if(selfMessage.getFormStatusCode() > DraravoFormStatusCode.DONE.getStatusCode()){
                rLayoutHaltTheUser.setVisibility(View.VISIBLE);
                progressBarApplyLeave.setVisibility(View.GONE);
                llHaltTheUserWithActions.setVisibility(View.VISIBLE);


                tvDraravoApplyLeaveMessage.setVisibility(View.VISIBLE);
                tvDraravoApplyLeaveMessage.setText(selfMessage.getFormAckMessage().trim());
                btnDraravoApplyLeaveRetry.setVisibility(View.VISIBLE);

                tvDraravoApplyLeaveStartDate.setText(context.getText(R.string.start_date));
                tvDraravoApplyLeaveEndDate.setText(context.getText(R.string.end_date));
                setFieldsClickable(false);

            }else{
                rLayoutHaltTheUser.setVisibility(View.GONE);
                setFieldsClickable(true);
            }

            draravoTeaserDesignObj = selfMessage.getDesignObject();

            // Without a leave application nothing more is bound, not even the date header; the
            // overlay state set above still applies.
            if(draravoTeaserDesignObj.getLeaveApplication() == null){
                return;
            }

            // Both this spinner's adapter and onSubmitTapped read getLeaveTypesWithHint, so a
            // spinner position indexes that list directly.
            draravoTeaserDesignObj.getLeaveApplication().setupLeaveTypesWithHint();


            long ts = position > 0 ? messages.get(position - 1).getTimeStamp() : 0L;
            showDateHeader(tvDraravoMessageDate, selfMessage.getTimeStamp(), ts);


            if (!TextUtils.isEmpty(draravoTeaserDesignObj.getLabel()))
                tvDraravoApplyLeaveLabel.setText(draravoTeaserDesignObj.getLabel());


            ArrayAdapter<DraravoLeaveType> leaveTypeArrayAdapter = new ArrayAdapter<DraravoLeaveType>(context, android.R.layout.simple_spinner_item, draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint()) {

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    // In the dropdown, position 0 is drawn grey and every other entry black.
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };

            leaveTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDraravoApplyLeaveType.setAdapter(leaveTypeArrayAdapter);
            // A saved payload is restored only when the status code is below
            // RETRY_WITH_DIFFERENT_PAYLOAD's and a JSON string was stored; otherwise no saved
            // values are put back.
            if(selfMessage.getFormStatusCode() < DraravoFormStatusCode.RETRY_WITH_DIFFERENT_PAYLOAD.getStatusCode() && !TextUtils.isEmpty(selfMessage.getSubmittedFormStr())){
                Type payloadType = new TypeToken<LeaveRequestPayloadInput>() {}.getType();
                LeaveRequestPayloadInput leaveRequestPayloadInput = new Gson().fromJson(selfMessage.getSubmittedFormStr(), payloadType);
                payload = leaveRequestPayloadInput;
                tvDraravoApplyLeaveStartDate.setText(leaveRequestPayloadInput.getStartDate());
                tvDraravoApplyLeaveEndDate.setText(payload.getEndDate());
                etDraravoApplyLeaveOtherReason.setText(payload.getComment());

                List<DraravoLeaveType> draravoLeaveTypeList = draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint();
                // Ids are matched without regard to case. Once the leave type is found, that
                // type's reasons and durations are searched the same way, and the first match in
                // each sets its spinner; an unmatched id leaves that spinner as it was. A saved
                // type id matching the third entry selects index 2 and then searches only that
                // type's reasons and durations.
                for (int leaveTypeIndex = 0; leaveTypeIndex < draravoLeaveTypeList.size(); leaveTypeIndex++) {
                    if (draravoLeaveTypeList.get(leaveTypeIndex).getId().equalsIgnoreCase(payload.getLeaveTypeId())) {
                        spinnerDraravoApplyLeaveType.setSelection(leaveTypeIndex);


                        List<DraravoLeaveType> draravoLeaveTypeList_n = draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint();
                        List<DraravoLeaveReason> draravoLeaveReasonList = draravoLeaveTypeList_n.get(leaveTypeIndex).getReasons();
                        for (int leaveReasonIndex = 0; leaveReasonIndex < draravoLeaveReasonList.size(); leaveReasonIndex++) {
                            if (draravoLeaveReasonList.get(leaveReasonIndex).getId().equalsIgnoreCase(payload.getLeaveReasonId())) {
                                spinnerDraravoApplyLeaveReason.setSelection(leaveReasonIndex);
                                break;
                            }
                        }

                        List<DraravoLeaveDuration> draravoLeaveDurationList = draravoLeaveTypeList_n.get(leaveTypeIndex).getDurations();
                        for (int leaveDurationIndex = 0; leaveDurationIndex < draravoLeaveDurationList.size(); leaveDurationIndex++) {
                            if (draravoLeaveDurationList.get(leaveDurationIndex).getId().equalsIgnoreCase(payload.getLeaveDurationTypeId())) {
                                spinnerDraravoApplyLeaveDuration.setSelection(leaveDurationIndex);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

        }

        /**
         * Builds a new payload from the spinner positions and text fields and sends it as JSON.
         * Reason and duration are looked up by spinner position in the chosen type's getReasons()
         * and getDurations(), so those spinners must list the same entries in the same order, and
         * each spinner needs a selection, since an unselected spinner reports -1.
         */
        @OnClick(R.id.btnDraravoApplyLeaveSubmit)
        public void onSubmitTapped(){

            payload = new LeaveRequestPayloadInput();

            int leaveTypeSpPosition = spinnerDraravoApplyLeaveType.getSelectedItemPosition();
            Logger.debug(TAG, "spinnerDraravoApplyLeaveType.getSelectedItemPosition() "+leaveTypeSpPosition);
            DraravoLeaveType draravoLeaveType = draravoTeaserDesignObj.getLeaveApplication().getLeaveTypesWithHint().get(leaveTypeSpPosition);
            Logger.debug(TAG, "LeaveType "+draravoLeaveType.toMyString());
            // A leave type whose id is -1 stops submission with the mandatory fields message
            // through onTagSpanRemoved.
            if(draravoLeaveType.getId().equalsIgnoreCase("-1")){
                listener.onTagSpanRemoved("All fields are mandatory!");
                return;
            }
            payload.setLeaveTypeId(draravoLeaveType.getId());
            payload.setLeaveType(draravoLeaveType.getValue());

            int leaveReasonSpPosition = spinnerDraravoApplyLeaveReason.getSelectedItemPosition();
            Logger.debug(TAG, "spinnerDraravoApplyLeaveReason.getSelectedItemPosition() "+leaveReasonSpPosition);
            DraravoLeaveReason leaveReason = draravoLeaveType.getReasons().get(leaveReasonSpPosition);
            payload.setLeaveReasonId(leaveReason.getId());
            payload.setLeaveReason(leaveReason.getLabel());

            int leaveDurationSpPosition = spinnerDraravoApplyLeaveDuration.getSelectedItemPosition();
            Logger.debug(TAG, "spinnerDraravoApplyLeaveDuration.getSelectedItemPosition() "+leaveDurationSpPosition);
            DraravoLeaveDuration leaveDuration = draravoLeaveType.getDurations().get(leaveDurationSpPosition);

            payload.setLeaveDurationTypeId(leaveDuration.getId());
            payload.setLeaveDuration(leaveDuration.getLabel());
            // The comment is taken exactly as typed, and an empty comment is accepted.
            payload.setComment(etDraravoApplyLeaveOtherReason.getText().toString());

            // The start date text must contain at least one digit; text without any digit stops
            // submission with the date message.
            if(!tvDraravoApplyLeaveStartDate.getText().toString().matches(".*\\d.*")){
                listener.onTagSpanRemoved("Please enter date");
                return;
            }
            // Both dates are sent as the current text of their views.
            payload.setStartDate(tvDraravoApplyLeaveStartDate.getText().toString());
            payload.setEndDate(tvDraravoApplyLeaveEndDate.getText().toString());


            // The submit button, the holder's adapter position and the JSON payload go to
            // onTagSpanLongPressed.
            listener.onTagSpanLongPressed(btnDraravoApplyLeaveSubmit, getAdapterPosition(), new Gson().toJson(payload));

            // The progress overlay is set directly here; the next bind recomputes the overlay from
            // the message's flags, so it only lasts if those flags are updated for this message.
            progressBarApplyLeave.setVisibility(View.VISIBLE);
            rLayoutHaltTheUser.setVisibility(View.VISIBLE);
            llHaltTheUserWithActions.setVisibility(View.GONE);
            tvDraravoApplyLeaveMessage.setVisibility(View.GONE);

        }

        /**
         * Toggles only the three spinners and the comment field; the date fields and buttons are
         * left as they are.
         */
        public final void setFieldsClickable(Boolean clickable) {
            spinnerDraravoApplyLeaveType.setClickable(clickable);
            spinnerDraravoApplyLeaveDuration.setClickable(clickable);
            spinnerDraravoApplyLeaveReason.setClickable(clickable);
            etDraravoApplyLeaveOtherReason.setClickable(clickable);
        }
    }


    /**
     * Question row: HTML question text with yes and no options and an optional row of flexbox
     * buttons; once the message is submitted the options are hidden.
     */
    public class DraravoReceivedQuestionHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvDraravoReceivedOptionYes)
        public TextView tvDraravoReceivedOptionYes;

        @BindView(R.id.tvDraravoReceivedOptionNo)
        public TextView tvDraravoReceivedOptionNo;

        @BindView(R.id.rvButtonsDraravoReceivedQuestion)
        public RecyclerView rvButtonsDraravoReceivedQuestion;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;


        public DraravoReceivedQuestionHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage messageObj = messages.get(position);

            DraravoText_Design designObj = messageObj.getDesignObject();

            rvButtonsDraravoReceivedQuestion.setNestedScrollingEnabled(false);
            // Faded and hidden together for submitted messages; restoring full alpha and
            // visibility for unsubmitted ones keeps a recycled row from keeping the submitted
            // look.
            if (messageObj.isSubmitted()) {
                tvDraravoReceivedOptionYes.setAlpha(.5f);
                tvDraravoReceivedOptionNo.setAlpha(.5f);

            } else {
                tvDraravoReceivedOptionYes.setAlpha(1f);
                tvDraravoReceivedOptionNo.setAlpha(1f);
            }

            bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, messageObj.getTimeStamp());


            if (!messageObj.isSubmitted()) {
                tvDraravoReceivedOptionYes.setVisibility(View.VISIBLE);
                tvDraravoReceivedOptionNo.setVisibility(View.VISIBLE);
            } else {
                tvDraravoReceivedOptionYes.setVisibility(View.GONE);
                tvDraravoReceivedOptionNo.setVisibility(View.GONE);
            }

            // Falls back to the chat history label when the design object's label is empty.
            setHtmlText(tvDraravoMessageText, !TextUtils.isEmpty(designObj.getLabel()) ? designObj.getLabel() : messageObj.getLabelForChatHistory(), false);

            if (designObj.getButtons() != null) {


                // Direction, justify content and align items 0 are the library's row and
                // flex-start values, so buttons flow left to right and wrap onto new lines.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setJustifyContent(0);
                flexboxLayoutManager.setAlignItems(0);


                rvButtonsDraravoReceivedQuestion.setLayoutManager(flexboxLayoutManager);

                // This button adapter gets the row position, unlike the media and meeting buttons,
                // which pass -1.
                DraravoButtonAdapter adapter = new DraravoButtonAdapter(designObj.getButtons(), buttonActionsListener, DraravoButtonDisplayTypeEnum.BLUE_BG, designObj.getReplayDataId(), designObj.getSsoToken(), designObj.getFormName(), position);
                rvButtonsDraravoReceivedQuestion.setAdapter(adapter);
            } else {
                // A null adapter clears buttons a recycled row may still show.
                rvButtonsDraravoReceivedQuestion.setAdapter(null);
            }
        }
    }

    /**
     * Cricket detailed score card: title, match details, team scores, the current batting and
     * bowling pairs and a summary; a preview match shows only title, details and summary.
     */
    public class DraravoCricketDetailedScoreCardHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvDraravoCricketDetailedTitle)
        public TextView tvDraravoCricketDetailedTitle;
        @BindView(R.id.tvDraravoCricketDetailedSubDetails)
        public TextView tvDraravoCricketDetailedSubDetails;

        @BindView(R.id.layoutCricketDetailedDetails)
        public ConstraintLayout layoutCricketDetailedDetails;
        @BindView(R.id.tvDraravoCricketDetailedBattingTeamName)
        public TextView tvDraravoCricketDetailedBattingTeamName;
        @BindView(R.id.tvDraravoCricketDetailedBattingTeamScore)
        public TextView tvDraravoCricketDetailedBattingTeamScore;
        @BindView(R.id.tvDraravoCricketDetailedBattingTeamOvers)
        public TextView tvDraravoCricketDetailedBattingTeamOvers;
        @BindView(R.id.tvDraravoCricketDetailedBowlingTeamName)
        public TextView tvDraravoCricketDetailedBowlingTeamName;
        @BindView(R.id.tvDraravoCricketDetailedBowlingTeamScore)
        public TextView tvDraravoCricketDetailedBowlingTeamScore;
        @BindView(R.id.tvDraravoCricketDetailedBowlingTeamOvers)
        public TextView tvDraravoCricketDetailedBowlingTeamOvers;
        @BindView(R.id.tvDraravoCricketDetailedBatsman1Name)
        public TextView tvDraravoCricketDetailedBatsman1Name;
        @BindView(R.id.tvDraravoCricketDetailedBatsman1Score)
        public TextView tvDraravoCricketDetailedBatsman1Score;
        @BindView(R.id.tvDraravoCricketDetailedBatsman1Overs)
        public TextView tvDraravoCricketDetailedBatsman1Overs;
        @BindView(R.id.tvDraravoCricketDetailedBatsman2Name)
        public TextView tvDraravoCricketDetailedBatsman2Name;
        @BindView(R.id.tvDraravoCricketDetailedBatsman2Score)
        public TextView tvDraravoCricketDetailedBatsman2Score;
        @BindView(R.id.tvDraravoCricketDetailedBatsman2Overs)
        public TextView tvDraravoCricketDetailedBatsman2Overs;
        @BindView(R.id.tvDraravoCricketDetailedBowler1Name)
        public TextView tvDraravoCricketDetailedBowler1Name;
        @BindView(R.id.tvDraravoCricketDetailedBowler1Score)
        public TextView tvDraravoCricketDetailedBowler1Score;
        @BindView(R.id.tvDraravoCricketDetailedBowler2Name)
        public TextView tvDraravoCricketDetailedBowler2Name;
        @BindView(R.id.tvDraravoCricketDetailedBowler2Score)
        public TextView tvDraravoCricketDetailedBowler2Score;
        @BindView(R.id.tvDraravoCricketDetailedSummary)
        public TextView tvDraravoCricketDetailedSummary;
        @BindView(R.id.progressBarCricketDetailedCard)
        public ProgressBar progressBarCricketDetailedCard;

        @BindView(R.id.tvDraravoCricketDetailedRefresh)
        public TextView tvDraravoCricketDetailedRefresh;


        public DraravoCricketDetailedScoreCardHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            Logger.warn(TAG, "CricketDetailed onBind");
            BotMessage messageObj = messages.get(position);

            // Each bind resets the loading state: progress hidden and refresh shown.
            progressBarCricketDetailedCard.setVisibility(View.GONE);
            tvDraravoCricketDetailedRefresh.setVisibility(View.VISIBLE);


            long ts = position > 0 ? messages.get(position - 1).getTimeStamp() : 0L;

            // A zero timestamp hides date and time and marks the holder not recyclable while it
            // shows this row.
            if (messageObj.getTimeStamp() == 0) {
                setIsRecyclable(false);
                tvDraravoTimeStamp.setVisibility(View.GONE);
                tvDraravoMessageDate.setVisibility(View.GONE);
            } else {
                showDateHeader(tvDraravoMessageDate, messageObj.getTimeStamp(), ts);
                showTime(tvDraravoTimeStamp, messageObj.getTimeStamp());
            }


            DraravoText_Design designObj;
            DraravoCricketDetailedScore draravoCricketDetailedScore;
            // Only a NullPointerException while reading the design object or its score is caught;
            // it is logged and the card is left as the steps above set it.
            try {
                designObj = messageObj.getDesignObject();
                draravoCricketDetailedScore = designObj.getDraravoCricketDetailedScore();
            } catch (NullPointerException e) {

                Logger.logException(e);
                return;
            }

            // The title reads description - type, and the sub line date, city, country, each
            // joined from the score fields as given.
            String cricketMatchTitle = draravoCricketDetailedScore.getMatchDescription() + " - " + draravoCricketDetailedScore.getType();
            tvDraravoCricketDetailedTitle.setText(cricketMatchTitle);

            StringBuilder cricketMatchSubDetails = new StringBuilder();

            cricketMatchSubDetails.append(draravoCricketDetailedScore.getMatchDate()).append(", ").append(draravoCricketDetailedScore.getMatchVenuCity()).append(", ").append(draravoCricketDetailedScore.getMatchVenuCountry());

            tvDraravoCricketDetailedSubDetails.setText(cricketMatchSubDetails);


            // preview hides the whole detail block; every other state fills it.
            if (draravoCricketDetailedScore.getMatchState().equals("preview")) {
                layoutCricketDetailedDetails.setVisibility(View.GONE);
            } else {

                // scoreRef is the text used wherever runs or wickets are empty: Yet to play while
                // a match is in progress or at an innings break, N/A otherwise.
                String scoreRef;
                switch (draravoCricketDetailedScore.getMatchState()) {
                    case "inprogress":
                    case "innings break":
                        scoreRef = "Yet to play";
                        break;
                    default:
                        scoreRef = "N/A";
                }


                //Batting team
                DraravoCricketDetailedScore.BattingTeam battingTeam = draravoCricketDetailedScore.getBattingTeam();
                tvDraravoCricketDetailedBattingTeamName.setText(battingTeam.getName());
                List<DraravoCricketDetailedScore.Innings> battingInnings = battingTeam.getInnings();
                // One innings shows runs/wickets and, in the overs view, the overs in parentheses.
                // Two innings show first runs & second runs/second wickets, such as 210 & 98/4.
                // Any other count shows N/A, and a null or empty list shows scoreRef. One innings
                // with runs 145 and empty wickets while in progress reads 145/Yet to play.
                if (battingInnings != null && battingInnings.size() > 0) {
                    StringBuilder scoreLine = new StringBuilder();

                    int innings = battingInnings.size();
                    switch (innings) {
                        case 1:
                            DraravoCricketDetailedScore.Innings first = battingInnings.get(0);
                            scoreLine.append(TextUtils.isEmpty(first.getRuns()) ? scoreRef : first.getRuns()).append("/").append(TextUtils.isEmpty(first.getWickets()) ? scoreRef : first.getWickets());
                            tvDraravoCricketDetailedBattingTeamScore.setText(scoreLine);

                            scoreLine = new StringBuilder();
                            scoreLine.append(TextUtils.isEmpty(first.getOvers()) ? "" : "(" + first.getOvers() + ")");
                            tvDraravoCricketDetailedBattingTeamOvers.setText(scoreLine);

                            break;

                        case 2:
                            scoreLine.setLength(0);
                            for (int i = 0; i < 2; i++) {

                                DraravoCricketDetailedScore.Innings inns = battingInnings.get(i);
                                switch (i) {
                                    case 0:
                                        scoreLine.append(TextUtils.isEmpty(inns.getRuns()) ? scoreRef : inns.getRuns());
                                        scoreLine.append(" & ");

                                        break;

                                    case 1:

                                        scoreLine.append(TextUtils.isEmpty(inns.getRuns()) ? scoreRef : inns.getRuns());
                                        scoreLine.append("/");
                                        scoreLine.append(TextUtils.isEmpty(inns.getWickets()) ? scoreRef : inns.getWickets());


                                        break;

                                }
                            }
                            tvDraravoCricketDetailedBattingTeamScore.setText(scoreLine);
                            break;

                        default:
                            tvDraravoCricketDetailedBattingTeamScore.setText("N/A");
                            break;
                    }


                } else {
                    tvDraravoCricketDetailedBattingTeamScore.setText(scoreRef);
                }


                // The bowling team's line follows the same rules as the batting team's.
                DraravoCricketDetailedScore.BowlingTeam bowlingTeam = draravoCricketDetailedScore.getBowlingTeam();
                tvDraravoCricketDetailedBowlingTeamName.setText(bowlingTeam.getName());
                List<DraravoCricketDetailedScore.Innings> bowlingInnings = bowlingTeam.getInnings();
                if (bowlingInnings != null && bowlingInnings.size() > 0) {
                    StringBuilder scoreLine = new StringBuilder();

                    int innings = bowlingInnings.size();
                    switch (innings) {
                        case 1:
                            DraravoCricketDetailedScore.Innings first = bowlingInnings.get(0);
                            scoreLine.append(TextUtils.isEmpty(first.getRuns()) ? scoreRef : first.getRuns()).append("/").append(TextUtils.isEmpty(first.getWickets()) ? scoreRef : first.getWickets());
                            tvDraravoCricketDetailedBowlingTeamScore.setText(scoreLine);

                            scoreLine = new StringBuilder();
                            scoreLine.append(TextUtils.isEmpty(first.getOvers()) ? "" : "(" + first.getOvers() + ")");
                            tvDraravoCricketDetailedBowlingTeamOvers.setText(scoreLine);
                            break;

                        case 2:
                            scoreLine.setLength(0);
                            for (int i = 0; i < 2; i++) {

                                DraravoCricketDetailedScore.Innings inns = bowlingInnings.get(i);
                                switch (i) {
                                    case 0:
                                        scoreLine.append(TextUtils.isEmpty(inns.getRuns()) ? scoreRef : inns.getRuns());
                                        scoreLine.append(" & ");

                                        break;

                                    case 1:

                                        scoreLine.append(TextUtils.isEmpty(inns.getRuns()) ? scoreRef : inns.getRuns());
                                        scoreLine.append("/");
                                        scoreLine.append(TextUtils.isEmpty(inns.getWickets()) ? scoreRef : inns.getWickets());
                                        break;
                                }
                            }
                            tvDraravoCricketDetailedBowlingTeamScore.setText(scoreLine);
                            break;

                        default:
                            tvDraravoCricketDetailedBowlingTeamScore.setText("N/A");
                            break;
                    }


                } else {
                    tvDraravoCricketDetailedBowlingTeamScore.setText(scoreRef);
                }


                //Batting Pair
                ArrayList<DraravoCricketDetailedScore.Batsmen> batsmen = new ArrayList<>(draravoCricketDetailedScore.getBatsmenList());
                // Only the first two batsmen fill the two slots and further entries are skipped;
                // balls appear in parentheses, or nothing when empty.
                if (batsmen.size() > 0) {
                    for (int i = 0; i < batsmen.size(); i++) {
                        DraravoCricketDetailedScore.Batsmen bat = batsmen.get(i);
                        switch (i) {
                            case 0:
                                tvDraravoCricketDetailedBatsman1Name.setText(bat.getName().equals("N/A") ? "N/A" : bat.getName());
                                tvDraravoCricketDetailedBatsman1Score.setText(bat.getRuns());
                                StringBuilder over = new StringBuilder().append(TextUtils.isEmpty(bat.getBalls()) ? "" : "(" + bat.getBalls() + ")");
                                tvDraravoCricketDetailedBatsman1Overs.setText(over);
                                break;

                            case 1:
                                tvDraravoCricketDetailedBatsman2Name.setText(bat.getName());
                                tvDraravoCricketDetailedBatsman2Score.setText(bat.getRuns());
                                over = new StringBuilder().append(TextUtils.isEmpty(bat.getBalls()) ? "" : "(" + bat.getBalls() + ")");
                                tvDraravoCricketDetailedBatsman2Overs.setText(over);
                                break;
                            default:
                                break;
                        }
                    }
                }


                //Bowling Pair
                ArrayList<DraravoCricketDetailedScore.Bowlers> bowlers = new ArrayList<>(draravoCricketDetailedScore.getBowlersList());
                // Only the first two bowlers are shown, each with formatBowlerFigures.
                if (bowlers.size() > 0) {
                    for (int i = 0; i < bowlers.size(); i++) {
                        DraravoCricketDetailedScore.Bowlers bowl = bowlers.get(i);
                        switch (i) {
                            case 0:
                                tvDraravoCricketDetailedBowler1Name.setText(bowl.getName());
                                tvDraravoCricketDetailedBowler1Score.setText(formatBowlerFigures(bowl));
                                break;

                            case 1:
                                tvDraravoCricketDetailedBowler2Name.setText(bowl.getName());
                                tvDraravoCricketDetailedBowler2Score.setText(formatBowlerFigures(bowl));
                                break;
                            default:
                                break;
                        }
                    }
                }

                // The data path is stored on the refresh view under a resource id key, so it
                // travels with that view.
                tvDraravoCricketDetailedRefresh.setTag(R.string.cricket_score_data_path, draravoCricketDetailedScore.getDataPath());

            }

            // The match status is shown for every state, including preview.
            tvDraravoCricketDetailedSummary.setText(draravoCricketDetailedScore.getMatchStatus());

        }

    }

    /**
     * Joins overs, maidens, runs and wickets with dashes in that order, for example 10-1-45-2.
     */
    public StringBuilder formatBowlerFigures(DraravoCricketDetailedScore.Bowlers bowl) {
        StringBuilder figureBuilder = new StringBuilder();
        figureBuilder.append(bowl.getOvers())
                .append("-").append(bowl.getMaiden())
                .append("-").append(bowl.getRuns())
                .append("-").append(bowl.getWickets());
        return figureBuilder;
    }

    /**
     * Upcoming meeting card: HTML label, title, time and location from the first generic map, a
     * comma separated member list with tappable names, and either action rows or buttons below.
     */
    public class DraravoOutlookUpcomingMeetingHolder extends BaseViewHolder {

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;
        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoUpcomingMeetingLabel)
        public TextView tvDraravoUpcomingMeetingLabel;
        @BindView(R.id.tvDraravoUpcomingMeetingTitle)
        public TextView tvDraravoUpcomingMeetingTitle;
        @BindView(R.id.tvDraravoUpcomingMeetingTime)
        public TextView tvDraravoUpcomingMeetingTime;
        @BindView(R.id.tvDraravoUpcomingMeetingLocation)
        public TextView tvDraravoUpcomingMeetingLocation;

        @BindView(R.id.tvDraravoUpcomingMeetingCandidates)
        public ClickPreventableTextView tvDraravoUpcomingMeetingCandidates;
        @BindView(R.id.rvDraravoUpcomingMeetingCandidates)
        public RecyclerView rvDraravoUpcomingMeetingCandidates;


        public DraravoOutlookUpcomingMeetingHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            BotMessage botMessage = messages.get(position);
            DraravoText_Design draravoUpcomingMeetingOutlookCardObj = botMessage.getDesignObject();

            if (draravoUpcomingMeetingOutlookCardObj != null) {

                // The label is parsed as HTML directly, so its links are not rewired the way
                // setHtmlText does it.
                tvDraravoUpcomingMeetingLabel.setText(Html.fromHtml(draravoUpcomingMeetingOutlookCardObj.getLabel()));
                bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, botMessage.getTimeStamp());

                // Only the first map of the generic array is read, and only keys present in it are
                // set; a missing key leaves that view's previous text.
                ArrayList<Map<String, Object>> genericDataArray = draravoUpcomingMeetingOutlookCardObj.getGenericArray();
                if (genericDataArray != null && genericDataArray.size() > 0) {

                    Map<String, Object> dataItem = genericDataArray.get(0);

                    if (dataItem.containsKey("metgTitle")) {
                        tvDraravoUpcomingMeetingTitle.setText(dataItem.get("metgTitle").toString());
                    }

                    if (dataItem.containsKey("metgTime")) {
                        tvDraravoUpcomingMeetingTime.setText(dataItem.get("metgTime").toString());
                    }


                    if (dataItem.containsKey("metgLoc")) {
                        tvDraravoUpcomingMeetingLocation.setText(dataItem.get("metgLoc").toString());
                    }

                    //Loop over members


                    if (draravoUpcomingMeetingOutlookCardObj.getMeetingMembers() != null && draravoUpcomingMeetingOutlookCardObj.getMeetingMembers().size() > 0) {


                        SpannableStringBuilder members = new SpannableStringBuilder();

                        for (int i = 0; i < draravoUpcomingMeetingOutlookCardObj.getMeetingMembers().size(); i++) {
                            DraravoOutlookMeetingMember member = draravoUpcomingMeetingOutlookCardObj.getMeetingMembers().get(i);

                            String name = member.getMemberName();
                            String jid = member.getJabberId();

                            // Each member's text is the name plus a comma separator, with none
                            // after the last, so two members read as first, second.
                            StringBuilder displayName = new StringBuilder().append(name).append(i == draravoUpcomingMeetingOutlookCardObj.getMeetingMembers().size() - 1 ? "" : ", ");

                            SpannableString spannableString = new SpannableString(displayName.toString());

                            // A name becomes tappable only when the member has a jid that is not
                            // the current user. The span covers the name alone, not the separator,
                            // and carries the OPEN_CHAT_ACTIVITY action with that jid and name.
                            // With a first member holding another user's jid and a second who is
                            // the current user, only the first name is tappable.
                            if (!TextUtils.isEmpty(jid) && !jid.equals(currentUserId)) {


                                TagClickSpan.TagInfo tagInfo = new TagClickSpan.TagInfo(jid, name);
                                DraravoTagSpanActionEnum actionEnum = DraravoTagSpanActionEnum.OPEN_CHAT_ACTIVITY;
                                TagClickSpan onlyBoldable = new TagClickSpan(tagInfo, actionEnum, listener);


                                spannableString.setSpan(onlyBoldable, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            members.append(spannableString);
                        }

                        tvDraravoUpcomingMeetingCandidates.setText(members);
                        // LinkMovementMethod lets the name spans receive taps.
                        tvDraravoUpcomingMeetingCandidates.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                // Meeting actions take precedence over buttons; the same recycler shows whichever
                // is present and is hidden when neither is.
                if(draravoUpcomingMeetingOutlookCardObj.getMeetingActions() != null && draravoUpcomingMeetingOutlookCardObj.getMeetingActions().size() > 0){

                    rvDraravoUpcomingMeetingCandidates.setVisibility(View.VISIBLE);
                    rvDraravoUpcomingMeetingCandidates.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    List<DraravoOutlookMeetingAction> meetingActions = draravoUpcomingMeetingOutlookCardObj.getMeetingActions();
                    rvDraravoUpcomingMeetingCandidates.setAdapter(new DraravoOutlookActionAdapter(context, meetingActions));

                }else if(draravoUpcomingMeetingOutlookCardObj.getButtons() != null && draravoUpcomingMeetingOutlookCardObj.getButtons().size() > 0){

                    rvDraravoUpcomingMeetingCandidates.setVisibility(View.VISIBLE);

                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);

                    flexboxLayoutManager.setFlexDirection(0);
                    flexboxLayoutManager.setJustifyContent(0);
                    flexboxLayoutManager.setAlignItems(0);


                    rvDraravoUpcomingMeetingCandidates.setLayoutManager(flexboxLayoutManager);


                    // Meeting buttons use the rounded blue border style and pass -1 as position.
                    DraravoButtonAdapter adapter = new DraravoButtonAdapter(draravoUpcomingMeetingOutlookCardObj.getButtons(), buttonActionsListener, DraravoButtonDisplayTypeEnum.ROUNDED_BLUE_BORDER, draravoUpcomingMeetingOutlookCardObj.getReplayDataId(), draravoUpcomingMeetingOutlookCardObj.getSsoToken(), draravoUpcomingMeetingOutlookCardObj.getFormName(), -1);
                    rvDraravoUpcomingMeetingCandidates.setAdapter(adapter);

                }else{

                    rvDraravoUpcomingMeetingCandidates.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Message of the day card: HTML label, footer text from the first generic map, and two nested
     * vertical lists, one of list items and one of quote items.
     */
    public class DraravoMOTDHolder extends BaseViewHolder {

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;
        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoMOTDLabel)
        public TextView tvDraravoMOTDLabel;

        @BindView(R.id.tvDraravoMOTDFooter2Text)
        public TextView tvDraravoMOTDFooter2Text;

        @BindView(R.id.rvDraravoMOTDMeetings)
        public RecyclerView rvDraravoMOTDMeetings;

        @BindView(R.id.rvDraravoMOTDFooter1)
        public RecyclerView rvDraravoMOTDFooter1;


        public DraravoMOTDHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {

            BotMessage botMessage = messages.get(position);
            DraravoText_Design draravoMOTDDesignObj = botMessage.getDesignObject();


            // Date and time are bound before the null check, so they show even when the design
            // object is missing.
            bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, botMessage.getTimeStamp());

            if (draravoMOTDDesignObj == null) return;

            //Label
            if (draravoMOTDDesignObj.getLabel() != null) {
                setHtmlText(tvDraravoMOTDLabel, draravoMOTDDesignObj.getLabel(), false);

            }

            ArrayList<Map<String, Object>> draravoGenericDataList = draravoMOTDDesignObj.getGenericArray();
            if (draravoGenericDataList != null && draravoGenericDataList.size() > 0) {
                Map<String, Object> draravoMotdData = draravoGenericDataList.get(0);
                if (draravoMotdData.containsKey("footer")) {
                    // Only the first generic map is read for the footer, and only when it has a
                    // footer key.
                    tvDraravoMOTDFooter2Text.setText(draravoMotdData.get("footer").toString());
                }

            }

            // Each list gets its own DraravoMOTDAdapters, told apart by the first argument, 1 for
            // list items and 2 for quote items; a null or empty list leaves that recycler as it
            // was.
            if (draravoMOTDDesignObj.getMotdList() != null && draravoMOTDDesignObj.getMotdList().size() > 0) {
                List<DraravoMOTDListItem> motdList = draravoMOTDDesignObj.getMotdList();
                DraravoMOTDAdapters motdAdapter = new DraravoMOTDAdapters(1, motdList);

                rvDraravoMOTDMeetings.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvDraravoMOTDMeetings.setNestedScrollingEnabled(false);
                rvDraravoMOTDMeetings.setAdapter(motdAdapter);
            }


            if (draravoMOTDDesignObj.getMotdQuoteItems() != null && draravoMOTDDesignObj.getMotdQuoteItems().size() > 0) {
                List<DraravoMOTDQuoteItem> motdQuoteItems = draravoMOTDDesignObj.getMotdQuoteItems();
                DraravoMOTDAdapters motdAdapter = new DraravoMOTDAdapters(2, motdQuoteItems);
                rvDraravoMOTDFooter1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvDraravoMOTDFooter1.setNestedScrollingEnabled(false);
                rvDraravoMOTDFooter1.setAdapter(motdAdapter);
            }


        }
    }

    /**
     * Feedback row: bind only stores the message's feedback object in draravoFeedback.
     */
    public class DraravoFeedbackHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        public DraravoFeedback draravoFeedback;

        public DraravoFeedbackHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            draravoFeedback = messages.get(position).getDesignObject().getFeedback();
        }
    }

    /**
     * Sent mood row: shows the icon for the mood code stored in the message's submitted form
     * string, together with times and the status icon.
     */
    public class DraravoMoodSentMessageHolder extends BaseViewHolder {

        @BindView(R.id.ivDraravoSentImgIcon)
        public ImageView ivDraravoSentImgIcon;

        @BindView(R.id.ivDraravoMessageStatus)
        public ImageView ivDraravoMessageStatus;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;
        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.jleft)
        public View viewTopSpace;

        public DraravoMoodSentMessageHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage incomingObj = messages.get(position);

            bindMessageTimes(position, tvDraravoMessageDate, viewTopSpace, tvDraravoTimeStamp, incomingObj);

            // The submitted form string must hold an integer, or Integer.parseInt throws
            // NumberFormatException. The enum's ordinal then picks one of five drawables; a null
            // enum or another ordinal leaves the image as it was.
            DraravoMoodImageCodeEnum imgCodeEnum = DraravoMoodImageCodeEnum.valueFrom(Integer.parseInt(incomingObj.getSubmittedFormStr()));
            if (imgCodeEnum != null) {
                switch (imgCodeEnum.ordinal()) {
                    case 0:
                        ivDraravoSentImgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_awesome));
                        break;

                    case 1:
                        ivDraravoSentImgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_ggod));
                        break;

                    case 2:
                        ivDraravoSentImgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_happy));
                        break;

                    case 3:
                        ivDraravoSentImgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_pathetic));
                        break;

                    case 4:
                        ivDraravoSentImgIcon.setImageDrawable(context.getDrawable(R.drawable.ic_sad));
                        break;
                }
            }

            setMessageStatusIcon(ivDraravoMessageStatus, incomingObj.getMessageStatus());
        }
    }

    /**
     * Received mood pulse: HTML question with mood buttons in a flexbox row until the message is
     * submitted.
     */
    public class DraravoReceivedMoodPulseViewHolder extends BaseViewHolder {

        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.rvButtonsDraravoMoodPulse)
        public RecyclerView rvButtonsDraravoMoodPulse;


        public DraravoReceivedMoodPulseViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            BotMessage botMessage = messages.get(position);

            // null is passed for the spacing view, so only the date header and time are set.
            bindMessageTimes(position, tvDraravoMessageDate, null, tvDraravoTimeStamp, botMessage);
            DraravoText_Design designObj = botMessage.getDesignObject();
            // A submitted pulse hides and clears its buttons, and the check below also skips
            // building new ones for it.
            if (botMessage.isSubmitted()) {
                rvButtonsDraravoMoodPulse.setVisibility(View.GONE);
                rvButtonsDraravoMoodPulse.setAdapter(null);
            } else {
                rvButtonsDraravoMoodPulse.setVisibility(View.VISIBLE);
            }
            if (designObj != null) {


                setHtmlText(tvDraravoMessageText, botMessage.getDesignObject().getLabel(), false);
                if (designObj.getMoodBtns() != null && !botMessage.isSubmitted()) {

                    FlexboxLayoutManager flexBoxLayoutManager = new FlexboxLayoutManager(context);

                    flexBoxLayoutManager.setFlexDirection(0);
                    flexBoxLayoutManager.setJustifyContent(0);
                    flexBoxLayoutManager.setAlignItems(0);


                    rvButtonsDraravoMoodPulse.setLayoutManager(flexBoxLayoutManager);

                    // The mood adapter gets moodListener and this position.
                    DraravoMoodAdapter adapter = new DraravoMoodAdapter(designObj.getMoodBtns(), moodListener, context, position);
                    rvButtonsDraravoMoodPulse.setAdapter(adapter);

                } else {
                    rvButtonsDraravoMoodPulse.setAdapter(null);
                }
            } else {
                tvDraravoMessageText.setText("");
                rvButtonsDraravoMoodPulse.setAdapter(null);
            }
        }

    }

    /**
     * Table row: sets up a DraravoTableAdapter for the message and, depending on sub type and
     * type, a heading, progress colours and the chat action listener.
     */
    public class DraravoReceivedTableHolder extends BaseViewHolder {

        @BindView(R.id.recyclerDraravoTable)
        public RecyclerView recyclerDraravoTable;

        @BindView(R.id.tvDraravoTableParent)
        public TextView tvDraravoTableParent;

        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        public DraravoReceivedTableHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            //set the adapter of the table using adapter
            BotMessage message = messages.get(position);

            // Despite its name, thisTs holds the previous message's timestamp, or 0 for the first
            // row.
            long thisTs = position > 0 ? messages.get(position - 1).getTimeStamp() : 0L;
            BotMessage prevMessage = position > 0 ? messages.get(position - 1) : null;

            showDateHeader(tvDraravoMessageDate, message.getTimeStamp(), thisTs);

            viewTopSpace.setVisibility(View.GONE);
            if (isSenderChanged(message, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }


            DraravoTableAdapter tableAdapter;
            tableAdapter = new DraravoTableAdapter(context, messages.get(position), tableListener, position);
            // The QILO sub type is checked before the type string, so it wins over JOBS_LIST and
            // the referral types; it gets the action listener, an optional heading and colours.
            if (message.getDesignObject().getSubType() != null && message.getDesignObject().getSubType().equals("QILO")) {
                tableAdapter.setChatActionListener(buttonActionsListener);
                if (TextUtils.isEmpty(message.getDesignObject().getLabel())) {
                    tvDraravoTableParent.setVisibility(View.GONE);
                } else {
                    tvDraravoTableParent.setVisibility(View.VISIBLE);
                    tvDraravoTableParent.setText(message.getDesignObject().getLabel());
                }
                setTableColors(tableAdapter);
            } else if (message.getDesignObject().getType().equals("JOBS_LIST")) {

                if (TextUtils.isEmpty(message.getDesignObject().getLabel())) {
                    tvDraravoTableParent.setVisibility(View.GONE);
                } else {
                    tvDraravoTableParent.setVisibility(View.VISIBLE);
                    tvDraravoTableParent.setText(message.getDesignObject().getLabel());
                }
                tableAdapter.setChatActionListener(buttonActionsListener);

            } else if (message.getDesignObject().getType().equals("EMP_REF_STATUS")) {
                tvDraravoTableParent.setVisibility(View.GONE);
                setTableColors(tableAdapter);
                tableAdapter.setChatActionListener(buttonActionsListener);

            } else if (message.getDesignObject().getType().equals("EMP_REF_TAGGED_JOBS")) {
                tvDraravoTableParent.setVisibility(View.GONE);
                setTableColors(tableAdapter);
            } else {
                // Every other table type hides the heading and uses the adapter as built.
                tvDraravoTableParent.setVisibility(View.GONE);
            }

            recyclerDraravoTable.setNestedScrollingEnabled(false);
            recyclerDraravoTable.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerDraravoTable.setAdapter(tableAdapter);
        }

        /**
         * Gives the table adapter green, red, orange and default colours resolved from resources
         * through ContextCompat.
         */
        public final void setTableColors(DraravoTableAdapter tableAdapter) {
            tableAdapter.setGreenColor(ContextCompat.getColor(context, R.color.progressQiloGreen));
            tableAdapter.setRedColor(ContextCompat.getColor(context, R.color.progressQiloRed));
            tableAdapter.setOrangeColor(ContextCompat.getColor(context, R.color.progressQiloOrange));
            tableAdapter.setDefaultColor(ContextCompat.getColor(context, R.color.progressBackground));
        }
    }

    /**
     * Sent document or PDF row: icon by design type, retry controls for status -1, a progress
     * spinner while the file is in progress, and the status icon.
     */
    public class DraravoSentDocHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.ivDraravoMessageStatus)
        public ImageView ivDraravoMessageStatus;

        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.jleft)
        public View viewTopSpace;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.ivDocIcon)
        public ImageView ivDoc;

        @BindView(R.id.ivRetry)
        public ImageButton ivRetry;

        @BindView(R.id.tvRetryToSendDraravo)
        public TextView tvRetryToSendDraravo;

        @BindView(R.id.progressBar)
        public com.norsalor.altmessenger.widgit.CircularProgressBar progressBar;

        public DraravoSentDocHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);


        }

        @Override
        public void bind(int position) {

            BotMessage incomingObj = messages.get(position);

            // SENT_PDF gets the pdf icon; SENT_DOC and any other design type get the doc icon.
            if (incomingObj.getDesignType().equals("SENT_PDF")) {
                ivDoc.setImageDrawable(context.getDrawable(R.drawable.ic_pdf_sender));
            } else {
                ivDoc.setImageDrawable(context.getDrawable(R.drawable.ic_doc_sender));
            }


            // -1 is the only status that shows the retry text and button; setMessageStatusIcon
            // also shows the unsent icon for it.
            if (incomingObj.getMessageStatus() == -1) {
                tvRetryToSendDraravo.setVisibility(View.VISIBLE);
                ivRetry.setVisibility(View.VISIBLE);
            } else {
                tvRetryToSendDraravo.setVisibility(View.GONE);
                ivRetry.setVisibility(View.GONE);
            }


            bindMessageTimes(position, tvDraravoMessageDate, viewTopSpace, tvDraravoTimeStamp, incomingObj);
            setHtmlText(tvDraravoMessageText, incomingObj.getLabelForChatHistory(), false);

            // The spinner runs only while the file is not yet downloaded and the in-progress flag
            // is set; otherwise its indeterminate drawable is stopped and the bar hidden, so a
            // recycled row does not keep animating.
            if (!incomingObj.getIsFileDownloaded() && incomingObj.isDownloadInProgress()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startIndeterminateAnimation();
            } else {
                progressBar.indeterminateDrawable.stop();
                progressBar.setVisibility(View.GONE);
            }

            setMessageStatusIcon(ivDraravoMessageStatus, incomingObj.getMessageStatus());

        }
    }

    /**
     * Sent text row: HTML text with trailing padding, retry controls for status -1 and the status
     * icon.
     */
    public class DraravoSendMessageHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.ivDraravoMessageStatus)
        public ImageView ivDraravoMessageStatus;

        @BindView(R.id.ivRetry)
        public ImageButton ivRetry;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvRetryToSendDraravo)
        public TextView tvRetryToSendDraravo;

        @BindView(R.id.jleft)
        public View viewTopSpace;

        public DraravoSendMessageHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage sentObj = messages.get(position);

            if (sentObj.getMessageStatus() == -1) {
                tvRetryToSendDraravo.setVisibility(View.VISIBLE);
                ivRetry.setVisibility(View.VISIBLE);
            } else {
                tvRetryToSendDraravo.setVisibility(View.GONE);
                ivRetry.setVisibility(View.GONE);
            }

            bindMessageTimes(position, tvDraravoMessageDate, viewTopSpace, tvDraravoTimeStamp, sentObj);
            // The chat history label is used as the text, always with trailing padding.
            setHtmlText(tvDraravoMessageText, sentObj.getLabelForChatHistory(), true);

            Logger.debug(TAG, "Setting message status of sent message" + sentObj.getMessageStatus());
            setMessageStatusIcon(ivDraravoMessageStatus, sentObj.getMessageStatus());
        }
    }

    /**
     * Received text row: HTML text with trailing padding, falling back to the chat history label
     * when the design label is empty.
     */
    public class DraravoReceivedMessageHolder extends BaseViewHolder {

        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.jleft)
        public View viewTopSpace;

        public DraravoReceivedMessageHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage incomingObj = messages.get(position);

            long ts = 0L;
            BotMessage prevMessage = null;

            if (position > 0) {
                prevMessage = messages.get(position - 1);
                ts = prevMessage.getTimeStamp();
            }

            viewTopSpace.setVisibility(View.GONE);
            if (isSenderChanged(incomingObj, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }


            DraravoText_Design designObj = incomingObj.getDesignObject();


            // A zero timestamp hides date and time and marks the holder not recyclable, as in the
            // cricket card.
            if (incomingObj.getTimeStamp() == 0) {
                setIsRecyclable(false);
                tvDraravoTimeStamp.setVisibility(View.GONE);
                tvDraravoMessageDate.setVisibility(View.GONE);

            } else {
                showDateHeader(tvDraravoMessageDate, incomingObj.getTimeStamp(), ts);

                showTime(tvDraravoTimeStamp, incomingObj.getTimeStamp());
            }


            setHtmlText(tvDraravoMessageText, !TextUtils.isEmpty(designObj.getLabel()) ? designObj.getLabel() : incomingObj.getLabelForChatHistory(), true);
        }

    }

    /**
     * Media card: loads the downloaded file or a thumbnail and shows an overlay whose icon, tag
     * and progress depend on the file's download state, plus an optional label and buttons.
     */
    public class DraravoMediaHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.tvDraravoTeaser)
        public TextView tvDraravoTeaser;

        @BindView(R.id.rvDraravoTeaserButtons)
        public RecyclerView rvDraravoTeaserButtons;

        @BindView(R.id.ivDraravoMedia)
        public ImageView ivDraravoMedia;

        @BindView(R.id.progressBarImageVideoGif)
        public CircularProgressBar progressBarImageVideoGif;

        @BindView(R.id.ivImageVideoGifActionIcon)
        public ImageView ivImageVideoGifActionIcon;

        @BindView(R.id.layoutImageVideoGifActionAndProgress)
        public RelativeLayout layoutImageVideoGifActionAndProgress;


        public DraravoMediaHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The overlay and the image both report clicks through onClick.
            layoutImageVideoGifActionAndProgress.setOnClickListener(this);
            ivDraravoMedia.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The clicked view is passed along, so the tag bind set on it, such as open, download,
            // cancel or none, goes with the click; the text argument is empty.
            listener.onTagSpanLongPressed(v, getAdapterPosition(), "");
        }

        @Override
        public void bind(int position) {


            BotMessage incomingObj = messages.get(position);

            DraravoText_Design designObj = incomingObj.getDesignObject();


            long ts = 0L;
            BotMessage prevMessage = null;


            if (position > 0) {
                prevMessage = messages.get(position - 1);
                ts = prevMessage.getTimeStamp();
            }

            // Spacing is hidden first and shown again only when the sender direction changed.
            viewTopSpace.setVisibility(View.GONE);

            showDateHeader(tvDraravoMessageDate, incomingObj.getTimeStamp(), ts);
            showTime(tvDraravoTimeStamp, incomingObj.getTimeStamp());

            if (isSenderChanged(incomingObj, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }


            DraravoMediaItem mediaItem = designObj.getDraravoMedia();

            if (mediaItem != null) {
                String thumbImageUrl = mediaItem.getThumbUrl();
                String fileUrl = mediaItem.getUrl();

                String extension = "";
                if (fileUrl != null) {
                    extension = FileUtil.getExtension(fileUrl);
                }

                // The overlay is reset to hidden, tag none, no progress, before the state checks,
                // so a recycled holder starts from this state and only the branches below turn
                // parts back on.
                layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                layoutImageVideoGifActionAndProgress.setTag("none");
                progressBarImageVideoGif.setVisibility(View.GONE);


                // A downloaded file is loaded from its local path with both views tagged open; if
                // loading throws, the thumbnail is used when its URL is non-empty and valid.
                if (incomingObj.getIsFileDownloaded()) {
                    try {

                        Logger.warn(TAG, "Yayy! It's downloaded...");

                        layoutImageVideoGifActionAndProgress.setTag("open");
                        ivDraravoMedia.setTag("open");
                        AppUtils.loadFileImageTouch(ivDraravoMedia, new File(incomingObj.getDownloadedFilePath()));
                        ivDraravoMedia.setTag("open");
                        layoutImageVideoGifActionAndProgress.setTag("open");
                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(thumbImageUrl) && AppUtils.isValidUrl(thumbImageUrl)) {

                            AppUtils.loadUrlImageTouch(ivDraravoMedia, thumbImageUrl);
                        }
                    }

                } else {
                    // Not downloaded: the thumbnail is loaded only from a non-empty, valid URL;
                    // otherwise the image keeps whatever it showed.
                    if (!TextUtils.isEmpty(thumbImageUrl) && AppUtils.isValidUrl(thumbImageUrl)) {
                        AppUtils.loadUrlImageTouch(ivDraravoMedia, thumbImageUrl);

                    }
                }

                if (incomingObj.getIsFileDownloaded()) {

                    Logger.info(TAG, "File is downloaded");

                    // The file type comes from the URL's extension, which is empty for a null URL.
                    // Ordinal 2 shows the play icon, 3 the GIF icon, and any other type hides the
                    // overlay.
                    int fileTypeOrdinal = FileUtil.getFileType(extension).ordinal();
                    if (fileTypeOrdinal == 2) {
                        layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                        ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);
                        ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_play_icon);
                    } else if (fileTypeOrdinal == 3) {
                        layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                        ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);
                        ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_gif);
                    } else {
                        layoutImageVideoGifActionAndProgress.setVisibility(View.GONE);
                        ivImageVideoGifActionIcon.setVisibility(View.GONE);
                    }


                } else {

                    //Handle video stream content.
                    if (designObj.getSubType() != null && designObj.getSubType().equals("VIDEO_STREAM")) {

                        // A VIDEO_STREAM sub type shows the play icon even though nothing is
                        // downloaded, and the overlay tag stays none.
                        layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                        ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);
                        ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_play_icon);

                    } else {
                        Logger.info(TAG, "File is NOT downloaded");
                        //Not downloaded yet.
                        FileStatus fileStatus = incomingObj.getFileStatus();

                        Logger.info(TAG, "FileStatus = " + fileStatus);

                        // A missing file status leaves the overlay hidden.
                        int fileStatusOrdinal = fileStatus == null ? -1 : fileStatus.ordinal();
                        // Status ordinal 0 offers a download: overlay tagged download with the
                        // download icon and no progress.
                        if (fileStatusOrdinal == 0) {
                            layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                            layoutImageVideoGifActionAndProgress.setTag("download");
                            progressBarImageVideoGif.setVisibility(View.GONE);
                            ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);
                            ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_download);

                        } else if (fileStatusOrdinal == 1) {
                            // Ordinal 1 shows the cancel icon, tags the overlay cancel and shows
                            // the progress bar.
                            layoutImageVideoGifActionAndProgress.setVisibility(View.VISIBLE);
                            layoutImageVideoGifActionAndProgress.setTag("cancel");
                            ivImageVideoGifActionIcon.setVisibility(View.VISIBLE);
                            ivImageVideoGifActionIcon.setImageResource(R.drawable.ic_media_cancel);
                            progressBarImageVideoGif.setVisibility(View.VISIBLE);

                            int progressPercent = incomingObj.getProgressPercentage();

                            // A percentage of 1 or less is drawn as an indeterminate spinner reset
                            // to 0; above that the bar is determinate, so 37 draws a progress of
                            // 37.
                            if (progressPercent <= 1) {
                                progressBarImageVideoGif.setProgress(0.0F);
                                progressBarImageVideoGif.setIndeterminate(true);

                            } else {
                                progressBarImageVideoGif.setIndeterminate(false);
                                progressBarImageVideoGif.setProgress(progressPercent);
                            }

                        }

                    }
                }
            } else {
                // No media item: the image is cleared.
                ivDraravoMedia.setImageDrawable(null);
            }


            // A blank label hides the teaser text; otherwise it is rendered as HTML without
            // padding.
            if (AppUtils.isBlank(designObj.getLabel())) {
                tvDraravoTeaser.setVisibility(View.GONE);
            } else {
                tvDraravoTeaser.setVisibility(View.VISIBLE);
                setHtmlText(tvDraravoTeaser, designObj.getLabel(), false);
            }


            // Buttons come from the media item but take their replay id, token and form name from
            // the design object; the recycler is hidden when there are none.
            if (mediaItem != null && mediaItem.getButtons() != null && !mediaItem.getButtons().isEmpty()) {

                rvDraravoTeaserButtons.setVisibility(View.VISIBLE);


                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setJustifyContent(0);
                flexboxLayoutManager.setAlignItems(0);


                rvDraravoTeaserButtons.setLayoutManager(flexboxLayoutManager);

                DraravoButtonAdapter adapter = new DraravoButtonAdapter(mediaItem.getButtons(), buttonActionsListener, DraravoButtonDisplayTypeEnum.BLUE_BG, designObj.getReplayDataId(), designObj.getSsoToken(), designObj.getFormName(), -1);
                rvDraravoTeaserButtons.setAdapter(adapter);

            } else {
                rvDraravoTeaserButtons.setVisibility(View.GONE);
            }
        }

    }

    /**
     * File row: shows the file name from the first generic map and a download icon while the file
     * is not downloaded.
     */
    public class DraravoFileHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.draravo_file)
        public ConstraintLayout layoutDraravoFile;

        @BindView(R.id.tvDraravoFileDocName)
        public TextView tvDraravoFileDocName;

        @BindView(R.id.ivDraravoFileDownload)
        public ImageView ivDraravoFileDownload;

        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        /**
         * Set by bind to whether the first generic map has a fileByteArray entry.
         */
        public boolean hasFileBytes = false;

        public DraravoFileHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            BotMessage incomingObj = messages.get(position);

            DraravoText_Design designObj = incomingObj.getDesignObject();
            long ts = 0L;

            if (position > 0) {
                ts = messages.get(position - 1).getTimeStamp();
            }

            // The spacing view is always hidden for this row.
            viewTopSpace.setVisibility(View.GONE);

            showDateHeader(tvDraravoMessageDate, incomingObj.getTimeStamp(), ts);


            if (designObj != null) {
                ArrayList<Map<String, Object>> genericDataArray = designObj.getGenericArray();
                if (genericDataArray != null && genericDataArray.size() > 0) {

                    Map<String, Object> dataItem = genericDataArray.get(0);

                    String fullDocName = "";
                    // A missing fileName shows an empty name.
                    if (dataItem.get("fileName") != null) {
                        fullDocName = dataItem.get("fileName").toString();
                    }

                    //Incoming Bytes array
                    hasFileBytes = dataItem.get("fileByteArray") != null;

                    tvDraravoFileDocName.setText(fullDocName);

                    // The download icon is shown only for files that are not downloaded. It is
                    // hidden for downloaded files.
                    if (!incomingObj.isFileDownloaded()) {
                        ivDraravoFileDownload.setVisibility(View.VISIBLE);
                    } else {
                        ivDraravoFileDownload.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Story line row: optional heading, a vertical list of story line options from
     * DraravoStoryLineVerticalAdapter, and a selection frame that can fade out.
     */
    public class DraravoStoryLineHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.tvStoryLineLabel)
        public TextView tvStoryLineLabel;
        @BindView(R.id.frameSelected)
        public FrameLayout frameSelected;

        @BindView(R.id.rvStoryLine)
        public RecyclerView rvStoryLine;

        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        public DraravoStoryLineHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);


        }

        @Override
        public void bind(int position) {

            BotMessage incomingObj = messages.get(position);
            BotMessage prevMessage = null;

            long prevTimestamp = 0;
            if (position > 0) {
                prevMessage = messages.get(position - 1);
                prevTimestamp = prevMessage.getTimeStamp();
            }

            showDateHeader(tvDraravoMessageDate, incomingObj.getTimeStamp(), prevTimestamp);

            viewTopSpace.setVisibility(View.GONE);
            if (isSenderChanged(incomingObj, prevMessage)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }
            DraravoText_Design storyLineDesignObject = incomingObj.getDesignObject();
            String storyLineHeading = storyLineDesignObject.getLabel();

            boolean mergeRecyclerViewAndRemoveFirstMargin;

            // A blank heading is hidden and the adapter gets mergeRecyclerViewAndRemoveFirstMargin
            // as true; with a heading it gets false.
            if (AppUtils.isBlank(storyLineHeading)) {
                tvStoryLineLabel.setVisibility(View.GONE);
                mergeRecyclerViewAndRemoveFirstMargin = true;
            } else {
                tvStoryLineLabel.setVisibility(View.VISIBLE);
                tvStoryLineLabel.setText(storyLineHeading);
                mergeRecyclerViewAndRemoveFirstMargin = false;
            }


            // Without a story line or its options the method stops after the heading, leaving the
            // nested list and fade frame as they were.
            if (storyLineDesignObject.getStoryLine() == null) return;
            if (storyLineDesignObject.getStoryLine().getOptions() == null) return;


            // The adapter receives the holder's adapter position, not the bind argument, along
            // with listener, options, context, user id, session id and replay id.
            int itemSelectedPosition = getAdapterPosition();
            TagSpanListener _listener = listener;
            ArrayList<DraravoStoryLine.DraravoStoryLineItem> storyLineList = storyLineDesignObject.getStoryLine().getOptions();
            Context _context = context;
            String _currentUserId = currentUserId;
            String _botSessionId = botSessionId;
            String replayDataId = storyLineDesignObject.getReplayDataId();


            DraravoStoryLineVerticalAdapter adapter = new DraravoStoryLineVerticalAdapter(itemSelectedPosition, _listener, storyLineList, _context, mergeRecyclerViewAndRemoveFirstMargin, _currentUserId, _botSessionId, replayDataId);


            rvStoryLine.setNestedScrollingEnabled(false);
            rvStoryLine.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvStoryLine.setAdapter(adapter);

            // When the message asks for the fade, the frame is shown and faded from opaque to
            // transparent over 2000 ms, and FadeOutAnimationListener gets this holder, the frame
            // and the position; otherwise the frame is hidden.
            if (incomingObj.isShowFadeAnimation()) {
                frameSelected.setVisibility(View.VISIBLE);
                View v = frameSelected;
                AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(2000);
                v.startAnimation(fadeOut);
                // The listener is attached after startAnimation and still sees the start, because
                // a view animation only begins on the next drawn frame.
                fadeOut.setAnimationListener(new FadeOutAnimationListener(this, v, position));
            } else {
                frameSelected.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Single button row: only the label text is set here.
     */
    public class DraravoButtonsHolder extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.draravo_button)
        public TextView draravoButton;

        public DraravoButtonsHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {
            BotMessage message = messages.get(position);
            DraravoText_Design designObj = message.getDesignObject();
            draravoButton.setText(designObj.getLabel());
        }

    }

    /**
     * Card for one selected nearby place: photo, distance, name, rating, open status, vicinity,
     * and direction and share targets built from its coordinates.
     */
    public class DraravoNearbyHolderWhenUserTapsAnItemInTheList extends BaseViewHolder {

        public final DraravoAdapter adapter = DraravoAdapter.this;

        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        @BindView(R.id.ivDraravoNearbySelectedPlaceImage)
        public ImageView ivDraravoNearbySelectedPlaceImage;

        @BindView(R.id.ratingDraravoNearbySelected)
        public RatingBar ratingDraravoNearbySelected;

        @BindView(R.id.tvDraravoNearbySelectedName)
        public TextView tvDraravoNearbySelectedName;

        @BindView(R.id.tvDraravoNearbySelectedStatus)
        public TextView tvDraravoNearbySelectedStatus;

        @BindView(R.id.tvDraravoNearbySelectedLocation)
        public TextView tvDraravoNearbySelectedLocation;

        @BindView(R.id.tvDraravoNearbySelectedDistance)
        public TextView tvDraravoNearbySelectedDistance;

        @BindView(R.id.tvDraravoNearbySelectedDirection)
        public TextView tvDraravoNearbySelectedDirection;

        @BindView(R.id.tvDraravoNearbySelectedShare)
        public TextView tvDraravoNearbySelectedShare;


        public DraravoNearbyHolderWhenUserTapsAnItemInTheList(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage message = messages.get(position);
            bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, message.getTimeStamp());

            if (message.getDesignObject() != null) {
                // The single result entity must be non-null whenever the design object is present.
                DraravoNearbyPlaces.ResultsEntity resultsEntity = message.getDesignObject().getNearbyPlaceSingleResultEntity();


                if (resultsEntity.getPhotos() != null && resultsEntity.getPhotos().size() > 0) {

                    DraravoNearbyPlaces.PhotosEntity photosEntity = resultsEntity.getPhotos().get(0);

                    if (photosEntity != null) {
                        // Only the first photo is used; its width and reference are turned into an
                        // image URL by AppUtils.buildPlacePhotoUrl.
                        AppUtils.loadUrlImage(ivDraravoNearbySelectedPlaceImage, AppUtils.buildPlacePhotoUrl(photosEntity.getWidth(), photosEntity.getPhotoReference()));
                    }
                }

                // A distance of exactly 0.0 leaves the distance text untouched. Otherwise it gets
                // at most two decimals and a km suffix, so 3.456 becomes 3.46 km and 12.5 stays
                // 12.5 km.
                if (resultsEntity.getDistance() != 0.0) {
                    String distance = new DecimalFormat("##.##").format(resultsEntity.getDistance()) + " km";
                    tvDraravoNearbySelectedDistance.setText(distance);

                }

                tvDraravoNearbySelectedName.setText(!TextUtils.isEmpty(resultsEntity.getName()) ? resultsEntity.getName() : "N/A");
                // The rating is cast to float for the RatingBar.
                ratingDraravoNearbySelected.setRating((float) resultsEntity.getRating());


                // Open now is shown in the primary colour and closed in the platform's light red;
                // without opening hours the status view is left as it was.
                if (resultsEntity.getOpeningHours() != null) {
                    if (resultsEntity.getOpeningHours().getOpenNow()) {
                        tvDraravoNearbySelectedStatus.setText(R.string.open_now);
                        tvDraravoNearbySelectedStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvDraravoNearbySelectedStatus.setText(R.string.closed);
                        tvDraravoNearbySelectedStatus.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                    }
                }

                if (TextUtils.isEmpty(resultsEntity.getVicinity())) {
                    tvDraravoNearbySelectedLocation.setVisibility(View.GONE);
                } else {
                    tvDraravoNearbySelectedLocation.setVisibility(View.VISIBLE);
                    tvDraravoNearbySelectedLocation.setText(resultsEntity.getVicinity());
                }


                // The direction and share views both carry the same maps URL in their tags, with
                // the destination given as lat,lon.
                if (resultsEntity.getGeometry() != null && resultsEntity.getGeometry().getLocation() != null) {
                    String lat = "";
                    String lon = "";

                    DraravoNearbyPlaces.LocationEntity location = resultsEntity.getGeometry().getLocation();

                    if (!TextUtils.isEmpty(String.valueOf(location.getLat()))) {
                        lat = String.valueOf(location.getLat());
                    }

                    if (!TextUtils.isEmpty(String.valueOf(location.getLng()))) {
                        lon = String.valueOf(location.getLng());
                    }

                    tvDraravoNearbySelectedDirection.setTag("http://maps.google.com/maps?daddr=" + lat + "," + lon);
                    tvDraravoNearbySelectedShare.setTag("http://maps.google.com/maps?daddr=" + lat + "," + lon);
                }
            }
        }

        /**
         * Sends the direction view's tag as text through onTagSpanLongPressed, or an empty string
         * when it has no tag.
         */
        @OnClick(R.id.tvDraravoNearbySelectedDirection)
        public void onDirectionButtonTapped() {
            listener.onTagSpanLongPressed(tvDraravoNearbySelectedDirection, getAdapterPosition(), Objects.toString(tvDraravoNearbySelectedDirection.getTag(), ""));
        }
    }

    /**
     * Horizontal list row shared by many card types: switches on the design type to build a
     * DraravoHorizontalAdapter set up for that type, and hides the timestamp at the end.
     */
    public class DraravoHorizontalRvHolder extends BaseViewHolder {

        @BindView(R.id.recyclerDraravoHorizontalRv)
        public RecyclerView recyclerDraravoHorizontalRv;
        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        public DraravoHorizontalRvHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage message = messages.get(position);

            DraravoHorizontalAdapter horizontalAdapter = null;

            DraravoText_Design designObj = message.getDesignObject();
            // Without a design object or type no adapter is built and the recycler keeps what it
            // had.
            if (designObj != null && designObj.getType() != null) {

                switch (designObj.getType()) {
                    case "NO_STORE_SUGGESTION":
                    case "SUGGESTIONS":
                        // Both suggestion types use the listener-taking constructor and are
                        // presented as SUGGESTIONS cards.
                        if (designObj.getSuggestions() != null) {

                            tvDraravoTimeStamp.setVisibility(View.GONE);
                            ArrayList<String> suggestions = designObj.getSuggestions();
                            horizontalAdapter = new DraravoHorizontalAdapter(context, listener, position);
                            horizontalAdapter.setSuggestions(suggestions);
                            horizontalAdapter.setCardType("SUGGESTIONS");
                        }
                        break;

                    case "HORIZONTAL_CARDS":

                        // If the message also has a job score list, the fall-through below
                        // replaces this adapter with a job score one; otherwise the horizontal
                        // cards adapter is kept.
                        if (designObj.getDraravoZohoList() != null) {
                            ArrayList<DraravoZohoItem> zohoList = designObj.getDraravoZohoList();
                            horizontalAdapter = new DraravoHorizontalAdapter(context, position);
                            horizontalAdapter.setBotMessage(message);
                            horizontalAdapter.setZohoList(zohoList);
                            horizontalAdapter.setCardType("HORIZONTAL_CARDS");
                            horizontalAdapter.setButtonActionListener(buttonActionsListener);
                        }
                        // falls through to the job score check

                    case "JOB_SCORE":
                        if (designObj.getDraravoJobScoreList() != null) {
                            ArrayList<DraravoJobScore> jobScoreList = designObj.getDraravoJobScoreList();
                            horizontalAdapter = new DraravoHorizontalAdapter(context, position);
                            horizontalAdapter.setCardType("JOB_SCORE");
                            horizontalAdapter.setButtonActionListener(buttonActionsListener);
                            horizontalAdapter.setJobScores(jobScoreList);
                        }
                        break;

                    // Referral cards get the listener, the message, the action listener and the
                    // primary colour for their text.
                    case "EMP_REFERRAL":
                        if (designObj.getEmpReferralList() != null) {
                            ArrayList<DraravoEmpReferral> empReferralList = designObj.getEmpReferralList();
                            horizontalAdapter = new DraravoHorizontalAdapter(context, position);
                            horizontalAdapter.setCardType("EMP_REFERRAL");
                            horizontalAdapter.setActionListener(listener);
                            horizontalAdapter.setBotMessage(message);
                            horizontalAdapter.setButtonActionListener(buttonActionsListener);
                            horizontalAdapter.setEmpReferrals(empReferralList);
                            horizontalAdapter.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        }

                        break;

                    case "DISAPPEARABLE_BUTTONS":

                        // Disappearable buttons are built from the design object's buttons with
                        // the action listener.
                        if (designObj.getButtons() != null) {
                            ArrayList<DraravoButton> buttonsList = designObj.getButtons();
                            horizontalAdapter = new DraravoHorizontalAdapter(context, position);
                            horizontalAdapter.setCardType("DISAPPEARABLE_BUTTONS");
                            horizontalAdapter.setButtonActionListener(buttonActionsListener);
                            horizontalAdapter.setButtons(buttonsList);
                        }
                        break;

                    default:

                        // The remaining types routed here (anniversary, birthday, automatch, team
                        // leave and cricket) also set the date header and time and use the type
                        // string itself as card type. Cricket reads a copy of the cricket score
                        // list; every other type reads the generic array.
                        bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, message.getTimeStamp());

                        BotMessage boundMessage = messages.get(position);
                        horizontalAdapter = new DraravoHorizontalAdapter(context, listener, position);
                        horizontalAdapter.setContext(context);
                        horizontalAdapter.setBotMessage(boundMessage);
                        horizontalAdapter.setActionListener(listener);
                        horizontalAdapter.setCardType(boundMessage.getDesignObject().getType());
                        if ("CRICKET".equals(horizontalAdapter.getCardType())) {
                            horizontalAdapter.setCricketScores(new ArrayList<>(boundMessage.getDesignObject().getDraravoCricketScoreList()));
                        } else {
                            horizontalAdapter.setGenericList(boundMessage.getDesignObject().getGenericArray());
                        }
                        horizontalAdapter.setCardPosition(position);
                        break;
                }

                // The layout manager is replaced on each bind, the adapter only when a case built
                // one.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerDraravoHorizontalRv.setLayoutManager(layoutManager);
                if (horizontalAdapter != null) {
                    recyclerDraravoHorizontalRv.setAdapter(horizontalAdapter);
                }
            }
            // Runs for every type, so the timestamp ends hidden even after bindDateAndTime showed
            // it in the default case.
            tvDraravoTimeStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Nearby places list with an optional text bubble above it.
     */
    public class DraravoHorizontalCardHolderWithLabelBubble extends BaseViewHolder {

        @BindView(R.id.jright)
        public View viewTopSpace;

        @BindView(R.id.recyclerDraravoHorizontalRv)
        public RecyclerView recyclerDraravoHorizontalRv;
        @BindView(R.id.tvDraravoMessageDate)
        public TextView tvDraravoMessageDate;
        @BindView(R.id.tvDraravoMessageText)
        public TextView tvDraravoMessageText;
        @BindView(R.id.frameTextBubble)
        public FrameLayout frameTextBubble;

        @BindView(R.id.tvDraravoTimeStamp)
        public TextView tvDraravoTimeStamp;

        public DraravoHorizontalCardHolderWithLabelBubble(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(int position) {

            BotMessage message = messages.get(position);
            bindDateAndTime(tvDraravoTimeStamp, tvDraravoMessageDate, position, message.getTimeStamp());

            viewTopSpace.setVisibility(View.GONE);
            // Passing null as the previous message makes isSenderChanged return true, so the
            // spacing is always shown for this card.
            if (isSenderChanged(message, null)) {
                viewTopSpace.setVisibility(View.VISIBLE);
            }

            String labelText = message.getDesignObject().getLabel();

            // The bubble is shown only for a non-empty label, rendered as HTML with trailing
            // padding.
            if (!TextUtils.isEmpty(labelText)) {
                frameTextBubble.setVisibility(View.VISIBLE);
                setHtmlText(tvDraravoMessageText, labelText, true);

            } else {
                frameTextBubble.setVisibility(View.GONE);
            }

            // With nearby places the holder is marked not recyclable and given a fresh adapter
            // with the results, type and design object; without them the list is left untouched.
            if (message.getDesignObject().getNearbyPlaces() != null) {
                setIsRecyclable(false);
                Logger.debug(TAG, "Nearby places avaialble");

                DraravoText_Design designObject = messages.get(position).getDesignObject();
                DraravoHorizontalAdapter adapter = new DraravoHorizontalAdapter(context, listener, position);
                if (designObject.getNearbyPlaces() != null) {
                    DraravoNearbyPlaces nearbyPlaces = designObject.getNearbyPlaces();
                    adapter.setNearbyPlaces(nearbyPlaces.getResults());
                }
                adapter.setCardType(designObject.getType());
                adapter.setDesignObject(designObject);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                recyclerDraravoHorizontalRv.setVisibility(View.VISIBLE);
                recyclerDraravoHorizontalRv.setLayoutManager(layoutManager);
                recyclerDraravoHorizontalRv.setAdapter(adapter);
            } else {
                Logger.debug(TAG, "nearby places not available");
            }
        }
    }

    /**
     * Shared by cards without a spacing view: header against the previous message's timestamp, or
     * 0 for the first row, then the time.
     */
    public void bindDateAndTime(TextView tvDraravoTimeStamp, TextView tvDraravoMessageDate, int position, long timeStamp) {
        long ts = position > 0 ? messages.get(position - 1).getTimeStamp() : 0L;
        showDateHeader(tvDraravoMessageDate, timeStamp, ts);
        showTime(tvDraravoTimeStamp, timeStamp);

    }


    /**
     * Typing footer shown at the last list position.
     */
    public class DraravoIsTypingHolder extends BaseViewHolder {

        @BindView(R.id.ivDraravoIsTyping)
        public ImageView ivDraravoIsTyping;

        public DraravoIsTypingHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The raw typing animation is loaded into the image once per holder, so each bind only
            // toggles visibility.
            RequestManager glide = Glide.with(ivDraravoIsTyping.getContext());
            Integer rawResource = R.raw.draravo_is_typing;
            glide.asDrawable().load(rawResource).into(ivDraravoIsTyping);
        }

        @Override
        public void bind(int position) {


            // The last message's expanded flag decides whether the indicator shows; it is the only
            // field read from that message here.
            BotMessage m = messages.get(position);
            if (m.isExpanded()) {
                ivDraravoIsTyping.setVisibility(View.VISIBLE);
            } else {
                ivDraravoIsTyping.setVisibility(View.GONE);
            }


        }
    }

    public static class IncludedJobHealthCard {


    }


}
