/*
 * Bottom sheet that shows one image from a URL given in its arguments, under the keys "url",
 * "format" and "screen_width". Nothing is loaded when the arguments or the format are absent. GIFs
 * are loaded as animations through Glide with a placeholder and a low-resolution thumbnail, and
 * every other format goes through AppUtils.loadUrlImage. The overridden onDestroyView and
 * onDismiss only call through to the superclass.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.norsalor.altmessenger.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale

class LottieBottomSheet : BottomSheetDialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lottie_animation_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            val screenWidth =
                bundle.getInt("screen_width", 800)
            val imageUrl = bundle.getString("url")
            var imageFormat = bundle.getString("format")
            if (imageFormat != null) {
                // Normalises the format so that "gif" and ".gif" both become ".gif".
                if (!imageFormat.startsWith(".")) {
                    imageFormat = ".$imageFormat"
                }
                val imageView: ImageView = requireView().findViewById(R.id.imageView)
                imageView.layoutParams.height = screenWidth
                // Compared in lowercase with Locale.US, so "GIF" also matches regardless of the
                // device locale.
                if (imageFormat.lowercase(Locale.US) == ".gif") {
                    val imageView = requireView().findViewById<ImageView>(R.id.imageView)
                    if (imageView != null) {
                        val context = imageView.context
                        // A null URL skips the GIF load entirely and leaves the view empty.
                        if (context != null && imageUrl != null) {
                            Glide.with(context)
                                .asGif()
                                .load(imageUrl)
                                .apply(AppUtils.getPlaceholderOptions())
                                .thumbnail(0.1f)
                                .into(imageView)
                        }
                    }
                } else {
                    // On this path the URL is passed through even when it is null.
                    app.util.AppUtils.loadUrlImage(
                        requireView().findViewById(R.id.imageView),
                        imageUrl
                    )
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
