/*
 * Shows the diagnostic package list. When the activity is created it attaches a
 * DiagnosticPackagePresenter, gives the RecyclerView a divider and the adapter built in initViews,
 * and then requests packages. The presenter answers through the DiagnosticPackageView callbacks:
 * it toggles the progress bar, shows an error dialog, or hands rows to showPackages, which fills
 * the list the adapter also holds. A tap in PackageListAdapter posts the item on NYBus, and
 * onEvent opens its details screen.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel
import com.belravel.b2c.data.network.models.requests.common.PaginationRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticPackageListRequest
import com.belravel.b2c.ui.fragments.diagnosticPackage.adapters.PackageListAdapter
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.DiagnosticPackageDetailsFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import java.util.ArrayList
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave

class DiagnosticPackageListFragment : BaseFragment(), DiagnosticPackageView {

    companion object PackageListFragmentFactory {
        // Pagination offset; the list is replaced when loading from the start
        private var offset = 0
        fun newInstance(): DiagnosticPackageListFragment {
            return DiagnosticPackageListFragment()
        }
    }

    /**
     * The same list object is passed to PackageListAdapter, so changes made here show in the list
     * after notifyDataSetChanged.
     */
    private var packageItems: ArrayList<DiagnosticPackageModel.Data.ListItem> = arrayListOf()


    private var adapter: PackageListAdapter? = null

    private var presenter: DiagnosticPackagePresenter<DiagnosticPackageView>? = null

    /**
     * Requests a page of 50 of type package for the gender stored under diagnostic_details. The !!
     * throws when that stored object has no family data or gender, so this data must be saved
     * before the screen loads.
     */
    private fun loadPackages(){
        presenter?.run{
             this.loadPackages(
                 DiagnosticPackageListRequest(
                    PaginationRequest(50, offset),
                    "package"
                    ,FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
                        .myFamilyData?.gender!!
                    ,"", "")
            )
        }
    }

    private fun setupAdapter(){
        // context!! throws if the fragment is not attached. The adapter must exist before
        // onActivityCreated assigns it to the RecyclerView, or the list gets a null adapter.
        adapter = PackageListAdapter(context!!, packageItems)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_diagnostic_package_list
    }

    override fun initViews() {
        (requireView().findViewById(R.id.txt_default_title) as TextView).apply {
            this.text = getString(R.string.diagnostic_package_list_page_title)
        }
        setupAdapter()
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(fragmentManager != null){
                    fragmentManager?.apply {
                        this.popBackStack()
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // attachView runs before the loadPackages call below, which sends its request through this
        // presenter.
        presenter = DiagnosticPackagePresenter()
        presenter?.attachView(this)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_packages)
            .addItemDecoration(
                DividerItemDecoration(
                    requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_packages).context,
                    layoutManager.orientation
                )
            )
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_packages).layoutManager = layoutManager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_packages).adapter = adapter

        loadPackages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading() {
        super.showLoading()

        view?.findViewById<ProgressBar>(R.id.progressbar)?.apply {
            this.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        super.hideLoading()

        view?.findViewById<ProgressBar>(R.id.progressbar)?.apply {
            this.visibility = View.GONE
        }
    }

    override fun onError(msg: String) {
        super.onError(msg.orEmpty())

        // getString needs an attached fragment, so the dialog is skipped when an error arrives
        // after the fragment has been removed.
        if (isAdded) {
            CommonUtils.showErrorDialog(
                context,
                getString(R.string.error_title),
                msg
            )
        }
    }

    /**
     * Runs when a ListItem is posted on NYBus, which PackageListAdapter does on a row or details
     * tap. It adds the details fragment under the tag diagnosticPackageDetails.
     */
    @Subscribe
    fun onEvent(event: DiagnosticPackageModel.Data.ListItem) {
        this.addFragment(DiagnosticPackageDetailsFragment.newInstance(event), "diagnosticPackageDetails")
    }

    override fun showPackages(items: ArrayList<DiagnosticPackageModel.Data.ListItem>) {
        // Clearing before addAll means that if a second response for offset 0 returns 10 rows, the
        // list shows 10 rows and not 20.
        if(offset == 0){
            packageItems.clear()
        }

        this.packageItems.addAll(items)
        adapter?.notifyDataSetChanged()
    }
}
