/*
 * Each received value must be a DomainConfig and triggers the view's success display; the config's
 * contents are never read.
 */
package app.dashboard

import app.config2.DomainConfig
import app.search.BasePresenter
import app.util.BaseObserver

class DomainConfigObserver(
    private val presenter: DashboardPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(value: Any) {
        value as DomainConfig
        presenter.view.showSuccess()
    }
}
