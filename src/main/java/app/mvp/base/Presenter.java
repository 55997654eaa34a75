/*
 * Requires implementers to accept a view of type V through attachView.
 */
package app.mvp.base;

public interface Presenter<V extends BaseView> {
    void attachView(V view);
}
