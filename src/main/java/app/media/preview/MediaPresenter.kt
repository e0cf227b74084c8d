/*
 * Holds a context and a lateinit DataManager for a MediaView; the manager must be assigned before
 * use.
 */
package app.media.preview

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class MediaPresenter (val context : Context) : BasePresenter<MediaView>() {
   lateinit var dataManager: DataManager
}
