/*
 * Turns one bot message into a vertical list of rows, one per view description, and renders each
 * row as a label, a multi-column line, a story-line item, media, a button group, a progress card,
 * a stock, a news or a leave-history row. The view array comes from the card item when one is
 * given, otherwise from the message's UI payload. getItemViewType hands each element's raw type to
 * onCreateViewHolder, which picks a layout and a holder class. Each holder's bind reads
 * views[position] again. Taps are passed to the two listeners given to the constructor, which act
 * on them.
 */
package app.draravo.dynamiccards

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.ui.chat.draravo.DraravoButtonType
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoQiloItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequestStoryLine
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLineParamMap
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoView
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoViewTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JMediaTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoButtonDisplayTypeEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoDynamicCardsItem
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson

import app.chat.listeners.TagClickSpan
import app.draravo.adapter.listener.DraravoButtonAdapter
import app.search.BaseViewHolder
import app.search.ConcreteViewHolder
import app.ui.listener.ChatActionListener
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger

import java.io.File

/**
 * RecyclerView adapter for one bot message. messageIndex is the message's place in the outer chat
 * list and is passed back in story-line callbacks. maxVisibleItems limits how many rows show while
 * the message is collapsed. cardsItem, when not null, takes the place of the message's own view
 * list.
 */
