package e0.a

/**
 * Base of the event loops that run on a thread of their own; k0 gives that thread.
 */
internal abstract class h0_2 {
    abstract fun k0(): Thread
}
