/*
 * Bottom sheet that shows one poll choice's vote share, label and voters, and pages in further
 * voters from the server. onViewCreated reads the poll id, the choice, the total vote count and a
 * timestamp from the arguments, seeds voters with the choice's contacts, and attaches a load-more
 * callback to the voter list. Each page request sends pollTimestamp. VoterListSubscriber then
 * appends the returned contacts to voters, replaces pollTimestamp with the response's timestamp
 * and refreshes myAdapter, so the timestamp works as the paging cursor.
 */
package app.createpoll.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.di.component.SettingsModule
import app.network.dto.PollChoiceVotersRequest
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.PollChoice
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.TaggedMembersAdapter
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import java.util.Objects
import javax.inject.Inject
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PollChoiceStatusFragment : BottomSheetDialogFragment() {

    @Inject lateinit var dataManager: DataManager

    lateinit var pollId: String
    private var pollChoice: PollChoice? = null
    private var totalVoteCount = 0
    /**
     * Paging cursor sent with each voter request; VoterListSubscriber replaces it after each
     * non-empty page.
     */
    var pollTimestamp = 0L
    /**
     * The same list object is given to myAdapter; VoterListSubscriber appends pages here before
     * calling notifyDataSetChanged.
     */
    var voters = ArrayList<ContactDetail>()
    lateinit var myAdapter: TaggedMembersAdapter

    /**
     * Assigns dataManager from a component built by the SettingsModule builder over the
     * application's appDependencies. requireNonNull throws if the fragment has no activity yet.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val applicationProvider = Objects.requireNonNull(activity)!!.application as ApplicationLoader
        val providedComponent = applicationProvider.appDependencies
        val builder = SettingsModule.builder()
        builder.dependencies = providedComponent
        dataManager = builder.build().dataManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.poll_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val connectionManager = ApplicationLoader.getConnectionManager()
        val args = arguments
        // Missing arguments or a missing choice close the sheet, while a missing poll id only
        // returns and leaves the sheet open without its content filled in.
        if (args == null) {
            dismiss()
            return
        }
        val id = args.getString("param_poll_id")
        if (id == null) {
            return
        }
        pollId = id
        pollChoice = args.getParcelable("param_poll_choice")
        totalVoteCount = args.getInt("param_total_vote_count", 0)
        pollTimestamp = args.getLong("param_timestamp", 0L)
        // The local copy lets later lines and the load-more callback use the choice as non-null.
        val pollChoice = pollChoice
        if (pollChoice == null) {
            dismiss()
            return
        }
        voters.addAll(this.pollChoice!!.contacts)

        requireView().findViewById<View>(R.id.strokeMainPollSummary).visibility = View.GONE
        myAdapter = TaggedMembersAdapter(context, voters, false)
        requireView().findViewById<PollOptionView>(R.id.optionPolIndChoiceStatusItem).isClickable =
            false
        // The percentage uses integer division, so 3 votes of 8 give 300 / 8 = 37. The zero check
        // prevents division by zero and shows an unchecked 0%.
        if (totalVoteCount > 0) {
            requireView().findViewById<PollOptionView>(R.id.optionPolIndChoiceStatusItem)
                .setProgress(pollChoice.count * 100 / totalVoteCount)
            requireView().findViewById<PollOptionView>(R.id.optionPolIndChoiceStatusItem)
                .isChecked = true
        } else {
            requireView().findViewById<PollOptionView>(R.id.optionPolIndChoiceStatusItem)
                .setProgress(0)
            requireView().findViewById<PollOptionView>(R.id.optionPolIndChoiceStatusItem)
                .isChecked = false
        }
        requireView().findViewById<PollOptionView>(R.id.optionPolIndChoiceStatusItem)
            .setVoteCount(pollChoice.count)
        requireView().findViewById<TextView>(R.id.tvPolIndChoiceStatusItemLabel).text =
            pollChoice.text
        requireView().findViewById<SmoothRecyclerView>(R.id.rvPolIndChoiceStatusItemVoterList)
            .apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = myAdapter
                loading = true
                setOnLoadMoreItemsListener(object : SmoothRecyclerView.OnLoadMoreItemsListener {
                    override fun onLoadMore() {
                        // Requests the next voter page for this choice (pollId, the user's jid,
                        // the current pollTimestamp and the choice index) on an IO thread, and
                        // delivers the result to VoterListSubscriber on the main thread.
                        dataManager.fetchPollSubmittedByUsers(
                            dataManager.versionCode,
                            PollChoiceVotersRequest(
                                pollId,
                                UserConfigManager.jid!!,
                                pollTimestamp.toString(),
                                pollChoice.choiceIndex.toString()
                            )
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(VoterListSubscriber(this@PollChoiceStatusFragment))
                    }

                })

            }
        requireView().findViewById<ImageView>(R.id.ivPollBottomSheetClose).setOnClickListener {
            dismiss()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val initialIndex = 0
    }
}
