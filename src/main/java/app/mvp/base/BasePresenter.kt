/*
 * Keeps the view passed to attachView so subclasses can read it.
 */
package app.mvp.base

open class BasePresenter<V : BaseView> : Presenter<V> {
    lateinit var mvpView: V
        private set

    override fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    /**
     * Reading this before attachView throws UninitializedPropertyAccessException.
     */
    val view: V
        get() = mvpView
}
