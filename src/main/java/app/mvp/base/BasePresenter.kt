package app.mvp.base

open class BasePresenter<V : BaseView> : Presenter<V> {
    private lateinit var mvpView: V

    override fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    /**
     * Reading this before attachView throws UninitializedPropertyAccessException.
     */
    val view: V
        get() = mvpView
}
