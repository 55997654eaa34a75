/*
 * Reports a family-member deletion to a StringValueCallback: the server's mobile_msg goes to
 * onValueReceived when status is 1 and to onError otherwise, and errors from ApiCallback arrive
 * through showError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.StringValueCallback
import com.belravel.b2c.data.network.models.other.other.DeleteFamilyMemberResponse
import retrofit2.Response

class DeleteFamilyMemberCallback(private val callback: StringValueCallback) :
        ApiCallback<DeleteFamilyMemberResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<DeleteFamilyMemberResponse>) {
        if (response.body()!!.status == 1)
            callback.onValueReceived(response.body()!!.mobile_msg)
        else
            callback.onError(response.body()!!.mobile_msg)
    }
}
