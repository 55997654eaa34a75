/*
 * Shows each diagnostic from the appointment detail response as one item_medicine_dosage row, with
 * the name on the first line and the diagnostic's comment on the second. RecyclerView inflates
 * rows through onCreateViewHolder, each holder looks up its two text views once, and
 * onBindViewHolder fills them by position from the list given at construction.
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

class DiagnosticsAdapter(context: Context?, private val diagnostics: List<GetAppointmentDetailResponse.Data.Consultation.Diagnostic> ) : RecyclerView.Adapter<DiagnosticsAdapter.DiagnosticViewHolder>() {
    class DiagnosticViewHolder(itemView: View) :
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


    override fun onBindViewHolder(holder: DiagnosticViewHolder, position: Int) {
          // The dash prefix makes a name such as "Fever" show as "- Fever".
          holder.getMedicineText().setText("- "+diagnostics.get(position).name)
          holder.getDosageText().setText(diagnostics.get(position).comment)
        var comment=diagnostics.get(position).comment
        // A null or empty comment hides the second line, so the row shows only the name.
        // Visibility is set in both branches because a reused holder would otherwise keep the
        // previous row's state.
        if (comment==null||comment.length==0){
              holder.getDosageText().visibility=View.GONE
          }else{
              holder.getDosageText().visibility=View.VISIBLE
          }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticViewHolder {
        return DiagnosticViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_medicine_dosage,parent,false))
    }

    override fun getItemCount(): Int {
        return diagnostics.size
    }


}
