/*
 * Turns e-clinic screen actions into ApiRepository calls and routes each result back to the
 * attached view as a SelectDoctorView. Every public method follows one pattern: show the loading
 * state, start a repository call with an anonymous callback, and in each callback branch hide the
 * loading state before forwarding the response or error message to one view method. The repository
 * is the only state the methods share, and the view is looked up again through getMvpView when a
 * callback fires rather than captured when the request starts. Calls are independent and need no
 * order among themselves.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectdoctor;

import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.AcceptRejectRescheduleAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.ConsultationHistoryListRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicCancelApppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicRateAnAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.RescheduleAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.RetryPaymentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.SelectDoctorListRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.UpdateEClinicAppointmentDetailRequest;
import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse;
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;
import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse;
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse;
import com.belravel.b2c.data.network.models.responses.common.BaseResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.BookEClinicDoctorAppointmentResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse;
import com.belravel.b2c.data.network.models.responses.eClinic.RetryPaymentResponse;

import app.api.callback.DoctorListCallback;
import app.api.callback.SpecialityCallback;
import app.api.callback.UpdatePaymentCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import callbacks.eclinic.AppointmentDetailCallback;
import callbacks.eclinic.AppointmentListCallback;
import callbacks.eclinic.BookEClinicCallback;
import callbacks.eclinic.EClinicActionCallback;
import callbacks.eclinic.EClinicBaseCallback;
import callbacks.eclinic.EClinicCancelCallback;
import callbacks.eclinic.EClinicDoctorSlotCallback;
import callbacks.eclinic.EClinicResponseCallback;
import callbacks.eclinic.EClinicSimpleCallback;
import callbacks.eclinic.RetryPaymentCallback;

import java.text.ParseException;

/**
 * The view type V is left open, but every method casts getMvpView() to SelectDoctorView, so the
 * attached view must implement that interface or the cast throws ClassCastException.
 */
