/*
 * Lists the conversations tagged with a hashtag, each shown with its count, and opens the chosen
 * one. setupSession reads the hashtag from the intent and finishes at once when it is missing or
 * empty. Otherwise it subscribes the presenter to getFilteredKeywordCounts for that tag, passed
 * through IdentityListMapper and ContactLookupMapper. onSessionReady builds that presenter with
 * this activity as its view. onContactCounts receives the rows, keeps them for clicks and installs
 * a new adapter, and a tap on a row comes back through ItemClickListener to onItemClicked, which
 * opens the conversation for that row's jid.
 */
package com.norsalor.altmessenger.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import app.search.BaseViewHolder
import app.search.presenter.ContactPresenter
import app.search.presenter.ContactSubscriber
import app.search.presenter.ContactLookupMapper
import app.search.presenter.IdentityListMapper
import app.search.chatsearch.ContactCountCallback
import app.ui.listener.ItemClickListener
import app.util.AppUtils

class HashConversationsActivity : BaseActivity(), ContactCountCallback, ItemClickListener{

    /**
     * Read from "param_hash"; used as the toolbar title and the query, and passed along when a
     * conversation is opened.
     */
    private lateinit var hashTag: String
    /**
     * This activity, used to inflate rows and to build the intent for an opened conversation.
     */
    private lateinit var hostContext: Context
    /**
     * Assigned in onSessionReady and read in setupSession to start the query.
     */
    private lateinit var presenter: ContactPresenter

    /**
     * Semibold font passed to avatar drawing; it is nullable because ResourcesCompat.getFont
     * returns a nullable Typeface.
     */
    private var typeface: Typeface? = null
    /**
     * Set only in onContactCounts, which is also where the adapter gets installed, so rows exist
     * to be clicked only once it holds the same list.
     */
    private lateinit var conversations: ArrayList<Pair<ContactDetail, Int>>
    override fun setupSession(bundle: Bundle?, intent: Intent?) {
        super.setupSession(bundle, intent)
        hostContext = this
        // API 26 and above read the font straight from resources; older versions go through
        // ResourcesCompat.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resources.getFont(R.font.open_sans_semibold)
        }else {
            ResourcesCompat.getFont(this, R.font.open_sans_semibold)
        }
        // A missing extra becomes an empty string, which finishes the activity just below.
        hashTag = intent!!.getStringExtra("param_hash") ?: ""
        if (hashTag.isEmpty()){
            finish()
            return
        }
        setToolbarTitle(hashTag)
        showHomeAsUp()

        // Load the conversations tagged with the hashtag together with their counts.
        val list = arrayListOf<Pair<ContactDetail, Int>>()
        // The local list goes to ContactSubscriber, while the screen's rows come from the list
        // that onContactCounts receives.
        presenter.subscribeAsync(
            presenter.dataManager.getFilteredKeywordCounts(hashTag)
                .flatMapIterable(IdentityListMapper)
                .switchMap(ContactLookupMapper(presenter)),
            ContactSubscriber(
                presenter,
                list,
                presenter
            )
        )
        val recyclerView = findViewById<PagingRecyclerView>(R.id.recyclerView)
        // Only the layout manager is set here; the adapter is attached later in onContactCounts.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    override fun getLayoutResId(): Int = R.layout.activity_hash_conversations

    override fun onSessionReady() {
        // Wire the presenter with the component's dependencies.
        val appComponent = getAppComponent()
        // appComponent.settings fills appData and also both the preferences and the dataManager of
        // the presenter.
        appData = appComponent.settings
        presenter = ContactPresenter(appComponent.context).apply {
            // The presenter's view is this activity, which implements ContactCountCallback.
            view = this@HashConversationsActivity
            preferences = appComponent.settings
            dataManager = appComponent.settings
        }
    }

    /**
     * Makes one ContactViewHolder per entry in list, and each holder looks up its row by position
     * at bind time.
     */
    inner class ConversationsAdapter(
        private val context: Context,
        private val list: ArrayList<Pair<ContactDetail, Int>>,
        private val listener: ItemClickListener) :RecyclerView.Adapter<BaseViewHolder>() {

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false))
        }

        inner class ContactViewHolder(view: View) : BaseViewHolder(view) {
            private val textDrawableView = view.findViewById<ImageView>(R.id.ivTextDrawable)
            private val circularImageView = view.findViewById<CircleImageView>(R.id.ivCircularImage)
            private val labelView = view.findViewById<TextView>(R.id.tvLabel)
            private val nameView = view.findViewById<TextView>(R.id.tvName)
            private val designationView = view.findViewById<TextView>(R.id.tvDesignation)
            private val dividerView = view.findViewById<View>(R.id.divider)
            private val emailView = view.findViewById<TextView>(R.id.tvEmailId)

            /**
             * Hides the email and label, draws the avatar from the detail, and shows the row's
             * count through R.string.conversations; for example, a second value of 3 is formatted
             * into that string.
             */
            override fun bind(position: Int) {
                try {
                    emailView.visibility = View.GONE
                    list[position].first.let { detail ->
                        val name = detail.name
                        val imageOriginalUrl = detail.imageOriginalUrl
                        val chatType = detail.chatType
                        AppUtils.setAvatarWithSize(
                            textDrawableView,
                            detail.colorCode,
                            name,
                            circularImageView,
                            imageOriginalUrl,
                            chatType,
                            typeface)

                        nameView.text = name
                        labelView.visibility = View.GONE
                        designationView.visibility = View.VISIBLE
                        designationView.text = context.resources.getString(R.string.conversations, list[position].second)
                        // Both branches set the divider so a recycled row loses stale state; with
                        // 5 items, positions 0 to 3 show it and position 4 hides it.
                        if (position == itemCount - 1) {
                            dividerView.visibility = View.GONE
                        }else {
                            dividerView.visibility = View.VISIBLE
                        }
                    }
                }catch (e: Exception) {
                    // An exception during binding is only printed, so the row may stay partly
                    // filled, but the click listener below is still set.
                    e.printStackTrace()
                }
                // adapterPosition is read when the click happens, so the reported position follows
                // the row even if it has moved since binding.
                itemView.setOnClickListener { view ->
                    listener.onItemClicked(view, adapterPosition)
                }
            }
        }
    }

    override fun onItemClicked(view: View, position: Int) {
        // Opens the conversation for the clicked row's jid, passing the hashtag along.
        startActivity(
            QuariRoActivity.createIntent(
                hostContext,
                conversations[position].first.jid,
                hashTag
            )
        )
    }

    /**
     * Each call replaces both the stored list and the adapter completely instead of updating the
     * existing adapter.
     */
    override fun onContactCounts(list: ArrayList<Pair<ContactDetail, Int>>) {
        conversations = list
        ConversationsAdapter(hostContext, list, this).also {
            findViewById<PagingRecyclerView>(R.id.recyclerView).adapter = it
        }
    }
}
