package com.norsalor.altmessenger.ui.mediapreview.crop

import android.net.Uri

/**
 * State shared by the crop screen: the uri of the image last loaded into a [CropImageView].
 */
object CropImageState {
    var lastImageUri: Uri? = null

    fun reset() {
        lastImageUri = null
    }
}
