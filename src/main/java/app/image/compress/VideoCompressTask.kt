package app.image.compress

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.AsyncTask
import app.image.CompressionListener
import app.lib.core.media.muxer.TrackWriter
import app.util.Logger
import com.norsalor.altmessenger.compressor.videocompressor.VideoController
import java.nio.ByteBuffer

/**
 * Writes the video at params[0] to params[1] as an MP4: the video track and then the audio track
 * are copied sample by sample through VideoController into a MediaMuxer. The listener hears
 * onStart before the work and onSuccess or onFail after it; a cancelled task reports neither.
 * quality is the level the caller asks for.
 */
class VideoCompressTask(
    private val listener: CompressionListener,
    val quality: Int
) : AsyncTask<String, Float, Boolean>() {

    override fun onPreExecute() {
        listener.onStart()
    }

    override fun doInBackground(vararg params: String?): Boolean {
        val sourcePath = params[0] ?: return false
        val destinationPath = params[1] ?: return false
        var muxer: MediaMuxer? = null
        var videoSource: MediaExtractor? = null
        var audioSource: MediaExtractor? = null
        return try {
            val controller = VideoController()
            controller.filePath = sourcePath
            val mediaMuxer = MediaMuxer(destinationPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer = mediaMuxer
            val writer = MuxerTrackWriter(mediaMuxer, controller)

            // The muxer starts only after both tracks are added, so the tracks are read with
            // separate extractors: first the formats, then the samples.
            val videoExtractor = MediaExtractor()
            videoSource = videoExtractor
            videoExtractor.setDataSource(sourcePath)
            val audioExtractor = MediaExtractor()
            audioSource = audioExtractor
            audioExtractor.setDataSource(sourcePath)
            writer.prepare(videoExtractor, audioExtractor)

            val info = MediaCodec.BufferInfo()
            controller.copySamples(videoExtractor, writer, info, -1, -1, false)
            publishProgress(50f)
            if (isCancelled) return false
            controller.copySamples(audioExtractor, writer, info, -1, -1, true)
            publishProgress(100f)
            true
        } catch (e: Exception) {
            Logger.logError(e)
            false
        } finally {
            videoSource?.release()
            audioSource?.release()
            try {
                muxer?.stop()
            } catch (e: Exception) {
                Logger.logError(e)
            }
            try {
                muxer?.release()
            } catch (e: Exception) {
                Logger.logError(e)
            }
        }
    }

    override fun onProgressUpdate(vararg values: Float?) {
        values[0]?.let { listener.onProgress(it) }
    }

    override fun onPostExecute(result: Boolean) {
        if (result) listener.onSuccess() else listener.onFail()
    }

    /**
     * Adds the video and audio tracks to the muxer up front and starts it; addTrack then hands
     * back the index a track already got.
     */
    private class MuxerTrackWriter(
        private val muxer: MediaMuxer,
        private val controller: VideoController
    ) : TrackWriter {
        private var videoTrack = -1
        private var audioTrack = -1

        fun prepare(videoExtractor: MediaExtractor, audioExtractor: MediaExtractor) {
            val videoIndex = controller.findTrackIndex(videoExtractor, false)
            if (videoIndex >= 0) {
                videoTrack = muxer.addTrack(videoExtractor.getTrackFormat(videoIndex))
            }
            val audioIndex = controller.findTrackIndex(audioExtractor, true)
            if (audioIndex >= 0) {
                audioTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioIndex))
            }
            muxer.start()
        }

        override fun addTrack(format: MediaFormat, isAudio: Boolean): Int {
            return if (isAudio) audioTrack else videoTrack
        }

        override fun writeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo, isAudio: Boolean) {
            muxer.writeSampleData(trackIndex, buffer, info)
            if (!isAudio) controller.markFirstWriteDone()
        }
    }
}
