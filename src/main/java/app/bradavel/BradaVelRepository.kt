/*
 * Talks to the BradaVel validation API in two asynchronous steps: requestVerification starts a
 * validation and reports its id and dialing number, and verifyPin later checks the status of that
 * validation id. Both use Retrofit enqueue, and every outcome reaches the caller through a
 * ValidationCallback or a ValidationView rather than a return value.
 */
package app.bradavel

import com.belravel.b2c.data.network.models.other.bradavel.ModelBradaVelRequestValidation
import com.belravel.b2c.data.network.models.other.bradavel.ValidationRequestResponse
import com.belravel.b2c.data.network.models.other.bradavel.VerifyPINReponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BradaVelRepository {
    /**
     * Built when the repository is constructed, from whatever Retrofit instance the network client
     * holds at that moment.
     */
    private val apiService: BradaVelService = BradaVelNetworkClient.getRetrofit().create(BradaVelService::class.java)

    fun requestVerification(numberOnly: String, numberWithoutCountryCode: String, phnNumber: String, callback: ValidationCallback) {
        val requestModel = ModelBradaVelRequestValidation(numberOnly, numberWithoutCountryCode, phnNumber)
        apiService.requestValidation(requestModel).enqueue(object : Callback<ValidationRequestResponse> {
            override fun onResponse(call: Call<ValidationRequestResponse>, response: Response<ValidationRequestResponse>) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // reports the generic failure message.
                if (response.code() == 200) {
                    // A 200 with an empty body produces no callback at all.
                    if (response.body() != null) {
                        val validationId = response.body()!!.id
                        callback.onResponse(validationId, response.body()!!.dialing_number)
                    }
                } else {
                    callback.onFailure("Something went wrong")
                }
            }

            override fun onFailure(call: Call<ValidationRequestResponse>, t: Throwable) {
                callback.onFailure("Something went wrong")
            }
        })
    }

    fun verifyPin(validationId: String, view: ValidationView) {
        val call = apiService.checkValidationStatus(validationId)
        call.enqueue(BradaVelRepository.VerifyPinCallback(view))
    }

    /**
     * Turns the status check into view calls: the validated flag from a 200 body goes to
     * showProgress, and network errors or non-200 codes show a generic message.
     */
    internal class VerifyPinCallback(private val view: ValidationView) : Callback<VerifyPINReponse> {
        override fun onFailure(call: Call<VerifyPINReponse>, t: Throwable?) {
            view.showMessage("Something went wrong")
        }

        override fun onResponse(call: Call<VerifyPINReponse>, response: Response<VerifyPINReponse>) {
            DebugLog.log(response)
            DebugLog.log("BradaVel header - " + response.headers())
            DebugLog.log("BradaVel body - " + response.body())
            DebugLog.log("BradaVel message - " + response.message())
            if (response.code() == 200) {
                if (response.body() != null) {
                    view.showProgress(response.body()!!.validated)
                }
            } else {
                view.showMessage("Something went wrong")
            }
        }
    }
}
