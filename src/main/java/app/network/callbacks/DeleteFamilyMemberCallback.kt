package app.network.callbacks

import app.client.core.network.callback.ApiCallback
import app.api.callback.StringValueCallback
import com.belravel.b2c.data.network.models.other.other.DeleteFamilyMemberResponse
import s.t_2

class DeleteFamilyMemberCallback(private val callback: StringValueCallback) :
        ApiCallback<DeleteFamilyMemberResponse>() {
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: t_2<DeleteFamilyMemberResponse>) {
        // Status 1 delivers mobile_msg as the received value. Any other status delivers it as an
        // error.
        if (response.a()!!.status == 1)
            callback.onValueReceived(response.a()!!.mobile_msg)
        else
            callback.onError(response.a()!!.mobile_msg)
    }
}
