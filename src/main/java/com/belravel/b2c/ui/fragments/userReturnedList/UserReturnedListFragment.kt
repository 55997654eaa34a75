/*
 * Shows the user's return requests as a paged list next to their saved bank account, with requests
 * made through UserReturnedListPresenter. onActivityCreated attaches the presenter and asks for
 * bank details first. showBankDetails either prompts the user to add an account or, when one
 * exists, calls loadReturnList, so the return list loads only once an account is known. Pages
 * arrive in showUserReturnList, which adds them to returnedList. page and paginate are shared by
 * the scroll listener, swipe refresh and loadReturnList to pick which page to request and whether
 * to request one at all.
 */
package com.belravel.b2c.ui.fragments.userReturnedList

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.bankdetails.BankAccountData
import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse
import com.belravel.b2c.data.network.models.responses.BankDetailsResponse
import com.belravel.b2c.data.network.models.responses.GetUserReturnListResponse
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.ui.fragments.bankdetails.BankDetailsFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R

class UserReturnedListFragment : BaseFragment(), UserReturnedListView {

  private var presenter: UserReturnedListPresenter<UserReturnedListView>? = null
  lateinit var mLayoutManager: LinearLayoutManager
  lateinit var mAdapter: ReturnedListAdapter
  /**
   * Zero-based page index sent to the presenter; swipe refresh sets it back to 0 and loadMore
   * increases it.
   */
  private var page = 0
  lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener
  /**
   * This same list is passed to the adapter and assigned to it again after each page, so changes
   * here show up in the RecyclerView.
   */
  private val returnedList = ArrayList<GetUserReturnListResponse.Data.ReturnDetails>()
  private var bankAccounts = ArrayList<BankAccountData>()
  /**
   * The user's saved accounts; only the first one is passed on for editing.
   */
  private var user_bank_accounts = ArrayList<BankAccountDetailsResponse.BankAccount>()
  /**
   * Sent as a string with each request; showUserReturnList uses the header's totalCount to end
   * paging.
   */
  private var pageSize = 50
  /**
   * Set to false once totalCount is reached, after which loadReturnList sends nothing; only swipe
   * refresh sets it back to true.
   */
  private var paginate = true

  override fun getLayoutId(): Int {
    return R.layout.fragment_returnedorders
  }

  override fun initViews() {
    view?.findViewById<TextView>(R.id.txt_default_title)?.text =
        getString(R.string.user_return_list)

    mLayoutManager = LinearLayoutManager(activity)
    view?.findViewById<RecyclerView>(R.id.rv_user_returned_list)?.layoutManager =
        mLayoutManager

    mAdapter = ReturnedListAdapter(activity!!, returnedList, this)
    view?.findViewById<RecyclerView>(R.id.rv_user_returned_list)?.adapter = mAdapter
    endlessRecyclerOnScrollListener = object : EndlessScrollListener(mLayoutManager) {
      override fun loadMore(totalItemsCount: Int) {
        // page advances before the request, so the scroll listener's first loadMore asks for page
        // 1.
        page++
        loadReturnList()
      }
    }

    view?.findViewById<RecyclerView>(R.id.rv_user_returned_list)
        ?.addOnScrollListener(endlessRecyclerOnScrollListener)
  }

