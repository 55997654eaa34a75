/*
 * Shows a dialog with a title and note taken from the CommonInfoDialogModelClass passed under the
 * "popup_data" argument. initDialog fills popupData and initViews reads it, so initViews shows the
 * default empty model unless initDialog has run first. The close icon dismisses the dialog, and
 * onStart sets its width.
 */
package app.dialog.medicalconditions

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.dialog.BaseDialogFragment
import com.belravel.b2c.data.network.models.responses.eClinic.CommonInfoDialogModelClass
import com.mecure.smartbuy.R

class MedicalConditionsDialog : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.layout_medical_conditions

    private var popupData: CommonInfoDialogModelClass = CommonInfoDialogModelClass()

    override fun initDialog() {
        // The !! throws if the arguments or the "popup_data" entry are missing.
        popupData = arguments?.getParcelable<CommonInfoDialogModelClass>("popup_data")!!
    }


    override fun initViews() {
        view?.findViewById<TextView>(R.id.txt_medical_title)?.text =
            popupData.infoTitle

        view?.findViewById<TextView>(R.id.txt_medical_note)?.text =
            popupData.infoDescription
    }

    override fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dialog!!.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The width is 90% of the screen: 1080 px gives 972. The height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
