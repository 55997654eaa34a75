/*
 * Screen contract for doctor appointments, with one receiver per presenter outcome: add success,
 * add failure, update result, full slot response, and slot data alone. Loading and error display
 * come from BaseView.
 */
package com.belravel.b2c.ui.fragments.doctorAppointment;

import com.belravel.b2c.data.network.models.responses.AddDoctorAppointmentResponse;
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

import app.mvp.base.BaseView;

public interface DoctorAppointmentView extends BaseView {

    void showAddSuccess(AddDoctorAppointmentResponse response);

    void showUpdateResult(ResponseWithoutData response);

    void showAddFailure(AddDoctorAppointmentResponse response);

    void showTimeSlots(DoctorDateTimeSlotResponse response);

    void showTimeSlotData(DoctorDateTimeSlotResponse.Data data);

}
