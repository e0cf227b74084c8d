package e0.a

/**
 * Internal subclass of h0_2 whose k0 returns the thread it was given.
 */
internal class b(val t: Thread) : h0_2() {

    override fun k0(): Thread = t
}
