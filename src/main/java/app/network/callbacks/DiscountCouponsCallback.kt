/*
 * Routes a discount-coupon list reply to its listener. Status 1 hands the whole response to
 * onCouponsLoaded, and any other status sends mobile_msg to onError. A null body throws from the
 * !! calls, and nothing here catches it.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.DiscountCouponsCallback as DiscountCouponsListener
import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse
import retrofit2.Response

class DiscountCouponsCallback(
    private val callback: DiscountCouponsListener
) :ApiCallback<GetDiscountCouponsListResponse>(){
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<GetDiscountCouponsListResponse>) {
        if (response.body()!!.status ==1){
            callback.onCouponsLoaded(response.body()!!)
        } else {
            callback.onError(response.body()!!.mobile_msg)
        }
    }
}
