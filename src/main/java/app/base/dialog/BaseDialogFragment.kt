/*
 * Base for the app's dialogs. onCreate calls initDialog, onCreateView inflates getLayoutId(), and
 * onViewCreated runs initViews and then setupListeners, so listeners are attached only after the
 * views are set up. onCreateDialog removes the title bar and makes the window background
 * transparent, so only the inflated layout's own background shows.
 */
package app.base.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.Nullable
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    protected abstract fun initDialog()


    abstract fun getLayoutId(): Int

    // Creates the dialog without a title bar and with a transparent window background
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must come before any content is added, which is why it is called here,
        // before the dialog's view is attached.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {

        return inflater.inflate(getLayoutId(), container, false)
    }


    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected abstract fun initViews()

    abstract fun setupListeners()
}
