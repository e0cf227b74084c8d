/*
 * Lets the user enter name and email rows and send invitations for them. The invitees list is
 * shared by reference with InviteAdapter: adding or removing a row changes the list first and then
 * notifies the adapter at the matching position. Send checks every row, posts the complete ones
 * through the presenter's data manager with an InviteObserver, and the outcome returns through
 * showInvites. showInvites pairs each response with the request at the same index. Rows that
 * failed or were incomplete replace the list with their error messages, and the screen closes only
 * when nothing is left over.
 */
package com.norsalor.altmessenger.ui.dashboard.invite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserConfigManager
import app.invite.InviteAdapter
import app.invite.InviteMember
import app.invite.InvitePresenter
import app.invite.InviteView
import app.invite.ReqSendInvites
import app.invite.ResSendInvites
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_invite_member.*

class InviteMemberActivity : BaseActivity(), InviteView, InviteAdapter.InviteAdapterListener, View.OnClickListener {

    override fun getLayoutResId(): Int = R.layout.activity_invite_member
    private lateinit var presenter: InvitePresenter
    private var adapter: InviteAdapter? = null
    private lateinit var mContext: Context
    // This list is the adapter's data, so any change to it must be followed by a matching notify
    // call or a new adapter.
    private var invitees = ArrayList<InviteMember>()

    companion object {
        @JvmStatic
        fun createIntent(context: Context) = Intent(context, InviteMemberActivity::class.java)
    }

    override fun setupSession(savedInstanceState: Bundle?, intent: Intent) {
        super.setupSession(savedInstanceState, intent)

        mContext = this

        setToolbarTitle(this.getString(R.string.invite_members))
        showHomeAsUp()

        btnSendInvite.isEnabled = true

        tvAddMore.setOnClickListener(this)
        btnSendInvite.setOnClickListener(this)

        // The screen starts with one blank row for the first invitee.
        invitees.add(InviteMember("", ""))
        adapter = InviteAdapter(mContext, invitees)
        adapter!!.listener = this
        rvInviteMembers.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvInviteMembers.setHasFixedSize(false)
        rvInviteMembers.adapter = adapter
    }

    override fun onSessionReady() {
        appData = appComponent.settings
        presenter =
            InvitePresenter(appComponent.context).apply {
            view = this@InviteMemberActivity
            preferences = appComponent.settings
            dataManager = appComponent.settings
        }
    }

    override fun showError(text: String?) {
        AppUtils.showToast(mContext, text)
    }

    // Called from the adapter with a row index. removeAt throws if the index is out of range, and
    // notifyItemRemoved keeps the other rows' views in place.
    override fun removeInvitee(position: Int) {
        Logger.debug("INVITE", "delete clicked $position ${invitees.joinToString()}")

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard so it is not left open for a row that no longer exists.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)

        invitees.removeAt(position)
        Logger.debug("INVITE", " ${invitees.joinToString()}")
        adapter!!.notifyItemRemoved(position)
    }

    // Example: three rows are sent, the second comes back as "DUPLICATE_EMAIL", and one blank row
    // was held back. The list then becomes those two rows, with the duplicate message on the
    // first, and the toast reports 2.
    override fun showInvites(responseList: ArrayList<ResSendInvites>, requestList: ArrayList<InviteMember>, incompleteList: ArrayList<InviteMember>) {
        //handle response
        if (responseList.isEmpty()) {
            // An empty response counts as a total failure, and the rows are left as they were so
            // the user can resend.
            showError(mContext.getString(R.string.something_went_wrong))
        } else {
            val error = ArrayList<InviteMember>()
            for (x in responseList.indices) {
                // responseList[x] is taken to answer requestList[x], so both lists must keep the
                // order in which the rows were sent.
                if (!responseList[x].success) {
                    val invitee = requestList[x]
                    // Known codes use local strings, and any other code shows the server's
                    // description, which may be null.
                    val msg: String? = when (responseList[x].responseCode) {

                        "USER_ALREADY_INVITED" -> {
                            mContext.getString(R.string.user_already_invited)
                        }
                        "DUPLICATE_EMAIL" -> {
                            mContext.getString(R.string.duplicate_email)
                        }
                        else -> {
                            responseList[x].description
                        }
                    }
                    invitee.errorMessage = msg
                    error.add(invitee)
                }
            }

            // Incomplete rows go after the failed ones, so the user can still fill them in.
            error.addAll(incompleteList)

            // The screen closes only when every response succeeded and no row was held back as
            // incomplete.
            if (error.isEmpty()) {
                showError(mContext.getString(R.string.n_invitations_sent, responseList.size))
                finish()
            } else {
                //show failed
                this.invitees.clear()
                this.invitees.addAll(error)
                Logger.debug("INVITE", "list " + this.invitees.joinToString() + "  \n newList " + error.joinToString())
                // A fresh adapter is built over the rewritten list, and its listener must be set
                // again because it is a new instance.
                adapter = InviteAdapter(mContext, this.invitees)
                adapter!!.listener = this
                rvInviteMembers.adapter = adapter
                showError(mContext.getString(R.string.not_all_invitations_sent, error.size))
            }

        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnSendInvite -> {
                val list = ArrayList<InviteMember>()
                val incompleteList = ArrayList<InviteMember>()
                // Complete entries are sent; incomplete ones stay in the list
                invitees.forEach {
                    if (it.name.isNotEmpty() && it.email.isNotEmpty()) {

                        if (AppUtils.isValidEmail(it.email)) {
                            list.add(it)
                        } else {
                            presenter.view.showError(presenter.context.getString(R.string.enter_valid_email))
                            // The return leaves onClick at the first invalid email, so nothing is
                            // sent, not even rows that were already valid.
                            return
                        }
                    } else {
                        it.errorMessage = null
                        incompleteList.add(it)
                    }
                }

                if (list.isEmpty()) {
                    presenter.view.showError(presenter.context.getString(R.string.no_valid_details_entered))
                } else {
                    presenter.view.showProgress()
                    // The progress indicator is shown before the request. Sending needs the
                    // current user's jid, and "!!" throws if it is null. The observer receives
                    // both the sent list and the incomplete list, so the response can be matched
                    // back to the rows.
                    presenter.subscribeAsync(presenter.dataManager.sendInvites("https://invites.example/DIYZippi/sendInvitations/${presenter.dataManager.versionCode}", ReqSendInvites(UserConfigManager.jid!!, list)), app.invite.InviteObserver(presenter, list, incompleteList, presenter))
                }
            }
            R.id.tvAddMore -> {
                Logger.debug("INVITE", "clicked add more.. ${invitees.joinToString()}")
                invitees.add(InviteMember("", ""))
                Logger.debug("INVITE", " ${invitees.joinToString()}")
                // The new blank row is always appended, so its index is size - 1.
                adapter!!.notifyItemInserted(invitees.size - 1)
            }
        }
    }
}
