/*
 * Handles doctor appointment work for a view: adding an appointment, loading the available date
 * and time slots, and updating an appointment. Each method shows the loading indicator and calls
 * the repository with an anonymous callback. Every callback method hides the indicator before
 * forwarding its payload or error to the view. The attached view must implement
 * DoctorAppointmentView, since each view call is cast to it.
 */
package com.belravel.b2c.ui.fragments.doctorAppointment;

import com.belravel.b2c.data.network.models.requests.appointment.AddDoctorAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.appointment.UpdateDoctorAppointmentRequest;
import com.belravel.b2c.data.network.models.responses.AddDoctorAppointmentResponse;
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

import callbacks.appointment.AppointmentCallback;
import callbacks.appointment.BookingResponseCallback;
import callbacks.appointment.DoctorSlotCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

public final class DoctorAppointmentPresenter<V extends app.mvp.base.BaseView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * Created with the presenter and shared by all three calls.
     */
    private final ApiRepository repository = new ApiRepository();

    /**
     * The callback has two success paths, onAppointmentAdded and onAppointmentUpdated. Both carry
     * the same response type, but each is sent to a different view method.
     */
    public void addAppointment(AddDoctorAppointmentRequest request) {
        ((DoctorAppointmentView) getMvpView()).showLoading();
        repository.addDoctorAppointment(request, new AppointmentCallback() {
            @Override
            public void onAppointmentAdded(AddDoctorAppointmentResponse response) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).showAddSuccess(response);
            }

            @Override
            public void onAppointmentUpdated(AddDoctorAppointmentResponse response) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).showAddFailure(response);
            }

            // Errors arrive as a message string and are passed to the view unchanged.
            @Override
            public void onError(String error) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).onError(error);
            }
        });
    }

    /**
     * Takes no request. The slot callback can answer with the whole DoctorDateTimeSlotResponse or
     * with only its Data part, and each goes to its own view method after the indicator is hidden.
     */
    public void loadTimeSlots() {
        ((DoctorAppointmentView) getMvpView()).showLoading();
        repository.fetchSpecialists(new DoctorSlotCallback() {
            @Override
            public void onSlotsLoaded(DoctorDateTimeSlotResponse slots) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).showTimeSlots(slots);
            }

            @Override
            public void onError(String error) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).onError(error);
            }

            @Override
            public void onSlotDataLoaded(DoctorDateTimeSlotResponse.Data data) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).showTimeSlotData(data);
            }
        });
    }

    /**
     * Sends the update request and passes the bare ResponseWithoutData result to showUpdateResult;
     * errors go to onError as text.
     */
    public void updateAppointment(UpdateDoctorAppointmentRequest request) {
        ((DoctorAppointmentView) getMvpView()).showLoading();
        repository.updateUserSettings(request, new BookingResponseCallback() {
            @Override
            public void onBookingSuccess(ResponseWithoutData response) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).showUpdateResult(response);
            }

            @Override
            public void onError(String error) {
                ((DoctorAppointmentView) getMvpView()).hideLoading();
                ((DoctorAppointmentView) getMvpView()).onError(error);
            }
        });
    }


}
