/*
 * Renders one chat bot card as a horizontal list, where the card's `cardType` decides both which
 * data list is read and which row layout is inflated. The caller first sets `cardType`, the
 * matching list, `botMessage` and the listeners. Then `getItemCount` takes the size of that list,
 * `getItemViewType` turns `cardType` into a view-type code, and `onCreateViewHolder` inflates the
 * layout for that code and wraps it in an inner holder. `onBindViewHolder` calls the holder's
 * `bind(position)`, which reads the adapter's shared fields directly. Most taps go to
 * `actionListener` with the tapped view, whose view tags carry the item data, and with
 * `cardPosition`. Button taps go to `buttonActionListener` through `DraravoButtonClickListener` or
 * a nested `DraravoButtonAdapter`.
 */
package app.draravo.adapter.listener

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.request.RequestOptions

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoCricketScore
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpReferral
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobScore
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNearbyPlaces
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoZohoItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoButtonDisplayTypeEnum
import com.norsalor.altmessenger.widgit.ClickPreventableTextView
import com.google.android.flexbox.FlexboxLayout

import de.hdodenhof.circleimageview.CircleImageView

import app.chat.listeners.TagClickSpan
import app.chat.listeners.ToggleTextSpan
import app.draravo.buttons.DraravoButtonClickListener
import app.search.BaseViewHolder
import app.ui.listener.ChatActionListener
import app.ui.listener.TagSpanListener
import app.util.AppUtils
import app.util.FilePaths
import app.util.Logger

import java.io.File
import java.text.DecimalFormat
import java.util.Locale

/**
 * `cardPosition` is passed unchanged to every listener call and button listener this adapter
 * creates, so the receiver can tell which card the tap came from. This primary constructor leaves
 * `actionListener` null, so taps forwarded to it do nothing until it is set.
 */
