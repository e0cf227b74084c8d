/*
 * Shows the cards of one bot message in a RecyclerView and picks each card's layout from its type
 * and width. getItemViewType turns a card into a view-type code. onCreateViewHolder turns that
 * code into a layout and one of three holders, and onBindViewHolder calls the holder's bind with
 * the position. Plain and top-image cards fill a nested vertical list through a new
 * DraravoDynamicUIAdapter on each bind. Wish cards switch between a downloaded and a pending state
 * using the message's download and submission flags. All holders read the cards array and bot
 * message captured at construction.
 */
package app.draravo.dynamiccards

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.listeners.TagClickSpan
import app.search.BaseViewHolder
import app.ui.listener.ChatActionListener
import app.util.AppUtils
import app.util.FilePaths
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JWish
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoDynamicCardsItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoDynamicCardsTypeEnum
import java.io.File

/**
 * messageIndex identifies the whole bot message and is passed to wish-card callbacks, while each
 * card's own index is its adapter position.
 */
class DynamicCardsAdapter(
    private val mContext: Context,
    private val botMessage: BotMessage,
    private val messageIndex: Int,
    private val myJabberId: String,
    private val listener: DraravoDynamicUIAdapter.DraravoAdapterListener,
    private val btnActionListener: ChatActionListener,
    private val currentLanguage: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val uiMessage: DraravoUIMessage = botMessage.uiMessage
    /**
     * Constructing the adapter throws if the message carries no card list; an empty array simply
     * gives zero items.
     */
    private val cards: Array<DraravoDynamicCardsItem> = uiMessage.cardsList!!


    // view types
    private val VIEW_TYPE_SMALL = 0x01
    private val VIEW_TYPE_MEDIUM = 0x02
    private val VIEW_TYPE_LARGE = 0x03
    private val VIEW_TYPE_TOP_IMAGE_4 = 0x04
    private val VIEW_TYPE_TOP_IMAGE_5 = 0x05
    /**
     * This code is 0x06, not 7: the codes run 1 to 3 for plain cards and 4 to 6 for top-image
     * cards, and onCreateViewHolder relies on these contiguous ranges.
     */
    private val VIEW_TYPE_TOP_IMAGE_7 = 0x06
    private val VIEW_TYPE_WISH = 0x07


    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * For example, a DEFAULT card of width 0.3f gives VIEW_TYPE_SMALL, while width 0.5f falls
     * through to VIEW_TYPE_LARGE; unlisted types become VIEW_TYPE_MEDIUM.
     */
    override fun getItemViewType(position: Int): Int {
        val item = cards[position]
        return when (item.typeEnum) {
            DraravoDynamicCardsTypeEnum.DEFAULT -> {

                // Widths are compared with exact float equality, so only a value equal to the
                // float 0.3f or 0.7f picks the small or medium layout.
                if (item.width == 0.3f) {
                    VIEW_TYPE_SMALL
                } else if (item.width == 0.7f) {
                    VIEW_TYPE_MEDIUM
                } else {
                    VIEW_TYPE_LARGE
                }
            }

            // A top-image card of width 0.4f or 0.5f gets its own layout; every other width,
            // including 0.7f, uses the 7 layout.
            DraravoDynamicCardsTypeEnum.DEFAULT_TOP_IMAGE -> {
                if (item.width == 0.4f) {
                    VIEW_TYPE_TOP_IMAGE_4
                } else if (item.width == 0.5f) {
                    VIEW_TYPE_TOP_IMAGE_5
                } else {
                    VIEW_TYPE_TOP_IMAGE_7
                }

            }
            DraravoDynamicCardsTypeEnum.WISH -> {
                VIEW_TYPE_WISH
            }
            else -> {
                VIEW_TYPE_MEDIUM
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder subclasses.
        val baseViewHolder: BaseViewHolder = holder as BaseViewHolder
        baseViewHolder.bind(position)
    }


    /**
     * Renders a plain card by handing the card at this position to a fresh
     * DraravoDynamicUIAdapter, which lays out the card's contents in the inner vertical list.
     */
    inner class CardHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {

            val draravoDynamicUIAdapter = DraravoDynamicUIAdapter(
                mContext,
                botMessage,
                position,
                myJabberId,
                listener,
                btnActionListener,
                0,
                cards[position],
                currentLanguage
            )

            itemView.findViewById<RecyclerView>(R.id.rvDynamic).layoutManager =
                LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            itemView.findViewById<RecyclerView>(R.id.rvDynamic).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.rvDynamic).adapter =
                draravoDynamicUIAdapter
        }
    }

    /**
     * Builds the same inner list as CardHolder, with the card's image loaded above it; a null
     * image URL is passed as an empty string.
     */
    inner class TopImageCardHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val item = cards[position]
            val imageUrl: String? = item.imageUrl
            AppUtils.loadUrlImageWithPlaceholder(
                itemView.findViewById<ImageView>(R.id.imageView),
                imageUrl ?: "",
                R.drawable.image_placeholder
            )

            val draravoDynamicUIAdapter = DraravoDynamicUIAdapter(
                mContext,
                botMessage,
                position,
                myJabberId,
                listener,
                btnActionListener,
                0,
                item,
                currentLanguage
            )
            itemView.findViewById<RecyclerView>(R.id.rvDynamic).layoutManager =
                LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            itemView.findViewById<RecyclerView>(R.id.rvDynamic).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.rvDynamic).adapter =
                draravoDynamicUIAdapter

        }
    }


    inner class WishCardHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            // Throws if a WISH card has no wish object.
            val data: JWish = cards[position].wishObj!!
            val imageUrl = data.cardImageUrl
            var imageName = data.cardImageName
            val userJabberId = data.userJid
            // Everything from the last '.' in the URL is added to the image name. For example,
            // URL "img.png" with name "card" gives "card.png". With no dot, the name is used
            // unchanged.
            val indexOf = imageUrl.lastIndexOf(".")

            if (indexOf > -1) {
                val extension = imageUrl.substring(indexOf)
                imageName = imageName + extension
            }
            AppUtils.loadUrlImageWithPlaceholder(
                itemView.findViewById<ImageView>(R.id.imgProfile),
                data.userImageUrl,
                R.drawable.image_placeholder
            )
            itemView.findViewById<TextView>(R.id.tvName).text = data.name
            // Reports the message index, the image URL, the wished user's ID and the card
            // position; the button states set below decide whether the button is enabled.
            itemView.findViewById<TextView>(R.id.btnWish).setOnClickListener {
                listener.onButtonClicked(messageIndex, imageUrl, userJabberId, position)

            }
            // TextUtils.isEmpty also treats null as empty, so a missing form string becomes empty
            // and no card counts as submitted.
            val submitted: String = if (!TextUtils.isEmpty(botMessage.submittedFormStr)) {
                botMessage.submittedFormStr
            } else {
                ""
            }
            // In the downloaded state, the image comes from the local file basePath/imageName
            // built above. The disabled overlay and download icon are hidden, and the button is
            // enabled unless this card was already wished.
            if (botMessage.isFileDownloaded()) {
                val filePath: String = "${FilePaths.basePath}${File.separator}$imageName"
                AppUtils.loadImageFileTouch(
                    itemView.findViewById<ImageView>(R.id.image),
                    File(filePath)
                )
                itemView.findViewById<ImageView>(R.id.ivDraravoWishDisabled).visibility =
                    View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivDraravoWishDownload).visibility = View.GONE
                // A card counts as wished when the submitted string contains '_' plus its
                // position; for example, position 2 with submitted text "card_2" shows the wished
                // label, disabled at half opacity.
                if (botMessage.isSubmitted() && submitted.contains("_$position")) {
                    itemView.findViewById<TextView>(R.id.btnWish).text = mContext.getString(
                        R.string.wished
                    )
                    itemView.findViewById<TextView>(R.id.btnWish).isEnabled = false
                    itemView.findViewById<TextView>(R.id.btnWish).alpha = 0.5f
                } else {
                    itemView.findViewById<TextView>(R.id.btnWish).text = mContext.getString(
                        R.string.wish
                    )
                    itemView.findViewById<TextView>(R.id.btnWish).isEnabled = true
                    itemView.findViewById<TextView>(R.id.btnWish).alpha = 1f
                }
                // The tags store the user ID, card position and image URL on the button view
                // itself, so code that holds only the view can read them.
                itemView.findViewById<TextView>(R.id.btnWish)
                    .setTag(R.string.tag_item, TagClickSpan.TagInfo(userJabberId, null))
                itemView.findViewById<TextView>(R.id.btnWish).setTag(
                    R.string.jine_card_position,
                    position
                )
                itemView.findViewById<TextView>(R.id.btnWish).setTag(
                    R.string.draravo_wish_card_image_url,
                    imageUrl
                )
            } else {
                // In the pending state, the button is disabled at half opacity in both branches
                // and only its label differs, so wishing waits until the image is downloaded.
                if (botMessage.isSubmitted() && submitted.contains("_$position")) {
                    itemView.findViewById<TextView>(R.id.btnWish).text = mContext.getString(
                        R.string.wished
                    )
                    itemView.findViewById<TextView>(R.id.btnWish).isEnabled = false
                    itemView.findViewById<TextView>(R.id.btnWish).alpha = 0.5f
                } else {
                    itemView.findViewById<TextView>(R.id.btnWish).text = mContext.getString(
                        R.string.wish
                    )
                    itemView.findViewById<TextView>(R.id.btnWish).isEnabled = false
                    itemView.findViewById<TextView>(R.id.btnWish).alpha = 0.5f
                }
                // Shows the image straight from its URL while the local copy is missing.
                AppUtils.loadImageUri(
                    itemView.findViewById<ImageView>(R.id.imageView),
                    Uri.parse(imageUrl)
                )
                itemView.findViewById<ImageView>(R.id.ivDraravoWishDisabled).visibility =
                    View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivDraravoWishDownload).visibility =
                    View.VISIBLE
                // While a download runs, the progress bar replaces the download icon.
                if ((botMessage.isDownloadInProgress)) {
                    itemView.findViewById<ImageView>(R.id.ivDraravoWishDownload).visibility =
                        View.GONE
                    itemView.findViewById<ProgressBar>(R.id.progressBarDraravoWish).visibility =
                        View.VISIBLE
                }
            }
            // Tapping the download icon hides it and passes the message index and image URL to
            // listener.onLinkTapped.
            itemView.findViewById<ImageView>(R.id.ivDraravoWishDownload).setOnClickListener {
                itemView.findViewById<ProgressBar>(R.id.progressBarDraravoWish)
                    .visibility

                itemView.findViewById<ImageView>(R.id.ivDraravoWishDownload).visibility =
                    View.GONE
                listener.onLinkTapped(messageIndex, imageUrl)
            }

        }

    }


    /**
     * Codes 1 to 3 build CardHolder with the 3, 4 or 7 plain layout, codes 4 to 6 build
     * TopImageCardHolder, and code 7 builds WishCardHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // default big, medium and small cards
        var layoutId = R.layout.j_dyn_card_7
        var viewHolder: BaseViewHolder


        if (VIEW_TYPE_SMALL <= viewType && viewType <= VIEW_TYPE_LARGE) {
            if (viewType == VIEW_TYPE_SMALL) layoutId = R.layout.j_dyn_card_3
            else if (viewType == VIEW_TYPE_MEDIUM) layoutId = R.layout.j_dyn_card_4
            viewHolder = CardHolder(layoutInflater.inflate(layoutId, parent, false))
            // top image cards
        } else if (VIEW_TYPE_TOP_IMAGE_4 <= viewType && viewType <= VIEW_TYPE_TOP_IMAGE_7) {

            layoutId = if (viewType == VIEW_TYPE_TOP_IMAGE_4) {
                R.layout.j_dyn_card_4_top_image
            } else if (viewType == VIEW_TYPE_TOP_IMAGE_5) {
                R.layout.j_dyn_card_5_top_image
            } else {
                R.layout.j_dyn_card_7_top_image
            }
            viewHolder = TopImageCardHolder(layoutInflater.inflate(layoutId, parent, false))
        } else if (viewType == VIEW_TYPE_WISH) {
            layoutId = R.layout.j_wish_card
            viewHolder = WishCardHolder(layoutInflater.inflate(layoutId, parent, false))
        } else {
            // An unrecognised view type still gets a plain card with the default large layout.
            viewHolder = CardHolder(layoutInflater.inflate(layoutId, parent, false))
        }


        return viewHolder
    }


}
