/*
 * Returns the list it receives unchanged, for use as an Rx mapping step.
 */
package app.search.presenter

import io.reactivex.functions.Function

object IdentityListMapper : Function<ArrayList<*>, ArrayList<*>> {

    override fun apply(t: ArrayList<*>): ArrayList<*> {
        return t
    }
}
