package app.bot.presenter

/**
 * Does nothing apart from casting down the object into a list
 */
internal object ListIdentityMapper : b0.b.z.n<Any, Any> {
    override fun apply(t: Any): Any {
        // Throws ClassCastException unless the item is an ArrayList; the same object is returned.
        return t as ArrayList<*>
    }
}
