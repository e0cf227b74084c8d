package app.api.model

import android.content.Context
import app.search.BasePresenter

/**
 * Presenter behind GroupInfoView, used by GroupCreateTask and the member observers.
 */
open class GroupInfoPresenter(val context: Context) : BasePresenter<GroupInfoView>()