  override fun onViewReady() {
    super.onViewReady()
    requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
      if (fragmentManager != null) {
        fragmentManager?.popBackStack()
      }
    }

    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        .setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
          // The swipe spinner is hidden at once. Setting page to 0 and paginate to true makes
          // loadReturnList fetch the first page again, and showUserReturnList then clears the old
          // rows.
          view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
          page = 0
          paginate = true
          loadReturnList()
        })

    requireView().findViewById<TextView>(R.id.txt_update_bank_details).setOnClickListener {
      // With no saved account, BankDetailsFragment opens in mode 0; otherwise it opens in mode 1
      // with the first saved account.
      if (user_bank_accounts.size == 0) {
        addFragment(BankDetailsFragment.getInstance(bankAccounts, 0), "bankdetails")
      } else {
        addFragment(
            BankDetailsFragment.getInstance(bankAccounts, 1, user_bank_accounts[0]),
            "bankdetails"
        )
      }


    }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The presenter must be created and attached here, before any presenter call. detachPresenter
    // does not detach it: it hides loading and requests bank details.
    presenter = UserReturnedListPresenter()
    presenter?.attachView(this)
    detachPresenter()

  }

  private fun detachPresenter() {
    hideLoading()
    presenter?.getBankDetails()
  }

  override fun showLoading() {
    super.showLoading()

    if (view?.findViewById<ProgressBar>(R.id.progressbar) != null) {
      view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = VISIBLE
    }


  }


  override fun hideLoading() {
    super.hideLoading()

    if (view?.findViewById<ProgressBar>(R.id.progressbar) != null) {
      view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = GONE
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onError(msg: String) {
    if (isAdded) {
      CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }
  }

  override fun showUserReturnList(
    response: GetUserReturnListResponse,
    header: PaginationHeader?
  ) {
    // A response can arrive after the view is gone; returning here stops the requireView calls
    // below from throwing.
    if (view == null) {
      return
    }
    // The first page replaces the old rows, and the scroll listener is reset so it can trigger
    // loadMore again after a refresh.
    if (page == 0) {
      returnedList.clear()
    }

    if (page == 0) {
      endlessRecyclerOnScrollListener.resetState(0, true)
    }
    // A null data or list adds nothing, which leaves the empty state showing when there are no
    // rows.
    returnedList.addAll(response.data?.list.orEmpty())
    mAdapter.returnDetails = returnedList
    mAdapter.notifyDataSetChanged()

    if (returnedList.size > 0) {
      requireView().findViewById<RecyclerView>(R.id.rv_user_returned_list).visibility = VISIBLE
      requireView().findViewById<TextView>(R.id.txt_no_return_request_title).visibility = GONE
      requireView().findViewById<ImageView>(R.id.img_no_return_request_icon).visibility = GONE
    } else {
      requireView().findViewById<RecyclerView>(R.id.rv_user_returned_list).visibility = GONE
      requireView().findViewById<TextView>(R.id.txt_no_return_request_title).visibility = VISIBLE
      requireView().findViewById<ImageView>(R.id.img_no_return_request_icon).visibility = VISIBLE
    }

    if (header != null) {
      // Example: with totalCount 120 and pageSize 50, pages 0, 1 and 2 bring the list to 120, 120
      // <= 120 holds, and paging stops. Without a header, paginate stays true.
      if (header.totalCount <= (returnedList.size)) {
        paginate = false
      }
    }
  }


  fun getBankAccounts(): ArrayList<BankAccountData> {
    return bankAccounts
  }


  override fun showBankDetails(response: BankDetailsResponse) {
    bankAccounts = response.data?.bank_listing ?: arrayListOf()
    user_bank_accounts = response.data?.user_bank_accounts ?: arrayListOf()

    // Every account is written into the same three TextViews, so the last account's details are
    // the ones shown.
    for (i in 0 until user_bank_accounts.size) {
      view?.findViewById<TextView>(R.id.txt_useraccount_number)?.text =
          user_bank_accounts[i].account_number
      view?.findViewById<TextView>(R.id.txt_username)?.text =
          user_bank_accounts[i].account_name
      view?.findViewById<TextView>(R.id.txt_user_bank_name)?.text =
          user_bank_accounts[i].bank_name
    }


    // With no account, both bank sections are hidden and a dialog that cannot be dismissed by
    // tapping outside is shown. Add opens BankDetailsFragment in mode 0, and Cancel pops this
    // fragment. The return list is never requested on this path.
    if (user_bank_accounts.size == 0) {
      view?.findViewById<RelativeLayout>(R.id.rl_userBankDetails)?.visibility =
          GONE
      view?.findViewById<RelativeLayout>(R.id.rl_bankDetails)?.visibility = GONE

      val alertDialogBuilder = AlertDialog.Builder(context!!)
      alertDialogBuilder.setTitle("User Bank Details Empty")
      alertDialogBuilder.setCancelable(false)
      alertDialogBuilder.setPositiveButton(getString(
          R.string.add_label)) { dialog, which ->
        showLoading()
        addFragment(BankDetailsFragment.getInstance(bankAccounts, 0), "bankdetails")
      }
      alertDialogBuilder.setNegativeButton(getString(
          R.string.cancel_label)) { dialog, which ->
        if (fragmentManager != null) {
          fragmentManager?.popBackStack()
        }
      }
      alertDialogBuilder.show()
    } else {
      view?.findViewById<RelativeLayout>(R.id.rl_userBankDetails)?.visibility =
          VISIBLE
      view?.findViewById<RelativeLayout>(R.id.rl_bankDetails)?.visibility = VISIBLE

      // The first page loads only here; scroll and refresh load the pages after that.
      loadReturnList()
    }

  }

  // Requests the current page only while the server still has more results
  fun loadReturnList() {
    hideLoading()
    if (paginate) {
      presenter?.getUserReturnList(page.toString(), pageSize.toString())
    }

  }

  fun getUserBankAccounts(): ArrayList<BankAccountDetailsResponse.BankAccount> {

    return user_bank_accounts
  }

  fun getPage(): Int {
    return page
  }

  fun setPage(page: Int) {
    this.page = page
  }

  /**
   * Builds a ModelOrder that carries only order_id and passes it under the "order" key, so
   * OrderDetailsMainFragment has just the ID to work from.
   */
  fun openOrderDetails(orderId: Int) {
    val modelOrder = OrdersListResponse.Data.ModelOrder()
    modelOrder.order_id = orderId
    val orderDetailsFragment = OrderDetailsMainFragment()
    val args = Bundle()
    args.putParcelable("order", modelOrder)
    orderDetailsFragment.arguments = args
    addFragment(orderDetailsFragment, "orderdetailsmain")
  }

  companion object

}
