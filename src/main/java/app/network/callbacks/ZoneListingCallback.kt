package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse
import com.belravel.b2c.utils.DebugLog
import s.t_2

class ZoneListingCallback(
    private val zoneListingCallback: app.api.callback.callbacks.family.ZoneListingCallback
) : ApiCallback<ZoneListingResponse>() {

    override fun handleSuccess(response: t_2<ZoneListingResponse>) {
        if (response.a()!!.status == 1) {
            // A throw while delivering zones is logged, then reported through onError with the
            // exception's text. Other statuses send mobile_msg.
            try {
                zoneListingCallback.onZonesLoaded(response.a()!!.data)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                zoneListingCallback.onError(e.toString())
            }
        } else zoneListingCallback.onError(response.a()!!.mobile_msg)
    }

    override fun showError(message: String) {
        zoneListingCallback.onError(message)
    }
}
