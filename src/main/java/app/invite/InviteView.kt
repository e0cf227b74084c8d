/*
 * Screen contract for invites: show the per-address send results together with the lists that were
 * submitted, or show error text that may be null.
 */
package app.invite

import app.search.BaseView

interface InviteView : BaseView {
    fun showInvites(
        list: ArrayList<ResSendInvites>,
        members: ArrayList<InviteMember>,
        contacts: ArrayList<InviteMember>
    )

    fun showError(string: String?)
}
