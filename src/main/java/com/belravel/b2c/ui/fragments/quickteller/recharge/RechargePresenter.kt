/*
 * Bridges the recharge screen and ApiRepository. loadWallet fetches wallet data and passes its
 * naira details to the view. submitRecharge builds a QuickTellerRechargeRequest from a
 * MobileRechargePayload and sends it. Every callback reports back through mvpView, so attachView
 * must have been called before either method runs.
 */
package com.belravel.b2c.ui.fragments.quickteller.recharge

import app.api.callback.MyWalletCallback
import app.api.callback.RechargeCallback
import app.mvp.base.BasePresenter
import app.mvp.base.Presenter
import app.network.callbacks.ApiRepository
import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeRequest
import com.belravel.b2c.data.network.models.other.quickteller.QuickTellerRechargeResponse
import com.belravel.b2c.data.network.models.other.quickteller.recharge.MobileRechargePayload

class RechargePresenter : BasePresenter<RechargeView>(), Presenter<RechargeView> {
    private var model = ApiRepository()

    /**
     * The mobile flag is not used here; it is handed unchanged to showWallet along with the naira
     * details.
     */
    fun loadWallet(mobile: Boolean) {
        model.fetchOrderSummary(object : MyWalletCallback {
            override fun onWalletLoading() {
                mvpView.showRetry()
            }

            override fun onWalletLoaded(data: MyWalletData) {
                mvpView.showWallet(data.nairaDetails,mobile)
            }

            override fun onWalletError(msg: String) {
                mvpView.onError(msg)
            }
        })
    }


    /**
     * The !! reads throw if amount, customerId or paymentCode is null, and they run before
     * showLoading, so in that case no spinner is started; naira is stored as the request type.
     */
    fun submitRecharge(data: MobileRechargePayload, naira: String) {
        val payData =QuickTellerRechargeRequest()
        payData.naira = data.amount!!
        payData.customerId = data.customerId!!
        payData.paymentCode = data.paymentCode!!
        payData.type = naira

        mvpView.showLoading()
        model.rechargeQuickTeller(payData, object : RechargeCallback {
            override fun onRechargeSuccess(data: QuickTellerRechargeResponse?) {
                mvpView.hideLoading()
                mvpView.showRechargeResult(data)
            }

            override fun onError(msg: String) {
                mvpView.hideLoading()
                mvpView.onError(msg)
            }
        })
    }
}
