/*
 * Hosts a crop view that loads a source image and crop options from an intent bundle and returns a
 * CropResult to the caller. The view's listeners are bound in onStart and cleared in onStop, so
 * the load and crop callbacks reach this activity only while it is started. A successful load
 * applies any initial crop rectangle and rotation, and a load error closes the activity at once
 * with an error result. Done either returns a result without an image or starts the view's crop
 * task toward an output URI, and that task's completion goes through setCropResult, which finishes
 * the activity.
 */
package com.norsalor.altmessenger.ui.mediapreview.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity
import app.media.crop.CropOptions
import app.media.crop.CropResult
import java.io.File
import java.io.IOException

/**
 * The crop image feature UI which hosts the [CropImageView].
 */
class CropImageActivity : BaseActivity(), View.OnClickListener, CropImageView.OnSetImageUriCompleteListener,
    CropImageView.OnCropImageCompleteListener {
    /**
     * The image the view loads; it is reported back as the result's original URI.
     */
    private lateinit var sourceUri: Uri
    /**
     * Sets the initial crop rectangle and rotation, the rotation step, and the output size,
     * format, quality and destination.
     */
    private lateinit var options: CropOptions
    override fun setupSession(bundle: Bundle?, intent: Intent?) {
        super.setupSession(bundle, intent)
        showHomeAsUp()

        // When the bundle is missing, the return stops before either lateinit field is read, and
        // they stay unset.
        val extraBundle = intent!!.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")
        if (extraBundle == null) {
            finish()
            return
        }
        // Both extras are forced non-null, so a bundle that lacks either one throws a
        // NullPointerException here.
        sourceUri = extraBundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE")!!
        options = extraBundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS")!!

        // The outcome of the load arrives through onSetImageUriComplete once onStart has bound
        // this activity as the listener.
        findViewById<CropImageView>(R.id.cropImageView).setImageUriAsync(sourceUri)

        findViewById<ImageView>(R.id.ivRotate).setOnClickListener(this)
        findViewById<Button>(R.id.btnDone).setOnClickListener(this)
        findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
    }


    override fun getLayoutResId() = R.layout.activity_crop_image

    /**
     * Create result activity result intent with the bundle cropped image result attributes.
     */
    fun setCropResult(
        resultUri: Uri?,
        error: Exception?,
        sampleSize: Int
    ) {
        // Any non-null error selects the non-OK code 204; otherwise the code is RESULT_OK.
        val resultCode: Int = if (error == null) RESULT_OK else 204
        // Pairs the view's current state (source URI, crop points and rectangle, rotation,
        // whole-image rectangle) with the output URI, error and sample size.
        val result = CropResult(
            (findViewById<CropImageView>(R.id.cropImageView)).imageUri,
            resultUri,
            error,
            (findViewById<CropImageView>(R.id.cropImageView)).cropPoints,
            (findViewById<CropImageView>(R.id.cropImageView)).cropRect,
            (findViewById<CropImageView>(R.id.cropImageView)).rotatedDegrees,
            (findViewById<CropImageView>(R.id.cropImageView)).wholeImageRect,
            sampleSize
        )
        val intent = Intent()
        // The reply carries every extra the caller sent, plus the CropResult under
        // "CROP_IMAGE_EXTRA_RESULT".
        intent.putExtras(getIntent())
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result)
        setResult(resultCode, intent)
        finish()
    }

    /**
     * On load image complete apply the initial options if they are set:

     * Initial cropping rectangle
     * Initial rotation degrees
     */
    override fun onSetImageUriComplete(
        view: CropImageView,
        uri: Uri?,
        error: Exception?
    ) {

        if (error == null) {
            // A null initialCropRect keeps the view's own rectangle, and an initialRotation of -1
            // or lower leaves rotation alone; for example, 90 is applied and -1 is skipped.
            if (options.initialCropRect != null) {
                findViewById<CropImageView>(R.id.cropImageView).cropRect = options.initialCropRect
            }
            if (options.initialRotation > -1) {
                findViewById<CropImageView>(R.id.cropImageView).rotatedDegrees = options.initialRotation
            }
        } else {
            // A failed load returns straight away with no output URI and a sample size of 1.
            setCropResult(null, error, 1)
        }
    }

    /**
     * On crop image complete, return the cropped image uri as the activity result.
     */
    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropCompleteResult) {
        // The crop task's output URI, error and sample size pass through unchanged.
        setCropResult(result.uri, result.error, result.sampleSize)
    }

    override fun onBackPressed() {
        // Unlike the Cancel button, back also resets the shared CropImageState before cancelling.
        CropImageState.reset()
        setResult(RESULT_CANCELED)
        finish()
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.btnDone ->{
                // With noOutputImage set, only the crop geometry is returned, with a null output
                // URI, and no crop task runs.
                if (options.noOutputImage) {
                    setCropResult(null, null, 1)
                } else {
                    var outputUri: Uri? = options.outputUri
                    // A null or empty outputUri falls back to a new temp file in cacheDir whose
                    // extension follows the format; for example, PNG gives ".png" and any format
                    // other than JPEG or PNG gives ".webp".
                    if (outputUri == null || outputUri == Uri.EMPTY) {
                        var ext = when (options.outputCompressFormat) {
                           Bitmap.CompressFormat.JPEG -> ".jpg"
                           Bitmap.CompressFormat.PNG -> ".png"
                            else -> ".webp"
                        }
                        try {
                            outputUri = Uri.fromFile(File.createTempFile("cropped", ext, cacheDir))
                        } catch (e: IOException) {
                            // A temp file that cannot be created ends the app with a
                            // RuntimeException that wraps the IOException.
                            throw RuntimeException("Failed to create temp file for output image", e)
                        }

                    }

                    val cropImageView = findViewById<CropImageView>(R.id.cropImageView)
                    // The crop result is only delivered through the complete listener.
                    if (cropImageView.mOnCropImageCompleteListener == null) {
                        throw IllegalArgumentException("mOnCropImageCompleteListener is not set")
                    }
                    // The result of this task comes back through onCropImageComplete, which
                    // finishes the activity through setCropResult.
                    cropImageView.startCropWorkerTask(
                        options.outputRequestWidth,
                        options.outputRequestHeight,
                        options.outputRequestSizeOptions,
                        outputUri,
                        options.outputCompressFormat,
                        options.outputCompressQuality
                    )
                }
            }
            // Each tap asks the view to rotate by options.rotateDegrees.
            R.id.ivRotate ->{
                (findViewById<CropImageView>(R.id.cropImageView)).rotateImage(options.rotateDegrees)
            }
        }
    }

    /**
     * Bind the library listeners.
     */
    override fun onStart() {
        // Binding on every start restores the callbacks that onStop cleared.
        super.onStart()
        (findViewById<CropImageView>(R.id.cropImageView)).setOnSetImageUriCompleteListener(this)
        (findViewById<CropImageView>(R.id.cropImageView)).setOnCropImageCompleteListener(this)
    }

    /**
     * Unbind the library listeners.
     */
    override fun onStop() {
        // After this, a load or crop that completes while the activity is stopped does not call
        // into it.
        super.onStop()
        (findViewById<CropImageView>(R.id.cropImageView)).setOnSetImageUriCompleteListener(null)
        (findViewById<CropImageView>(R.id.cropImageView)).setOnCropImageCompleteListener(null)
    }
}