class DraravoDynamicUIAdapter(
    val mContext: Context,
    val botMessage: BotMessage,
    val messageIndex: Int,
    val myJabberId: String,
    val listener: DraravoAdapterListener,
    val btnActionListener: ChatActionListener,
    val maxVisibleItems: Int,
    val cardsItem: DraravoDynamicCardsItem?,
    val currentLanguage: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once at construction, so later changes to botMessage.uiMessage do not reach this
     * adapter. The story-line and button rows still read replayDataId and shouldDeleteOnSLTapped
     * from it.
     */
    var uiMessage: DraravoUIMessage = botMessage.uiMessage

    /**
     * Every position in the adapter indexes this array. With cardsItem null the message's views
     * are used, otherwise the card's; either array must be non-null or construction throws.
     */
    var views: Array<DraravoView> = if (cardsItem == null) uiMessage.views!! else cardsItem.views!!
    /**
     * The four progress colours stay null unless the init block finds a QILO view. QiloHolder
     * unwraps them with !!, which is only reached for QILO rows, so the two checks line up.
     */
    var greenColor: Int? = null
    var redColor: Int? = null
    var orangeColor: Int? = null
    var backgroundColor: Int? = null
    /**
     * Resolves the progress colours only when at least one row is of type QILO. The same four
     * values are assigned again for each such row, so two QILO rows cost the same as one.
     */
    init {
        for (i in views.indices) {
            if (views[i].typeEnum == DraravoViewTypeEnum.QILO) {
                greenColor = ContextCompat.getColor(mContext, R.color.progressQiloGreen)
                redColor = ContextCompat.getColor(mContext, R.color.progressQiloRed)
                orangeColor = ContextCompat.getColor(mContext, R.color.progressQiloOrange)
                backgroundColor = ContextCompat.getColor(mContext, R.color.progressBackground)
            }
        }
    }
    /**
     * Callbacks through which rows report taps. Story-line callbacks carry messageIndex rather
     * than the row position. Media callbacks carry the whole message, the tapped view description
     * and an action string ("none", "download" or "cancel").
     */
    interface DraravoAdapterListener {
        fun onButtonClicked(index: Int, text: String, intent: String?, displayType: Int)
        fun onStoryLineSelected(index: Int, slText: String, shouldDeleteMessage: Boolean)
        fun onMentionTapped(tagInfo: TagClickSpan.TagInfo?)
        fun onUrlTapped(url: String?)
        fun onRedirectionTapped(code: Int)
        fun onPositionTapped(index: Int)
        fun onMediaAction(
            message: BotMessage,
            viewObj: DraravoView,
            method: String
        )
        fun onStockTapped(url: String)
        fun onNewsTapped(link: String)
        fun onLinkTapped(position: Int, url: String)
    }

    inner class StrokeHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The inflated stroke layout draws the divider on its own, so there is no data to bind.
         */
        override fun bind(position: Int) {

        }
    }

    inner class SpaceHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * As with strokes, the spacer layout needs no data.
         */
        override fun bind(position: Int) {

        }
    }

    /**
     * Shared by every label type; the look comes from the layout chosen in onCreateViewHolder. The
     * same R.id.label text view gets plain text, HTML or the member list. Icon, redirection and
     * warning views are looked up only when the matching field is set.
     */
    inner class LabelHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val viewObj = views[position]
            val labelObj = viewObj.labelObj
            // With no label data the text is cleared, so a recycled row does not keep the previous
            // message's label.
            if (labelObj == null) {
                itemView.findViewById<TextView>(R.id.label).text = ""
                return
            }

            val text = labelObj.text
            if (text != null) {
                // Only LABEL_HTML rows are parsed as HTML; all other label types show the raw
                // string, tags included.
                if (viewObj.typeEnum == DraravoViewTypeEnum.LABEL_HTML) {
                    val textView = itemView.findViewById<TextView>(R.id.label)
                    val spanned = Html.fromHtml(text)
                    val htmlBuilder = SpannableStringBuilder(spanned)
                    val urls = htmlBuilder.getSpans(0, spanned.length, URLSpan::class.java)
                    // Replace every URL span with a clickable span handled by the app
                    for (span in urls) {
                        Logger.debug("ClickedUrlLoop", span.url)
                        val start = htmlBuilder.getSpanStart(span)
                        val end = htmlBuilder.getSpanEnd(span)
                        val flags = htmlBuilder.getSpanFlags(span)
                        val clickableSpan = LinkClickSpan(this@DraravoDynamicUIAdapter, span)
                        // The new span reuses the old span's start, end and flags, so it covers
                        // the same characters. The old URLSpan is removed after the new one is
                        // set, so a tap reaches only the app's handler. For example, <a
                        // href="x">here</a> leaves "here" with one LinkClickSpan.
                        htmlBuilder.setSpan(clickableSpan, start, end, flags)
                        htmlBuilder.removeSpan(span)
                    }
                    textView.text = htmlBuilder
                    // Without LinkMovementMethod the text view does not send taps to its clickable
                    // spans.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    val textView = itemView.findViewById<TextView>(R.id.label)
                    textView.text = text
                }
            }

            val iconUrl = labelObj.iconUrl
            if (iconUrl != null) {
                // The icon loads only when a URL is present; a recycled row with no icon URL keeps
                // whatever image it had.
                AppUtils.loadUrlImage(itemView.findViewById(R.id.icon), iconUrl)
            }

            // The click goes on the whole redirectionLabelParent container rather than the text,
            // and the code is converted to Int once at bind time, not at tap time.
            labelObj.redirectionCode?.let { redirectionCode ->
                val code = redirectionCode.toInt()
                itemView.findViewById<ConstraintLayout>(R.id.redirectionLabelParent).setOnClickListener {
                    listener.onRedirectionTapped(code)
                }
            }

            // When a member list is present it replaces any text set above. Names are joined with
            // ", " between them but not after the last. For example, members A, B and C give "A,
            // B, C".
            labelObj.meetingMembers?.let { meetingMembers ->
                val finalString = SpannableStringBuilder()
                for (i in meetingMembers.indices) {
                    val member = meetingMembers[i]
                    val name = member.name
                    val jid = member.jid
                    val nameContent = if (i < meetingMembers.size - 1) {
                        name + ", "
                    } else {
                        name
                    }
                    val sSpan = SpannableString(nameContent)

                    // Other members are clickable; the current user is not
                    if (!TextUtils.isEmpty(jid) && !jid!!.contains(myJabberId)) {
                        val clickSpan = TagClickSpan(TagClickSpan.TagInfo(jid, name), listener)
                        sSpan.setSpan(clickSpan, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    finalString.append(sSpan)
                }
                itemView.findViewById<TextView>(R.id.label).apply {
                    this.text = finalString
                }.also {
                    it.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // The warning view is shown for true and hidden for false. A null isOverdue leaves its
            // visibility as the layout or an earlier bind set it.
            labelObj.isOverdue?.let {
                if(it) {
                    itemView.findViewById<TextView>(R.id.labelWarning).apply {
                        visibility = View.VISIBLE
                    }
                } else{
                    itemView.findViewById<TextView>(R.id.labelWarning).apply {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Serves every two- and three-column type. Two-column layouts still go through the same code;
     * col3 is touched only when it is non-null.
     */
    inner class MultiColumnHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val viewObj  = views[position]
            // A multi-column row must carry multiColumnObj; the !! throws if the server omits it.
            val multiColumnObj = viewObj.multiColumnObj!!

            // Rows can share a recycled holder, so the stroke is set to VISIBLE or GONE on every
            // bind rather than only when shown.
            if (multiColumnObj.showStroke) {
                itemView.findViewById<View>(R.id.stroke).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.stroke).visibility = View.GONE
            }

            // Only the _HTML variants parse markup, in legacy mode. col1 and col2 are passed
            // straight to fromHtml, so they are expected to be non-null here.
            if ((viewObj.typeEnum == DraravoViewTypeEnum.TWO_COLUMN_HTML) || (viewObj.typeEnum == DraravoViewTypeEnum.THREE_COLUMN_HTML)) {
                itemView.findViewById<TextView>(R.id.col1Label).apply {
                    text = HtmlCompat.fromHtml(multiColumnObj.col1, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                itemView.findViewById<TextView>(R.id.col2Label).apply {
                    text = HtmlCompat.fromHtml(multiColumnObj.col2, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                val col3 = multiColumnObj.col3
                if(col3 != null){
                    itemView.findViewById<TextView>(R.id.col3Label).apply {
                        text = HtmlCompat.fromHtml(col3, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    }
                }
            } else {
                itemView.findViewById<TextView>(R.id.col1Label).apply {
                    text = multiColumnObj.col1
                }
                itemView.findViewById<TextView>(R.id.col2Label).apply {
                    text = multiColumnObj.col2
                }
                multiColumnObj.col3?.let { col3 ->
                    itemView.findViewById<TextView>(R.id.col3Label).text = col3
                }
            }
        }
    }

    /**
     * Each story-line row sends one JSON request built from the row's intent, value and the
     * message's reply data. The row layout differs only in where its strokes are drawn.
     */
    inner class StoryLineHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            // This local `views` hides the adapter's array of the same name inside this method; it
            // holds a single DraravoView.
            val views = views[position]
            val slItemObj = views.slObj
            if (slItemObj == null) {
                return
            }

            slItemObj.label?.let { label ->
                itemView.findViewById<TextView>(R.id.tvSLItem).apply {
                    text = label
                }
            }

            slItemObj.iconUrl?.let { iconUrl ->
                AppUtils.loadUrlImageWithPlaceholder(itemView.findViewById(R.id.ivSLItem), iconUrl, R.drawable.image_placeholder)
            }

            // The request is built when tapped, not when bound, so it reads the current uiMessage
            // fields at that moment.
            itemView.setOnClickListener {
                val requestSlItem: DraravoRequestStoryLine
                // The intent is wrapped in a parameter map only when non-empty; otherwise the
                // request carries a null map with the same language.
                if (!TextUtils.isEmpty(slItemObj.intent)) {
                    requestSlItem = DraravoRequestStoryLine(DraravoStoryLineParamMap(slItemObj.intent), currentLanguage)
                } else {
                    requestSlItem = DraravoRequestStoryLine(null, currentLanguage)
                }

                // A non-empty replayDataId marks the request as a reply: it copies the id, sets
                // botReplyOriginator to "Yes" and reply to true.
                if (!TextUtils.isEmpty(uiMessage.replayDataId)) {
                    requestSlItem.replayDataId = uiMessage.replayDataId
                    requestSlItem.botReplyOriginator = "Yes"
                    requestSlItem.reply = true
                }

                // A story-line item must have a value; a null value throws here at tap time.
                requestSlItem.text = slItemObj.value!!
                requestSlItem.jabberId = myJabberId

                val slText = Gson().toJson(requestSlItem)
                // The request is sent as Gson JSON with messageIndex, not the row position, and
                // the message's flag for deleting itself after a story-line tap.
                listener.onStoryLineSelected(messageIndex, slText, uiMessage.shouldDeleteOnSLTapped)
            }
        }
    }

    /**
     * Shows a thumbnail or the downloaded file, plus an overlay icon for play, gif, download or
     * cancel. The overlay choice depends on botMessage's download state and fileStatus, which are
     * shared by every media row of this message.
     */
    inner class MediaHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * viewObj and action are set in bind and read when tapped, so a tap reports what the
         * holder holds at that moment.
         */
        lateinit var viewObj: DraravoView
        var action: String = "none"

        override fun bind(position: Int) {
            viewObj = views[position]
            // Reset on each bind so a recycled holder does not keep a "download" or "cancel"
            // action from an earlier row.
            action = "none"
            val mediaObj = viewObj.mediaObj
            if (mediaObj == null) {
                itemView.findViewById<ImageView>(R.id.ivDraravoIVG).setImageDrawable(null)
                return
            }

            // Overlay and progress start hidden. Only the branches below turn them on, so a status
            // that matches no branch leaves them hidden.
            itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.GONE
            itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).visibility = View.GONE

            // Null URLs become "" so the string checks below need no null handling.
            var thumbUrl: String? = mediaObj.thumbUrl
            if(thumbUrl == null ) {
                thumbUrl = ""
            }

            var ext: String = "";

            var url: String? = mediaObj.url

            if(url == null) {
                url = ""
            }

            // ext keeps the dot and everything after the last dot in the url. "clip.mp4" gives
            // ".mp4", and a url with no dot leaves it empty.
            val point = url.lastIndexOf(".");
            if(point != -1) {
                ext = url.substring(point);
            }

            // The downloaded file is tried first. If loading it throws, the thumbnail URL is used
            // instead, but only when it is non-empty and passes isValidUrl.
            if(botMessage.isFileDownloaded()) {
                try {
                    AppUtils.loadFileImageTouch(itemView.findViewById<ImageView>(R.id.ivDraravoIVG), File(botMessage.getDownloadedFilePath()))
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(thumbUrl) && AppUtils.isValidUrl(thumbUrl)) {
                        AppUtils.loadUrlImageTouch(
                            itemView.findViewById<ImageView>(R.id.ivDraravoIVG),
                            thumbUrl
                        )
                    }
                }
            }
            else {
                if (!TextUtils.isEmpty(thumbUrl) && AppUtils.isValidUrl(thumbUrl)) {
                    AppUtils.loadUrlImageTouch(
                        itemView.findViewById<ImageView>(R.id.ivDraravoIVG),
                        thumbUrl
                    )
                }
            }

            // For downloaded files the overlay icon comes from the file type worked out from ext.
            // Every other type hides the overlay.
            if (botMessage.isFileDownloaded()) {
                // File type ordinals: 2 is video, 3 is gif
                when (FileUtil.getFileType(ext).ordinal) {
                    2 -> {
                        itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).setImageResource(R.drawable.ic_play_icon)
                    }

                    3 -> {
                        itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).setImageResource(R.drawable.ic_gif)
                    }

                    else -> {
                        itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.GONE
                    }
                }

            } else {
                // When not downloaded, VIDEO_STREAM always shows a play icon and
                // IMAGE_PREVIEW_ONLY never shows an overlay. Neither sets action, so both send
                // "none".
                if (mediaObj.mediaTypeEnum == JMediaTypeEnum.VIDEO_STREAM) {
                    itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).setImageResource(R.drawable.ic_play_icon)
                } else if (mediaObj.mediaTypeEnum == JMediaTypeEnum.IMAGE_PREVIEW_ONLY) {
                    itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.GONE
                }
                else {
                    // Other media lets fileStatus choose the overlay. A null status or any status
                    // other than NONE or IN_PROGRESS leaves the overlay hidden and action "none".
                    botMessage.fileStatus?.let {
                        when (it) {
                            FileStatus.NONE -> {
                                itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.VISIBLE
                                action = "download"
                                itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).visibility = View.GONE
                                itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.VISIBLE
                                itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).setImageResource(R.drawable.ic_download)
                            }

                            FileStatus.IN_PROGRESS -> {
                                itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).visibility = View.VISIBLE
                                action = "cancel"
                                itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).visibility = View.VISIBLE
                                itemView.findViewById<ImageView>(R.id.ivIVGActionIcon).setImageResource(R.drawable.ic_media_cancel)
                                itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).visibility = View.VISIBLE
                                val per: Int = botMessage.progressPercentage
                                // Values of 1 or below show an indeterminate spinner at 0, since
                                // no real progress is known yet. For example, 0 or 1 spins, while
                                // 45 draws a determinate ring at 45.
                                if (per <= 1) {
                                    itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).setProgress(0f)
                                    itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).setIndeterminate(true)
                                } else {
                                    itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).setProgress(per.toFloat())
                                    itemView.findViewById<CircularProgressBar>(R.id.progressBarIVG).setIndeterminate(false)
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

            // The overlay and the image send the same callback. Tapping either gives the listener
            // the action chosen above, for example "download" for an undownloaded file.
            itemView.findViewById<RelativeLayout>(R.id.layoutIVGActionAndProgress).setOnClickListener {
                sendMediaAction(this)
            }

            itemView.findViewById<ImageView>(R.id.ivDraravoIVG).setOnClickListener {
                sendMediaAction(this)
            }
        }

        /**
         * Reads viewObj from the holder passed in and action from this holder; bind passes `this`,
         * so the two are the same holder.
         */
        private fun sendMediaAction(holder: MediaHolder) {
            listener.onMediaAction(botMessage, holder.viewObj, this.action)
        }
    }

    /**
     * Hosts a nested RecyclerView of buttons whose layout manager and adapter are replaced on each
     * bind.
     */
    inner class ButtonsHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val viewObj = views[position]
            if (viewObj.buttonsObj == null) {
                // Detaching the adapter keeps a recycled row from still showing another message's
                // buttons.
                itemView.findViewById<RecyclerView>(R.id.rvInner).adapter = null
                return
            }

            val buttonsObj = viewObj.buttonsObj!!
            val buttons = buttonsObj.buttons
            if (buttons == null || buttons.isEmpty()) {
                itemView.findViewById<RecyclerView>(R.id.rvInner).adapter = null
                return
            }

            // Nested scrolling is off so the inner list does not take scroll gestures from the
            // chat list.
            itemView.findViewById<RecyclerView>(R.id.rvInner).isNestedScrollingEnabled = false

            // Layout ordinals: 0 is horizontal, 1 is vertical
            when (buttonsObj.layoutEnum.ordinal) {
                0 -> {
                    // Horizontal buttons go in one flex row with no wrapping, aligned to the
                    // start.
                    val layoutManager = FlexboxLayoutManager(mContext)
                    layoutManager.flexWrap = FlexWrap.NOWRAP
                    layoutManager.flexDirection = FlexDirection.ROW
                    layoutManager.alignItems = AlignItems.FLEX_START
                    itemView.findViewById<RecyclerView>(R.id.rvInner).layoutManager = layoutManager
                    DraravoButtonType.DEFAULT
                }
                1 -> {
                    val layoutManager = LinearLayoutManager(mContext)
                    itemView.findViewById<RecyclerView>(R.id.rvInner).layoutManager = layoutManager
                    DraravoButtonType.FULL_LENGTH
                }
            }

            // The button adapter receives the buttons, the chat action listener, the display type
            // and replayDataId, so button taps go to btnActionListener rather than to the
            // adapter's listener.
            val adapter = DraravoButtonAdapter(
                buttonsObj.buttons!!,
                btnActionListener,
                buttonsObj.displayTypeEnum,
                uiMessage.replayDataId
            )

            itemView.findViewById<RecyclerView>(R.id.rvInner).adapter = adapter
        }
    }

    /**
     * Shows a progress ring, title, description, one element line and a vertical list of buttons.
     * The ring colour comes from colours resolved in the init block.
     */
    inner class QiloHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val viewObj = views[position]
            val qiloObj:DraravoQiloItem? = viewObj.qiloObj

            if (qiloObj != null) {

                // A percentage of exactly -1f hides the progress layout; any other value is drawn
                // on the ring.
                if(qiloObj.percentage == -1f) {
                    itemView.findViewById<ConstraintLayout>(R.id.layoutProgress).visibility = View.GONE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.layoutProgress).visibility = View.VISIBLE
                    itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo).progress = qiloObj.percentage
                }

                // The percentage is cut to an integer, not rounded. For example, 72.9 shows "72%".
                itemView.findViewById<TextView>(R.id.tvDraravoQiloProgress).text = "${qiloObj.percentage.toInt()}%"

                // The match is exact and case-sensitive. "green" or null falls to else and uses
                // the background colour.
                when (qiloObj.color) {
                    "GREEN" -> itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo).setForegroundStrokeColor(greenColor!!)
                    "RED" -> itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo).setForegroundStrokeColor(redColor!!)
                    "ORANGE" -> itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo).setForegroundStrokeColor(orangeColor!!)
                    else -> itemView.findViewById<CircularProgressBar>(R.id.cpbDraravoQilo).setForegroundStrokeColor(backgroundColor!!)
                }

                itemView.findViewById<TextView>(R.id.tvQiloTitle).text = qiloObj.title
                itemView.findViewById<TextView>(R.id.tvQiloDescription).text = qiloObj.description
                itemView.findViewById<TextView>(R.id.tvQiloElement1).text = qiloObj.element

                // A missing button list becomes an empty list, so the inner RecyclerView is always
                // given an adapter. Here the display type is fixed instead of coming from the
                // server.
                val buttonsList: ArrayList<DraravoButton> = if (qiloObj.buttonsList != null) {
                    qiloObj.buttonsList!!
                } else {
                    ArrayList<DraravoButton>()
                }

                itemView.findViewById<RecyclerView>(R.id.rvQiloItemButtons).isNestedScrollingEnabled = false

                itemView.findViewById<RecyclerView>(R.id.rvQiloItemButtons).layoutManager = LinearLayoutManager(mContext)
                itemView.findViewById<RecyclerView>(R.id.rvQiloItemButtons).adapter = DraravoButtonAdapter(buttonsList, btnActionListener, DraravoButtonDisplayTypeEnum.FULL_WHTE_BG_NO_BORDER)
            }
        }
    }

    /**
     * Shows name, last price, change, direction and update time; tapping the row sends the stock
     * URL.
     */
    inner class StockHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Looked up once when the holder is created and reused on each bind.
         */
        val changeText = itemView.findViewById<TextView>(R.id.tvChange)
        @SuppressLint("SetTextI18n")
        override fun bind(position: Int) {
            val viewObj = views[position]
            val stockItem = viewObj.stockObj

            if (stockItem != null) {
                itemView.findViewById<TextView>(R.id.tvTitle).apply {
                    text = stockItem.title
                }
                itemView.findViewById<TextView>(R.id.tvLastPrice).apply {
                    text = stockItem.lastPrice
                }

                // Change and percentage are shown as given. For example, change "2.5" and
                // percentageChange "1.2" give "2.5 (1.2%)".
                changeText.text = "${stockItem.change} (${stockItem.percentageChange}%)"

                // Only "-1" and "1" set the arrow and colour. Any other value leaves the drawable
                // and colour from the layout or from an earlier bind of this holder.
                when {
                    stockItem.directionOfArrow == "-1" -> {
                        changeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stock_down,0,0,0)
                        changeText.setTextColor(ContextCompat.getColor(this@DraravoDynamicUIAdapter.mContext, R.color.stock_red))
                    }
                    stockItem.directionOfArrow == "1" -> {
                        changeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stock_up,0,0,0)
                        changeText.setTextColor(ContextCompat.getColor(this@DraravoDynamicUIAdapter.mContext, R.color.stock_green))
                    }
                }

                itemView.findViewById<TextView>(R.id.tvLastUpdated).apply {
                    text = "Last updated on ${stockItem.lastUpdated}"
                }

                itemView.setOnClickListener {
                    listener.onStockTapped(stockItem.url)
                }
            }
        }
    }

    /**
     * Only the headline text is tappable, not the whole row; the tap sends the news link to the
     * listener.
     */
    inner class NewsHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val viewObj = views[position]
            val newsItem = viewObj.newsItem

            if (newsItem != null){
                itemView.findViewById<TextView>(R.id.tvHeadLines).apply {
                    text = newsItem.headLine
                }
                itemView.findViewById<TextView>(R.id.tvHeadLines).setOnClickListener {
                    listener.onNewsTapped(newsItem.link)
                }
            }
        }

    }

    /**
     * Builds a one-line summary and a date range. The status text is coloured by its value.
     */
    inner class LeaveHistoryHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val viewObj = views[position]
            val leaveHistoryObj = viewObj.leaveHistoryObj

            if (leaveHistoryObj != null) {
                var leaveType = leaveHistoryObj.leaveType
                var leaveReason = leaveHistoryObj.leaveReason
                var leaveDuration = leaveHistoryObj.leaveDuration
                val startDate = leaveHistoryObj.startDate
                val endDate = leaveHistoryObj.endDate
                var leaveStatus = leaveHistoryObj.status

                if (leaveType == null) leaveType = ""
                if (leaveReason == null) leaveReason = ""
                if (leaveDuration == null) leaveDuration = ""
                // The exact string "1.0" picks the singular. For example, "1.0" gives "1.0 day",
                // while "1" or "2.0" give "1 days" and "2.0 days".
                val res = if (leaveDuration.equals("1.0")) " day" else " days"

                // Null parts show as empty strings, so the separators always appear. For example:
                // "Sick | Fever | 2.0 days", or " |  | 1.0 day" when type and reason are missing.
                val finalText = leaveType + " | " + leaveReason + " | " + leaveDuration + res

                itemView.findViewById<TextView>(R.id.tvLeaveDetails).apply { text = finalText }

                itemView.findViewById<TextView>(R.id.tvLeaveDate).apply {
                    // A missing date shows as "-". For example, "- to 2" when only the end date is
                    // known.
                    text = "${startDate ?: "-"} to ${endDate ?: "-"}"
                }

                if (leaveStatus == null) leaveStatus = ""

                // The comparisons ignore case. "rejected" or "withdraw" get one colour, "pending"
                // a second, and any other value, empty included, the third.
                if (leaveStatus.equals("rejected", true) || leaveStatus.equals("withdraw", true)) {
                    itemView.findViewById<TextView>(R.id.tvLeaveStatus).apply { setTextColor(Color.parseColor("#dd1313")) }
                } else if (leaveStatus.equals("pending", true)) {
                    itemView.findViewById<TextView>(R.id.tvLeaveStatus).apply { setTextColor(Color.parseColor("#fb7220")) }
                } else {
                    itemView.findViewById<TextView>(R.id.tvLeaveStatus).apply { setTextColor(Color.parseColor("#53cc0a")) }
                }

                itemView.findViewById<TextView>(R.id.tvLeaveStatus).apply { text = leaveStatus }


            }
        }
    }

    /**
     * maxVisibleItems of 0 or below means no limit. Otherwise a collapsed message shows at most
     * that many rows and an expanded one shows all. For example, 10 views with a limit of 3 show 3
     * rows collapsed and 10 expanded.
     */
    override fun getItemCount(): Int {
        return if (maxVisibleItems <= 0) views.size else (if(botMessage.isExpanded) views.size else Math.min(maxVisibleItems, views.size))
    }

    override fun getItemViewType(position: Int): Int {
        // The raw integer type is passed through, and onCreateViewHolder maps it back with getEnum
        // and range checks.
        return views[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder is cast to BaseViewHolder so its own bind can read views[position].
        val bHolder: BaseViewHolder = holder as BaseViewHolder
        bHolder.bind(position)
    }

    /**
     * Chooses layout and holder from the view type. Exact enum checks for strokes and spacing run
     * before the 1..29 range, so they win over the label range if their values fall inside it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        val holder: BaseViewHolder
        val enum = DraravoViewTypeEnum.getEnum(viewType)
        if(enum == DraravoViewTypeEnum.STROKE) {
            val v: View = inflater.inflate(R.layout.j_dyn_stroke, parent, false)
            holder = StrokeHolder(v)
        } else if(enum == DraravoViewTypeEnum.STROKE_NO_HORIZONTAL_MARGINS) {
            val v: View = inflater.inflate(R.layout.j_dyn_stroke_no_horizontal_margin, parent, false)
            holder = StrokeHolder(v)
        } else if(enum == DraravoViewTypeEnum.STROKE_NO_MARGINS) {
            val v: View = inflater.inflate(R.layout.j_dyn_stroke_no_margin, parent, false)
            holder = StrokeHolder(v)
        } else if(enum == DraravoViewTypeEnum.SPACE_5_PTS) {
            val v: View = inflater.inflate(R.layout.j_dyn_space_5_pts, parent, false)
            holder = SpaceHolder(v)
        } else if(viewType in 1..29) {
            // Every type in 1..29 becomes a LabelHolder. Types without their own entry here get
            // the default label layout.
            val v = when (enum) {
                DraravoViewTypeEnum.LABEL_FADED -> inflater.inflate(R.layout.j_dynamic_label_faded, parent, false)
                DraravoViewTypeEnum.LABEL_EMPHASIZED -> inflater.inflate(R.layout.j_dynamic_label_emphasized, parent, false)
                DraravoViewTypeEnum.LABEL_BOLD -> inflater.inflate(R.layout.j_dynamic_label_bold, parent, false)
                DraravoViewTypeEnum.LABEL_SEMI_BOLD -> inflater.inflate(R.layout.j_dynamic_label_semibold, parent, false)
                DraravoViewTypeEnum.LABEL_REDIRECTION -> inflater.inflate(R.layout.j_dynamic_label_redirection, parent, false)
                DraravoViewTypeEnum.LABEL_ICON -> inflater.inflate(R.layout.j_dynamic_label_icon, parent, false)
                DraravoViewTypeEnum.LABEL_CALENDAR -> inflater.inflate(R.layout.j_dynamic_label_calendar, parent, false)
                DraravoViewTypeEnum.LABEL_LOCATION -> inflater.inflate(R.layout.j_dynamic_label_location, parent, false)
                DraravoViewTypeEnum.LABEL_MEMBERS -> inflater.inflate(R.layout.j_dynamic_label_members, parent, false)
                DraravoViewTypeEnum.LABEL_QUOTE -> inflater.inflate(R.layout.j_dynamic_label_quote, parent, false)
                DraravoViewTypeEnum.LABEL_CALENDAR_WARNING -> inflater.inflate(R.layout.j_dynamic_label_calendar_warning, parent, false)
                DraravoViewTypeEnum.LABEL_ICON_BOLD -> inflater.inflate(R.layout.j_dynamic_label_icon_bold, parent, false)
                DraravoViewTypeEnum.LABEL_BLUE -> inflater.inflate(R.layout.j_dynamic_label_blue, parent, false)
                DraravoViewTypeEnum.LABEL_MAGENTA -> inflater.inflate(R.layout.j_dynamic_label_magenta, parent, false)
                DraravoViewTypeEnum.LABEL_PURPLE -> inflater.inflate(R.layout.j_dynamic_label_purple, parent, false)
                DraravoViewTypeEnum.LABEL_SKY_BLUE -> inflater.inflate(R.layout.j_dynamic_label_sky_blue, parent, false)
                DraravoViewTypeEnum.LABEL_DARK_PURPLE -> inflater.inflate(R.layout.j_dynamic_label_dark_purple, parent, false)
                DraravoViewTypeEnum.LABEL_ORANGE -> inflater.inflate(R.layout.j_dynamic_label_orange, parent, false)
                DraravoViewTypeEnum.LABEL_RED -> inflater.inflate(R.layout.j_dynamic_label_red, parent, false)
                DraravoViewTypeEnum.LABEL_HOT_PINK -> inflater.inflate(R.layout.j_dynamic_label_hot_pink, parent, false)
                DraravoViewTypeEnum.LABEL_LIGHT_GREEN -> inflater.inflate(R.layout.j_dynamic_label_light_green, parent, false)
                DraravoViewTypeEnum.LABEL_GREEN -> inflater.inflate(R.layout.j_dynamic_label_green, parent, false)

                else -> inflater.inflate(R.layout.j_dynamic_label_default, parent, false)
            }
            holder = LabelHolder(v)
        } else if(viewType in 30..39) {
            // Every type in 30..39 becomes a MultiColumnHolder. The HTML variants share the plain
            // layouts, and unmatched types fall back to the two-column layout.
            val v = when(enum) {
                DraravoViewTypeEnum.TWO_COLUMN_BOLD -> inflater.inflate(R.layout.j_dynamic_two_col_bold, parent, false)
                DraravoViewTypeEnum.TWO_COLUMN_BOLD_CL1 -> inflater.inflate(R.layout.j_dynamic_two_col_bold_cl1, parent, false)
                DraravoViewTypeEnum.TWO_COLUMN_BOLD_CL2 -> inflater.inflate(R.layout.j_dynamic_two_col_bold_cl2, parent, false)
                DraravoViewTypeEnum.THREE_COLUMN_BOLD -> inflater.inflate(R.layout.j_dynamic_three_col_bold, parent, false)
                DraravoViewTypeEnum.THREE_COLUMN_BOLD_CL1 -> inflater.inflate(R.layout.j_dynamic_three_col_bold_cl1, parent, false)
                DraravoViewTypeEnum.THREE_COLUMN_BOLD_CL2_CL3 -> inflater.inflate(R.layout.j_dynamic_three_col_bold_cl2_cl3, parent, false)
                DraravoViewTypeEnum.TWO_COLUMN, DraravoViewTypeEnum.TWO_COLUMN_HTML -> inflater.inflate(R.layout.j_dynamic_two_col_default, parent, false)
                DraravoViewTypeEnum.THREE_COLUMN, DraravoViewTypeEnum.THREE_COLUMN_HTML -> inflater.inflate(R.layout.j_dynamic_three_col_default, parent, false)
                else -> inflater.inflate(R.layout.j_dynamic_two_col_default, parent, false)
            }

            holder = MultiColumnHolder(v)
        } else if(enum == DraravoViewTypeEnum.BUTTONS) {
            val v: View = inflater.inflate(R.layout.j_dynamic_inner_recycler_view, parent, false)
            holder = ButtonsHolder(v)
        } else if (enum == DraravoViewTypeEnum.LEAVE_HISTORY) {
            val v: View = inflater.inflate(R.layout.j_dynamic_leave_history, parent, false)
            holder = LeaveHistoryHolder(v)
        } else if(enum == DraravoViewTypeEnum.MEDIA) {
            val v: View = inflater.inflate(R.layout.j_dynamic_img_video_gif, parent, false)
            holder = MediaHolder(v)
        } else if(enum == DraravoViewTypeEnum.QILO) {
            val v: View = inflater.inflate(R.layout.j_dynamic_qilo, parent, false)
            holder = QiloHolder(v)
        } else if(viewType in 55..57) {
            // Every type in 55..57 becomes a StoryLineHolder. Only the stroke placement differs
            // between these layouts.
            val v = when(enum) {
                DraravoViewTypeEnum.SL_ITEM_TOP_STROKE -> inflater.inflate(R.layout.j_dynamic_sl_top_stroke_item, parent, false)
                DraravoViewTypeEnum.SL_ITEM_BOTTOM_STROKE -> inflater.inflate(R.layout.j_dynamic_sl_bottom_stroke_item, parent, false)
                DraravoViewTypeEnum.SL_ITEM_TOP_BOTTOM_STROKE -> inflater.inflate(R.layout.j_dynamic_sl_top_bottom_stroke_item, parent, false)
                else -> inflater.inflate(R.layout.j_dynamic_sl_item, parent, false)
            }
            holder = StoryLineHolder(v)
        } else if (enum == DraravoViewTypeEnum.STOCK_MARKET_STATUS) {
            val v: View = inflater.inflate(R.layout.j_dynamic_stock_market_item, parent, false)
            holder = StockHolder(v)
        } else if (enum == DraravoViewTypeEnum.NEWS) {
            val v: View = inflater.inflate(R.layout.j_dynamic_news_item, parent, false)
            holder = NewsHolder(v)
        } else {
            // Any type not matched above gets an empty layout in a ConcreteViewHolder, so unknown
            // server types take up a row instead of failing here.
            val v: View = inflater.inflate(R.layout.item_empty, parent, false)
            holder = ConcreteViewHolder(v)
        }
        return holder
    }
}
