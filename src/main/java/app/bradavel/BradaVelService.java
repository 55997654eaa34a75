/*
 * Declares the Retrofit endpoints for a validation flow. A POST submits the request model as the
 * JSON body, and a GET polls a validation's status using the id placed in the path.
 */
package app.bradavel;

import com.belravel.b2c.data.network.models.other.bradavel.ModelBradaVelRequestValidation;
import com.belravel.b2c.data.network.models.other.bradavel.ValidationRequestResponse;
import com.belravel.b2c.data.network.models.other.bradavel.VerifyPINReponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BradaVelService {

    @POST("validation/request")
    Call<ValidationRequestResponse> requestValidation(@Body ModelBradaVelRequestValidation modelBradaVelRequestValidation);

    /**
     * The string argument replaces the {id} segment of the relative URL.
     */
    @GET("validation/status/{id}")
    Call<VerifyPINReponse> checkValidationStatus(@Path("id") String str);


}