class DraravoHorizontalAdapter(var context: Context, var cardPosition : Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The inflater comes from the construction context and is the only one `onCreateViewHolder`
     * uses for every row layout.
     */
    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * These public codes and the private ones in the companion object are all distinct, so each
     * branch of the `when` in `onCreateViewHolder` matches exactly one `cardType` mapping. The
     * value -1, returned for a null or unknown `cardType`, matches none of them.
     */
    val VIEW_TYPE_CRICKET         = 1118
    val VIEW_TYPE_SUGGESTION      = 1119


    val VIEW_TYPE_ZOHO            = 1120
    val VIEW_TYPE_JOB_SCORE       = 1121
    val VIEW_TYPE_BUTTON          = 1122
    val VIEW_TYPE_EMP_REFERRAL    = 1123

    /**
     * Rows for `cardType` "HORIZONTAL_CARDS". `getItemCount` reads this list with `!!`, so it must
     * be non-null for that type. The setter only stores the value and does not notify the adapter,
     * so after a replacement the caller has to trigger a RecyclerView refresh itself.
     */
    var zohoList: ArrayList<DraravoZohoItem>? = null
        set(zohoList) {
            field = zohoList
        }

    /**
     * Rows for "JOB_SCORE". It is read with `!!` in both the count and `bind`, so it must be set
     * before layout for that type.
     */
    var jobScores: ArrayList<DraravoJobScore>? = null
        set(jobScores) {
            field = jobScores
        }

    /**
     * Rows for "CRICKET". It is read with `!!`, so a null list throws as soon as the RecyclerView
     * asks for the item count.
     */
    var cricketScores: ArrayList<DraravoCricketScore>? = null
        set(cricketScores) {
            field = cricketScores
        }

    /**
     * Rows for "DISAPPEARABLE_BUTTONS". It is read with `!!`, and each bound row also needs
     * `buttonActionListener`.
     */
    var buttons: ArrayList<DraravoButton>? = null
        set(buttons) {
            field = buttons
        }

    /**
     * Receives button taps. It is dereferenced with `!!` when binding "DISAPPEARABLE_BUTTONS"
     * rows, "HORIZONTAL_CARDS" items that have buttons, "JOB_SCORE" items with a non-empty button
     * list, and "EMP_REFERRAL" items that have a button.
     */
    var buttonActionListener: ChatActionListener? = null
    /**
     * Colour int for the "+N more" / "less" toggle text. `applyHighlightSpans` unwraps it with
     * `!!`, so it must be set before an expandable "EMP_REFERRAL" item is bound.
     */
    var textColor: Int? = null
    /**
     * Labels for "SUGGESTIONS". A null list gives an item count of 0 rather than throwing.
     */
    var suggestions: ArrayList<String>? = null
    /**
     * Adapter-level design data used only by the button and referral holders. Its replay id, token
     * and form name reach `DraravoButtonClickListener`, or nulls are passed when this field is
     * null. The "HORIZONTAL_CARDS" holder reads `botMessage.designObject` instead.
     */
    var designObject: DraravoText_Design? = null

    /**
     * Key/value rows for "TEAM_LEAVE", "JOINING_ANNIVERSARY", "BIRTHDAY_WISH", "AUTOMATCH" and any
     * unrecognised `cardType`. A null list gives 0 items.
     */
    var genericList: ArrayList<Map<String, Any>>? = null
        set(genericList) {
            field = genericList
        }

    /**
     * Places for "NEARPLACES". The list is read with `!!` when counting and binding.
     */
    var nearbyPlaces: List<DraravoNearbyPlaces.ResultsEntity>? = null
        set(nearbyPlaces) {
            field = nearbyPlaces
        }


    /**
     * Receives almost every row tap through `onTagSpanLongPressed`, plus the suggestion taps
     * through `onTagSpanSubmit`. Each call is null-safe, so with no listener the taps are ignored.
     */
    var actionListener: TagSpanListener? = null

    /**
     * Rows for "EMP_REFERRAL". A null list gives 0 items.
     */
    var empReferrals: ArrayList<DraravoEmpReferral>? = null
        set(value) {
            field = value
        }

    /**
     * Selects both the list used by `getItemCount` and the view type. It is compared
     * case-sensitively there, while the wish holder compares it ignoring case.
     */
    var cardType: String? = null

     /**
      * Shared message state. The automatch holder reads its tagged positions, the wish holder
      * reads its submit and download flags, and the horizontal-card holder reads its design
      * object. All of these read it with `!!`, so it must be set before those card types are
      * bound.
      */
     var botMessage : BotMessage? = null
                    set(botMessage) {
            field = botMessage
        }

    /**
     * Same as the primary constructor but wires the tap listener up front.
     */
    constructor(context: Context, listener: TagSpanListener, cardPosition: Int) : this(context, cardPosition) {
        this.actionListener = listener
    }

    /**
     * The list that is sized depends only on `cardType`. CRICKET, NEARPLACES, HORIZONTAL_CARDS,
     * JOB_SCORE and DISAPPEARABLE_BUTTONS use `!!` and throw on a null list, while the other
     * branches return 0. For example, "BIRTHDAY_WISH" with a three-entry `genericList` gives 3.
     */
    override fun getItemCount(): Int {
        when (cardType) {
            "TEAM_LEAVE", "JOINING_ANNIVERSARY", "BIRTHDAY_WISH" -> {

                // The three wish and leave types all draw from `genericList`, so switching between
                // them needs no list change.
                return if (genericList != null) genericList!!.size else 0
            }
            "CRICKET" -> {

                return cricketScores!!.size
            }
            "NEARPLACES" -> {

                return nearbyPlaces!!.size
            }
            "AUTOMATCH" -> {

                return if (genericList != null) genericList!!.size else 0
            }
            "SUGGESTIONS" -> {

                return if (suggestions != null) suggestions!!.size else 0
            }
            "HORIZONTAL_CARDS" -> {

                return zohoList!!.size
            }
            "JOB_SCORE" -> {

                return jobScores!!.size
            }
            "DISAPPEARABLE_BUTTONS" -> {

                return buttons!!.size
            }
            "EMP_REFERRAL" -> {

                return if (empReferrals != null) empReferrals!!.size else 0
            }
            else ->
                return if (genericList != null) genericList!!.size else 0
        }
    }

    /**
     * Every position of one card gets the same code, because all items in a card share one layout.
     * The result depends only on `cardType` and never on `position`.
     */
    override fun getItemViewType(position: Int): Int {
        if (cardType == null) {

            // No view-type code equals -1, so `onCreateViewHolder` falls to its default branch for
            // this value.
            return -1 // return none
        }
        when (cardType) {

            "NEARPLACES" -> {

                return VIEW_TYPE_NEARBY_PLACE
            }
            "CRICKET" -> {

                return VIEW_TYPE_CRICKET
            }
            "SUGGESTIONS" -> {

                return VIEW_TYPE_SUGGESTION
            }
            "TEAM_LEAVE" -> {

                return VIEW_TYPE_LEAVE_PEERS
            }
            "AUTOMATCH" -> {

                return VIEW_TYPE_AUTOMATCH
            }
            "BIRTHDAY_WISH" -> {

                // Birthday and anniversary share one layout. `WishCardViewHolder` picks the icon
                // by rechecking `cardType`.
                return VIEW_TYPE_WISH_CARD
            }
            "JOINING_ANNIVERSARY" -> {

                return VIEW_TYPE_WISH_CARD
            }
            "HORIZONTAL_CARDS" -> {

                return VIEW_TYPE_ZOHO
            }
            "JOB_SCORE" -> {

                return VIEW_TYPE_JOB_SCORE
            }
            "DISAPPEARABLE_BUTTONS" -> {

                return VIEW_TYPE_BUTTON
            }
            "EMP_REFERRAL" -> {

                return VIEW_TYPE_EMP_REFERRAL
            }
            else -> return -1
        }
    }

    /**
     * Every holder `onCreateViewHolder` creates extends `BaseViewHolder`, so this cast always
     * succeeds. `bind` then reads whatever list is current at `position`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseViewHolder = holder as BaseViewHolder
        baseViewHolder.bind(position)
    }

    /**
     * Maps the code from `getItemViewType` to a layout and its inner holder. Each layout is
     * inflated with the parent but with `attachToRoot` false, so the row gets the parent's layout
     * params and the RecyclerView does the attaching.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {

            VIEW_TYPE_WISH_CARD -> {
                val wishCard = inflater.inflate(R.layout.bot_draravo_wish_card, parent, false)
                holder = WishCardViewHolder(wishCard)

            }

            VIEW_TYPE_NEARBY_PLACE -> {
                val nearByCard = inflater.inflate(R.layout.bot_draravo_nearby_item, parent, false)
                holder = NearbyPlaceViewHolder(nearByCard)

            }

            VIEW_TYPE_CRICKET -> {
                val cricketCard = inflater.inflate(R.layout.bot_draravo_cricket_score_card, parent, false)
                holder = CricketScoreViewHolder(cricketCard)

            }

            VIEW_TYPE_LEAVE_PEERS -> {
                val leaveCard = inflater.inflate(R.layout.bot_draravo_leave_peers, parent, false)
                holder = LeavePeersViewHolder(leaveCard)

            }

            VIEW_TYPE_AUTOMATCH -> {
                val automatchCard = inflater.inflate(R.layout.bot_draravo_automatch, parent, false)
                holder = AutomatchViewHolder(automatchCard)

            }

            VIEW_TYPE_SUGGESTION -> {
                val suggestionCard = inflater.inflate(R.layout.bot_draravo_suggestions_item, parent, false)
                holder = SuggestionViewHolder(suggestionCard)

            }

            VIEW_TYPE_ZOHO -> {
                val zohoCard = inflater.inflate(R.layout.bot_draravo_zoho_card, parent, false)
                holder = ZohoViewHolder(zohoCard)

            }

            VIEW_TYPE_JOB_SCORE -> {
                val jodJobHealth = inflater.inflate(R.layout.draravo_job_health_single_card, parent, false)
                holder = JobHealthViewHolder(jodJobHealth)

            }
            VIEW_TYPE_BUTTON -> {
                val buttonView = inflater.inflate(R.layout.bot_draravo_dissappearable_button_item, parent, false)
                holder = ButtonViewHolder(buttonView)

            }
            VIEW_TYPE_EMP_REFERRAL -> {
                val employeeView = inflater.inflate(R.layout.bot_draravo_employee_referal, parent, false)
                holder = EmpReferralViewHolder(employeeView)

            }
            else -> {
                val suggestionCard = inflater.inflate(R.layout.bot_draravo_suggestions_item, parent, false)
                holder = SuggestionViewHolder(suggestionCard)

            }
        }
        return holder
    }

    /**
     * Candidate row built from a `genericList` map. It shows profile details and offers a Tag
     * action and either one View link or up to three profile-link icons.
     */
    inner class AutomatchViewHolder(var v: View) : BaseViewHolder(v) {
        /**
         * A single options object per holder. The same drawable is used while loading and on a
         * failed load.
         */
        val glideOptions: RequestOptions = RequestOptions()
                .placeholder(R.drawable.img_placeholder_automatch)
                .error(R.drawable.img_placeholder_automatch)

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int) {
            val itemMap = genericList!![position]
            // Positions in this list are rows the message has already marked as tagged. They are
            // compared with the item `position`, not with `cardPosition`.
            val taggedList = botMessage!!.taggedList
            val imgProfileUrl = if(itemMap["imgProfileUrl"] != null) itemMap["imgProfileUrl"].toString() else ""
            val candidateName = if(itemMap["candidateName"] != null) itemMap["candidateName"].toString() else ""
            val currentCompany = if(itemMap["currentCompany"] != null) itemMap["currentCompany"].toString() else ""
            val location = if(itemMap["location"] != null) itemMap["location"].toString() else ""
            val designation = if(itemMap["designation"] != null) itemMap["designation"].toString() else ""
            val candidateId = if(itemMap["candidateId"] != null) itemMap["candidateId"].toString() else ""
            // A missing key gives false. A present value that is not a Boolean throws
            // `ClassCastException` here.
            val viewAvailable = if(itemMap["viewAvailable"] != null) itemMap["viewAvailable"] as Boolean? else false
            val tagAvailable = if(itemMap["tagAvailable"] != null) itemMap["tagAvailable"] as Boolean? else false
            val viewUrl = if(itemMap["viewUrl"] != null) itemMap["viewUrl"].toString() else ""
            val tagUrl = if(itemMap["tagUrl"] != null) itemMap["tagUrl"].toString() else ""
            @Suppress("UNCHECKED_CAST")
            val viewUrls = itemMap["viewUrls"] as ArrayList<Map<String, Any>>?

            if (!TextUtils.isEmpty(imgProfileUrl)) {
                Logger.debug(TAG, imgProfileUrl)
                val ivProfile = itemView.findViewById<ImageView>(R.id.ivDraravoAutomatchProfile)
                AppUtils.loadImageUrlWithOptions(ivProfile, glideOptions, imgProfileUrl)
                ivProfile.visibility = View.VISIBLE
            }
            val layoutProgress = itemView.findViewById<ConstraintLayout>(R.id.layoutDraravoAutomatchProgress)
            // The progress overlay is hidden on every bind, whatever the data.
            layoutProgress.visibility = View.GONE
            if (!TextUtils.isEmpty(candidateName)) {
                val tvName = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchCName)
                tvName.text = candidateName
                tvName.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(designation)) {
                val tvDesignation = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchCDesignation)
                tvDesignation.text = designation
                tvDesignation.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(location)) {
                val tvAddress = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchCAddress)
                tvAddress.text = location
                tvAddress.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(currentCompany)) {
                val tvCompany = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchCCompany)
                tvCompany.text = currentCompany
                tvCompany.visibility = View.VISIBLE
            }

            // Tag button: already tagged, tag by url or tag by candidate id
            val tvTag = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchTag)
            // There are three tag cases. If the row is already in `taggedList`, it shows "TAGGED"
            // dimmed. If it has a `tagUrl`, that URL goes under the `candidate_tag_url` key and
            // the row position becomes the default tag. If it only has a `candidateId`, the id
            // goes under the same key, the default tag is `cardPosition`, and the row position
            // goes under `jine_card_position`.
            if (tagAvailable!!) {
                tvTag.visibility = View.VISIBLE
                if (taggedList != null && taggedList.contains(position)) {
                    tvTag.text = "TAGGED"
                    tvTag.alpha = 0.5f
                    tvTag.isClickable = false
                } else if (!TextUtils.isEmpty(tagUrl)) {
                    tvTag.setTag(R.string.candidate_tag_url, tagUrl)
                    tvTag.tag = position
                } else if (!TextUtils.isEmpty(candidateId)) {
                    tvTag.setTag(R.string.candidate_tag_url, candidateId)
                    tvTag.tag = cardPosition
                    tvTag.setTag(R.string.jine_card_position, position)
                }
            }
            // The divider between Tag and View is shown only when both actions are available.
            if (tagAvailable) {
                if (viewAvailable!!) {
                    val verticalLine = itemView.findViewById<View>(R.id.viewDraravoAutomatchVerticalLine)
                    verticalLine.visibility = View.VISIBLE
                }
            }

            // View button or up to three social profile links
            val tvView = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchView)
            // A single `viewUrl` takes precedence and is stored on the View text. Only without it
            // are the profile-link icons filled from `viewUrls`.
            if (viewAvailable!!) {
                if (!TextUtils.isEmpty(viewUrl)) {
                    tvView.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(viewUrl)) {
                        tvView.setTag(R.string.candidate_view_url, viewUrl)
                    }
                } else if (viewUrls != null) {
                    val flexSocialButtons = itemView.findViewById<FlexboxLayout>(R.id.flexLayoutDraravoAutomatchSocialButtons)
                    flexSocialButtons.visibility = View.VISIBLE
                    // The count is capped at the three icon slots. For example, five entries give
                    // 3 icons and two entries give 2, leaving the third slot untouched.
                    var count = 3
                    if (viewUrls.size <= 3) {
                        count = viewUrls.size
                    }
                    for (i in 0 until count) {
                        // Only indices 0 to 2 can occur because `count` is at most 3. The null
                        // branch just satisfies the `when`.
                        val ivSocial: ImageView? = when (i) {
                            0 -> itemView.findViewById<ImageView>(R.id.ivFromFlexDraravoAutomatchSocialButtons_1)
                            1 -> itemView.findViewById<ImageView>(R.id.ivFromFlexDraravoAutomatchSocialButtons_2)
                            2 -> itemView.findViewById<ImageView>(R.id.ivFromFlexDraravoAutomatchSocialButtons_3)
                            else -> null
                        }
                        val socialOptions = RequestOptions()
                                .error(R.drawable.ic_attach_draravo)
                                .placeholder(R.drawable.ic_attach_draravo)
                        if (ivSocial != null) {
                            try {
                                // A missing or empty "logo" passes "" to the loader. If "logo" is
                                // not a String the cast throws, the exception is printed, and the
                                // visibility line is skipped.
                                AppUtils.loadImageUrlWithOptions(ivSocial, socialOptions,
                                        if (!TextUtils.isEmpty(viewUrls[i]["logo"] as CharSequence?)) viewUrls[i]["logo"] as String else "")
                                ivSocial.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The URL is captured per icon. Tapping an icon opens it with
                        // `ACTION_VIEW`. A null URL or no app able to handle it ends in the catch
                        // and is only logged.
                        val url = viewUrls[i]["url"] as String?
                        ivSocial?.setOnClickListener {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                    }
                }
            }

            // `setOnClickListener` makes a view clickable again, so the next lines must come after
            // it to keep an already-tagged row unclickable.
            tvTag.setOnClickListener { actionListener?.onTagSpanLongPressed(tvTag, cardPosition, "") }
            if (taggedList != null && taggedList.contains(position)) {
                tvTag.isClickable = false
            }
            // The tapped view itself is passed, so the receiver reads the `candidate_view_url` tag
            // set above.
            tvView.setOnClickListener { actionListener?.onTagSpanLongPressed(tvView, cardPosition, "") }
        }

        /**
         * Sends the same tap event as pressing the Tag text, for callers that trigger tagging
         * without a touch.
         */
        fun onTagClicked() {
            val tvTag = itemView.findViewById<TextView>(R.id.tvDraravoAutomatchTag)
            actionListener?.onTagSpanLongPressed(tvTag, cardPosition, "")
        }
    }

    /**
     * Birthday or anniversary row. Its send-wish and download controls depend on the message's
     * submitted and file-downloaded flags plus a per-position check of the submitted form.
     */
    inner class WishCardViewHolder(var v: View) : BaseViewHolder(v) {
        /**
         * Exposes the enclosing adapter instance to code that holds only this holder.
         */
        val adapter: DraravoHorizontalAdapter
            get() = this@DraravoHorizontalAdapter

        override fun bind(position: Int) {
            val itemMap = genericList!![position]
            // The "entityName" value is what is shown as the user name on the card.
            val entityId = if(itemMap["entityName"] != null) itemMap["entityName"].toString() else ""
            val entityIdentifier = if(itemMap["entityIdentifier"] != null) itemMap["entityIdentifier"].toString() else ""
            val imageUrl = if(itemMap["imageUrl"] != null) itemMap["imageUrl"].toString() else ""
            val wishUrl = if(itemMap["wishURL"] != null) itemMap["wishURL"].toString() else ""
            var imageName = if(itemMap["imageName"] != null) itemMap["imageName"].toString() else ""

            val tvWishUsername = itemView.findViewById<TextView>(R.id.tvDraravoWishUsername)
            tvWishUsername.text = entityId
            // Everything from the last "." in wishUrl is appended to imageName. With imageName
            // "card7" and wishUrl "files/card7.jpg" the result is "card7.jpg". This name is used
            // both to find the downloaded file and as the name tagged on the download button.
            var dotIndex = wishUrl.lastIndexOf(".")
            if (dotIndex > -1) {
                var strBuilder = StringBuilder(imageName)
                strBuilder.append(wishUrl.substring(dotIndex))
                imageName = strBuilder.toString()
            }
            val civWishProfile = itemView.findViewById<CircleImageView>(R.id.civDraravoWishProfile)
            AppUtils.loadUrlImage(civWishProfile, imageUrl)
            // The icon is chosen by comparing `cardType` ignoring case. Any other type leaves the
            // icon view as it was.
            if(cardType!!.equals("JOINING_ANNIVERSARY",ignoreCase = true)) {
                val civWishIcon = itemView.findViewById<CircleImageView>(R.id.civDraravoWishIcon)
                AppUtils.loadImageRes(civWishIcon, R.drawable.ic_anniversary)
            } else if(cardType!!.equals("BIRTHDAY_WISH", ignoreCase = true)) {
                val civWishIcon = itemView.findViewById<CircleImageView>(R.id.civDraravoWishIcon)
                AppUtils.loadImageRes(civWishIcon, R.drawable.ic_birthday_cake)
            }
            // The overlay and download icon are reset on every bind before the download-state
            // branch below sets them again.
            val ivWishDisabled = itemView.findViewById<ImageView>(R.id.ivDraravoWishDisabled)
            ivWishDisabled.visibility = View.INVISIBLE
            val ivWishDownload = itemView.findViewById<ImageView>(R.id.ivDraravoWishDownload)
            ivWishDownload.visibility = View.GONE
            val tvWishSendWish = itemView.findViewById<TextView>(R.id.tvDraravoWishSendWish)
            // This is a first pass based only on the message-wide submitted flag. Both branches
            // below then set the button again per position.
            if (botMessage!!.isSubmitted()) {
                tvWishSendWish.text = context.getString(R.string.wished)
                tvWishSendWish.isEnabled = false
                tvWishSendWish.alpha = 0.5f
            } else {
                tvWishSendWish.text = context.getString(R.string.wish)
                tvWishSendWish.isEnabled = true
                tvWishSendWish.alpha = 1.0f
            }
            // This stays "" when nothing has been submitted, so the position regex below cannot
            // match.
            var submittedForm = ""
            if (!TextUtils.isEmpty(botMessage!!.submittedFormStr)) {
                submittedForm = botMessage!!.submittedFormStr
            }
            // Once the file is downloaded, the background is loaded from `FilePaths.downloadDir`
            // under the name derived above, and the send button is live unless this position was
            // already wished. The tags give the tap receiver the person's identifier, the row
            // position and the image URL.
            if (botMessage!!.isFileDownloaded()) {
                val filePath = "${FilePaths.downloadDir}${File.separator}$imageName"
                val ivWishBackground = itemView.findViewById<ImageView>(R.id.ivDraravoWishBackground)
                AppUtils.loadImageFileTouch(ivWishBackground, File(filePath))
                ivWishDisabled.visibility = View.INVISIBLE
                // A position counts as wished only if submittedFormStr contains "_" followed by
                // that position and no further digit.
                if (botMessage!!.isSubmitted()
                        && submittedForm.contains(Regex("_$position(?!\\d)"))) {
                    tvWishSendWish.text = context.getString(R.string.wished)
                    tvWishSendWish.isEnabled = false
                    tvWishSendWish.alpha = 0.5f
                } else {
                    tvWishSendWish.text = context.getString(R.string.wish)
                    tvWishSendWish.isEnabled = true
                    tvWishSendWish.alpha = 1.0f
                }
                ivWishDownload.visibility = View.GONE
                tvWishSendWish.setTag(R.string.tag_item, TagClickSpan.TagInfo(entityIdentifier, null))
                tvWishSendWish.setTag(R.string.jine_card_position, position)
                tvWishSendWish.setTag(R.string.draravo_wish_card_image_url, wishUrl)
            } else {
                // Example: with `position` 1, the form string "x_1" matches but "x_12" does not.
                // In this not-downloaded branch the button stays disabled either way, and only its
                // label shows whether this row was wished.
                if (botMessage!!.isSubmitted()
                        && submittedForm.contains(Regex("_$position(?!\\d)"))) {
                    tvWishSendWish.text = context.getString(R.string.wished)
                    tvWishSendWish.isEnabled = false
                    tvWishSendWish.alpha = 0.5f
                } else {
                    tvWishSendWish.text = context.getString(R.string.wish)
                    tvWishSendWish.isEnabled = false
                    tvWishSendWish.alpha = 0.5f
                }
                // The remote image is loaded as a preview with no extra request headers and a
                // thumbnail at 0.1 of full size. The dim overlay and the download icon stay
                // visible until the file is saved.
                val url = GlideUrl(wishUrl, Headers { emptyMap() })
                Glide.with(context)
                        .asDrawable()
                        .load(url)
                        .apply(RequestOptions().error(R.drawable.img_placeholder).placeholder(R.drawable.img_placeholder))
                        .thumbnail(0.1f)
                        .into(itemView.findViewById<ImageView>(R.id.ivDraravoWishBackground))
                ivWishDisabled.visibility = View.VISIBLE
                ivWishDownload.visibility = View.VISIBLE
                // While a download is running, the download icon gives way to a progress bar.
                if (botMessage!!.isDownloadInProgress) {
                    ivWishDownload.visibility = View.GONE
                    val progressBarWish = itemView.findViewById<ProgressBar>(R.id.progressBarDraravoWish)
                    progressBarWish.visibility = View.VISIBLE
                }
                // The download tap reads these two tags to know what to fetch and what file name
                // to save under. That name must match the one the downloaded branch looks up.
                ivWishDownload.setTag(R.string.draravo_wish_card_image_url, wishUrl)
                ivWishDownload.setTag(R.string.draravo_wish_card_image_name, imageName)
            }

            // Both taps forward the tapped view itself, so the receiver tells send from download
            // by the view and reads its tags.
            tvWishSendWish.setOnClickListener { actionListener?.onTagSpanLongPressed(tvWishSendWish, cardPosition, "") }
            ivWishDownload.setOnClickListener { actionListener?.onTagSpanLongPressed(ivWishDownload, cardPosition, "") }
        }

    }

    /**
     * Nearby-place row showing a photo, distance, name, rating, opening status and a directions
     * link.
     */
    inner class NearbyPlaceViewHolder(var v: View) : BaseViewHolder(v) {
        val adapter: DraravoHorizontalAdapter
            get() = this@DraravoHorizontalAdapter

        override fun bind(position: Int) {
            val item = nearbyPlaces!![position]

            // Set photos
            if (item.photos != null && !item.photos!!.isEmpty()) {
                val photosEntity = item.photos!![0]
                val imageUrl = AppUtils.buildPlacePhotoUrl(photosEntity.width, photosEntity.photoReference)
                val ivNearbyPic = itemView.findViewById<ImageView>(R.id.ivDraravoNearbyItem)
                AppUtils.loadUrlImage(ivNearbyPic, imageUrl)
            }

            // Set distance
            if (item.distance != 0.0) {
                val formattedDistance = DecimalFormat("##.##").format(item.distance)
                val distance = "$formattedDistance km"
                val tvNearbyPlacesDistance = itemView.findViewById<TextView>(R.id.tvDraravoNearbyItemDistance)
                tvNearbyPlacesDistance.text = distance
            }

            // Set place name
            val tvPlaceName = itemView.findViewById<TextView>(R.id.tvDraravoNearbyItemName)
            // An empty or null name shows "N/A".
            val placeName = if (!TextUtils.isEmpty(item.name)) item.name else "N/A"
            tvPlaceName.text = placeName
            Logger.info(TAG, "Rating =" + item.rating)
            val ratingBar = itemView.findViewById<RatingBar>(R.id.ratingDraravoNearbyItem)
            ratingBar.rating = item.rating.toFloat()
            val tvDirection = itemView.findViewById<TextView>(R.id.tvDraravoNearbyItemDirection)
            // The directions URL, with the destination given as "lat,lng", is stored as the
            // direction view's default tag. It is set only when the place has a location.
            if (item.geometry?.location != null) {
                val geometry = item.geometry!!
                val lat = if (!TextUtils.isEmpty(geometry.location!!.lat.toString())) geometry.location!!.lat.toString() else ""
                val lng = if (!TextUtils.isEmpty(geometry.location!!.lng.toString())) geometry.location!!.lng.toString() else ""
                val directionUrl = "http://maps.google.com/maps?daddr=$lat,$lng"
                tvDirection.setTag(directionUrl)
            }

            // Set status open or closed
            if (item.openingHours != null) {
                Logger.info(TAG, "name of place = " + item.name)
                Logger.info(TAG, " status = " + item.openingHours!!.openNow)
                if (item.openingHours!!.openNow) {
                    Logger.debug(TAG, "Setting status as Open Now")
                    val tvStatus = itemView.findViewById<TextView>(R.id.tvDraravoNearbyItemStatus)
                    tvStatus.setText(R.string.open_now)
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                } else {
                    val tvStatus = itemView.findViewById<TextView>(R.id.tvDraravoNearbyItemStatus)
                    tvStatus.setText(R.string.closed)
                    tvStatus.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
                }
            }
            // Both click listeners get this holder. The first argument is 0 for a tap on the whole
            // item and 1 for a tap on the directions text.
            itemView.findViewById<ConstraintLayout>(R.id.layoutDraravoNearbyItem)
                    .setOnClickListener(NearbyItemClickListener(0, this))
            tvDirection.setOnClickListener(NearbyItemClickListener(1, this))
        }
    }

    /**
     * Row for a colleague on leave, with profile picture, name, designation, leave days, and call
     * and chat actions.
     */
    inner class LeavePeersViewHolder(var v: View) : BaseViewHolder(v) {
        val adapter: DraravoHorizontalAdapter
            get() = this@DraravoHorizontalAdapter

       /**
        * Kept on the holder so it outlives `bind`, and reassigned on every bind. It is "" when the
        * row has no "phoneNo".
        */
       var phoneNumber: String = ""
        override fun bind(position: Int) {
            val itemMap = genericList!![position]
            val imageUrl = if(itemMap["imageUrl"] != null) itemMap["imageUrl"].toString() else ""
            // Unlike the automatch row, missing text fields here fall back to "N/A". The image and
            // phone fall back to "".
            val name = if(itemMap["entityName"] != null) itemMap["entityName"].toString() else "N/A"
            val designation = if(itemMap["designation"] != null) itemMap["designation"].toString() else "N/A"
            val entityIdentifier = if(itemMap["entityIdentifier"] != null) itemMap["entityIdentifier"].toString() else "N/A"

            val tvDraravoLeavePeersChat = itemView.findViewById<ImageView>(R.id.ivDraravoLeavePeersMessage)
            // The chat icon carries the colleague's identifier and name for the tap receiver.
            tvDraravoLeavePeersChat.setTag(R.string.tag_item, TagClickSpan.TagInfo(entityIdentifier, name))

            val dates = if(itemMap["days"] != null) itemMap["days"].toString() else "N/A"
            phoneNumber = if(itemMap["phoneNo"] != null) itemMap["phoneNo"].toString() else ""

            // The picture is fetched only for a non-empty URL, through the authenticated URL built
            // by `AppUtils.buildAuthGlideUrl`. Any exception while starting the load is printed
            // and the placeholder stays.
            if (imageUrl != "") {
                val imgProfilePic = itemView.findViewById<CircleImageView>(R.id.civDraravoLeavePeersProfile)
                val webUrlPattern = AppUtils.webUrlPattern
                if (imgProfilePic != null) {
                    try {
                        if (imgProfilePic.context != null &&
                                !TextUtils.isEmpty(imageUrl)) {
                            Glide.with(imgProfilePic.context!!)
                                    .asDrawable()
                                    .load(AppUtils.buildAuthGlideUrl(imageUrl))
                                    .apply(RequestOptions().placeholder(R.drawable.img_placeholder_automatch))
                                    .thumbnail(0.1f)
                                    .into(imgProfilePic)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val tvDraravoLeavePeersName = itemView.findViewById<TextView>(R.id.tvDraravoLeavePeersName)
            tvDraravoLeavePeersName.text = name
            val tvDraravoLeavePeersDesignation = itemView.findViewById<TextView>(R.id.tvDraravoLeavePeersDesignation)
            tvDraravoLeavePeersDesignation.text = designation
            val tvDraravoLeavePeersDates = itemView.findViewById<TextView>(R.id.tvDraravoLeavePeersDates)
            tvDraravoLeavePeersDates.text = dates
            // Without a phone number the call icon is dimmed. It is made unclickable again after
            // `setOnClickListener`, because that call makes the view clickable.
            if (TextUtils.isEmpty(phoneNumber)) {
                val tvDraravoLeavePeersCall = itemView.findViewById<ImageView>(R.id.ivDraravoLeavePeersCall)
                tvDraravoLeavePeersCall.alpha = 0.5f
                tvDraravoLeavePeersCall.isClickable = false
            }
            val tvDraravoLeavePeersCall = itemView.findViewById<ImageView>(R.id.ivDraravoLeavePeersCall)
            tvDraravoLeavePeersCall.setOnClickListener { actionListener?.onTagSpanLongPressed(tvDraravoLeavePeersCall, cardPosition, "") }
            if (TextUtils.isEmpty(phoneNumber)) {
                tvDraravoLeavePeersCall.isClickable = false
            }
            tvDraravoLeavePeersChat.setOnClickListener { actionListener?.onTagSpanLongPressed(tvDraravoLeavePeersChat, cardPosition, "") }
        }

    }

    /**
     * Live or finished cricket match card, showing title, venue line, both teams' scores, a status
     * line and a details link.
     */
    inner class CricketScoreViewHolder(var v: View) : BaseViewHolder(v) {
        override fun bind(position: Int) {
            val item = cricketScores!![position]

            // Set main title
            val visibleString = item.matchDescription + "-" + item.type
            val tvDraravoCricketTitle = itemView.findViewById<TextView>(R.id.tvDraravoCricketTitle)
            tvDraravoCricketTitle.text = visibleString

            // Set date city, country
            val strb = StringBuilder()
            // Produces "date, city, country". A null part is appended as the text "null".
            strb.append(item.matchDate).append(", ").append(item.matchCity).append(", ").append(item.matchCountry)

            val tvDraravoCricketSubDetails = itemView.findViewById<TextView>(R.id.tvDraravoCricketSubDetails)
            tvDraravoCricketSubDetails.text = strb

            // set batting team details
            val baType: String
            val customFont: Typeface?
            val matchStatus = item.matchState
            val tvCricketBattingTeamName = itemView.findViewById<TextView>(R.id.tvDraravoCricketBattingTeamName)
            val tvCricketBattingTeamScore = itemView.findViewById<TextView>(R.id.tvDraravoCricketBattingTeamScore)
            val placeHolder = "N/A"
            // For in-progress, innings-break and preview states, missing runs or wickets read "Yet
            // to play", and the batting texts switch to the regular font in the tab-indicator
            // grey. Any other state uses "N/A". Fonts load through `Resources` on API 26+ and
            // through `ResourcesCompat` below that.
            when (matchStatus) {
                "inprogress", "innings break", "preview" -> {
                    baType = "Yet to play"
                    customFont = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.resources.getFont(R.font.open_sans_regular)
                    } else ResourcesCompat.getFont(context, R.font.open_sans_regular)
                    tvCricketBattingTeamName.typeface = customFont
                    tvCricketBattingTeamScore.typeface = customFont
                    tvCricketBattingTeamName.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text))
                    tvCricketBattingTeamScore.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text))
                }
                else -> {
                    baType = placeHolder
                }
            }

            // Split the matchDescription by space
            val title = item.matchDescription
            // The description is split on single spaces with trailing empties dropped. For
            // example, "IND vs AUS" gives ["IND", "vs", "AUS"]. Word 0 is the batting fallback
            // name and word 2 the bowling fallback. Neither team is filled when there are no
            // words.
            val titleWords = title?.split(" ".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            val battingTeam: DraravoCricketScore.BattingTeam? = item.battingTeam
            if (battingTeam != null && titleWords != null && titleWords.isNotEmpty()) {

                // Display Team Name
                var btName: String = battingTeam.name!!
                // Only a name equal to "N/A" is replaced by the first description word. `name!!`
                // throws if the team has no name.
                if (btName == placeHolder) {
                    if (!TextUtils.isEmpty(titleWords[0])) {
                        btName = titleWords[0]
                        tvCricketBattingTeamName.text = btName
                    } else {
                        tvCricketBattingTeamName.text = btName
                    }
                } else {
                    tvCricketBattingTeamName.text = btName
                }

                // Display Team Score and overs
                val scores = battingTeam.innings
                // One innings gives "runs/wickets" plus "(overs)". For example, runs "145",
                // wickets "3", overs "18.2" give "145/3" and "(18.2)". Two innings give "first
                // runs & second runs/second wickets", such as "250 & 120/4", and leave the overs
                // text unchanged. More innings show "N/A", and an empty list shows `baType`.
                if (scores != null && scores.isNotEmpty()) {
                    val ssb = StringBuilder()
                    when (scores.size) {
                        1 -> {
                            val battingScore = scores[0]
                            ssb.append(if (TextUtils.isEmpty(battingScore.runs)) baType else battingScore.runs).append("/").append(if (TextUtils.isEmpty(battingScore.wickets)) baType else battingScore.wickets)
                            tvCricketBattingTeamScore.text = ssb
                            val overs = if (TextUtils.isEmpty(battingScore.overs)) "" else "(" + battingScore.overs + ")"
                            val tvCricketBattingTeamOvers = itemView.findViewById<TextView>(R.id.tvDraravoCricketBattingTeamOvers)
                            tvCricketBattingTeamOvers.text = overs
                        }
                        2 -> {
                            ssb.setLength(0)
                            for (i in 0..1) {
                                val score1 = scores[i]
                                if (i == 0) {
                                    ssb.append(if (TextUtils.isEmpty(score1.runs)) baType else score1.runs)
                                            .append(" & ")
                                } else {
                                    ssb.append(if (TextUtils.isEmpty(score1.runs)) baType else score1.runs)
                                            .append("/").append(if (TextUtils.isEmpty(score1.wickets)) baType else score1.wickets)
                                }
                            }
                            tvCricketBattingTeamScore.text = ssb
                        }
                        else -> tvCricketBattingTeamScore.text = placeHolder
                    }
                } else {
                    tvCricketBattingTeamScore.text = baType
                }
            }

            // Set bowling team data
            val bowlingTeam: DraravoCricketScore.BowlingTeam?
            bowlingTeam = item.bowlingTeam
            if (bowlingTeam != null && titleWords != null && titleWords.isNotEmpty()) {
                var btName: String
                val tvCricketBowlingTeamName = itemView.findViewById<TextView>(R.id.tvDraravoCricketBowlingTeamName)
                btName = bowlingTeam.name

                // Display Team Name
                if (btName == placeHolder) {
                    // The third word is used only when at least three words exist. Otherwise "N/A"
                    // stays.
                    if (titleWords.size > 2 && !TextUtils.isEmpty(titleWords[2])) {
                        btName = titleWords[2]
                        tvCricketBowlingTeamName.text = btName
                    } else {
                        tvCricketBowlingTeamName.text = btName
                    }
                } else {
                    tvCricketBowlingTeamName.text = btName
                }

                // Display Team Score and overs
                val tvCricketBowlingTeamScore = itemView.findViewById<TextView>(R.id.tvDraravoCricketBowlingTeamScore)
                val scores = bowlingTeam.innings
                if (scores != null && scores.isNotEmpty()) {
                    // Despite its name, this holds the bowling team's overs view.
                    val tvCricketBattingTeamOvers: TextView
                    val ssb = StringBuilder()
                    tvCricketBattingTeamOvers = itemView.findViewById(R.id.tvDraravoCricketBowlingTeamOvers)
                    // Same formatting rules as the batting team. The two-innings case again does
                    // not touch the overs text.
                    when (scores.size) {
                        1 -> {
                            val bowlingScore = scores[0]
                            ssb.append(if (TextUtils.isEmpty(bowlingScore.runs)) baType else bowlingScore.runs).append("/").append(
                                    if (!TextUtils.isEmpty(bowlingScore.wickets)) bowlingScore.wickets else baType)
                            tvCricketBowlingTeamScore.text = ssb
                            val overs = if (!TextUtils.isEmpty(bowlingScore.overs)) "(" + bowlingScore.overs + ")" else ""
                            tvCricketBattingTeamOvers.text = overs
                        }
                        2 -> {
                            ssb.setLength(0)
                            for (i in 0..1) {
                                val score1 = scores[i]
                                if (i == 0) {
                                    ssb.append(if (TextUtils.isEmpty(score1.runs)) baType else score1.runs)
                                            .append(" & ")
                                } else {
                                    ssb.append(if (TextUtils.isEmpty(score1.runs)) baType else score1.runs)
                                            .append("/").append(if (TextUtils.isEmpty(score1.wickets)) baType else score1.wickets)
                                }
                            }
                            tvCricketBowlingTeamScore.text = ssb
                        }
                        else -> tvCricketBowlingTeamScore.text = placeHolder
                    }
                } else {
                    tvCricketBowlingTeamScore.text = baType
                }
            }

            // Description details regarding who won, Lost and what game is
            val cricketTeamSummary = itemView.findViewById<TextView>(R.id.tvDraravoCricketTeamSummary)
            // The match result or progress text is shown exactly as received.
            cricketTeamSummary.text = item.status

            // Set view details
            val tvCricketViewDetail = itemView.findViewById<TextView>(R.id.tvDraravoCricketViewDetail)
            // The tap receiver gets the score data path and a title formed as description + "
            // -Details".
            tvCricketViewDetail.setTag(R.string.cricket_score_data_path, item.dataPath)
            tvCricketViewDetail.setTag(R.string.cricket_score_title, item.matchDescription + " -Details")
            tvCricketViewDetail.setOnClickListener { actionListener?.onTagSpanLongPressed(tvCricketViewDetail, cardPosition, "") }
        }

    }

    /**
     * One suggestion chip. Tapping it submits the chip text as a "SUGGESTIONS" answer for this
     * card, with the final flag set to true.
     */
    inner class SuggestionViewHolder(var v: View) : BaseViewHolder(v) {
        override fun bind(position: Int) {
            val btnSuggestions = itemView.findViewById<Button>(R.id.btnDraravoSuggestion)
            btnSuggestions.text = suggestions!![position]
            // Only the first chip shows the leading spacer. Later rows hide it, which also resets
            // recycled holders.
            if (position == 0) {

                val viewSpace = itemView.findViewById<View>(R.id.viewSpace)
                viewSpace.visibility = View.VISIBLE
            } else {
                val viewSpace = itemView.findViewById<View>(R.id.viewSpace)
                viewSpace.visibility = View.GONE
            }
            itemView.findViewById<Button>(R.id.btnDraravoSuggestion).setOnClickListener { actionListener?.onTagSpanSubmit(cardPosition, "SUGGESTIONS", btnSuggestions.text.toString(), true) }
        }

    }

    /**
     * "HORIZONTAL_CARDS" item with a title, up to four optional entity lines, an image and a
     * nested vertical list of buttons.
     */
    inner class ZohoViewHolder(var v: View) : BaseViewHolder(v) {
        val glideOptions: RequestOptions
        override fun bind(position: Int) {
            val item = zohoList!![position]
            val designObj = botMessage!!.designObject
            // Which entity we have to show
            val displaySequence = designObj.displaySequence ?: ""

            // Title
            val tvZohoTitle = itemView.findViewById<TextView>(R.id.tvDraravoZohoTitle)
            tvZohoTitle.text = item.title

            // Set entity 1
            if (displaySequence.contains("entity1")) {
                val tvZohoEntity1 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity1)
                tvZohoEntity1.visibility = View.VISIBLE
                tvZohoEntity1.text = item.entity1
            } else {
                val tvZohoEntity1 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity1)
                tvZohoEntity1.visibility = View.GONE
            }

            // Set entity 2
            if (displaySequence.contains("entity2")) {
                val tvZohoEntity2 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity2)
                tvZohoEntity2.visibility = View.VISIBLE
                tvZohoEntity2.text = item.entity2
            } else {
                val tvZohoEntity2 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity2)
                tvZohoEntity2.visibility = View.GONE
            }

            // Set entity 3
            if (displaySequence.contains("entity3")) {
                val tvZohoEntity3 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity3)
                tvZohoEntity3.visibility = View.VISIBLE
                tvZohoEntity3.text = item.entity3
            } else {
                val tvZohoEntity3 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity3)
                tvZohoEntity3.visibility = View.GONE
            }

            // Set entity 4
            if (displaySequence.contains("entity4")) {
                val tvZohoEntity4 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity4)
                tvZohoEntity4.visibility = View.VISIBLE
                tvZohoEntity4.text = item.entity4
            } else {
                val tvZohoEntity4 = itemView.findViewById<TextView>(R.id.tvDraravoZohoEntity4)
                tvZohoEntity4.visibility = View.GONE
            }

            // Set Image
            if (!TextUtils.isEmpty(item.imageUrl)) {
                val ivZohoImage = itemView.findViewById<ImageView>(R.id.ivDraravoZoho)
                AppUtils.loadImageUrlWithOptions(ivZohoImage, glideOptions, item.imageUrl)
            }

            // Now set buttons list
            val rvDraravoZoho = itemView.findViewById<RecyclerView>(R.id.rvDraravoZoho)
            rvDraravoZoho.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val buttons = item.buttons

            if (buttons != null) {
                rvDraravoZoho.adapter = DraravoButtonAdapter(buttons,
                        buttonActionListener!!, DraravoButtonDisplayTypeEnum.FULL_WHTE_BG_NO_BORDER, designObj.getReplayDataId(), designObj.getSsoToken(), designObj.getFormName(), cardPosition)
            } else {
                rvDraravoZoho.adapter = null
            }
        }

        /**
         * `glideOptions` has no initializer, so it is assigned here when the holder is
         * constructed, before any `bind`.
         */
        init {
            glideOptions = RequestOptions()
                    .error(R.drawable.img_placeholder)
                    .placeholder(R.drawable.img_placeholder)
        }
    }

    /**
     * Job-health tile showing a count, a rating title and optional action buttons.
     */
    inner class JobHealthViewHolder(var v: View) : BaseViewHolder(v) {
        override fun bind(position: Int) {
            // Each row binds the job score at its own position.
            val item = jobScores!![position]

            // Set count
            val jobScore = itemView.findViewById<TextView>(R.id.tvDraravoJobHealthNumber)
            jobScore.text = item.count

            // Set title below number
            val tvTitle = itemView.findViewById<TextView>(R.id.tvDraravoJobHealthTitle)
            tvTitle.text = item.jobTitle

            // Change the color based on poor, average and good
            val texColor: Int
            // The rating word is lowercased with the default locale. For example, "Good" turns
            // green, "Poor" red and "Average" golden, and any other word is black.
            texColor = when (item.jobTitle.lowercase(Locale.getDefault())) {
                "poor" -> R.color.colorLabelRed
                "average" -> R.color.golden
                "good" -> R.color.green
                else -> android.R.color.black
            }
            jobScore.setTextColor(ContextCompat.getColor(context, texColor))
            val buttons = item.buttons
            // Buttons are shown only for a non-empty list, with `cardPosition` passed as the
            // message id. Otherwise the nested adapter is cleared so old buttons do not linger.
            if (buttons != null && !buttons.isEmpty()) {

                // Now set buttons list
                val rvDraravoZoho = itemView.findViewById<RecyclerView>(R.id.rvJobHealthButtons)
                rvDraravoZoho.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rvDraravoZoho.adapter = DraravoButtonAdapter(buttons,
                        buttonActionListener!!, DraravoButtonDisplayTypeEnum.FULL_WHTE_BG_NO_BORDER, messageId = cardPosition)
            } else {
                val rvDraravoZoho = itemView.findViewById<RecyclerView>(R.id.rvJobHealthButtons)
                rvDraravoZoho.adapter = null
            }
        }

    }

    /**
     * One standalone button. The first row gets the leading spacer, and the tap is handled by
     * `DraravoButtonClickListener` with the adapter-level design values.
     */
    inner class ButtonViewHolder(var v: View) : BaseViewHolder(v) {
        override fun bind(position: Int) {
            val item = buttons!![position]
            val btnDraravo = itemView.findViewById<Button>(R.id.btnDraravo)
            btnDraravo.text = item.label
            if (position == 0) {
                val viewSpace = itemView.findViewById<View>(R.id.emptyView)
                viewSpace.visibility = View.VISIBLE
            } else {
                val viewSpace = itemView.findViewById<View>(R.id.emptyView)
                viewSpace.visibility = View.GONE
            }
            btnDraravo.text = item.label
            btnDraravo.setOnClickListener(DraravoButtonClickListener(item, buttonActionListener!!, cardPosition, designObject?.getReplayDataId(), designObject?.getSsoToken(), designObject?.getFormName()))
        }

    }

    /**
     * Referral row with three label/value pairs, where the third value is a list that may collapse
     * to a short form, and up to two action buttons.
     */
    inner class EmpReferralViewHolder(var v: View) : BaseViewHolder(v) {
        override fun bind(position: Int) {
            val item = empReferrals!![position]
            val btn1 = itemView.findViewById<TextView>(R.id.tv1)
            btn1.text = item.label1
            val tv2 = itemView.findViewById<TextView>(R.id.tv2)
            tv2.text = item.value1
            val tv3 = itemView.findViewById<TextView>(R.id.tv3)
            tv3.text = item.label2
            val tv4 = itemView.findViewById<TextView>(R.id.tv4)
            tv4.text = item.value2
            val tv5 = itemView.findViewById<TextView>(R.id.tv5)
            tv5.text = item.label3


            //find view
            val tv6 = itemView.findViewById<ClickPreventableTextView>(R.id.tv6)
            // Short form is `shortListOfValue3s` joined with ", ", then " +N more" where N =
            // `value3.size` - 6. For example, 10 values give " +4 more". Long form is all of
            // `value3` joined, then " less". In each form the suffix, from the end of the joined
            // text to the end, gets the toggle and highlight spans. The short form is displayed
            // first and the long one is kept as the view's `secondaryContent`.
            if (item.isExpandable) {
                // Shorter text
                val shorterText = TextUtils.join(", ", item.shortListOfValue3s!!)
                val addSpaceMore = shorterText.length
                val builder = StringBuilder(shorterText)
                builder.append(" +" + (item.value3.size - 6) + " more")
                val spannableStringToggleShort = SpannableString(builder.toString())
                applyHighlightSpans(addSpaceMore, builder.length, spannableStringToggleShort)
                // Longer text
                val longerText = TextUtils.join(", ", item.value3)
                val addSpaceLess = longerText.length
                val builder1 = StringBuilder(longerText)
                builder1.append(" less")
                val spannableStringToggleLong = SpannableString(builder1.toString())
                applyHighlightSpans(addSpaceLess, builder1.length, spannableStringToggleLong)
                tv6.secondaryContent = spannableStringToggleLong
                tv6.content = spannableStringToggleShort
                tv6.text = spannableStringToggleShort
                // A run of non-breaking spaces is appended after the short text that was set.
                tv6.append("\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0")
                // `LinkMovementMethod` is what delivers taps to clickable spans inside a
                // `TextView`.
                tv6.movementMethod = LinkMovementMethod.getInstance()
            } else {
                // A non-expandable list is joined with "," and no space, unlike the ", " used for
                // the expandable forms.
                val tv6Value = TextUtils.join(",", item.value3)
                tv6.text = tv6Value
            }
            // Both buttons and the separator are made visible on every bind, then hidden below
            // when missing. The separator disappears if either button is absent.
            itemView.findViewById<Button>(R.id.btn1).visibility = View.VISIBLE
            itemView.findViewById<Button>(R.id.btn2).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.verticalSeparatorBWButtons).visibility = View.VISIBLE
            item.button1?.let {
                val draravoButton1 = itemView.findViewById<Button>(R.id.btn1)
                draravoButton1.text = item.button1!!.label
                draravoButton1.setOnClickListener(DraravoButtonClickListener(it, buttonActionListener!!, cardPosition, designObject?.getReplayDataId(), designObject?.getSsoToken(), designObject?.getFormName()))
            } ?: run {
                itemView.findViewById<Button>(R.id.btn1).visibility = View.GONE
                itemView.findViewById<View>(R.id.verticalSeparatorBWButtons).visibility = View.GONE
            }
            item.button2?.let {
                val draravoButton2 = itemView.findViewById<Button>(R.id.btn2)
                draravoButton2.text = it.label
                draravoButton2.setOnClickListener(DraravoButtonClickListener(it, buttonActionListener!!, cardPosition, designObject?.getReplayDataId(), designObject?.getSsoToken(), designObject?.getFormName()))
            } ?: run {
                itemView.findViewById<Button>(R.id.btn2).visibility = View.GONE
                itemView.findViewById<View>(R.id.verticalSeparatorBWButtons).visibility = View.GONE
            }
        }

    }

    /**
     * Applies four spans to the range [start, end): the toggle span, `textColor` (unwrapped with
     * `!!`), 0.8 relative size, and italic. `SPAN_EXCLUSIVE_EXCLUSIVE` keeps text inserted at
     * either edge from inheriting them. For example, a short form "a, b +4 more" is styled from 4
     * to 12.
     */
    private fun applyHighlightSpans(addSpaceMore: Int, length: Int, spannableStringToggleShort: SpannableString) {
        spannableStringToggleShort.setSpan(ToggleTextSpan(), addSpaceMore, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringToggleShort.setSpan(ForegroundColorSpan(textColor!!), addSpaceMore, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringToggleShort.setSpan(RelativeSizeSpan(.8f), addSpaceMore, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringToggleShort.setSpan(StyleSpan(Typeface.ITALIC), addSpaceMore, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * `TAG` labels this adapter's log lines. The private codes cover the wish, automatch, nearby
     * and leave layouts alongside the public ones.
     */
    companion object {
        val TAG = DraravoHorizontalAdapter::class.java.simpleName

        private const val VIEW_TYPE_WISH_CARD       = 1112
        private const val VIEW_TYPE_AUTOMATCH       = 1116
        private const val VIEW_TYPE_NEARBY_PLACE    = 1111
        private const val VIEW_TYPE_LEAVE_PEERS     = 1114
    }

}
