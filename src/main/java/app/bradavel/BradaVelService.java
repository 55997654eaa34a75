package app.bradavel;

import com.belravel.b2c.data.network.models.other.bradavel.ModelBradaVelRequestValidation;
import com.belravel.b2c.data.network.models.other.bradavel.ValidationRequestResponse;
import com.belravel.b2c.data.network.models.other.bradavel.VerifyPINReponse;

import s.d_2;
import s.a0.a;
import s.a0.f_2;
import s.a0.m_2;
import s.a0.q_2;

/**
 * Paths are relative, so the base URL comes from whichever client builds this service.
 */
public interface BradaVelService {

    @m_2("validation/request")
    d_2<ValidationRequestResponse> requestValidation(@a ModelBradaVelRequestValidation modelBradaVelRequestValidation);

    /**
     * The "id" name must match the {id} placeholder in the path.
     */
    @f_2("validation/status/{id}")
    d_2<VerifyPINReponse> checkValidationStatus(@q_2("id") String str);


}
