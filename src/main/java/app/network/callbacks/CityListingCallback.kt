/*
 * Unpacks the city-listing reply for a CityListCallback. It delivers data.city_list on status 1
 * and the server's mobile_msg otherwise, and it forwards showError messages unchanged.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.CityListingResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class CityListingCallback(
    private val cityListCallback: app.api.callback.CityListCallback
) : ApiCallback<CityListingResponse>() {

    override fun showError(message: String) {
        cityListCallback.onError(message)
    }

    override fun handleSuccess(response: Response<CityListingResponse>) {
        // A status other than 1 sends mobile_msg to onError. Exceptions while reading
        // data.city_list or inside onCitiesLoaded become onError.
        if (response.body()!!.status == 1) {
            // The try covers only the success branch, so an exception's toString() text reaches
            // the listener through the same onError used for server failures.
            try {
                cityListCallback.onCitiesLoaded(response.body()!!.data!!.city_list)
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                cityListCallback.onError(e.toString())
            }
        } else {
            cityListCallback.onError(response.body()!!.mobile_msg)
        }
    }
}
