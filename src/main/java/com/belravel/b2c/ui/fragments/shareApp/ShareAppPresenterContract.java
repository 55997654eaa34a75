/*
 * Presenter contract for the share screen, exposing its single refer-and-earn request.
 */
package com.belravel.b2c.ui.fragments.shareApp;

import app.mvp.base.BaseView;
import app.mvp.base.Presenter;

public interface ShareAppPresenterContract<V extends BaseView> extends Presenter<V> {
    void getReferAndEarn();
}
