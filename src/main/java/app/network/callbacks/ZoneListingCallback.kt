/*
 * Feeds zone-listing data to a family ZoneListingCallback. Status 1 passes data to onZonesLoaded.
 * Other statuses, showError messages and exceptions thrown during delivery all end in onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class ZoneListingCallback(
    private val zoneListingCallback: callbacks.family.ZoneListingCallback
) : ApiCallback<ZoneListingResponse>() {

    override fun handleSuccess(response: Response<ZoneListingResponse>) {
        if (response.body()!!.status == 1) {
            // Only the success delivery is guarded, and reading mobile_msg in the else branch lies
            // outside the try.
            try {
                zoneListingCallback.onZonesLoaded(response.body()!!.data)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                zoneListingCallback.onError(e.toString())
            }
        } else zoneListingCallback.onError(response.body()!!.mobile_msg)
    }

    override fun showError(message: String) {
        zoneListingCallback.onError(message)
    }
}
