/*
 * Shows a one-to-one contact's profile: name, avatar, designation, masked email, social icons,
 * status, a media grid, the tagged-message count, and the favorite, mute and clear-chat controls.
 * setupSession reads the ChatItem extra, wires seven click targets to UserProfileClickListener by
 * numeric kind and subscribes the presenter to the contact observable. showContactDetail stores
 * the accepted record and starts the tagged-message subscription, and showMessages fills the grid.
 * setupSession dereferences presenter with !!, so onSessionReady must already have built it.
 * contactDetail stays null until a record with a positive id arrives, and several handlers and
 * callbacks depend on it.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.user

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewAnimator
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.media.view.MediaActivity
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.MediaAdapter
import de.hdodenhof.circleimageview.CircleImageView
import app.dialog.GenericTwoActionDialog
import app.dialog.MuteFragment
import app.userprofile.presenter.ContactDetailObserver
import app.userprofile.presenter.ConversationsObserver
import app.userprofile.presenter.UserProfilePresenter
import app.userprofile.presenter.UserProfileView
import app.config.UserConfigManager
import app.chatinfo.ChatItem
import app.util.AppUtils
import app.util.AnimationEndListener

class UserProfileActivity : BaseActivity(), UserProfileView {

    /**
     * Null until showContactDetail accepts a record with a positive id. The favorite, chat, avatar
     * and mute clicks do nothing while it is null, but setFavoriteState, updateLastMessageId and
     * updateMuteLabel's default argument dereference it with !!.
     */
    var contactDetail: ContactDetail? = null
    /**
     * Set only by clearMessageList. onBackPressed reads it to decide whether the result carries
     * clear_chat_done.
     */
    private var messagesCleared: Boolean = false
    @JvmField
    var clearChatDialog: GenericTwoActionDialog? = null
    /**
     * Created by the mute click (kind 3) only when the contact is not muted.
     */
    var muteBottomSheet: MuteFragment? = null
    /**
     * Starts as the ChatItem's jid and is replaced by contactDetail.jid once a record is shown. It
     * is exposed to the presenter as conversationJid.
     */
    var userJid: String = ""
    private var userName: String = ""
    var chatType: ChatType = ChatType.ONE_TO_ONE
    /**
     * Derived once in setupSession from the own jid and the ChatItem's jid. It keys
     * last-message-id loads and the tagged-message list through currentJid.
     */
    private var conversationId: String = ""
    /**
     * Copied from ChatItem.isSelected. showContactDetail uses it to show or hide frameChat.
     */
    private var hasChatButton: Boolean = false
    /**
     * Copied from ChatItem.isMuted. It decides only whether cardAction is shown.
     */
    private var showCardAction: Boolean = false
    lateinit var context: Context
    @JvmField
    var presenter: UserProfilePresenter? = null
    private var mediaList: ArrayList<ChatMessage> = ArrayList()
    /**
     * Evaluated once when the activity is constructed. When false, the email row stays hidden
     * whatever the contact holds.
     */
    private val emailEnabled = UserConfigManager.allowedDomains.contains("EMAIL")
    var fontTypeface: Typeface? = null

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        setToolbarTitle(getString(R.string.contact_detail))
        showHomeAsUp()
        context = this
        // Both branches load the same font. Resources.getFont exists only from API 26, so older
        // devices go through ResourcesCompat.
        fontTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.resources.getFont(R.font.open_sans_semibold)
        } else {
            ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        // The mute/unmute control is shown only when premium is enabled, but its listener is
        // attached either way.
        findViewById<TextView>(R.id.tvMuteUnmute).visibility =
                if (UserConfigManager.premiumEnabled) View.VISIBLE else View.GONE
        // Each listener carries a kind that UserProfileClickListener switches on: 0 favorite, 1
        // open chat, 2 avatar, 3 mute, 4 clear chat, 5 tagged messages, 6 media.
        findViewById<ImageView>(R.id.ivFavorite).setOnClickListener(UserProfileClickListener(0, this))
        findViewById<RelativeLayout>(R.id.frameChat).setOnClickListener(UserProfileClickListener(1, this))
        findViewById<CircleImageView>(R.id.ivCircularImage).setOnClickListener(UserProfileClickListener(2, this))
        findViewById<TextView>(R.id.tvMuteUnmute).setOnClickListener(UserProfileClickListener(3, this))
        findViewById<TextView>(R.id.tvClearChat).setOnClickListener(UserProfileClickListener(4, this))
        findViewById<LinearLayout>(R.id.layoutTaggedMessages).setOnClickListener(
                UserProfileClickListener(
                        5, this))
        findViewById<ImageView>(R.id.ivMediaDocsAndLinksArrow).setOnClickListener(
                UserProfileClickListener(
                        6, this))
        findViewById<ViewAnimator>(R.id.viewAnimator).displayedChild = 1
        // Expects the ChatItem that createIntent stores under "intent_bundle". Without it the
        // screen finishes before any presenter subscription is made.
        val chatItem = intent!!.getParcelableExtra<ChatItem>("intent_bundle")
        if (chatItem == null) {
            finish()
            return
        } else {
            userJid = chatItem.jid
            userName = chatItem.name
            chatType = chatItem.chatType
            hasChatButton = chatItem.isSelected
            showCardAction = chatItem.isMuted
            if (showCardAction) {
                findViewById<CardView>(R.id.cardAction).visibility = View.VISIBLE
            } else {
                findViewById<CardView>(R.id.cardAction).visibility = View.GONE
            }
            // Computed here only, so a later change of userJid in showContactDetail does not
            // change this id.
            conversationId = AppUtils.formatPairNames(UserConfigManager.jid, userJid)
            findViewById<TextView>(R.id.tvName).text = userName
            loadProfileImage(chatItem.colorCode, userName, chatItem.imageUrl)
            val profilePresenter = presenter!!
            // The contact observable is keyed by view.conversationJid, which is userJid at this
            // point. Subscribing through the presenter lets onDestroy release it with
            // clearDisposables.
            profilePresenter.subscribe(
                    ApplicationLoader.connectionManager.getContactObservable(profilePresenter.view.conversationJid),
                    ContactDetailObserver(profilePresenter, profilePresenter))
            return
        }
    }

    /**
     * Builds the presenter with this activity as its view. preferences and dataManager both
     * receive the same getSettings() object.
     */
    override fun onSessionReady() {
        val appComponent = getAppComponent()
        appData = appComponent.getSettings()
        presenter = UserProfilePresenter(appComponent.getContext()).apply {
            view = this@UserProfileActivity
            preferences = appComponent.getSettings()
            dataManager = appComponent.getSettings()
        }
    }

    /**
     * Writes the received value into contactDetail.muteUntilTs, then refreshes the mute label. It
     * requires contactDetail to be non-null.
     */
    override fun updateLastMessageId(lastMessageId: Long) {
        contactDetail!!.muteUntilTs = lastMessageId
        updateMuteLabel(this)
    }

    /**
     * Puts the value into the tagged-messages count text via AppUtils.toSafeString.
     */
    override fun showLastMessageId(lastMessageId: Long) {
        findViewById<TextView>(R.id.tvTaggedMessagesCount).text = AppUtils.toSafeString(lastMessageId)
    }

    /**
     * Two ids go to the presenter: currentJid is the pair id in conversationId, and
     * conversationJid is the contact's own jid.
     */
    override val currentJid: String
        get() = conversationId

    override val conversationJid: String
        get() = userJid

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_profile
    }

    /**
     * Always renders as a one-to-one avatar with the semibold font, in the circular image or text
     * drawable views.
     */
    private fun loadProfileImage(colorCode: String?, name: String, url: String?) {
        AppUtils.setAvatarWithSize(
                findViewById(R.id.ivTextDrawable),
                colorCode,
                name,
                findViewById<CircleImageView>(R.id.ivCircularImage),
                url,
                ChatType.ONE_TO_ONE,
                fontTypeface)
    }

    /**
     * Clearing old listeners first stops an end callback from an earlier animated favorite from
     * restoring the filled star after a later un-favorite. Only the animated favorite path plays
     * Lottie. The other paths set the static star at once, and un-favorite also cancels any
     * running animation.
     */
    override fun setFavoriteState(favorite: Boolean, animate: Boolean) {
        contactDetail!!.isFavorite = favorite
        findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).removeAllAnimatorListeners()
        if (favorite) {
            if (animate) {
                findViewById<ImageView>(R.id.ivFavorite).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).playAnimation()
                // Registers the listener directly on the animation's listener set
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).addAnimatorListener(
                    object : AnimationEndListener() {
                        // Once the animation ends, the Lottie view is hidden and the static filled
                        // star takes its place.
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivFavorite).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_star)
                        }
                    })
            } else {
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.GONE
                findViewById<ImageView>(R.id.ivFavorite).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_star)
            }
        } else {
            findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFavorite).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_star_border)
            findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).cancelAnimation()
        }
    }

    override fun showToast(message: String) {
        AppUtils.showToast(this, message)
    }

    /**
     * Called after a successful clear. It flags the result for onBackPressed, reloads the last
     * message id, and passes an empty list so the media grid shows its placeholder.
     */
    override fun clearMessageList() {
        AppUtils.showToastWithDuration(this, getString(R.string.messages_cleared_successfully), Toast.LENGTH_LONG)
        messagesCleared = true
        presenter!!.loadLastMessageId(conversationId)
        showMessages(ArrayList())
    }

    /**
     * RESULT_OK with clear_chat_done is set only if a clear happened during this visit. Otherwise
     * the default result is left as is.
     */
    override fun onBackPressed() {
        if (messagesCleared) {
            val intent = Intent()
            intent.putExtra("clear_chat_done", true)
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        presenter?.clearDisposables()
        super.onDestroy()
    }

    /**
     * Reloads the last message id on every resume, keyed by conversationId.
     */
    override fun onResume() {
        super.onResume()
        presenter!!.loadLastMessageId(conversationId)
    }

    private var mediaAdapter: MediaAdapter? = null
    /**
     * Stays 300 until showContactDetail sets it to the screen width minus twice the profile
     * padding. showMessages divides it by 6 for the cell size, e.g. a 1080 px screen with 24 px
     * padding gives 1032 / 6 = 172 px.
     */
    private var mediaColumnWidth = 300
    /**
     * "More" opens the media list for this chatType and userJid. A tapped item opens the gallery
     * preview positioned on that message's stanzaId.
     */
    private val mediaClickListener = object : MediaAdapter.OnMediaActionListener {
        override fun onMoreClicked() {
            startActivity(MediaActivity.createIntent(context, chatType, userJid))
        }

        override fun onMediaClicked(chatMessage: ChatMessage) {
            startActivity(
                GalleryPreviewActivity.createIntent(
                    context,
                    GalleryPreviewActivity.IntentBundle(chatType, userJid, chatMessage.stanzaId)))
        }

    }

    /**
     * An empty list only swaps in the placeholder and leaves layoutMedia and the previous list
     * untouched. A non-empty list replaces mediaList and builds a new six-column adapter each
     * time.
     */
    override fun showMessages(mediaList: ArrayList<ChatMessage>) {
        if (mediaList.isEmpty()) {
            findViewById<TextView>(R.id.tvNoMediaToShow).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvMedia).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNoMediaToShow).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvMedia).visibility = View.VISIBLE
            this.mediaList = mediaList
            mediaAdapter =
                MediaAdapter(
                    context,
                    mediaList,
                    mediaColumnWidth / 6,
                    mediaClickListener)
            findViewById<RecyclerView>(R.id.rvMedia).run {
                layoutManager = GridLayoutManager(this@UserProfileActivity.context, 6)
                isNestedScrollingEnabled = false
                adapter = mediaAdapter
            }
            findViewById<LinearLayout>(R.id.layoutMedia).visibility = View.VISIBLE
        }
    }

    /**
     * Records with a null or non-positive id are ignored, which leaves contactDetail and the view
     * unchanged.
     */
    override fun showContactDetail(contactDetail: ContactDetail) {
        if (contactDetail.id == null || contactDetail.id!! <= 0) {
            return
        }
        findViewById<LinearLayout>(R.id.layoutSocialMedias).visibility = View.VISIBLE
        this.contactDetail = contactDetail
        userName = contactDetail.name
        userJid = contactDetail.jid
        findViewById<TextView>(R.id.tvName).text = userName
        loadProfileImage(contactDetail.colorCode, userName, contactDetail.imageOriginalUrl)

        // The appreciation counter shows only for a positive fame count.
        val fameCount = contactDetail.fameCount
        if (fameCount > 0) {
            findViewById<LinearLayout>(R.id.layoutAppreciationCounter).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAppreciationCount).text =
                AppUtils.toSafeString(fameCount.toLong())
        } else {
            findViewById<LinearLayout>(R.id.layoutAppreciationCounter).visibility = View.GONE
        }

        if (contactDetail.designation.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvDesignation).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvDesignation).visibility = View.VISIBLE
            // Shows the employee code joined with the designation. The row is hidden only when the
            // designation is blank.
            findViewById<TextView>(R.id.tvDesignation).text =
                AppUtils.joinNames(contactDetail.empCode, contactDetail.designation)
        }

        if (emailEnabled) {
            if (contactDetail.email.isNullOrBlank()) {
                findViewById<TextView>(R.id.tvEmailId).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvEmailId).visibility = View.VISIBLE
                // Shows a masked form of the email, not the raw address.
                findViewById<TextView>(R.id.tvEmailId).text =
                    AppUtils.maskMiddle(contactDetail.email)
            }
        } else {
            findViewById<TextView>(R.id.tvEmailId).visibility = View.GONE
        }

        // The social icons always stay visible; a blank id only switches each one to its inactive
        // drawable.
        if (contactDetail.twitterId.isNullOrBlank()) {
            findViewById<ImageView>(R.id.ivTwitter).setImageResource(R.drawable.ic_twitter_inactive)
        } else {
            findViewById<ImageView>(R.id.ivTwitter).setImageResource(R.drawable.ic_twitter)
        }

        if (contactDetail.facebookId.isNullOrBlank()) {
            findViewById<ImageView>(R.id.ivFacebook).setImageResource(R.drawable.ic_facebook_inactive)
        } else {
            findViewById<ImageView>(R.id.ivFacebook).setImageResource(R.drawable.ic_facebook)
        }

        if (contactDetail.linkedInId.isNullOrBlank()) {
            findViewById<ImageView>(R.id.ivLinkedIn).setImageResource(R.drawable.ic_linkdin_inactive)
        } else {
            findViewById<ImageView>(R.id.ivLinkedIn).setImageResource(R.drawable.ic_linkedin)
        }
        // Status and about are overwritten only when non-blank, so earlier text stays in place
        // otherwise.
        if (!contactDetail.status.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvStatus).text = contactDetail.status
        }
        if (!contactDetail.about.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvAboutMe).text = contactDetail.about
        }
        if (this.hasChatButton) {
            findViewById<RelativeLayout>(R.id.frameChat).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.frameChat).visibility = View.GONE
        }
        // The initial bind sets the star without animation, and the mute label follows
        // contactDetail.isMute.
        setFavoriteState(contactDetail.isFavorite, false)
        updateMuteLabel(this)
        findViewById<ViewAnimator>(R.id.viewAnimator).displayedChild = 1
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val marginSize = resources.getDimensionPixelOffset(R.dimen.group_profile_padding) * 2
        val padding = resources.getDimensionPixelOffset(R.dimen._12sdp)
        // This width must be set before the tagged list subscription below delivers media, so the
        // grid cells use the screen-based size.
        mediaColumnWidth = displaymetrics.widthPixels - marginSize
        val profilePresenter = presenter!!
        // Each accepted record starts another tagged-message subscription keyed by currentJid (the
        // pair id).
        profilePresenter.subscribe(
            profilePresenter.dataManager.getTaggedMessageList(profilePresenter.view.currentJid),
            ConversationsObserver(profilePresenter, profilePresenter))
        // When the contact cannot be replied to, both favorite views are hidden, overriding what
        // setFavoriteState set just above.
        if (!contactDetail.canReply) {
            findViewById<ImageView>(R.id.ivFavorite).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Stores the ChatItem under "intent_bundle", the key setupSession reads.
         */
        fun createIntent(context: Context, bundle: ChatItem): Intent {
            val i = Intent(context, UserProfileActivity::class.java)
            i.putExtra("intent_bundle", bundle)
            return i
        }

        /**
         * isMute defaults to contactDetail.isMute, so calling it without that argument requires a
         * loaded contact. True shows the unmute text and icon; false shows mute.
         */
        private fun updateMuteLabel(
            UserProfileActivity: UserProfileActivity,
            isMute: Boolean = UserProfileActivity.contactDetail!!.isMute) {
            if (isMute) {
                UserProfileActivity.findViewById<TextView>(R.id.tvMuteUnmute)
                    .setText(R.string.unmute)
                UserProfileActivity.findViewById<TextView>(R.id.tvMuteUnmute)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_unmute, 0, 0, 0)
            } else {
                UserProfileActivity.findViewById<TextView>(R.id.tvMuteUnmute)
                    .setText(R.string.mute)
                UserProfileActivity.findViewById<TextView>(R.id.tvMuteUnmute)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_mute, 0, 0, 0)
            }
        }
    }
}
