/*
 * Shows a wallet screen for one of two wallet kinds, picked by the "wallet_type" argument: "naira"
 * (case ignored) or any other value, which is treated as healthies. initViews sets the titles and
 * icon from that kind and asks a MyWalletPresenter to load data, which comes back through
 * showWallet or showWalletError. It then builds a two-tab pager. Changing pages posts NYBus
 * events, and the two onEvent handlers switch the headline between current balance and total
 * earned, using the walletData cached by showWallet.
 */
package com.belravel.b2c.ui.fragments.myWallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.core.events.LoadFragment
import app.shared.core.events.TriggerEvent
import app.main.core.events.ShowCurrentBalanceEvent
import app.main.core.events.ShowOverallEarnedEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData
import com.belravel.b2c.ui.fragments.myWallet.monthlyDebit.MonthlyDebitFragment
import com.belravel.b2c.ui.fragments.myWallet.overallDebit.OverAllDebitFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_my_naira.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MyWalletFragment : BaseFragment(), MyWalletView {

    /**
     * Defaults to "naira" and is replaced in initViews when the arguments carry "wallet_type".
     * Every check here compares it to "naira" ignoring case, so any other value selects the
     * healthies fields.
     */
    private var walletType: String = "naira"
    /**
     * Stays null until the first load returns, so both onEvent handlers skip the amount and date
     * updates before then.
     */
    private var walletData: MyWalletData? = null

    private fun setupViewPager() {

        val calendar = Calendar.getInstance()
        val mYear = calendar.get(Calendar.YEAR).toString()
        // Calendar.MONTH is zero-based, hence the +1: March gives 2 + 1 = "3", with no zero
        // padding.
        val mMonth = (calendar.get(Calendar.MONTH) + 1).toString()

        // childFragmentManager is used because the pages are nested inside this fragment.
        val adapter = WalletPagerAdapter(childFragmentManager)
        // Pages are added in this order, so "This Month" is position 0, which is the position
        // onPageSelected checks for.
        adapter.addPage(MonthlyDebitFragment.getInstance(mMonth, mYear, walletType), "This Month")
        adapter.addPage(OverAllDebitFragment.getInstance(walletType), "Overall")

        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(PageChangeListener())
    }

    /**
     * Keeps pages and titles in two parallel lists filled together by addPage, so one position
     * indexes both a fragment and its tab title.
     */
    inner class WalletPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        fun addPage(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getCount() = fragments.size

        override fun getItem(position: Int) = fragments[position]

        override fun getPageTitle(position: Int) = titles[position]
    }

    /**
     * Declared without inner, so it holds no reference to the fragment and reaches other code only
     * through NYBus.
     */
    internal class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(i: Int) {

        }

        // Tells the pages which tab is shown: the first one or the other one
        override fun onPageSelected(position: Int) {
            // With the two pages set up above, any position other than 0 can only be the "Overall"
            // page.
            if (position == 0) NYBus.get().post(LoadFragment()) else NYBus.get().post(TriggerEvent())
        }

    }

    override fun showWallet(wallet: MyWalletData) {
        // Cached before the isAdded check, so the event handlers can still draw from it after an
        // update that arrived while detached.
        walletData = wallet

        if (!isAdded) return
        // The !! means the details object for the chosen kind must be non-null, or this throws.
        val mWalletBalance: Long =
                if (walletType.equals("naira", ignoreCase = true)) wallet.nairaDetails!!.current_wallet_balance else wallet.healthiesDetails!!.current_wallet_balance

        txtEarning.text = CommonUtils.formatNumber(mWalletBalance)

        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        try {
            // The date is always read from nairaDetails, whatever the wallet kind. A string not in
            // yyyy-MM-dd form throws ParseException, which is caught below and leaves
            // txtUpdateFrequency as it was.
            val mDate = dateFormatter.parse(wallet.nairaDetails!!.since_date)
            val mSinceDate = "Since " + SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(mDate)

            txtUpdateFrequency.text = "Till Now"
            txtUpdateFrequency?.visibility = View.VISIBLE

        } catch (e: ParseException) {
            e.printStackTrace()
            DebugLog.log(Unit)
        }

    }

    override fun getLayoutId() = R.layout.fragment_my_naira

    override fun initViews() {

        // Get the data from the bundle
        if (arguments?.containsKey("wallet_type")!!) {
            // The !! on containsKey throws if the fragment has no arguments; getInstance always
            // supplies them.
            walletType = arguments?.getString("wallet_type")!!
        }

        //is naira
        if (walletType.equals("naira", ignoreCase = true)) {
            txt_default_title.text = getString(R.string.my_naira_page_title)
            symbol.setImageResource(R.drawable.ic_naira)
            txtBalance?.text = getString(R.string.current_balance_naira_text)
        } else {
            txt_default_title.text = getString(R.string.my_healthies_page_title)
            symbol.setImageResource(R.drawable.ic_favorite)
            txtBalance?.text = getString(R.string.current_balance_healthies_text)
        }

        //Load data
        MyWalletPresenter<MyWalletView>().apply {
            attachView(this@MyWalletFragment)
            loadWallet()
        }

        //Set view pager
        setupViewPager()

        // Must run after setupViewPager so the tabs can read their titles from the adapter.
        tabs.setupWithViewPager(viewpager)

    }

    override fun onViewReady() {

        super.onViewReady()

        img_default_back.setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    companion object Factory {
        fun getInstance(walletType: String = "naira"): MyWalletFragment {
            val args = Bundle()
            val fragment = MyWalletFragment()
            args.putString("wallet_type", walletType)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Errors are only logged, so the screen keeps whatever values it last showed.
     */
    override fun showWalletError(error: String) {
        DebugLog.log("Error - $error")
    }


    @Subscribe
    @SuppressLint("SetTextI18n")
    fun onEvent(event: ShowOverallEarnedEvent) {
        if (walletData != null) {
            val isNaira = walletType.equals("naira", ignoreCase = true)
            txtEarning?.let {
                // The ?: "0" applies only when formatNumber itself returns null.
                it.text = CommonUtils.formatNumber(if (isNaira) walletData?.nairaDetails?.total_earned else walletData?.healthiesDetails?.total_earned) ?: "0"
            }

            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

            try {
                // Both dates come from nairaDetails. The update-frequency line is hidden only when
                // both dates parse; a failure leaves it unchanged.
                val mFromDate = dateFormatter.parse(walletData?.nairaDetails?.since_date)
                val mToDate = dateFormatter.parse(walletData?.nairaDetails?.current_date)
                val mDateRange = "From  " + SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(mFromDate) + "  to  " + SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(mToDate)

                txtUpdateFrequency?.let {
                    it.visibility = View.INVISIBLE
                }

            } catch (e: ParseException) {
                e.printStackTrace()
                DebugLog.log(Unit)
            }


        }

        // The label is set even when walletData is still null, so the heading can change before
        // any amount is shown.
        if (walletType.equals("naira", ignoreCase = true)) {
            txtBalance?.let {
                it.text = "Overall Naira Earned"
            }
        } else {
            txtBalance?.let {
                it.text = "Overall Healthies Earned"
            }
        }

    }

    @Subscribe
    @SuppressLint("SetTextI18n")
    fun onEvent(event: ShowCurrentBalanceEvent) {
        // Undoes the overall view: it restores the current balance, shows "Till Now" again and
        // puts the label back to the string resource for the wallet kind.
        if (walletData != null) {
            val isNaira = walletType.equals("naira", ignoreCase = true)

            val mWalletBalance =
                    if (isNaira) walletData?.nairaDetails?.current_wallet_balance
                    else walletData?.healthiesDetails?.current_wallet_balance
            txtEarning.text = CommonUtils.formatNumber(mWalletBalance)

            val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

            try {
                val mDate = dateFormatter.parse(walletData?.nairaDetails?.since_date)
                val mSinceDate = "Since  " + SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(mDate)

                txtUpdateFrequency.text = "Till Now"
                txtUpdateFrequency?.visibility = View.VISIBLE

            } catch (e: ParseException) {
                e.printStackTrace()
                DebugLog.log(Unit)
            }

            if (walletType.equals("naira", ignoreCase = true)) {
                txtBalance?.let {
                    it.text = getString(R.string.current_balance_naira_text)
                }
            } else {
                txtBalance?.let {
                    it.text = getString(R.string.current_balance_healthies_text)
                }
            }

        }

    }

}
