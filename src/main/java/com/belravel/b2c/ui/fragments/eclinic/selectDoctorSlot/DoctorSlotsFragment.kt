/*
 * Shows one doctor slot's days as a vertical list. getInstance packs an int and an optional slot
 * into the arguments, and initViews reads the slot back and hands its time list to DayAdapter,
 * which builds a grid of time tiles for each day. The arguments must be set before the view is
 * created, because initViews reads them there.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter.DayAdapter
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_doctor_slots.*

class DoctorSlotsFragment : BaseFragment() {

    // Replaced in initViews when the arguments hold a non-null "data" entry.
    private var selectedSlot = GetDoctorSlotResponse.Data.Slot()

    override fun getLayoutId(): Int {
        return R.layout.fragment_doctor_slots
    }

    override fun initViews() {
        arguments?.let {
            if (it.containsKey("indicator")) {
                val indicator = it.getInt("indicator")
            }
        }

        arguments?.let {
            if (it.containsKey("data")) {
                // getInstance always puts the "data" key, even for a null slot, so containsKey
                // alone does not guarantee a value; the elvis keeps the empty default in that
                // case.
                selectedSlot = it.getParcelable<GetDoctorSlotResponse.Data.Slot>("data") ?: selectedSlot
            }
        }

        rvDoctorSlots.adapter = DayAdapter(context!!, selectedSlot.time)
        rvDoctorSlots.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvDoctorSlots.setHasFixedSize(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun getInstance(indicator: Int, selectedSlot: GetDoctorSlotResponse.Data.Slot? = null): DoctorSlotsFragment {
            val fragment = DoctorSlotsFragment()
            val bundle = Bundle()
            bundle.putInt("indicator", indicator)
            bundle.putParcelable("data", selectedSlot)
            fragment.arguments = bundle
            return fragment
        }
    }
}
