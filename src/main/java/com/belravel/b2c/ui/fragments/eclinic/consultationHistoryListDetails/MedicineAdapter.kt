/*
 * Shows each prescribed medicine from the appointment detail response as one item_medicine_dosage
 * row: the name on the first line, and dosage, duration and comment joined on the second.
 * RecyclerView inflates rows through onCreateViewHolder, each holder finds its two text views
 * once, and onBindViewHolder fills them by position from the list given at construction.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse
import com.mecure.smartbuy.R

class MedicineAdapter(context: Context?, private val medicines: List<GetAppointmentDetailResponse.Data.Consultation.Medicine> ) : RecyclerView.Adapter<MedicineAdapter.MedicineViewHolder>() {
    class MedicineViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun getMedicineText(): TextView {
            return medicineText
        }

        fun getDosageText(): TextView {
            return dosageText
        }

        private val medicineText :TextView
        private val dosageText :TextView

        init {
            dosageText=itemView.findViewById(R.id.txt_dosage)
            medicineText=itemView.findViewById(R.id.txt_medicine)
        }

    }


    override fun onBindViewHolder(holder: MedicineViewHolder, position: Int) {
          holder.getMedicineText().setText(medicines.get(position).name)
          // The three fields are joined with ". ", so dosage "1 tab", duration "5 days" and
          // comment "after food" give "1 tab. 5 days. after food".
          holder.getDosageText().setText(medicines.get(position).dosage+". "+medicines.get(position).duration+". "+medicines.get(position).comment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicineViewHolder {
        return MedicineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_medicine_dosage,parent,false))
    }

    override fun getItemCount(): Int {
        return medicines.size
    }


}
