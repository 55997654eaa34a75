/*
 * Shows one month's debit details for a wallet. getInstance packs month, year, a display title and
 * a wallet type into the arguments bundle, and onCreate reads them back into fields. initViews
 * then puts the title text in place and loads a MonthlyDebitFragment, built from month, year and
 * wallet type, into the monthLayout container through the child fragment manager. The back image
 * pops the hosting fragment manager's back stack.
 */
package com.belravel.b2c.ui.fragments.myWallet.overallNairaDetails

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.base.fragment.BaseFragment
import com.belravel.b2c.ui.fragments.myWallet.monthlyDebit.MonthlyDebitFragment
import com.mecure.smartbuy.R

class MyOverAllDebitDetailsFragment : BaseFragment() {

    /**
     * month, year and yearMonth stay null until onCreate reads the arguments; loadMonthFragment
     * force-unwraps month and year, so it needs onCreate to have run first.
     */
    private var month: String? = null
    private var year: String? = null
    private var yearMonth: String? = null
    /**
     * The "naira" initializer only holds until onCreate, which always overwrites it with the
     * bundle value.
     */
    private var walletType: String = "naira"

    override fun getLayoutId(): Int {
        return R.layout.fragment_month_details
    }

    override fun initViews() {
        val yearMonthTitle: TextView = requireView().findViewById(R.id.txt_default_title)
        yearMonthTitle.text = yearMonth

        loadMonthFragment()
    }

    override fun onViewReady() {
        super.onViewReady()

        val backIMG: ImageView = requireView().findViewById<View>(R.id.img_default_back) as ImageView
        backIMG.setOnClickListener {
            // Pops the back stack of the manager that hosts this fragment, not the child manager
            // that holds the monthly list.
            if (fragmentManager != null) {
                fragmentManager!!.popBackStack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        month = arguments?.getString("month")
        year = arguments?.getString("year")
        yearMonth = arguments?.getString("year_month")
        // The !! throws when the bundle has no "wallet_type" string, for example when getInstance
        // was given null; the parameter's default only covers callers that leave it out.
        walletType = arguments?.getString("wallet_type")!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadMonthFragment() {
        // The child manager keeps the monthly list inside this fragment's own monthLayout, and
        // replace swaps out any child already placed there.
        val fm: androidx.fragment.app.FragmentManager? = childFragmentManager
        if (fm != null) {
            val fragmentTransaction: FragmentTransaction? = fm.beginTransaction()

            if (fragmentTransaction != null) {
                fragmentTransaction.replace(
                    R.id.monthLayout,
                    MonthlyDebitFragment.getInstance(month!!, year!!, walletType)
                )
                fragmentTransaction.commit()
            }
        }
    }

    companion object {
        fun getInstance(
            month: String,
            year: String,
            yearMonth: String?,
            walletType: String? = "naira",
        ): MyOverAllDebitDetailsFragment {
            val myOverAllDebitDetailsFragment = MyOverAllDebitDetailsFragment()
            val args = Bundle()
            args.putString("month", month)
            args.putString("year", year)
            // yearMonth is used only as the title text.
            args.putString("year_month", yearMonth)
            args.putString("wallet_type", walletType)
            myOverAllDebitDetailsFragment.arguments = args
            return myOverAllDebitDetailsFragment
        }
    }
}