public final class SelectDoctorPresenter<V extends app.mvp.base.BaseView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * One repository per presenter, made at construction and reused by every request; the
     * presenter keeps no per-request state, so overlapping calls share it and each gets its own
     * callback object.
     */
    private final ApiRepository repository = new ApiRepository();

    /**
     * Shows loading, then asks respondToReschedule to act on the request; this repository call
     * takes the callback before the request, unlike bookAppointment.
     */
    public void acceptRejectReschedule(AcceptRejectRescheduleAppointmentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.respondToReschedule(new EClinicResponseCallback() {
            // onCancelled is routed to onRejectRescheduleSuccess, so a declined reschedule still
            // reaches the view as a success-type result carrying the ResponseWithoutData.
            @Override
            public void onCancelled(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onRejectRescheduleSuccess(data);
            }

            // onSuccess maps to onAcceptRescheduleSuccess; the two outcomes are told apart only by
            // which callback the repository invokes.
            @Override
            public void onSuccess(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onAcceptRescheduleSuccess(data);
            }

            // Same error path as every method here: loading is hidden first so the view is not
            // left busy, then the raw message goes to onError.
            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * Passes the request first and the callback second; the booking callback has two non-error
     * outcomes that reach different view methods.
     */
    public void bookAppointment(EClinicBookAnAppointmentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.bookAppointment(request, new BookEClinicCallback() {
            // onBookingUpdated goes to onBookAppointmentAlt, while onBookingConfirmed below goes
            // to onBookAppointmentSuccess; both carry the same response type.
            @Override
            public void onBookingUpdated(BookEClinicDoctorAppointmentResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onBookAppointmentAlt(response);
            }

            @Override
            public void onBookingConfirmed(BookEClinicDoctorAppointmentResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onBookAppointmentSuccess(response);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * Looks up one appointment through repository.fetchNotificationById using the int id.
     */
    public void getAppointmentDetail(int appointmentId) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.fetchNotificationById(appointmentId, new AppointmentDetailCallback() {
            // Only response.getData() reaches the view, so showAppointmentDetail sees the data
            // part rather than the wrapper.
            @Override
            public void onAppointmentDetail(GetAppointmentDetailResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).showAppointmentDetail(response.getData());
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * Forwards the whole list response, not just its data, to showConsultationHistory.
     */
    public void getConsultationHistory(ConsultationHistoryListRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.fetchConsultationHistory(request, new AppointmentListCallback() {
            @Override
            public void onAppointmentList(GetAppointmentListResponse getAppointmentListResponse) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).showConsultationHistory(getAppointmentListResponse);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * Takes no input; loads the speciality list through repository.fetchPendingOrders and passes
     * only response.getData() to showDoctorSpecialities, which expects an ArrayList of
     * DoctorSpecialityListResponse.Data.
     */
    public void getDoctorSpecialities() {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.fetchPendingOrders(new SpecialityCallback() {
            @Override
            public void onSpecialitiesLoaded(DoctorSpecialityListResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).showDoctorSpecialities(response.getData());
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches slots for one doctor by string id; the slot callback has two success branches so the
     * view can tell a plain load from a refresh.
     */
    public void getDoctorSlots(String doctorID) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.fetchDoctorSlots(doctorID, new EClinicDoctorSlotCallback() {
            // onDoctorSlotsRefreshed leads to showDoctorSlotsRefresh and onDoctorSlots below leads
            // to showDoctorSlots; both hide loading first, so a refresh also ends the loading
            // state begun here.
            @Override
            public void onDoctorSlotsRefreshed(GetDoctorSlotResponse getDoctorSlotResponse) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).showDoctorSlotsRefresh(getDoctorSlotResponse);
            }

            @Override
            public void onDoctorSlots(GetDoctorSlotResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).showDoctorSlots(response);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * Loads doctors matching the request and passes the whole listing response to showDoctorList.
     */
    public void selectDoctorList(SelectDoctorListRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.fetchDoctorList(request, new DoctorListCallback() {
            @Override
            public void onDoctorsLoaded(SelectDoctorListingResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).showDoctorList(response);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * The callback comes before the request in this repository call, and the cancel callback has a
     * single success branch.
     */
    public void cancelAppointment(EClinicCancelApppointmentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.cancelAppointment(new EClinicSimpleCallback() {
            @Override
            public void onSuccess(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onCancelAppointmentSuccess(data);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * The rating callback reports onPaymentFailure and onPaymentSuccess; the presenter routes them
     * to onRateAppointmentAlt and onRateAppointmentSuccess respectively, so the view sees rating
     * outcomes under these names.
     */
    public void rateAppointment(EClinicRateAnAppointmentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.rateAppointment(new EClinicActionCallback() {
            @Override
            public void onPaymentFailure(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onRateAppointmentAlt(data);
            }

            @Override
            public void onPaymentSuccess(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onRateAppointmentSuccess(data);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * The EClinicCancelCallback's onRescheduleSuccess is routed to onRescheduleAlt and its
     * onCancelSuccess to onRescheduleSuccess; the view method a result reaches follows this
     * routing, not the callback names.
     */
    public void rescheduleAppointment(RescheduleAppointmentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.rescheduleAppointment(new EClinicCancelCallback() {
            @Override
            public void onRescheduleSuccess(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onRescheduleAlt(data);
            }

            @Override
            public void onCancelSuccess(ResponseWithoutData data) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onRescheduleSuccess(data);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * Requests a payment retry and forwards the RetryPaymentResponse to onRetryPaymentSuccess
     * through its single success branch.
     */
    public void retryPayment(RetryPaymentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.retryPayment(new RetryPaymentCallback() {
            @Override
            public void onRetryPayment(RetryPaymentResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onRetryPaymentSuccess(response);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        }, request);
    }

    /**
     * Request first, callback second; onBaseResult feeds onUpdateAppointmentDetailAlt and
     * onBaseSuccess feeds onUpdateAppointmentDetailSuccess, both with the same BaseResponse type.
     */
    public void updateAppointmentDetail(UpdateEClinicAppointmentDetailRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.updateAppointmentDetail(request, new EClinicBaseCallback() {
            @Override
            public void onBaseResult(BaseResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onUpdateAppointmentDetailAlt(response);
            }

            @Override
            public void onBaseSuccess(BaseResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onUpdateAppointmentDetailSuccess(response);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * Two success branches follow; only the parsed branch can throw ParseException.
     */
    public void updatePayment(UpdatePaymentRequest request) {
        ((SelectDoctorView) getMvpView()).showLoading();
        this.repository.updatePayment(new UpdatePaymentCallback() {
            // Declared to throw ParseException because SelectDoctorView.onUpdatePaymentResult
            // declares it; hideLoading runs before that call, so if the view throws, loading is
            // already hidden and the exception passes to whatever invoked this callback inside the
            // repository.
            @Override
            public void onPaymentUpdateParsed(UpdatePaymentResponse response) throws ParseException {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onUpdatePaymentResult(response);
            }

            // Plain update branch, forwarding to onUpdatePaymentSuccess with no checked exception.
            @Override
            public void onPaymentUpdated(UpdatePaymentResponse response) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onUpdatePaymentSuccess(response);
            }

            @Override
            public void onError(String message) {
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).hideLoading();
                ((SelectDoctorView) SelectDoctorPresenter.this.getMvpView()).onError(message);
            }
        }, request);
    }
}
