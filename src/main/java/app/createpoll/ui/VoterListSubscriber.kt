/*
 * Handles one page of voters for PollChoiceStatusFragment's load-more request and updates the
 * fragment's shared list and cursor.
 */
package app.createpoll.ui

import app.chat.notify.HttpErrorMessages
import app.connection.SilentDisposableObserver
import app.network.dto.PollSubmittedResponse
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import retrofit2.Response

class VoterListSubscriber(private val fragment: PollChoiceStatusFragment) : SilentDisposableObserver<Any>() {
    override fun onNext(t: Any) {
        // The cast throws ClassCastException if the stream emits anything other than a retrofit
        // Response.
        val response = t as Response<*>
        // parseResponse yields a success flag, a message and the parsed body. On failure the
        // message is toasted and the sheet dismissed.
        val (first, second, third) = HttpErrorMessages.parseResponse(
            fragment.context!!,
            response, true
        )
        if (!first) {
            AppUtils.showToast(fragment.context, second)
            fragment.dismiss()
        } else {
            val pollSubmittedResponse = third as PollSubmittedResponse?
            if (pollSubmittedResponse != null) {
                // Only a non-empty submittedContacts list enters this branch. It appends the voters,
                // stores the new timestamp and refreshes the adapter.
                if (pollSubmittedResponse.submittedContacts.isNotEmpty()) {
                    fragment
                        .requireView()
                        .findViewById<SmoothRecyclerView>(R.id.rvPolIndChoiceStatusItemVoterList)
                        .loading = true
                    fragment.voters.addAll(pollSubmittedResponse.submittedContacts)
                    // The next load-more request sends this new timestamp. An empty or null page
                    // leaves both the cursor and the list unchanged.
                    fragment.pollTimestamp = pollSubmittedResponse.timestamp
                    fragment.myAdapter.notifyDataSetChanged()
                }
            }

        }
    }
}
