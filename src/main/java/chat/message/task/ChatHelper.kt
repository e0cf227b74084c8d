/*
 * Captures microphone audio as 16 kHz, 16-bit mono PCM and turns it into a WAV file. start() opens
 * an AudioRecord and hands it to a background thread, which streams raw samples to rawPath while
 * the volatile isRecording flag stays true. stop() clears that flag, stops and releases the
 * recorder and joins the thread. copyWaveFile then prefixes the raw bytes with a 44-byte header
 * that writeWaveFileHeader builds from little-endian helpers. The flag is the only state both
 * threads touch, and the join has to come before the copy so that the raw file is complete and
 * closed when its size is read.
 */
package chat.message.task

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.util.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Voice note recorder: start() records 16-bit mono PCM from the microphone into the raw file at
 * rawPath; stop() ends the recording and writes the same samples with a WAV header to wavPath.
 * The callers hold the RECORD_AUDIO permission before starting.
 */
class ChatHelper(private val wavPath: String?, private val rawPath: String?) {

    companion object {
        private const val TAG = "ChatHelper"
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        private const val CHANNELS = 1
        private const val BITS_PER_SAMPLE = 16
    }

    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null

    @Volatile
    private var isRecording = false

    /**
     * Sized for this rate, channel mask and encoding; the same value serves as the AudioRecord
     * buffer and as the length of each read.
     */
    private val bufferSize: Int = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)

    fun start() {
        // A second start while recording is ignored, and so is a start with a missing path.
        if (isRecording || wavPath == null || rawPath == null) {
            return
        }
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize)
        // When initialization fails, the recorder is released and isRecording stays false, so a
        // later stop() returns at once.
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            Logger.error(TAG, "AudioRecord could not be initialized")
            recorder.release()
            return
        }
        audioRecord = recorder
        recorder.startRecording()
        // Set before the worker starts, so its loop condition is already true on the first check.
        isRecording = true
        recordingThread = Thread({ writeRawData(recorder, rawPath) }, "ChatHelper")
        recordingThread?.start()
    }

    /**
     * Callers' other name for start.
     */
    fun startRecording() {
        start()
    }

    fun stop() {
        if (!isRecording) {
            return
        }
        // Cleared first so the worker leaves its loop after its current read.
        isRecording = false
        audioRecord?.let {
            try {
                // stop() can throw IllegalStateException; catching it lets release() still run.
                it.stop()
            } catch (e: IllegalStateException) {
                Logger.error(e)
            }
            it.release()
        }
        audioRecord = null
        try {
            // Waits for the worker to leave its loop and close the raw file before it is copied.
            recordingThread?.join()
        } catch (e: InterruptedException) {
            Logger.error(e)
        }
        recordingThread = null
        if (wavPath != null && rawPath != null) {
            copyWaveFile(rawPath, wavPath)
        }
    }

    /**
     * Callers' other name for stop.
     */
    fun stopRecording() {
        stop()
    }

    private fun writeRawData(recorder: AudioRecord, path: String) {
        val data = ByteArray(bufferSize)
        try {
            // FileOutputStream truncates any earlier raw file, and use closes it when the loop
            // ends or an IOException is thrown.
            FileOutputStream(path).use { out ->
                while (isRecording) {
                    // Results of zero or below carry no samples and are skipped; reading goes on
                    // until isRecording is cleared.
                    val read = recorder.read(data, 0, bufferSize)
                    if (read > 0) {
                        out.write(data, 0, read)
                    }
                }
            }
        } catch (e: IOException) {
            Logger.error(e)
        }
    }

    private fun copyWaveFile(inFilename: String, outFilename: String) {
        val rawFile = File(inFilename)
        if (!rawFile.exists()) {
            return
        }
        // 16000 samples/s × 1 channel × 16 bits / 8 = 32000 bytes per second.
        val byteRate = SAMPLE_RATE.toLong() * CHANNELS * BITS_PER_SAMPLE / 8
        // Keeps the copy buffer at least 1024 bytes, whatever bufferSize holds.
        val data = ByteArray(bufferSize.coerceAtLeast(1024))
        try {
            FileInputStream(rawFile).use { input ->
                FileOutputStream(outFilename).use { out ->
                    val totalAudioLen = input.channel.size()
                    // The RIFF size counts everything after its own 8 bytes, which is the 36
                    // remaining header bytes plus the audio; 64000 bytes (2 s) gives 64036.
                    writeWaveFileHeader(out, totalAudioLen, totalAudioLen + 36, byteRate)
                    var read = input.read(data)
                    while (read != -1) {
                        out.write(data, 0, read)
                        read = input.read(data)
                    }
                }
            }
        } catch (e: IOException) {
            Logger.error(e)
        }
    }

    private fun writeWaveFileHeader(out: FileOutputStream, totalAudioLen: Long, totalDataLen: Long, byteRate: Long) {
        val header = ByteArray(44)
        writeAscii(header, 0, "RIFF")
        writeInt(header, 4, totalDataLen)
        writeAscii(header, 8, "WAVE")
        writeAscii(header, 12, "fmt ")
        // A fmt chunk size of 16 and a format code of 1 mark uncompressed PCM.
        writeInt(header, 16, 16)
        writeShort(header, 20, 1)
        writeShort(header, 22, CHANNELS)
        writeInt(header, 24, SAMPLE_RATE.toLong())
        writeInt(header, 28, byteRate)
        // Block align: 1 × 16 / 8 = 2 bytes per sample frame.
        writeShort(header, 32, CHANNELS * BITS_PER_SAMPLE / 8)
        writeShort(header, 34, BITS_PER_SAMPLE)
        writeAscii(header, 36, "data")
        writeInt(header, 40, totalAudioLen)
        out.write(header, 0, 44)
    }

    private fun writeAscii(header: ByteArray, offset: Int, text: String) {
        for (i in text.indices) {
            // Each character becomes one byte, which holds for the ASCII chunk tags passed in.
            header[offset + i] = text[i].code.toByte()
        }
    }

    private fun writeInt(header: ByteArray, offset: Int, value: Long) {
        // Low byte first, so 64036 (0xFA24) is written as 24 FA 00 00; only the low 32 bits of the
        // value are kept.
        header[offset] = (value and 0xff).toByte()
        header[offset + 1] = (value shr 8 and 0xff).toByte()
        header[offset + 2] = (value shr 16 and 0xff).toByte()
        header[offset + 3] = (value shr 24 and 0xff).toByte()
    }

    private fun writeShort(header: ByteArray, offset: Int, value: Int) {
        // Low byte first, so 2 is written as 02 00.
        header[offset] = (value and 0xff).toByte()
        header[offset + 1] = (value shr 8 and 0xff).toByte()
    }
}
