/*
 * Shows a group's profile screen and lets the user act on the group, as the view side of
 * GroupSettingsPresenter. setupSession reads a ChatItem from the launching Intent, hides every
 * control whose visibility depends on the group's state, and asks the presenter to refresh the
 * contact. showContact then stores the ContactDetail, chooses which sections, edit icons and
 * actions appear, and starts the member, media and count requests whose results return through the
 * other show callbacks. Edits made in child screens come back through onActivityResult by request
 * code and are sent as setting IQs only while online. The presenter must be built in
 * onSessionReady before setupSession runs, and its subscriptions follow onStart, onStop and
 * onDestroy.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewAnimator

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.ViewType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.addmember.AddMembersActivity
import com.norsalor.altmessenger.ui.chat.group.appreciation.appriciatedusers.AppreciatedUsersActivity
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.chat.group.poll.PollListActivity
import com.norsalor.altmessenger.ui.chat.group.task.TasksActivity
import com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks.Task2ListActivity
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupGoalsActivity
import com.norsalor.altmessenger.ui.chat.group.updategroup.UpdateGroupObjectiveActivity
import com.norsalor.altmessenger.ui.dashboard.DashboardActivity
import com.norsalor.altmessenger.ui.media.view.MediaActivity
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity
import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity
import com.norsalor.altmessenger.ui.tagged.TaggedActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.MediaAdapter

import de.hdodenhof.circleimageview.CircleImageView

import app.config.UserConfigManager
import app.connection.searchMessages
import app.ui.listener.ItemClickListener
import app.chat.task.isTask2Enabled
import app.dialog.GenericTwoActionDialog
import app.dialog.MuteFragment
import app.chatinfo.ChatItem
import app.api.model.ReqAppreciationCount
import app.api.model.GroupIdObserver
import app.api.model.GroupMemberOptionListener
import app.api.model.GroupNameObserver
import app.api.model.GroupSettingsView
import app.api.model.GroupSettingsPresenter
import app.api.model.GroupStringObserver
import app.api.model.PageCountObserver
import app.api.model.GroupMembersObserver
import app.api.model.GroupMessagesObserver
import app.util.Analytics
import app.util.AnimationEndListener
import app.util.AppUtils
import app.util.Logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Most state hangs on contactDetail, which showContact sets only for an id above zero. The paths
 * that dereference it with !! therefore assume that showContact has already run with a valid
 * contact.
 */
