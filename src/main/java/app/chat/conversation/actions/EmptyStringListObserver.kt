/*
 * Observer for string list results; it adds no handling of its own beyond BaseObserver.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver

class EmptyStringListObserver(
    presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<String>>(basePresenter)
