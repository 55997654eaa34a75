/*
 * Robolectric tests drive a signed-in user's doctor-consultation flows: a call-back request,
 * booking and paying for a consultation, the consultation history, rescheduling, and searching the
 * doctor list. Each test opens a starting fragment through DoctorScreens.open and clicks and types
 * through the screens. It then checks the appointment or call-back records the local server holds
 * for TOKEN. pickSlot is the shared path from the speciality list to a chosen slot of the first
 * listed doctor, for the family member ada. tearDown stops the screens and the server that open
 * created.
 */
package com.mecure.smartbuy.doctor

import android.view.View
import android.widget.TextView
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.ui.actvities.PayStackPaymentWebviewFragment
import com.belravel.b2c.ui.fragments.doctorAppointment.DoctorAppointmentFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistory.ConsultationHistoryFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.ConsultationHistoryDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotConfirmationFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.PatientMedicalDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectSpecialty.SpecialtyListingFragment
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.doctor.DoctorScreens.Companion.TOKEN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DoctorJobsTest {
    private var screens: DoctorScreens? = null

    private fun open() = DoctorScreens().also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    /**
     * The user herself as a family member, passed to the speciality listing for which the booking
     * is made.
     */
    private val ada = MyFamily(gender = "female", dob = "05-03-1990", id = 5, first_name = "Ada", last_name = "Obi", relation = "self")

    /** Speciality → doctor → Book Now → a slot → confirm: the slot screen of that doctor. */
    private fun DoctorScreens.pickSlot(slot: String) {
        // Starts the booking from the speciality list, in edit mode for ada.
        open(SpecialtyListingFragment.getInstance("familyMember", "edit", ada), "selectSpeciality")
        clickText("General Physician")
        await("doctors") { top is SelectDoctorFragment && shows("Dr. Ngozi Eze") }
        // Dr. Tunde Bakare is listed too; Dr. Ngozi Eze is the first row
        clickText("Book now")
        await("slots") { top is DoctorSlotsBaseFragment && shows(slot) }
        // Picks the slot by its label once the slot screen shows it.
        clickText(slot)
    }

    @Test
    fun requestCallBackFromDoctor() = with(open()) {
        // The call-back screen is opened directly over the current one.
        open(DoctorAppointmentFragment.create(), "doctorAppointment")
        // a first visit shows the telephonic-consultation notice; the user acknowledges it
        clickText("Ok")
        // the first date is picked on its own; its slots show
        clickText("10:00")
        // The patient for the call-back is picked by name.
        clickText("Ada Obi")
        type(R.id.etConfirmationDescription, "Fever since Monday")
        click(R.id.txtAction)
        // The booking details section appears once the request has gone through.
        await("booking details") { view<View>(R.id.rl_booking_details_section).isShown }
        val booked = state.callBacks(TOKEN).single()
        // The slot chosen as 10:00 is stored as 10:00 AM.
        assertEquals("10:00 AM", booked["slot"].asString)
        assertEquals("Fever since Monday", booked["description"].asString)
        // The id shown is the server's call-back id.
        assertEquals(booked["id"].asString, view<TextView>(R.id.txt_appointment_id).text.toString())
    }

    @Test
    fun bookAndPayConsultation() = with(open()) {
        pickSlot("09:30 AM")
        // Confirming the slot leads to the patient's medical details.
        click(R.id.btnConfirm)
        await("medical details") { top is PatientMedicalDetailsFragment }
        type(R.id.etConfirmationDescription, "Dry cough for a week")
        // Confirming the complaint leads to the payable confirmation screen.
        click(R.id.txtConfirm)
        await("confirmation") { top is DoctorSlotConfirmationFragment }
        click(R.id.rlPayable)
        // Choosing PayStack opens the provider's payment page inside the app.
        clickText("PayStack Pay")
        await("payment page") { top is PayStackPaymentWebviewFragment }
        // The appointment already exists on the server as pending before any payment.
        val booked = state.appointments(TOKEN).single()
        assertEquals("pending", booked["status"].asString)
        // the card issuer approves this charge; the user pays on the page
        state.approvePayment(state.transactionOf(booked["id"].asInt))
        tapOnPaymentPage("pay")
        await("paid") { shows("Payment Success") }
        val paid = state.appointments(TOKEN).single()
        // Only after the approved payment does the status become accepted.
        assertEquals("accepted", paid["status"].asString)
        // The 09:30 AM slot is stored in 24-hour form as 09:30:00.
        assertTrue(paid["appointment_date_time"].asString.endsWith("09:30:00"))
        assertEquals("Dry cough for a week", paid["health_issue"].asString)
    }

    @Test
    fun consultationHistoryShowsDetails() = with(open()) {
        // Seeds an accepted appointment whose doctor and complaint are then looked for in the
        // history.
        val id = state.seedAppointment(TOKEN, 13, 1, "10:00:00", "Rash on the arm", "accepted")
        open(ConsultationHistoryFragment.newInstance("dashboard"), "consultation_history")
        clickText("Dr. Amaka Obi")
        // Tapping the doctor's row opens the details of that appointment.
        await("details") { top is ConsultationHistoryDetailsFragment && shows("Rash on the arm") }
        assertTrue(shows("Accepted"))
        assertEquals("Dr. Amaka Obi", view<TextView>(R.id.txtDocname).text.toString())
        // The one appointment on the server is the seeded one.
        assertEquals(id, state.appointments(TOKEN).single()["id"].asInt)
    }

    @Test
    fun rescheduleConsultation() = with(open()) {
        // Seeds the appointment to be moved.
        val id = state.seedAppointment(TOKEN, 11, 2, "09:00:00", "Back pain", "accepted")
        open(ConsultationHistoryDetailsFragment.getInstance("consultation_history", id), "details")
        await("details") { shows("Back pain") }
        // Rescheduling sits behind the more-options menu of the details screen.
        click(R.id.txt_more_options)
        clickText("Reschedule appointment")
        await("slots") { top is DoctorSlotsBaseFragment && shows("02:00 PM") }
        clickText("02:00 PM")
        click(R.id.btnConfirm)
        type(R.id.edt_reschedule_appointment_reason, "Travelling that morning")
        click(R.id.txt_reschedule_appointment)
        // After the reason is sent, the app returns to the consultation history.
        await("history") { top is ConsultationHistoryFragment }
        val moved = state.appointments(TOKEN).single()
        assertEquals("rescheduled", moved["status"].asString)
        // The 02:00 PM slot is stored as 14:00:00, and the reason is kept as the comment.
        assertTrue(moved["appointment_date_time"].asString.endsWith("14:00:00"))
        assertEquals("Travelling that morning", moved["comment"].asString)
    }

    @Test
    fun clearedSearchShowsAllDoctors() = with(open()) {
        open(SpecialtyListingFragment.getInstance("familyMember", "edit", ada), "selectSpeciality")
        clickText("General Physician")
        // Dr. Ngozi Eze is the first row of the whole list
        await("doctors") { top is SelectDoctorFragment && shows("Dr. Ngozi Eze") }
        type(R.id.edt_search, "Tunde")
        // The search filters the list, so the first doctor drops out.
        await("search result") { shows("Dr. Tunde Bakare") && !shows("Dr. Ngozi Eze") }
        // Clearing the search text brings back the whole list, with the first row that the search
        // hid.
        type(R.id.edt_search, "")
        await("whole list") { shows("Dr. Ngozi Eze") }
    }
}
