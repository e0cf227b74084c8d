package app.image

/**
 * Callbacks of a video compression run: start, progress in percent, and the end result.
 */
interface CompressionListener {
    fun onStart()

    fun onProgress(percent: Float)

    fun onSuccess()

    fun onFail()
}
