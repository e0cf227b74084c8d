package app.linkpreview

import b0.b.z.f

object ErrorConsumer : f<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are only printed, and nothing reaches the view here.
        t.printStackTrace()
    }
}
