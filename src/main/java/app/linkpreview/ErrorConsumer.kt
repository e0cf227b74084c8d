package app.linkpreview

import io.reactivex.functions.Consumer

/**
 * Prints the stack trace of each throwable passed to it, for use as an RxJava error consumer.
 */
object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
