/*
 * Holds the Context and late-set DataManager used by the image upload subscriber and callback.
 */
package app.chat.groupupdate

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class ImagePresenter(val context: Context) : BasePresenter<ImageUploadView>() {

    lateinit var dataManager: DataManager
}
