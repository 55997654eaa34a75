/*
 * Shows a consent prompt built from the UserConsent passed under "data". Each text field either
 * fills its view or hides it when empty. The primary button stores the checkbox state through
 * FastSave under the key named in that UserConsent, then closes; the secondary button only closes.
 */
package app.dialog2

import android.view.ViewGroup
import app.base.dialog.BaseDialogFragment
import com.belravel.b2c.data.network.models.other.other.UserConsent
import com.belravel.b2c.utils.view.setVisible
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import kotlinx.android.synthetic.main.dialog_fragment_user_consent.*

class UserConsentDialog : BaseDialogFragment() {

  private var data = UserConsent()

  override fun getLayoutId(): Int {
    return R.layout.dialog_fragment_user_consent
  }

  override fun initDialog() {
    // Without a "data" key the default UserConsent stays in place; a missing arguments bundle
    // throws.
    arguments!!.let {
      if (it.containsKey("data")) {
        data = it.getParcelable<UserConsent>("data")!!
      }
    }
  }

  override fun initViews() {

    data.title.let { title ->
      if (title.isNotEmpty()) {
        txt_title.setVisible(true)
        txt_title.text = title
      } else {
        txt_title.setVisible(false)
      }
    }

    data.description.let { description ->
      if (description.isNotEmpty()) {
        txt_description.setVisible(true)
        txt_description.text = description
      } else {
        txt_description.setVisible(false)
      }
    }

    data.confirmation_message.let { confirmationMessage ->
      if (confirmationMessage.isNotEmpty()) {
        ll_user_consent_checkbox.setVisible(true)
        txt_confirmation_message.text = confirmationMessage
      } else {
        ll_user_consent_checkbox.setVisible(false)
      }
    }

    data.button2Text.let { button2Text ->
      if (button2Text.isNotEmpty()) {
        txt_button_2.setVisible(true)
        txt_button_2.text = button2Text
      } else {
        txt_button_2.setVisible(false)
      }
    }

    // Unlike the other fields, an empty button1Text leaves this view's visibility and text as the
    // layout sets them.
    data.button1Text.let { button1Text ->
      if (button1Text.isNotEmpty()) {
        txt_button_1.setVisible(true)
        txt_button_1.text = button1Text
      }
    }

  }

  override fun setupListeners() {
    txt_button_2.setOnClickListener {
      dismiss()
    }

    txt_button_1.setOnClickListener {
      val checked = cb_user_consent.isChecked
      // An unchecked box saves false rather than skipping the write, so later reads see an
      // explicit answer.
      FastSave.getInstance().saveBoolean(data.shared_preference_key, checked)
      dismiss()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    val width = (resources.displayMetrics.widthPixels * 0.80).toInt()
    // Width is 80% of the screen, e.g. 864 pixels on a 1080-pixel screen, while height wraps the
    // content.
    val height = ViewGroup.LayoutParams.WRAP_CONTENT
    dialog?.window?.setLayout(width, height)
  }

}
