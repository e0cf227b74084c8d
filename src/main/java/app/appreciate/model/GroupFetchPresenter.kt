/*
 * Presenter for the group list view; its context supplies strings to GroupListSubscriber.
 */
package app.appreciate.model

import android.content.Context
import app.search.BasePresenter

class GroupFetchPresenter(val context: Context): BasePresenter<GroupListView>() {

}
