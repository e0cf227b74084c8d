package app.poll.submit

import android.content.Context
import com.norsalor.altmessenger.data.entity.PollChoice
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.network.dto.PollChoiceVotersRequest
import app.search.BasePresenter
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

class PollPresenter constructor(val context: Context) : BasePresenter<PollView>() {

    lateinit var dataManager: DataManager

    companion object {

        /**
         * Fetches one page of voters for a choice and recurses through VoterCountSwitchFunction
         * until a page fails or comes back empty.
         */
        @JvmStatic
        fun fetchPollVoters(
            pollPresenter: PollPresenter,
            pollStanzaId: String, choice: PollChoice,
            timestamp: Long
        ): Observable<Pair<Boolean, Boolean>> {
            // This holder is made fresh on each call and shared by the map and switch steps. For
            // example, call 0 returns timestamp T, and the next call sends T.
            val timestamp1 = Ref.LongRef()
            timestamp1.element = 0L

            // fetch poll contacts
            val request = PollChoiceVotersRequest(
                pollStanzaId, UserConfigManager.jid!!,
                timestamp.toString(), choice.choiceIndex.toString()
            )
            return pollPresenter.dataManager.fetchPollSubmittedByUsers(
                pollPresenter.dataManager.versionCode, request
            )
                .map(VotersResponseFunction(pollPresenter, choice, timestamp1))
                .switchMap(
                    VoterCountSwitchFunction(
                        pollPresenter,
                        pollStanzaId,
                        choice,
                        timestamp1
                    )
                )
        }


    }

}
