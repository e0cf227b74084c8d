/*
 * Shows all appreciations a user received and lets the viewer share one as an image or open that
 * user's profile. setupSession reads the group jid and the AppreciatedUser from the intent, then
 * feeds the presenter an Rx chain of GroupSearchCallable, SearchIqMapper and SearchListMapper.
 * Results come back through showSearchResults, which binds them to the RecyclerView. The adapter
 * reports taps to onViewClicked and onPairSelected. setupSession uses the presenter built in
 * onSessionReady, so it relies on that method having run first, and onDestroy clears the
 * presenter's disposables.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import app.appreciate.details.AppreciatedUserDetails
import app.appreciate.details.GroupSearchCallable
import app.appreciate.details.GroupSearchPresenter
import app.appreciate.details.GroupSearchSubscriber
import app.appreciate.details.GroupSearchView
import app.appreciate.details.SearchIqMapper
import app.appreciate.details.SearchListMapper
import app.appreciate.model.AppreciatedUser
import app.chatinfo.ChatItem
import app.di.component.AppDependencies
import app.ui.listener.TextPairListener
import app.util.AppUtils
import app.util.Logger

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.ui.base.BaseActivity
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity
import com.norsalor.altmessenger.widgit.ClickPreventableTextView

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_user_all_appreciations.*

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class UserAllAppreciationsActivity  : BaseActivity(), GroupSearchView,
    TextPairListener {

    /**
     * Created in onSessionReady; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: GroupSearchPresenter
    lateinit var context : Context

    /**
     * Replaced by the "group_jid" extra; also passed to QuariRoActivity when a tag is tapped.
     */
    var groupJid : String =""
    /**
     * The default instance is only a placeholder until the "appreciated_user" parcelable is read
     * in setupSession.
     */
    var appreciatedUser : AppreciatedUser = AppreciatedUser()
    /**
     * Replaced by each search result; onViewClicked indexes this list, so it must match the rows
     * the adapter shows.
     */
    var appreciations =  ArrayList<AppreciatedUserDetails>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_all_appreciations
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent?) {
        super.setupSession(savedInstanceState, intent)
        showHomeAsUp()
        context = this
        intent?.let {
            val gJid = it.getStringExtra("group_jid")
            val aUser = it.getParcelableExtra<AppreciatedUser>("appreciated_user")
            // Without a group jid and an appreciated user the screen closes, and this return
            // leaves setupSession, so no search is started. An empty group jid (from my profile)
            // asks for the user's appreciations in every group.
            if (gJid == null || aUser == null) {
                Logger.e("gJid or aUser is null")
                finish()
                return
            }
            this.groupJid =gJid
            this.appreciatedUser = aUser

            // A missing extra defaults to false, so the toolbar shows the contact's name unless
            // the caller asked for the "my appreciation" title.
            val fromMyProfile =  it.getBooleanExtra("param_from_my_profile",false)
            if(fromMyProfile){

                setToolbarTitle(context.getString(R.string.text_my_appreciation))
            }else{
                setToolbarTitle(this.appreciatedUser.contactDetail.name)

            }
        }
        // Progress is shown before subscribing; the subscriber handed to the presenter at the end
        // of this method receives the results.
        presenter.view.showProgress()
        // fromCallable defers the callable until subscription, so no search work runs before
        // presenter.subscribe; since it emits a single item, switchMap produces just one inner
        // stream.
        val observable = Observable.fromCallable(GroupSearchCallable(presenter))
            .map(SearchIqMapper)
            .switchMap(SearchListMapper(presenter))
        presenter.subscribe(observable, GroupSearchSubscriber(presenter, presenter))

    }

    override fun onSessionReady() {
        val component: AppDependencies = appComponent
        appData = component.settings
        presenter = GroupSearchPresenter(component.context)
        presenter.view = this
        presenter.preferences = component.settings
        // The same settings object serves as dataManager, which onViewClicked later asks for the
        // current user's jid.
        presenter.dataManager = component.settings
    }

    override fun showSearchResults(list: ArrayList<AppreciatedUserDetails>) {
        // The adapter receives this same list, so row positions reported back to onViewClicked
        // index the entries that are displayed.
        this.appreciations = list
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = AppricaitedUserDetailAdapter(this, this.appreciations, this.appreciatedUser,this)
        recyclerView.adapter = adapter
    }

    /**
     * Only names containing "#" open QuariRoActivity; for example "\"#team\"" loses its quotes and
     * opens "#team", while a name without "#" does nothing.
     */
    override fun onPairSelected(shortcutName: String, sn: String?) {
        var name = shortcutName
        if (name.contains("#")) {
            if (name.contains("\"")) {
                //remove double quotes
                name = name.replace("\"", "")
            }
            this.startActivity(QuariRoActivity.createIntent(context, this.groupJid, name))
        }
    }

    override fun getQuery(): String {
        // Requires appreciatedJid to be set; the !! throws NullPointerException when it is null.
        return this.appreciatedUser.appreciatedJid!!
    }


    override fun showError(msg: String) {
        AppUtils.showToast(this, msg)
    }

    override fun getJid(): String {
        return groupJid
    }

    override fun onViewClicked(view: View?, position: Int) {
        // A position outside the list, such as -1, is ignored, so a stale callback can't index
        // past the current results.
        if (position >= 0 && position < this.appreciations.size) {
            // The view must be non-null here; any id other than the share button falls through to
            // opening the profile.
            when (view!!.id) {
                R.id.tvShareAppreciation -> {
                    val appUser = this.appreciations[position]
                    // Resources.getFont exists only from API 26; older devices load the same font
                    // through ResourcesCompat.
                    val typeface: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.resources.getFont(R.font.open_sans_semibold)
                    } else {
                        ResourcesCompat.getFont(context, R.font.open_sans_semibold)
                    }
                    val mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Inflating with a null parent drops the root's XML layout params, which is
                    // why explicit params are set before measuring.
                    var mView = mInflater.inflate(R.layout.item_appreciation_to_share, null)
                    // Only the inner frame is rendered into the bitmap, not the whole inflated
                    // layout.
                    mView = mView.findViewById<FrameLayout>(R.id.frame)
                    mView.findViewById<ImageView>(R.id.ivWaterMark).visibility = View.VISIBLE
                    mView.findViewById<ImageView>(R.id.ivWaterMark).visibility = View.VISIBLE
                    mView.findViewById<TextView>(R.id.tvDateForShare).visibility = View.VISIBLE
                    mView.findViewById<TextView>(R.id.tv_appreciated_user).text =
                        this.appreciatedUser.getContactDetail().getName()
                    mView.findViewById<TextView>(R.id.tv_appreciated_by).text =
                        appUser.getContactDetail().getName()
                    mView.findViewById<ClickPreventableTextView>(R.id.tv_feedback).text =
                        mView.context.getString(
                            R.string.text_feedback,
                            appUser.appreciatedMessage
                        )
                    val c: Calendar = Calendar.getInstance()
                    // timeStamp is parsed as epoch milliseconds; a non-numeric string makes toLong
                    // throw NumberFormatException.
                    c.timeInMillis = appUser.timeStamp.toLong()
                    // The pattern gives abbreviated month, two-digit day and four-digit year,
                    // formatted in the default locale and time zone.
                    mView.findViewById<TextView>(R.id.tvDateForShare).text =
                        SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(c.time)
                    val txtUserName = this.appreciatedUser.getContactDetail().getName()
                    val txtUserDesignation = this.appreciatedUser.getContactDetail().getDesignation()
                    val userImgUrl = this.appreciatedUser.getContactDetail().getImageOriginalUrl()
                    // An empty designation leaves whatever text the layout already holds.
                    if (!TextUtils.isEmpty(txtUserDesignation)) {
                        mView.findViewById<TextView>(R.id.tv_user_designation).text = txtUserDesignation
                    }
                    AppUtils.setAvatarWithSize(
                        mView.findViewById<ImageView>(R.id.iv_text_drawable),
                        null,
                        txtUserName,
                        mView.findViewById<CircleImageView>(R.id.circular_image_user),
                        userImgUrl,
                        ChatType.ONE_TO_ONE,
                        typeface
                    )
                    // render the share card off-screen into a bitmap
                    mView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Width is forced to exactly the _300sdp dimension and height is unspecified,
                    // so the card grows to fit its text. Measure and layout must both run before
                    // drawing; otherwise the measured size stays 0 and createBitmap rejects a zero
                    // width or height.
                    mView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            resources.getDimension(R.dimen._300sdp).toInt(),
                            View.MeasureSpec.EXACTLY
                        ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    mView.layout(0, 0, mView.measuredWidth, mView.measuredHeight)
                    // ARGB_8888 uses 4 bytes per pixel, so a 900 by 1200 card takes 4,320,000
                    // bytes.
                    val b = Bitmap.createBitmap(
                        mView.measuredWidth, mView.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(b)
                    mView.layout(mView.left, mView.top, mView.right, mView.bottom)
                    mView.draw(canvas)
                    var bmpUri: Uri? = null
                    try {
                        // FileProvider.getUriForFile throws IllegalArgumentException unless this
                        // cache subdirectory is covered by the paths configured for this
                        // authority; any failure here is logged and nothing is shared.
                        val file = File(cacheDir, "images")
                        file.mkdirs()
                        // The millisecond timestamp gives each share its own file name, so
                        // repeated shares don't overwrite an image another app may still be
                        // reading.
                        val fileName = "SHARE-" + System.currentTimeMillis() + ".png"
                        val imageFile = File(file, fileName)
                        val out = FileOutputStream(imageFile)
                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        b.compress(Bitmap.CompressFormat.PNG, 90, out)
                        out.flush()
                        out.close()
                        bmpUri = FileProvider.getUriForFile(
                            this,
                            "com.norsalor.altmessenger.provider",
                            imageFile
                        )
                    } catch (e: Exception) {
                        Logger.log(
                            "UserAllAppreciationsActivity",
                            "Exception while trying to write file for sharing: " + e.message
                        )
                        return
                    }
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                    // The receiving app can read the content URI only through this temporary
                    // grant, because the file lives in this app's private cache.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.type = "image/png"
                    startActivity(shareIntent)
                }
                else -> {
                    // open the appreciated user's profile unless it is the current user
                    val contactDetail: ContactDetail? = this.appreciatedUser.getContactDetail()
                    // A contact without a non-blank jid can't be opened, so the tap is ignored.
                    if (contactDetail != null && !contactDetail.jid.isNullOrBlank()) {
                        try {
                            // Tapping one's own appreciations opens nothing.
                            if (contactDetail.jid == presenter.dataManager
                                    .currentUserJid
                            ) {
                                return
                            }
                            // The profile screen receives a one-to-one ChatItem, with no group
                            // type and marked selected, under the "intent_bundle" extra.
                            val clickedContactDetail = ChatItem(
                                ChatType.ONE_TO_ONE,
                                GroupType.NONE, contactDetail.jid,
                                contactDetail.name,
                                contactDetail.colorCode,
                                contactDetail.imageOriginalUrl
                            )
                            clickedContactDetail.isSelected = true
                            startActivity(
                                Intent(
                                    context,
                                    UserProfileActivity::class.java
                                ).putExtra(
                                    "intent_bundle",
                                    clickedContactDetail
                                )
                            )
                        } catch (e: Exception) {
                            // Failures building or starting the profile intent are only printed;
                            // the user stays on this screen.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The presenter's disposables are cleared before the base class finishes destruction.
        presenter.clearDisposables()
        super.onDestroy()
    }

   companion object{

   }

}
