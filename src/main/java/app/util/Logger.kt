/*
 * Each public method resolves a null tag to DEFAULT_TAG through tagOf and a null message through
 * text, then calls the Log method of its level. The one-argument message forms skip tagOf and use
 * DEFAULT_TAG. The only shared state is that constant, and @JvmStatic lets Java call Logger.d(...)
 * without INSTANCE.
 */
package app.util

import android.util.Log

/**
 * Static logger over android.util.Log. The methods differ only in level: the debug, info,
 * verbose, warning and error families each write one line under the given tag. The one-argument
 * Throwable forms write the message and stack trace at error level under DEFAULT_TAG. A null
 * message is written as "null", since Log rejects a null message.
 */
object Logger {

    private const val DEFAULT_TAG = "Logger"

    private fun text(message: String?): String = message ?: "null"

    private fun tagOf(tag: String?): String = tag ?: DEFAULT_TAG

    private fun writeThrowable(throwable: Throwable?) {
        // A throwable with no message logs "null" plus its stack trace; a null throwable logs only
        // "null".
        Log.e(DEFAULT_TAG, text(throwable?.message), throwable)
    }

    // Debug level.

    @JvmStatic
    fun d(tag: String?, message: String?) {
        Log.d(tagOf(tag), text(message))
    }

    @JvmStatic
    fun debug(message: String?) {
        // The tag is fixed to DEFAULT_TAG here, unlike the two-argument forms.
        Log.d(DEFAULT_TAG, text(message))
    }

    @JvmStatic
    fun debug(tag: String?, message: String?) {
        Log.d(tagOf(tag), text(message))
    }

    @JvmStatic
    fun logd(tag: String?, message: String?) {
        Log.d(tagOf(tag), text(message))
    }

    @JvmStatic
    fun logDebug(tag: String?, message: String?) {
        Log.d(tagOf(tag), text(message))
    }

    /**
     * The argument type picks the level: log(String?) writes at debug level, while log(Throwable?)
     * writes at error level.
     */
    @JvmStatic
    fun log(message: String?) {
        Log.d(DEFAULT_TAG, text(message))
    }

    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tagOf(tag), text(message))
    }

    /**
     * Writes at debug level under DEFAULT_TAG, the same as debug(message).
     */
    @JvmStatic
    fun yahoo(message: String?) {
        Log.d(DEFAULT_TAG, text(message))
    }

    // Info level.

    @JvmStatic
    fun i(tag: String?, message: String?) {
        Log.i(tagOf(tag), text(message))
    }

    @JvmStatic
    fun info(tag: String?, message: String?) {
        Log.i(tagOf(tag), text(message))
    }

    @JvmStatic
    fun logi(tag: String?, message: String?) {
        Log.i(tagOf(tag), text(message))
    }

    @JvmStatic
    fun logInfo(tag: String?, message: String?) {
        Log.i(tagOf(tag), text(message))
    }

    // Verbose level.

    @JvmStatic
    fun v(tag: String?, message: String?) {
        Log.v(tagOf(tag), text(message))
    }

    @JvmStatic
    fun verbose(tag: String?, message: String?) {
        Log.v(tagOf(tag), text(message))
    }

    @JvmStatic
    fun trace(tag: String?, message: String?) {
        Log.v(tagOf(tag), text(message))
    }

    // Warning level.

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        Log.w(tagOf(tag), text(message))
    }

    @JvmStatic
    fun warning(tag: String?, message: String?) {
        Log.w(tagOf(tag), text(message))
    }

    @JvmStatic
    fun logw(tag: String?, message: String?) {
        Log.w(tagOf(tag), text(message))
    }

    @JvmStatic
    fun logWarning(tag: String?, message: String?) {
        Log.w(tagOf(tag), text(message))
    }

    // Error level.

    @JvmStatic
    fun e(message: String?) {
        // A one-argument message form that writes at error level under DEFAULT_TAG.
        Log.e(DEFAULT_TAG, text(message))
    }

    @JvmStatic
    fun e(tag: String?, message: String?) {
        Log.e(tagOf(tag), text(message))
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        Log.e(tagOf(tag), text(message))
    }

    /**
     * This logError takes a tag and message and writes no stack trace, unlike
     * logError(Throwable?).
     */
    @JvmStatic
    fun logError(tag: String?, message: String?) {
        Log.e(tagOf(tag), text(message))
    }

    // Throwables: message and stack trace at error level.

    @JvmStatic
    fun e(throwable: Throwable?) {
        writeThrowable(throwable)
    }

    @JvmStatic
    fun error(throwable: Throwable?) {
        writeThrowable(throwable)
    }

    @JvmStatic
    fun log(throwable: Throwable?) {
        writeThrowable(throwable)
    }

    @JvmStatic
    fun logError(throwable: Throwable?) {
        writeThrowable(throwable)
    }

    @JvmStatic
    fun logException(throwable: Throwable?) {
        writeThrowable(throwable)
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable?) {
        writeThrowable(throwable)
    }

    /**
     * Writes the same line and stack trace as every other throwable form.
     */
    @JvmStatic
    fun exception(throwable: Throwable?) {
        writeThrowable(throwable)
    }
}
