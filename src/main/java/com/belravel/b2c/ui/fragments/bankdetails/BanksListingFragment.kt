/*
 * Shows the banks passed in its arguments as a list. When a bank is tapped, the adapter calls
 * selectBank. selectBank posts the chosen entry on NYBus, where BankDetailsFragment.onEvent picks
 * it up, and then pops this screen off the back stack.
 */
package com.belravel.b2c.ui.fragments.bankdetails

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.bankdetails.BankAccountData
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_bankslist.*
import com.mindorks.nybus.NYBus

class BanksListingFragment : BaseFragment() {
    lateinit var linearLayoutManager : LinearLayoutManager
    lateinit var adapter: BankAccountAdapter
    private var banks = ArrayList<BankAccountData>()

    companion object {

        fun newInstance(list: ArrayList<BankAccountData>): BanksListingFragment {
            val fragment = BanksListingFragment()
            val args = Bundle()
            args.putParcelableArrayList("bankslist", list)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bankslist
    }

    override fun initViews() {
        txt_default_title.text = "Select Bank"

            // Throws if the arguments carry no "bankslist", since the null result is cast to a
            // non-null list.
            banks.addAll(arguments?.getParcelableArrayList<BankAccountData>("bankslist") as ArrayList<BankAccountData>)
        linearLayoutManager = LinearLayoutManager(activity)
        rcBanks.layoutManager = linearLayoutManager
        adapter = BankAccountAdapter(banks, this)
        // The adapter's list is set once and never resized here, so a fixed size is kept.
        rcBanks.setHasFixedSize(true)
        rcBanks.adapter = adapter
    }

    override fun onViewReady() {
        img_default_back.setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun selectBank(data: BankAccountData) {
        // The post comes before the pop, so the bank details screen already holds the chosen bank
        // and has started its lookup when it shows again.
        NYBus.get().post(data)
        fragmentManager?.popBackStack()
    }

}
