/*
 * Declares the callbacks SelectDoctorPresenter uses to hand e-clinic results to a screen, on top
 * of the loading and error methods the presenter calls from BaseView. Every method has an empty
 * default body, so a screen overrides only the results it shows and any other result is dropped
 * without effect.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectdoctor;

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

import app.mvp.base.BaseView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Any view attached to SelectDoctorPresenter must implement this, since the presenter casts its
 * view to this type before every call.
 */
public interface SelectDoctorView extends BaseView {
    /**
     * Called when the reschedule response comes back through onSuccess; onRejectRescheduleSuccess
     * receives the onCancelled branch of the same request.
     */
    default void onAcceptRescheduleSuccess(ResponseWithoutData responseWithoutData) {}

    /**
     * Receives the onBookingUpdated branch of a booking; onBookAppointmentSuccess below receives
     * onBookingConfirmed.
     */
    default void onBookAppointmentAlt(BookEClinicDoctorAppointmentResponse bookEClinicDoctorAppointmentResponse) {}

    default void onBookAppointmentSuccess(BookEClinicDoctorAppointmentResponse bookEClinicDoctorAppointmentResponse) {}

    default void onCancelAppointmentSuccess(ResponseWithoutData responseWithoutData) {}

    /**
     * Receives the rating callback's onPaymentFailure branch; onRateAppointmentSuccess gets
     * onPaymentSuccess.
     */
    default void onRateAppointmentAlt(ResponseWithoutData responseWithoutData) {}

    default void onRateAppointmentSuccess(ResponseWithoutData responseWithoutData) {}

    default void onRejectRescheduleSuccess(ResponseWithoutData responseWithoutData) {}

    /**
     * Receives the reschedule callback's onRescheduleSuccess branch, while onRescheduleSuccess
     * below receives its onCancelSuccess branch.
     */
    default void onRescheduleAlt(ResponseWithoutData responseWithoutData) {}

    default void onRescheduleSuccess(ResponseWithoutData responseWithoutData) {}

    default void onRetryPaymentSuccess(RetryPaymentResponse retryPaymentResponse) {}

    /**
     * Gets onBaseResult from the appointment-detail update; onUpdateAppointmentDetailSuccess gets
     * onBaseSuccess.
     */
    default void onUpdateAppointmentDetailAlt(BaseResponse baseResponse) {}

    default void onUpdateAppointmentDetailSuccess(BaseResponse baseResponse) {}

    /**
     * May throw ParseException; the presenter calls it after hideLoading and passes the exception
     * on to the repository callback's caller.
     */
    default void onUpdatePaymentResult(UpdatePaymentResponse updatePaymentResponse) throws ParseException {}

    default void onUpdatePaymentSuccess(UpdatePaymentResponse updatePaymentResponse) {}

    /**
     * Receives only the data part of the detail response, as the presenter unwraps it with
     * getData.
     */
    default void showAppointmentDetail(GetAppointmentDetailResponse.Data data) {}

    default void showConsultationHistory(GetAppointmentListResponse getAppointmentListResponse) {}

    default void showDoctorList(SelectDoctorListingResponse selectDoctorListingResponse) {}

    default void showDoctorSlots(GetDoctorSlotResponse getDoctorSlotResponse) {}

    /**
     * Called for the refreshed branch of getDoctorSlots, while showDoctorSlots handles the plain
     * branch of the same request.
     */
    default void showDoctorSlotsRefresh(GetDoctorSlotResponse getDoctorSlotResponse) {}

    /**
     * Gets the unwrapped speciality list rather than the full response.
     */
    default void showDoctorSpecialities(ArrayList<com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse.Data> arrayList) {}

    /**
     * Holds empty bodies for every method above, each taking the view as $this. The interface
     * methods have the same empty default bodies, so implementers write only the ones they need.
     */
    public static final class DefaultImpls {
        public static void onUpdatePaymentSuccess(SelectDoctorView $this, UpdatePaymentResponse responseWithoutData) {
        }

        /**
         * Unlike the interface method, this static version declares no ParseException.
         */
        public static void onUpdatePaymentResult(SelectDoctorView $this, UpdatePaymentResponse responseWithoutData) {
        }

        public static void showDoctorSpecialities(SelectDoctorView $this, ArrayList<com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse.Data> specialities) {
        }

        public static void showDoctorList(SelectDoctorView $this, SelectDoctorListingResponse responseWithoutData) {
        }

        public static void showDoctorSlots(SelectDoctorView $this, GetDoctorSlotResponse responseWithoutData) {
        }

        public static void showDoctorSlotsRefresh(SelectDoctorView $this, GetDoctorSlotResponse responseWithoutData) {
        }

        public static void onBookAppointmentSuccess(SelectDoctorView $this, BookEClinicDoctorAppointmentResponse responseWithoutData) {
        }

        public static void onBookAppointmentAlt(SelectDoctorView $this, BookEClinicDoctorAppointmentResponse responseWithoutData) {
        }

        public static void onCancelAppointmentSuccess(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void onRescheduleSuccess(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void showAppointmentDetail(SelectDoctorView $this, GetAppointmentDetailResponse.Data data) {
        }

        public static void onAcceptRescheduleSuccess(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void onRejectRescheduleSuccess(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void onRescheduleAlt(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void onRateAppointmentSuccess(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void onRateAppointmentAlt(SelectDoctorView $this, ResponseWithoutData responseWithoutData) {
        }

        public static void onUpdateAppointmentDetailSuccess(SelectDoctorView $this, BaseResponse baseResponse) {
        }

        public static void onUpdateAppointmentDetailAlt(SelectDoctorView $this, BaseResponse baseResponse) {
        }

        public static void showConsultationHistory(SelectDoctorView $this, GetAppointmentListResponse getAppointmentListResponse) {
        }

        public static void onRetryPaymentSuccess(SelectDoctorView $this, RetryPaymentResponse retryPaymentResponse) {
        }
    }
}
