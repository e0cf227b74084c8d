package app.chat.groupupdate

import app.search.BaseView

interface ImageUploadView : BaseView{

    /**
     * Called with the uploaded image's URL when the upload succeeds.
     */
    fun showImageUrl(url : String)
    fun showError(error: String)
}
