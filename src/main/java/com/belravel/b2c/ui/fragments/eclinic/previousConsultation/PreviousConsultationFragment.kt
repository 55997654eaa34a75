/*
 * Shows a doctor's header and that appointment's earlier consultations, grouped under date
 * headers. newInstance puts the appointment into the arguments, and onViewCreated reads it back
 * before filling the header and the list, since both read appointmentData. setupConsultationList
 * flattens the groups into the consultations field, placing a header row before each group. It
 * then hands that list to ConsultationAdapter in mode 4, and a tap on a consultation opens its
 * details fragment.
 */
package com.belravel.b2c.ui.fragments.eclinic.previousConsultation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.ConsultationHistoryDetailsFragment
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.Glide

/**
 * Header rows are rebuilt from scratch each time setupConsultationList runs, so no row is
 * duplicated.
 */
class PreviousConsultationFragment : BaseFragment() {
    private var layoutManager: LinearLayoutManager? = null
    /**
     * This is the backing list shared with the adapter and refilled by setupConsultationList.
     */
    private val consultations: ArrayList<GetAppointmentDetailResponse.Data> = ArrayList()
    private lateinit var mConsultationAdapter: ConsultationAdapter
    private var appointmentData: GetAppointmentDetailResponse.Data? = null

    override fun initViews() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_previous_consultation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (it.containsKey("data")) {
                appointmentData = it.getParcelable("data")
            }
        }
        // The back arrow pops this fragment off the back stack.
        view.findViewById<ImageView?>(R.id.imgMenu)?.setOnClickListener{ if (fragmentManager != null) fragmentManager?.popBackStack() }
        populateDoctorHeader()
        setupConsultationList()
    }

    private fun populateDoctorHeader() {
        // Image request through the shrunk image-loading library
        val request = Glide.with(context!!)
            .load(appointmentData?.doc_profile_image)
            .asBitmap()
        // The placeholder shows while the doctor's image loads.
        request.placeholder(R.drawable.placeholder_product)
        request.into(requireView().findViewById<CircleImageView>(R.id.imgprofile))

        requireView().findViewById<ImageView>(R.id.imgprofile)?.visibility = View.VISIBLE

        val doctorName = "Consultation with Dr. ${appointmentData?.doctor_name?.capitalize()}"
        requireView().findViewById<TextView>(R.id.txtDocname)?.text = doctorName

        requireView().findViewById<TextView>(R.id.txtDocQualification)?.text =
            appointmentData?.doctor_degree
    }

    private fun setupConsultationList() {
        // This local list shadows the consultations field, and only this.consultations reaches the
        // adapter; when previous_consultation is null or empty, it stays empty and the list shows
        // no rows.
        val consultations = ArrayList<GetAppointmentDetailResponse.Data>()
        if (!appointmentData?.previous_consultation.isNullOrEmpty()){
        appointmentData?.previous_consultation?.let { consultations.addAll(it) }
        }

        // Group consultations by appointment date
        val groupedData = consultations.groupBy { consultation ->
            if (consultation.appointment_date_time.isNullOrEmpty()) {
                // Records without appointment_date_time are grouped by their appointment_date
                // exactly as given.
                consultation.appointment_date
            } else {
                // The key uses dd-MM-yyyy, the pattern bindDateLabel parses a label with. groupBy
                // keeps groups in order of first appearance and items in input order, so c1 on day
                // X, c2 on day Y and c3 on day X flatten to header X, c1, c3, header Y, c2.
                DateExperienceUtils.helpers.reformatUtcDate(
                    consultation.appointment_date_time,
                    "dd-MM-yyyy"
                )
            }
        }

        // Convert to adapter list format
        this.consultations.clear()
        for ((dateLabel, items) in groupedData) {
            // The header is a Data with only date_label set; the adapter treats any row with a
            // non-null date_label as a header.
            this.consultations.add(
                GetAppointmentDetailResponse.Data(
                    date_label = dateLabel,
                )
            )

            // Add all consultations under this date
            this.consultations.addAll(items)
        }
        // Each call builds a new layout manager and a new adapter for the view.
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvPreviousConsultation)?.layoutManager = layoutManager
        // Mode 4 makes the adapter split rows into header type 3 and consultation type 4.
        mConsultationAdapter = ConsultationAdapter(context!!, this.consultations, 4) { openConsultationDetails(it) }
        requireView().findViewById<RecyclerView>(R.id.rvPreviousConsultation)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvPreviousConsultation)?.adapter = mConsultationAdapter
    }

    /**
     * Adds the details fragment for the tapped consultation, selected by its id.
     */
    private fun openConsultationDetails(data: GetAppointmentDetailResponse.Data) {
        addFragment(
            ConsultationHistoryDetailsFragment.getInstance(
                "consultation_history",
                data.id,
                false
            ),
            "consultation_history_details"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores data under the data key that onViewCreated reads back.
         */
        fun newInstance(data: GetAppointmentDetailResponse.Data): PreviousConsultationFragment {
            return PreviousConsultationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", data)
                }
            }
        }
    }
}