class GroupProfileActivity : BaseActivity(), GroupSettingsView, ItemClickListener,
    View.OnClickListener {
    /**
     * Semibold font loaded in setupSession and handed to the avatar helper and to MemberAdapter.
     * It stays null until setupSession has run.
     */
    private var typeface: Typeface? = null
    private var memberAdapter: MemberAdapter? = null
    private var mediaAdapter: MediaAdapter? = null
    /**
     * lateinit, so any read before onSessionReady assigns it throws
     * UninitializedPropertyAccessException. setupSession already calls refreshContact on it.
     */
    lateinit var presenter: GroupSettingsPresenter
    /**
     * Set only in showContact's branch for groups that are not blocked, and false until then.
     * showMembers, renderGoals, onItemClicked and the edit screens read it, so the member request
     * must start after it is set.
     */
    var isAdmin: Boolean = false
    /**
     * Copied from contactDetail in showMembers. Sent to AddMembersActivity as
     * existing_members_count.
     */
    private var totalMembersCount = 0
    /**
     * Null until showContact gets an id above zero. updateGoals, updateObjective, setFavorite,
     * showMuteUntil, showMembers and the objective editor use !! on it and throw
     * NullPointerException before then.
     */
    var contactDetail: ContactDetail? = null
    /**
     * Holds the last confirmation dialog opened from onClick. Clear chat, delete group and exit
     * group each replace it with a new instance.
     */
    @JvmField
    var dialog: GenericTwoActionDialog? = null
    /**
     * Turned on by onMessagesCleared and reported to the caller in onBackPressed.
     */
    private var clearChatDone: Boolean = false
    /**
     * The _2sdp dimension in pixels, truncated to Int. createGoalView applies it on all four sides
     * of a chip, and renderGoals adds it twice to each chip's width.
     */
    private var goalMargin: Int = 0
    private lateinit var mLayoutInflater: LayoutInflater
    /**
     * Horizontal space for one row of goal chips: the screen width minus two _8sdp paddings,
     * computed in setupSession.
     */
    private var goalsWidth = 0.0
    var muteFragment: MuteFragment? = null
    /**
     * Replaced by the ChatItem's chat type in setupSession. showContact builds the creation text
     * only when this equals GROUP.
     */
    private var chatType = ChatType.ONE_TO_ONE
    private var groupType = GroupType.USER_GROUP
    // Fields without getters: getGroupJid and getGroupName are GroupSettingsView's methods below.
    @JvmField var groupJid = ""
    @JvmField var groupName = ""
    /**
     * Built in setupSession from the user's own jid and the group jid. getName returns it, and it
     * keys the tagged-message count and list requests.
     */
    private var conversationId = ""
    /**
     * The exact list MemberAdapter draws, including the add-more row at index 0 when present.
     * onItemClicked indexes it by adapter position, so the two must stay in step.
     */
    private val members = ArrayList<ResGroupMember>()
    /**
     * Points at the same list object that showMessages handed to MediaAdapter, so removeMessages
     * edits that list in place.
     */
    private var mediaMessages = ArrayList<ChatMessage>()
    /**
     * Width in pixels shared by six media cells. The default of 300 gives 50 px cells until
     * showContact measures the screen.
     */
    private var mediaAreaWidth = 300
    /**
     * Handles taps inside the media grid. "More" opens MediaActivity for this group, and a tapped
     * item opens GalleryPreviewActivity positioned on that message's stanzaId.
     */
    private val mediaActionListener = object : MediaAdapter.OnMediaActionListener {
        override fun onMoreClicked() {
            startActivity(MediaActivity.createIntent(context, ChatType.GROUP, groupJid))
        }

        override fun onMediaClicked(chatMessage: ChatMessage) {
            startActivity(
                GalleryPreviewActivity.createIntent(
                    context,
                    GalleryPreviewActivity.IntentBundle(
                        ChatType.GROUP,
                        groupJid,
                        chatMessage.stanzaId
                    )
                )
            )
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_profile
    }

    /**
     * Both callers in this file pass false and 1, so the label always follows
     * contactDetail.isMute, which needs contactDetail to be non-null. Only the text and the
     * leading drawable change; visibility is set elsewhere.
     */
    private fun updateMuteView(activity: GroupProfileActivity, isMute: Boolean, states: Int) {
        var mute = isMute
        // Bit 1 of states: take the mute flag from the loaded contact instead of isMute
        if (states.and(1) != 0)
            mute = activity.contactDetail!!.isMute
        if (mute) {
            activity.findViewById<TextView>(R.id.tvMuteUnmute).setText(R.string.unmute)
            activity.findViewById<TextView>(R.id.tvMuteUnmute)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_unmute, 0, 0, 0)
        } else {
            activity.findViewById<TextView>(R.id.tvMuteUnmute).setText(R.string.mute)
            activity.findViewById<TextView>(R.id.tvMuteUnmute)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_mute, 0, 0, 0)
        }
    }

    /**
     * Runs the screen setup and reads the group from the Intent. Anything that depends on
     * membership or role stays hidden here until showContact has the loaded contact.
     */
    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)

        setToolbarTitle(getString(R.string.group_detail))
        showHomeAsUp()
        context = this

        // Truncates the float dimension to whole pixels, so all goal margins are integers.
        goalMargin = resources.getDimension(R.dimen._2sdp).toInt()
        mLayoutInflater = LayoutInflater.from(this)
        val metrics = DisplayMetrics()
        // Example: a 1080 px wide screen with _8sdp at 24 px gives goalsWidth = 1080 - 48 = 1032
        // px per goal row.
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels.toFloat()
        goalsWidth = (screenWidth - context.resources.getDimension(R.dimen._8sdp) * 2).toDouble()

        // Both branches load the same font. The platform call exists only from API 26, so older
        // devices go through ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = resources.getFont(R.font.open_sans_semibold)
        } else {
            typeface = ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        // The favorite star, the name row and the mute label each get their own ClickListener
        // instance with codes 0, 1 and 2. Every other control routes through onClick below.
        findViewById<ImageView>(R.id.ivFavorite).setOnClickListener(
            ClickListener(
                0,
                this
            )
        )

        val tvMuteUntil =  findViewById<TextView>(R.id.tvMuteUnmute)
        // The mute control is shown only when premium features are enabled. showContact applies
        // this rule again after it hides the control.
        tvMuteUntil.visibility = if (UserConfigManager.premiumEnabled) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.layoutName)
            .setOnClickListener(ClickListener(1, this))
        findViewById<TextView>(R.id.tvMuteUnmute).setOnClickListener(
            ClickListener(
                2,
                this
            )
        )
        findViewById<LinearLayout>(R.id.layoutWallOfFame).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutPolls).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.layoutTasks).setOnClickListener(this)

        findViewById<ImageView>(R.id.ivEditGoals).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEditObjective).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShowMoreMembers).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDeleteGroup).setOnClickListener(this)
        findViewById<TextView>(R.id.tvExitGroup).setOnClickListener(this)
        findViewById<TextView>(R.id.tvClearChat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutTaggedMessages).setOnClickListener(this)

        findViewById<CircleImageView>(R.id.ivCircularImage).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMediaDocsAndLinksArrow).setOnClickListener(this)

        // Without a ChatItem under intent_bundle the screen finishes at once and never asks the
        // presenter for the contact.
        val chatItem = getIntent().getParcelableExtra<ChatItem>("intent_bundle")
        if (chatItem == null) {
            finish()
        } else {
            groupJid = chatItem.jid
            groupName = chatItem.name
            chatType = chatItem.chatType
            groupType = chatItem.groupType
            // The pair key of the user's own jid and the group jid, formatted by AppUtils.
            // Tagged-message counts and lists are queried with it.
            conversationId = AppUtils.formatPairNames(UserConfigManager.jid, chatItem.jid)
            findViewById<TextView>(R.id.tvName).text = groupName
            // Draws the avatar from the intent data straight away, so something is visible before
            // the contact loads.
            updateAvatar(chatItem.colorCode, groupName, chatItem.imageUrl)
            // Shows the heading spinner and hides the edit arrows, description, destructive
            // actions and member card. showContact decides their final state.
            findViewById<CircularProgressBar>(R.id.progressBarAtHeading).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivNameEditArrow).visibility = View.GONE
            findViewById<ImageView>(R.id.ivSystemGroupIcon).visibility = View.GONE
            findViewById<TextView>(R.id.tvGroupDesc).visibility = View.GONE
            findViewById<TextView>(R.id.tvClearChat).visibility = View.GONE

            findViewById<View>(R.id.viewDividerAboveExitGroup).visibility =
                View.GONE
            findViewById<TextView>(R.id.tvExitGroup).visibility = View.GONE
            findViewById<TextView>(R.id.tvDeleteGroup).visibility = View.GONE
            findViewById<TextView>(R.id.tvPollsCount).text = ""
            findViewById<CardView>(R.id.cardMembers).visibility = View.GONE

            // Starts the contact load, which should end in showContact.
            presenter.refreshContact(true)
        }
    }

    // Builds the presenter from the app component and binds it to this view
    override fun onSessionReady() {
        val component = appComponent
        appData = component.settings
        // Wires the presenter to this view. Both preferences and dataManager are taken from the
        // component's settings object.
        val groupPresenter = GroupSettingsPresenter(component.context)
        groupPresenter.view = this
        groupPresenter.preferences = component.settings
        groupPresenter.dataManager = component.settings
        presenter = groupPresenter
    }

    /**
     * Despite the name, this stores the value as imageOriginalUrl and redraws the avatar with it.
     * Nothing happens before contactDetail is loaded.
     */
    override fun showGroupName(value: String) {
        contactDetail?.let {
            it.imageOriginalUrl = value
            updateAvatar(it.colorCode, groupName, it.imageOriginalUrl)
        }
    }

    override fun showTaskCount(value: Long) {
        findViewById<TextView>(R.id.tvTasksCount).text = AppUtils.toSafeString(value)
    }

    override fun showTaggedMessageCount(value: Long) {
        findViewById<TextView>(R.id.tvTaggedMessagesCount).text = AppUtils.toSafeString(value)
    }

    /**
     * Returns the loaded group's objective, or a single space when it is missing or blank.
     * updateObjective passes this value as the second argument of its setting IQ.
     */
    override fun getGroupName(): String {
        contactDetail?.let {
            val objective = it.objective
            if (!objective.isNullOrBlank()) {
                return objective
            }
        }
        return " "
    }

    /**
     * Updates the goals locally, without any network call. It logs an analytics event, stores the
     * text and redraws the chips, and does nothing when the text equals the current goals.
     */
    private fun updateGoals(goals: String) {
        val contactDetail = contactDetail!!
        if (goals != contactDetail.goals) {
            Analytics.logEvent(presenter.context,"User_Chat_GroupDetailScreen_Add_Goals", "${UserConfigManager.loginStatus}",UserConfigManager.username)
            contactDetail.goals = goals
            if (TextUtils.isEmpty(goals)) {
                // Child 1 of vaGoals is the empty-goals state. The chip container is cleared so
                // that old chips do not remain underneath it.
                findViewById<ViewAnimator>(R.id.vaGoals).displayedChild = 1
                findViewById<LinearLayout>(R.id.layoutGoals).removeAllViews()
            } else {
                findViewById<ViewAnimator>(R.id.vaGoals).displayedChild = 0
                // Splits on commas and trims each piece, so "sales, growth ,q3" becomes [sales,
                // growth, q3]. Any exception is logged and yields an empty list, which skips
                // rendering.
                val goalsList = try { if (AppUtils.isNotBlank(goals)) ArrayList(goals.split(",").map { value -> value.trim() }) else arrayListOf() } catch (e: Exception) { Logger.logException(e); arrayListOf() }
                if (goalsList.size > 0) {
                    renderGoals(findViewById<LinearLayout>(R.id.layoutGoals), goalsList)
                }
            }
        }
    }

    /**
     * Sends a new group image URL only when it differs from the current one. The current value
     * comes from getDomainName, which is a single space when no image is set.
     */
    private fun updateImage(imageUrl: String) {
        if (imageUrl != getDomainName()) {
            if (!NetworkUtil.isConnected()) {
                presenter.view.showError(presenter.context.getString(R.string.no_internet_connection))
            } else if (ApplicationLoader.connectionManager.isDisconnected()) {
                // When the device is online but the server connection is down,
                // AppUtils.notifySubject runs before the error is shown.
                AppUtils.notifySubject()
                presenter.view.showError(presenter.context.getString(R.string.not_connected_to_server))
            } else {
                // Sends the image_url setting with the current URL and the new one.
                // GroupNameObserver receives the reply; showGroupName stores an image URL into
                // contactDetail.
                presenter.subscribe(
                    presenter.sendSettingIq("image_url", presenter.view.getDomainName(), imageUrl),
                    GroupNameObserver(presenter, imageUrl, presenter)
                )
            }
        }
    }

    /**
     * Sends a rename only when the name differs from groupName, after the same network and server
     * checks as updateImage.
     */
    private fun updateName(name: String ) {
        if (name != groupName) {
            if (!NetworkUtil.isConnected()) {
                presenter.view.showError(presenter.context.getString(R.string.no_internet_connection))
            } else if (ApplicationLoader.connectionManager.isDisconnected()) {
                AppUtils.notifySubject()
                presenter.view.showError(presenter.context.getString(R.string.not_connected_to_server))
            } else {
                // getGroupJid returns groupName, so the IQ carries the current name along with the
                // new one. showGroupString applies a returned name to the header.
                presenter.subscribe(
                    presenter.sendSettingIq("display_name", presenter.view.getGroupJid(), name),
                    GroupStringObserver(presenter, name, presenter)
                )
            }
        }
    }

    /**
     * Drops deleted stanza ids from the media grid, but only while the media section is showing.
     * Poll and task counts reload in every case.
     */
    override fun removeMessages(messages: ArrayList<String>) {
        if (findViewById<LinearLayout>(R.id.layoutMedia).visibility==View.VISIBLE) {
            if (mediaMessages.isNotEmpty() && mediaAdapter!=null) {
                var isRemoved = false
                for (stanzaId in messages) {
                    // The index range is fixed when the loop starts. Breaking right after removeAt
                    // keeps the scan from reading past the shortened list, and each id removes at
                    // most one entry.
                    for (index in 0 until mediaMessages.size) {
                        if (mediaMessages[index].stanzaId==stanzaId) {
                            mediaMessages.removeAt(index)
                            isRemoved = true
                            break
                        }
                    }
                }
                if (isRemoved) {
                    // The adapter is refreshed only when something was actually removed.
                    mediaAdapter!!.notifyDataSetChanged()
                }
            }
        }
        presenter.loadPollCount()
        presenter.loadTaskCount()
    }


    /**
     * Sends a new objective only when it differs from the stored one, after the network and server
     * checks.
     */
    private fun updateObjective(objective: String) {
        val contactDetail = contactDetail!!
        if (objective != contactDetail.objective) {
            if (!NetworkUtil.isConnected()){
                presenter.view.showError(presenter.context.getString(R.string.no_internet_connection))
            } else if (ApplicationLoader.connectionManager.isDisconnected()) {
                AppUtils.notifySubject()
                presenter.view.showError(presenter.context.getString(R.string.not_connected_to_server))
            } else {
                // Uses setting key "m" and passes getGroupName(), which is the current objective
                // or a single space. GroupIdObserver handles the reply, and showGroupId applies an
                // objective to the view.
                presenter.subscribe(
                    presenter.sendSettingIq("m", presenter.view.getGroupName(), objective),
                    GroupIdObserver(presenter, objective, presenter)
                )
            }
        }
    }

    /**
     * Lays goal chips into TableRows that wrap at goalsWidth. At most ten chips are drawn, and
     * each chip opens a screen when tapped.
     */
    private fun renderGoals(
        goalContainer: LinearLayout,
        goalsList: ArrayList<String>
    ) {
        goalContainer.removeAllViews()
        var totalGoalsWidth = 0.0
        var tableRow = TableRow(context)
        // More than ten goals caps the chips at ten. Only in the capped-free case does this method
        // touch the edit icon's visibility.
        val goalsLimit = if (goalsList.size > 10) {
            10
        } else {
            val ivEditGoal = findViewById<ImageView>(R.id.ivEditGoals)
            if (goalsList.size > 0 ) {
                ivEditGoal.visibility = View.VISIBLE
            } else {
                // The only caller passes a non-empty list, so this fallback for an empty list
                // applies to admins of groups that are not blocked.
                ivEditGoal.visibility = if (isAdmin && !contactDetail!!.isBlocked) View.VISIBLE else View.GONE
            }
            goalsList.size
        }
       for (goalIndex in  0 until goalsLimit) {
           // With more than 10 goals the tenth chip shows how many are left
           val textView = if (goalIndex != 9 || goalsList.size <= 10) {
               createGoalView(goalsList[goalIndex].trim { it <= ' ' }, "#000000", Typeface.NORMAL)
           } else {
               // With 13 goals the first nine chips show goals, and chip 10 shows the count 13 -
               // (10 - 1) = 4 in bold blue.
               createGoalView(context.getString(R.string.goals_more, goalsList.size - (goalsLimit - 1)), "#4d70b6", Typeface.BOLD)
           }
           // The chip was measured in createGoalView, so the width is known before layout. The
           // width includes the left and right margins.
           val width = textView.getMeasuredWidth().toDouble()+ goalMargin*2
           // Example: with goalsWidth 1032, a row holding 900 px cannot take a 150 px chip,
           // because 1032 is not greater than 1050. The row is added, and the chip starts a new
           // row with a total of 150.
           if (goalsWidth > totalGoalsWidth + width) {
               totalGoalsWidth += width

           } else {
               goalContainer.addView(tableRow)
               totalGoalsWidth = width

               tableRow = TableRow(context)
           }

           tableRow.addView(textView)
           // Rows are added only when one overflows, so the row holding the last chip is added
           // here.
           if (goalIndex == goalsLimit - 1) {
               goalContainer.addView(tableRow)
           }
           // The listener captures goalIndex, so the overflow chip and the ordinary chips behave
           // differently.
           textView.setOnClickListener { view ->
               val tv = view as TextView
               if (goalIndex == 9 && goalsList.size > 10) {
                   // A loaded contact whose id is 0 makes the overflow chip do nothing.
                   contactDetail?.id?.let {
                       if (it == 0L) return@setOnClickListener
                   }
                   // Opens the goals editor with request code 1005, the same path as the edit
                   // icon. Its result is handled in onActivityResult.
                   startActivityForResult(UpdateGroupGoalsActivity.createIntent(this, contactDetail!!.goals, groupJid, isAdmin), 1005)
               } else {
                   // Any other chip opens QuariRoActivity filtered by that goal's text, with
                   // should_launch set to true.
                   val intent = QuariRoActivity.createIntent(this,groupJid,tv.text.toString())
                   intent.putExtra("should_launch", true)
                   startActivity(intent)
               }
           }
       }
    }

    /**
     * Stores the favorite flag and updates the star. initiate chooses between playing the Lottie
     * animation and setting the final icon directly.
     */
    override fun setFavorite(isFavorite: Boolean, initiate: Boolean) {
        contactDetail!!.isFavorite = isFavorite
        // Clears listeners left by an earlier call, so an older end callback cannot swap the icon
        // after a later state change.
        findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).removeAllAnimatorListeners()
        if (isFavorite) {
            // Plays only for a fresh favorite: the plain star hides while the animation runs, and
            // the filled star returns when the animation ends.
            if (initiate) {
                findViewById<ImageView>(R.id.ivFavorite).visibility= View.GONE
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility =
                    View.VISIBLE
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).playAnimation()
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).addAnimatorListener(object :
                    AnimationEndListener() {
                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivFavorite).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_star)
                    }
                })
            }
            else {
                // Initial state from showContact, which passes false: the filled star is shown at
                // once, with no animation.
                findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.ivFavorite).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_star)
            }

        } else {
            findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFavorite).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_star_border)
            // On unfavorite, any animation still running is cancelled after the empty star is
            // shown.
            findViewById<LottieAnimationView>(R.id.viewFavoriteAnimation).cancelAnimation()
        }
    }

    /**
     * Returns the group's original image URL, or a single space when none is set. The space makes
     * isNotBlank false, so tapping the avatar with no image opens nothing.
     */
    override fun getDomainName(): String {
        contactDetail?.let {
            val value = it.imageOriginalUrl
            if (!value.isNullOrBlank()) {
                return value
            }
        }
        return " "
    }

    /**
     * These three views return conversationId for getName, groupJid for getJid and groupName for
     * getGroupJid. The presenter and this class read them when building requests.
     */
    override fun getName(): String = conversationId
    override fun getJid(): String = groupJid
    override fun getGroupJid(): String = groupName

    /**
     * Stores the mute expiry timestamp and redraws the mute label. The label's text comes from
     * contactDetail.isMute, not from this value.
     */
    override fun showMuteUntil(value: Long) {
        contactDetail!!.muteUntilTs = value
        updateMuteView(this, false, 1)
    }

    /**
     * Fills the text-drawable avatar and the circular image together. AppUtils decides which of
     * them shows, given the color, the name and the optional URL.
     */
    private fun updateAvatar(colorText: String?, name:String, imageUrl:String? ) {
        AppUtils.setAvatarWithSize(
            findViewById<ImageView>(R.id.ivTextDrawable),
            colorText,
            name,
            findViewById<CircleImageView>(R.id.ivCircularImage),
            imageUrl,
            ChatType.GROUP,
            typeface
        )
    }

    // The JVM name keeps clear of the getter of the presenter property, which Java callers use.
    @JvmName("requirePresenter")
    fun getPresenter():GroupSettingsPresenter = this.presenter

    /**
     * Applies a new group name to groupName, the contact, the header and the avatar. It is ignored
     * until contactDetail is loaded.
     */
    override fun showGroupString(name: String) {
        contactDetail?.let{
            groupName = name
            it.name = groupName
            findViewById<TextView>(R.id.tvName).text = groupName
            updateAvatar(it.colorCode, groupName, it.imageOriginalUrl)
        }
    }

    /**
     * After a clear, this flags the result for the caller and reloads the tagged count. It also
     * passes an empty list to showMessages, which switches the media section to its empty state.
     */
    override fun onMessagesCleared() {
        AppUtils.showToastWithDuration(this, getString(R.string.messages_cleared_successfully),Toast.LENGTH_LONG)
        clearChatDone = true
        Analytics.logEvent(presenter.context,"User_Chat_GroupDetailScreenGroupDetailScreenClearChat","${UserConfigManager.loginStatus}",UserConfigManager.username)
        presenter.loadTaggedMessageCount(conversationId)
        showMessages(ArrayList())
    }

    // A member change reloads the contact and, through it, the member list, as after adding members.
    override fun onMemberAdded(jid: String) {
        presenter.refreshContact(true)
    }

    override fun onMemberRemoved(jid: String) {
        presenter.refreshContact(true)
    }

    override fun onMemberPromoted(jid: String) {
        presenter.refreshContact(true)
    }

    /**
     * Handles results from the add-members screen (1001), the objective editor (1004) and the
     * goals editor (1005), plus name and image changes under code 1003. Cancelled results and
     * results without data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                // Adds the chosen members through an ADD_MEMBERS group IQ.
                // presenter.refreshObserver handles the reply, and an empty selection does
                // nothing.
                1001 -> {
                    val selectedMembers = data.getParcelableArrayListExtra<ResGroupMember>("selected_members")
                    if (!selectedMembers.isNullOrEmpty()) {
                        if (!NetworkUtil.isConnected()) {
                            presenter.view.showError(presenter.context.getString(R.string.no_internet_connection))
                        } else if (ApplicationLoader.connectionManager.isDisconnected()) {
                            // Unlike the setting updates, this path shows the server error without
                            // calling AppUtils.notifySubject.
                            presenter.view.showError(presenter.context.getString(R.string.not_connected_to_server))
                        } else {
                            presenter.subscribe(
                                presenter.sendGroupIq(IQGroup.Action.ADD_MEMBERS, selectedMembers),
                                presenter.refreshObserver
                            )
                        }
                    }
                }
                1003 -> {
                    // For codes 1003 to 1005, an offline device drops the result silently, with no
                    // error toast.
                    if (!NetworkUtil.isConnected()) {
                        return
                    }
                    try {
                        // Name and image are applied independently, so a result may carry either
                        // one, both or neither.
                        val name = data.getStringExtra("param_name")
                        if (name != null) {
                            updateName(name)
                        }
                        val imageUrl = data.getStringExtra("param_image_url")
                        if (imageUrl != null) {
                            updateImage(imageUrl)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                1004 -> {
                    if (!NetworkUtil.isConnected()) {
                        return
                    }
                    try {
                        // updateObjective repeats the network check and also checks the server
                        // connection before sending.
                        val objective = data.getStringExtra("new_objective")
                        if (objective != null) {
                            updateObjective(objective)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                1005 -> {
                    if (!NetworkUtil.isConnected()) {
                        return
                    }
                    try {
                        // updateGoals only stores and redraws the goals, so reaching it depends
                        // only on the network check just above.
                        val goals = data.getStringExtra("new_goal")
                        if (goals != null) {
                            updateGoals(goals)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * setResult must run before super.onBackPressed finishes the activity, or the clear_chat_done
     * flag would not reach the caller.
     */
    override fun onBackPressed() {
        if (clearChatDone) {
            val intent = Intent()
            intent.putExtra("clear_chat_done", true)
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    /**
     * Positions outside members are ignored. The add-more row opens AddMembersActivity with
     * request code 1001, and tapping the user's own row does nothing.
     */
    override fun onItemClicked(view: View, position: Int) {
        if (position >= 0 && position < members.size) {
            val member = members[position]
            if (member.viewType == ViewType.ADD_MORE_MEMBERS) {
                val intent = Intent(this, AddMembersActivity::class.java)
                intent.putExtra("existing_members_count", totalMembersCount)
                intent.putExtra("group_jid", groupJid)
                intent.putExtra("focus_search", false)
                startActivityForResult(intent, 1001)
            } else if (member.userId + "@" + UserConfigManager.domain != UserConfigManager.jid) {
                val isAdmin = isAdmin
                val context = context
                val builder = AlertDialog.Builder(context)
                val name = member.name
                val dialogList = ArrayList<String>()
                // The options depend on roles. An admin tapping a plain member gets Message,
                // Remove, View, Make admin and Make moderator. Tapping a moderator gives Make
                // admin and Remove moderator instead of Make moderator. A non-admin gets only
                // Message and View.
                dialogList.add(context.getString(R.string.option_message, name))
                if (isAdmin) {
                    dialogList.add(context.getString(R.string.option_remove, name))
                }
                dialogList.add(context.getString(R.string.options_view, name))
                if (isAdmin && !member.isAdmin) {
                    dialogList.add(context.getString(R.string.option_make_admin))
                }
                if (isAdmin && !member.isModerator && !member.isAdmin) {
                    dialogList.add(context.getString(R.string.options_make_moderator))
                }
                if (isAdmin && member.isModerator && !member.isAdmin) {
                    dialogList.add(context.getString(R.string.options_remove_moderator))
                }
                // AlertDialog.Builder.setItems takes a CharSequence array, so the string list is
                // copied into one of the same length.
                val items = arrayOfNulls<CharSequence>(dialogList.size)
                for (itemIndex in items.indices) {
                    items[itemIndex] = dialogList[itemIndex]
                }
                // The same dialogList goes to GroupMemberOptionListener, so the listener sees the
                // exact strings the dialog shows, together with the tapped member.
                builder.setItems(
                    items,
                    GroupMemberOptionListener(this, dialogList, name, member)
                )
                builder.create().show()
            }
        }
    }

    override fun showError(errorMessage: String) {
        AppUtils.showToast(this, errorMessage)
    }

    /**
     * Stores a new objective in the contact and shows it. An empty objective switches vaObjective
     * to child 1, and nothing happens before contactDetail is loaded.
     */
    override fun showGroupId(objective: String) {
        if (contactDetail != null) {
            Analytics.logEvent(presenter.context,"User_Chat_GroupDetailScreen_Add_objective","${UserConfigManager.loginStatus}",UserConfigManager.username)
            contactDetail!!.objective = objective
            if (TextUtils.isEmpty(objective)) {
                findViewById<ViewAnimator>(R.id.vaObjective).displayedChild = 1
                findViewById<TextView>(R.id.tvObjective).text = ""
            } else {
                findViewById<TextView>(R.id.tvObjective).text = objective
                findViewById<ViewAnimator>(R.id.vaObjective).displayedChild = 0
            }
        }
    }

    /**
     * Draws the member card from the list the presenter delivered. An empty list hides the card
     * and its spinner.
     */
    override fun showMembers(members: ArrayList<ResGroupMember>) {
        if (members.isEmpty()) {
            findViewById<CircularProgressBar>(R.id.progressBarOnMembers).visibility = View.GONE
            findViewById<CardView>(R.id.cardMembers).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutTotalMembers).visibility = View.VISIBLE
            // The header count comes from contactDetail.totalMembersCount, not from the size of
            // the delivered list. A count of zero or less hides the header count.
            totalMembersCount = contactDetail!!.totalMembersCount
            if (totalMembersCount <= 0) {
                findViewById<TextView>(R.id.tvTotalMemberCount).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvTotalMemberCount).text = context.getString(R.string.members_count, totalMembersCount)
                    findViewById<TextView>(R.id.tvTotalMemberCount).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvShowMoreMembers).visibility = View.GONE
            findViewById<TextView>(R.id.tvSearch).visibility = View.GONE
            // This comparison runs before the add-more row is inserted, so only real members
            // count. Example: 40 members in total with 10 delivered shows the "show more" link.
            if (contactDetail != null && totalMembersCount > members.size) {
                findViewById<TextView>(R.id.tvShowMoreMembers).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSearch).visibility = View.GONE
            }
            if (isAdmin) {
                // Example: a bufferSize of 256 and 250 members gives 6, so an add-more row with
                // that count goes at index 0. Non-admins and full groups get no such row.
                val addMoreLimit = UserConfigManager.bufferSize - contactDetail!!.totalMembersCount
                if (addMoreLimit > 0) {
                    val addMoreText = context.getString(R.string.text_add_more_member, addMoreLimit)
                    // This inserts into the caller's list, which is then copied into this.members.
                    // Adapter positions and onItemClicked indexes therefore both include the row.
                    members.add(
                        0,
                        ResGroupMember.getAddMoreMembersObj(addMoreText)
                    )
                }
            }
            this.members.clear()
            this.members.addAll(members)
            // A new adapter is built on each call, over this.members rather than over the caller's
            // list.
            memberAdapter = MemberAdapter(this.members, typeface, this,false)
            val recyclerView = findViewById<RecyclerView>(R.id.rvMembers)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setHasFixedSize(true)
            recyclerView.isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.rvMembers).adapter = memberAdapter
            findViewById<CircularProgressBar>(R.id.progressBarOnMembers).visibility = View.GONE
            findViewById<CardView>(R.id.cardMembers).visibility = View.VISIBLE
       }
    }

    /**
     * A single handler serves every control registered with this in setupSession, chosen by view
     * id. The view is assumed to be non-null.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ivCircularImage -> {
                // Opens the full-size picture with a shared-element transition named "icon", only
                // when a non-blank image URL exists.
                if (getDomainName().isNotBlank()) {
                    startActivity(
                        ProfilePicActivity.newIntent(
                            context,
                            groupName,
                            getDomainName()
                        ), ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this, Pair<View, String>(view, "icon")
                        ).toBundle()
                    )
                }
            }

            R.id.ivEditGoals -> {
                // Any member may open the goals editor once the contact has loaded. isAdmin is
                // passed on, and missing goals are sent as an empty string.
                contactDetail?.let {
                    val goals = it.goals ?: ""
                    startActivityForResult(
                        UpdateGroupGoalsActivity.createIntent(this, goals, groupJid, isAdmin),
                        1005
                    )
                }
            }

            R.id.ivEditObjective -> {
                // The objective editor opens only for admins, and only when the loaded contact has
                // a non-empty name.
                if (isAdmin && !TextUtils.isEmpty(contactDetail!!.name)) {
                    val objective = (contactDetail!!.objective ?: "")
                    val jid = groupJid
                    val intent = Intent(this, UpdateGroupObjectiveActivity::class.java)
                    intent.putExtra("group_objective", objective)
                    intent.putExtra("jid", jid)
                    startActivityForResult(
                        intent,
                        1004
                    )
                }
            }

            R.id.ivMediaDocsAndLinksArrow -> {
                val intent = Intent(context, MediaActivity::class.java)
                intent.putExtra("chat_type", ChatType.GROUP)
                intent.putExtra("receiver_jid", groupJid)
                startActivity(intent)
            }

            // Opens the group's poll list, marked as not opened from the user's own profile.
            R.id.layoutPolls ->
                startActivity(Intent(this, PollListActivity::class.java)
                    .putExtra("group_jid", groupJid)
                    .putExtra("param_from_my_profile", false))

            R.id.layoutTaggedMessages -> {
                val intent = Intent(context, TaggedActivity::class.java)
                intent.putExtra("chat_type", chatType)
                intent.putExtra("receiver_jid", groupJid)
                startActivity(intent)
            }

            R.id.layoutTasks -> {
                // The task screen depends on isTask2Enabled: the newer list shows all of this
                // chat's tasks, and otherwise TasksActivity opens with the jid and the name.
                if (isTask2Enabled()) {
                    startActivity(
                        Task2ListActivity.createIntent(
                            context,
                            Task2ListActivity.Source.showAllFromChat,
                            chatType,
                            groupType,
                            groupJid,
                            groupName,
                            true,
                        )
                    )
                } else {
                    startActivity(
                        Intent(context, TasksActivity::class.java)
                            .putExtra("jid", groupJid)
                            .putExtra("name", groupName)
                    )
                }
            }

            R.id.layoutWallOfFame ->
                startActivity(
                    Intent(context, AppreciatedUsersActivity::class.java)
                        .putExtra("group_jid", groupJid)
                        .putExtra("focus_search", false))

            R.id.tvClearChat -> {
                // Each destructive action builds a GenericTwoActionDialog. Its listener is given
                // code 0 for the positive button and 1 for the negative one.
                dialog = GenericTwoActionDialog(
                    context,
                    getString(R.string.clear_chat_q)
                )
                dialog!!.positiveText = getString(R.string.ok)
                dialog!!.positiveListener = GroupConversationClickListener(
                    0,
                    this
                )
                dialog!!.negativeText = getString(R.string.cancel)
                dialog!!.negativeListener = GroupConversationClickListener(
                    1,
                    this
                )
                dialog!!.show()
            }

            R.id.tvDeleteGroup -> {
                // Delete uses GroupClickListener. The button is visible only for blocked groups,
                // as set in showContact.
                dialog = GenericTwoActionDialog(
                    context,
                    context.getString(R.string.delete_group_q)
                )
                dialog!!.positiveText = getString(R.string.delete)
                dialog!!.positiveListener = GroupClickListener(
                    0,
                    this
                )
                dialog!!.negativeText = getString(R.string.cancel)
                dialog!!.negativeListener = GroupClickListener(1, this)
                dialog!!.show()
            }

            R.id.tvExitGroup -> {
                // While offline, tapping exit does nothing at all, and no dialog or message is
                // shown.
                if (NetworkUtil.isConnected()) {
                    dialog = GenericTwoActionDialog(
                        context,
                        getString(R.string.exit_group_q)
                    )
                    dialog!!.positiveText = getString(R.string.exit)
                    dialog!!.positiveListener = GroupExitClickListener(
                        0,
                        this
                    )
                    dialog!!.negativeText = getString(R.string.cancel)
                    dialog!!.negativeListener = GroupExitClickListener(
                        1,
                        this
                    )
                    dialog!!.show()
                }
            }
            // The search and "show more" controls both open MoreMembersActivity with the group's
            // jid and name.
            R.id.tvSearch, R.id.tvShowMoreMembers ->{
                startActivity(
                    Intent(context, MoreMembersActivity::class.java)
                        .putExtra("group_jid", groupJid)
                        .putExtra("group_name", groupName)
                )
            }
        }
    }

    /**
     * The presenter's disposables are cleared before super.onDestroy, so no pending reply reaches
     * this view after destruction.
     */
    override fun onDestroy() {
        presenter.clearDisposables()
        super.onDestroy()
    }

    override fun onResume() {
        // Tagged and poll counts reload on every resume, which picks up changes made in the
        // screens this one opens.
        super.onResume()
        presenter.loadTaggedMessageCount(conversationId)
        presenter.loadPollCount()
    }

    override fun onStart() {
        super.onStart()
        // Event subscriptions start in onStart and are dropped in onStop, so updates arrive only
        // while the screen is visible.
        presenter.subscribeEvents()
        Analytics.logScreen(this,"User_Chat_GroupDetailScreenChatGroupDetailScreen")
    }

    override fun onStop() {
        presenter.disposeUpdate()
        super.onStop()
    }

    /**
     * An empty list shows the "no media" text and hides the grid. It does not change the
     * visibility of the media section.
     */
    override fun showMessages(messages: ArrayList<ChatMessage>) {
        if (messages.isEmpty()) {
            findViewById<TextView>(R.id.tvNoMediaToShow).visibility= View.VISIBLE
            findViewById<RecyclerView>(R.id.rvMedia).visibility= View.GONE

        } else {
            findViewById<TextView>(R.id.tvNoMediaToShow).visibility= View.GONE
            findViewById<RecyclerView>(R.id.rvMedia).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutMedia).visibility= View.VISIBLE
            // Keeps a reference to this list, so removeMessages edits the same list the adapter
            // was given.
            mediaMessages = messages
            // Six columns share mediaAreaWidth. Example: a width of 1020 gives cells of 1020 / 6 =
            // 170 px.
            mediaAdapter = MediaAdapter( context, messages, mediaAreaWidth/6,
                mediaActionListener
            )
            findViewById<RecyclerView>(R.id.rvMedia).layoutManager = GridLayoutManager(context,6)
            findViewById<RecyclerView>(R.id.rvMedia).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.rvMedia).adapter = mediaAdapter
        }
    }

    override fun showCount(count: Int) {
        findViewById<TextView>(R.id.tvPollsCount).text = AppUtils.toSafeString(count.toLong())
    }


    override fun showPage(count: Int) {
        findViewById<TextView>(R.id.tvWallOfFameCount).text = AppUtils.toSafeString(count.toLong())
    }

    /**
     * Inflates one goal chip with no parent, gives it TableRow margins, style and color, and
     * measures it at once. renderGoals can then read its width before layout.
     */
    @SuppressLint("InflateParams")
    private fun createGoalView(text: String, colorCode:String, styleType:Int): TextView {
        val lp = TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(goalMargin, goalMargin, goalMargin, goalMargin)
        val textView = mLayoutInflater.inflate(R.layout.textview_goals, null) as TextView
        textView.layoutParams = lp
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTypeface(textView.typeface, styleType)
        // Color.parseColor throws on a malformed string. Both callers pass fixed hex colors.
        textView.setTextColor(Color.parseColor(colorCode))
        textView.text = text
        textView.isSingleLine = true
        // Measuring now fills getMeasuredWidth. renderGoals uses that width to decide where a row
        // breaks.
        textView.measure(
            TableRow.LayoutParams.WRAP_CONTENT,
            TableRow.LayoutParams.WRAP_CONTENT
        )
        return textView
    }

    /**
     * Opens the dashboard on its chat tab with new-task and clear-top flags. This clears the
     * activities above an existing dashboard.
     */
    override fun showLoading() {
        startActivity(Intent(context, DashboardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("param_open_chat_tab", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }


    /**
     * Starts by hiding every state-dependent control, so one contact's layout never carries over
     * to the next. Only a contact whose id is above zero is applied; any other is logged and
     * ignored.
     */
    override fun showContact(contactDetail: ContactDetail) {
        findViewById<CircularProgressBar>(R.id.progressBarAtHeading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivNameEditArrow).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSystemGroupIcon).visibility = View.GONE
        findViewById<TextView>(R.id.tvGroupDesc).visibility = View.GONE
        findViewById<CardView>(R.id.cardMembers).visibility = View.GONE
        findViewById<ImageView>(R.id.ivEditObjective).visibility = View.GONE
        findViewById<ImageView>(R.id.ivEditGoals).visibility = View.GONE
        findViewById<TextView>(R.id.tvClearChat).visibility = View.GONE

        findViewById<View>(R.id.viewDividerAboveExitGroup).visibility =
            View.GONE
        findViewById<TextView>(R.id.tvExitGroup).visibility = View.GONE
        findViewById<TextView>(R.id.tvDeleteGroup).visibility = View.GONE
        findViewById<TextView>(R.id.tvMuteUnmute).visibility = View.GONE
        if (contactDetail.id != null && contactDetail.id!! > 0) {
            this.contactDetail = contactDetail
            val contactName = contactDetail.name
            // A blank contact name keeps the name that came from the intent.
            if (!contactName.isNullOrBlank()){
                this.groupName = contactName
            }
            this.groupJid = contactDetail.jid
            groupType = contactDetail.groupType
            findViewById<TextView>(R.id.tvName).text = groupName
            updateAvatar(contactDetail.colorCode, groupName, contactDetail.imageOriginalUrl)

            var desc = ""
            // The creation text is built only when createdAt is positive and the intent's chat
            // type is GROUP. It uses the device locale with a month abbreviation, a two-digit day
            // and a four-digit year, and other group types get none.
            if (contactDetail.createdAt > 0 && chatType == ChatType.GROUP) {
                val timeInMilliSeconds = contactDetail.createdAt
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(timeInMilliSeconds))
                when (contactDetail.groupType) {
                    GroupType.USER_GROUP -> {
                        desc = getString(R.string.created_on, dateFormat)
                    }
                    GroupType.SYSTEM -> {
                        desc = getString(R.string.system_group_created_on, dateFormat)
                    }
                    else -> {}
                }
            }
            // The description is shown only when the contact's own chat type is also GROUP. System
            // groups additionally show their icon.
            if (contactDetail.chatType == ChatType.GROUP && AppUtils.isNotBlank(desc)) {
                if (contactDetail.groupType == GroupType.SYSTEM) {
                    findViewById<ImageView>(R.id.ivSystemGroupIcon).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvGroupDesc).apply {
                    text = desc
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<ImageView>(R.id.ivSystemGroupIcon).visibility = View.GONE
                findViewById<TextView>(R.id.tvGroupDesc).visibility = View.GONE
            }
            if (UserConfigManager.appreciationEnabled) {
                findViewById<LinearLayout>(R.id.layoutWallOfFame).visibility = View.VISIBLE
                // The stored fameCount appears first. When online, a fresh count is requested with
                // the user's name, the domain and the group's username, and PageCountObserver
                // receives the reply.
                findViewById<TextView>(R.id.tvWallOfFameCount).text = AppUtils.toSafeString(contactDetail.fameCount.toLong())
                if (NetworkUtil.isConnected()) {
                    val dataManager = presenter.dataManager
                    presenter.subscribe(
                        dataManager.getAppreciationCount(
                            dataManager.versionCode,
                            ReqAppreciationCount(
                                UserConfigManager.username!!,
                                UserConfigManager.domain!!,
                                AppUtils.getUsername(presenter.view.getJid())
                            )
                        ),
                        PageCountObserver(presenter, presenter)
                    )

                }
            } else {
                findViewById<LinearLayout>(R.id.layoutWallOfFame).visibility = View.GONE
            }

            if (UserConfigManager.pollEnabled) {
                findViewById<LinearLayout>(R.id.layoutPolls).visibility = View.VISIBLE
                // Poll and task sections follow their feature flags; a hidden section loads no
                // count.
                presenter.loadPollCount()
            } else {
                findViewById<LinearLayout>(R.id.layoutPolls).visibility = View.GONE
            }

            if (UserConfigManager.todoEnabled) {
                findViewById<LinearLayout>(R.id.layoutTasks).visibility = View.VISIBLE
                if (isTask2Enabled()) {
                    presenter.loadTaskCount()
                } else {
                    // Without the newer task feature, the count shown is taskCount when it is
                    // positive, and "0" otherwise.
                    val count = contactDetail.taskCount + contactDetail.cTaskCount
                    findViewById<TextView>(R.id.tvTasksCount).text = "0"
                    if (count > 0 && contactDetail.taskCount > 0) {
                        findViewById<TextView>(R.id.tvTasksCount).text = AppUtils.toSafeString(contactDetail.taskCount.toLong())
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.layoutTasks).visibility = View.GONE
            }

            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            // The width used for the media grid. Example: 1080 px with 48 px padding and _12sdp at
            // 36 px gives 1080 - (96 - 36) = 1020.
            mediaAreaWidth = metrics.widthPixels - (resources.getDimensionPixelOffset(R.dimen.group_profile_padding) * 2 - resources.getDimensionPixelOffset(R.dimen._12sdp))

            val dataManager = presenter.dataManager
            // Loads the tagged messages for conversationId, since getName returns it.
            // GroupMessagesObserver receives the result.
            presenter.subscribe(dataManager.getTaggedMessageList(presenter.view.getName()),
                GroupMessagesObserver(presenter, presenter)
            )
            findViewById<RecyclerView>(R.id.rvMembers).isNestedScrollingEnabled = false
            if (TextUtils.isEmpty(contactDetail.objective)) {
                findViewById<ViewAnimator>(R.id.vaObjective).displayedChild = 1
            } else {
                findViewById<TextView>(R.id.tvObjective).text = contactDetail.objective
                findViewById<ViewAnimator>(R.id.vaObjective).displayedChild = 0
            }

            if (TextUtils.isEmpty(contactDetail.goals)) {
                findViewById<ViewAnimator>(R.id.vaGoals).displayedChild = 1
            } else {
                findViewById<ViewAnimator>(R.id.vaGoals).displayedChild = 0
                // Same comma split as updateGoals, applied to the goals stored on the contact.
                val goalsList = try { if (AppUtils.isNotBlank(contactDetail.goals)) ArrayList(contactDetail.goals!!.split(",").map { value -> value.trim() }) else arrayListOf() } catch (e: Exception) { Logger.logException(e); arrayListOf() }
                if (goalsList.size > 0) {
                    renderGoals(findViewById<LinearLayout>(R.id.layoutGoals), goalsList)
                }
            }
            // For a blocked contact, the members, exit, mute, favorite and all edit controls are
            // hidden. Clear chat and delete stay, and the message depends on whether the group is
            // a system group.
            if (contactDetail.isBlocked) {
                findViewById<CardView>(R.id.cardMembers).visibility = View.GONE

                findViewById<TextView>(R.id.tvClearChat).visibility = View.VISIBLE
                findViewById<View>(R.id.viewDividerAboveExitGroup).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tvExitGroup).visibility = View.GONE
                findViewById<TextView>(R.id.tvMuteUnmute).visibility = View.GONE
                findViewById<TextView>(R.id.tvDeleteGroup).visibility = View.VISIBLE
                // Both sections are forced to their empty child, even when an objective or goals
                // exist.
                findViewById<ViewAnimator>(R.id.vaObjective).displayedChild= 1
                findViewById<ViewAnimator>(R.id.vaGoals).displayedChild = 1
                findViewById<ImageView>(R.id.ivNameEditArrow).visibility = View.GONE
                findViewById<ImageView>(R.id.ivEditObjective).visibility= View.GONE
                findViewById<ImageView>(R.id.ivEditGoals).visibility= View.GONE
                findViewById<RelativeLayout>(R.id.frameFavorite).visibility = View.GONE
                if (groupType == GroupType.SYSTEM) {
                    findViewById<TextView>(R.id.tvErrorMsg).text = getString(R.string.you_are_not_authorize_to_send_message_in_this_group)
                } else {
                    findViewById<TextView>(R.id.tvErrorMsg).text = getString(R.string.you_are_no_longer_a_member_of_this_group)
                }
                findViewById<TextView>(R.id.tvErrorMsg).visibility = View.VISIBLE
            } else {
                // Exit is offered only for user-created groups of the GROUP chat type. The member
                // card appears here only while online.
                if (contactDetail.chatType == ChatType.GROUP && contactDetail.groupType == GroupType.USER_GROUP) {
                    findViewById<View>(R.id.viewDividerAboveExitGroup).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tvExitGroup).visibility = View.VISIBLE
                }
                if (NetworkUtil.isConnected()) {
                    findViewById<CardView>(R.id.cardMembers).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvClearChat).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.frameFavorite).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvErrorMsg).visibility = View.GONE
                // Passing false shows the stored favorite state without playing the animation.
                setFavorite(contactDetail.isFavorite, false)
                findViewById<TextView>(R.id.tvMuteUnmute).visibility = if (UserConfigManager.premiumEnabled) View.VISIBLE else View.GONE
                updateMuteView(this, false, 1)
                // isAdmin must be set before the member request below, because showMembers reads
                // it to decide whether to add the add-more row.
                this.isAdmin = contactDetail.isAdmin
                contactDetail.isModerator
                if (isAdmin) {
                    findViewById<ImageView>(R.id.ivNameEditArrow).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivEditObjective).visibility= View.VISIBLE
                    findViewById<ImageView>(R.id.ivEditGoals).visibility= View.VISIBLE

                } else {
                    findViewById<ImageView>(R.id.ivNameEditArrow).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivEditObjective).visibility= View.GONE
                    findViewById<ImageView>(R.id.ivEditGoals).visibility= View.GONE
                }
                findViewById<TextView>(R.id.tvShowMoreMembers).visibility = View.GONE
                // When vibrateEnabled is false, a waiting message is shown and no member request
                // is made, so the member list stays empty.
                if (!UserConfigManager.vibrateEnabled) {
                    showError(getString(R.string.wait_contacts_syncing))
                } else {
                    findViewById<CardView>(R.id.cardMembers).visibility = View.VISIBLE
                    // muteDisposable is disposed before the new request is subscribed.
                    presenter.disposeQuietly(presenter.muteDisposable)
                    val membersDataManager = presenter.dataManager
                    // Requests the members for getJid() with arguments 0, 10 and an empty string.
                    // GroupMembersObserver receives the result.
                    presenter.subscribe(
                        membersDataManager.searchMessages(
                            presenter.view.getJid(),
                            0, 10, ""
                        ),
                        GroupMembersObserver(
                            presenter,
                            presenter
                        )
                    )
                }

            }
        } else {
            // Contacts without a positive id leave every control hidden, except those this method
            // does not touch.
            Logger.log("SYNC", "ID is null")
        }
    }
}
