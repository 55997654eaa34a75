/*
 * Shows the user's uploaded prescriptions grouped by date. Depending on the "from" argument, the
 * user either picks images to pass back or deletes the chosen ones. onActivityCreated creates the
 * presenter and starts the first load. Results come back through the MyPrescriptionsView
 * callbacks, which refill the list shared with DateWisePrescriptionAdapter. Chosen images collect
 * in selectedPrescriptions through toggleSelection; the Next button posts them on NYBus and pops
 * the back stack, while the action icon sends them to the presenter for deletion.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.event.PrescriptionImagesHolder
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.requests.common.DeletePrescriptionRequest
import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

class PrescriptionsUploadedByYouFragment : BaseFragment(), MyPrescriptionsView {

    companion object {
        /**
         * Build the fragment through this, so initViews finds the "from" argument; without it the
         * arguments!! lookup throws.
         */
        fun newInstance(from: String): PrescriptionsUploadedByYouFragment {
            val myFragment         = PrescriptionsUploadedByYouFragment()
            val args      = Bundle()
            args.putString("from", from)
            myFragment.arguments = args

            return myFragment
        }
    }

    /**
     * The adapter gets this same instance in initViews, so the list must be cleared and filled in
     * place, never reassigned, for notifyDataSetChanged to show new data.
     */
    private lateinit var listPrescriptions: ArrayList<MyPrescriptionsResponse.Data.DateWisePrescription>

    private var page: Int = 0
    lateinit var mAdapter                   : DateWisePrescriptionAdapter
    private var presenter                   : MyPrescriptionsPresenter<MyPrescriptionsView>? = null
    override fun getLayoutId()              : Int = R.layout.fragment_prescriptions_uploaded_by_you
    /**
     * Maps view ids to looked-up views and is only valid for the current view hierarchy.
     */
    private var viewCache                   : HashMap<Int, View?>? = hashMapOf()
    /**
     * Images chosen by the user, kept unique by image_url through toggleSelection.
     */
    private var selectedPrescriptions : ArrayList<ModelPrescriptionImage> = arrayListOf()
    /**
     * Sent as the search term with every fetch.
     */
    private var query : String = ""
    private var source : String = ""

    override fun showLoading() {
        super.showLoading()
        findViewCached(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        findViewCached(R.id.progressbar)?.visibility = View.GONE
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun initViews() {
        source = arguments!!.getString("from","")!!

        // The picking sources hide the action icon. Any other value turns it into a delete icon,
        // so that mode manages prescriptions rather than picking them.
        when (source) {
            "diagnostic",
            "medicine",
            "all" -> {
                findViewCached(R.id.img_default_action)?.visibility = View.GONE
            }
            else -> {
                findViewCached(R.id.img_default_action)?.visibility = View.VISIBLE
                (findViewCached(R.id.img_default_action) as ImageView).setImageResource(R.drawable.ic_delete)
            }
        }

        (findViewCached(R.id.txt_default_title) as TextView).text = getString(R.string.prescription_uploaded_by_me_title)
        listPrescriptions = ArrayList()
        val mDatePrescriptions = ArrayList<MyPrescriptionsResponse.Data.DateWisePrescription>()
        val layoutManager = LinearLayoutManager(context)
        (findViewCached(R.id.mRecyclerViewPrescriptions) as RecyclerView).layoutManager = layoutManager
        // The cast throws if the fragment is not attached to an activity when its views are set
        // up.
        mAdapter = DateWisePrescriptionAdapter(activity as Context, listPrescriptions, this)
        (findViewCached(R.id.mRecyclerViewPrescriptions) as RecyclerView).adapter = mAdapter
    }

    override fun onViewReady()
    {
        super.onViewReady()

        (findViewCached(R.id.swipe) as SwipeRefreshLayout).setOnRefreshListener(object  : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                (findViewCached(R.id.swipe) as SwipeRefreshLayout?)?.isRefreshing = false
                fetchPrescriptions()
            }
        })

        (findViewCached(R.id.img_default_action) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is sent until the user confirms. Each selected image then becomes one
                // DeletePrescriptionRequest.Data built from its id, type and URL, and all of them
                // go in a single request.
                if (selectedPrescriptions.size > 0) {
                    AlertDialog.Builder(context!!)
                            .setTitle(R.string.confirmation_title)
                            .setMessage(getString(R.string.prescription_delete_confirmation_message))
                            .setPositiveButton(getString(R.string.yes_label)) { dialogInterface, _ ->
                                val newList: ArrayList<DeletePrescriptionRequest.Data> = ArrayList()
                                for (pres: ModelPrescriptionImage in selectedPrescriptions) {
                                    val newData: DeletePrescriptionRequest.Data = DeletePrescriptionRequest.Data(pres.id, pres.type, pres.image_url)
                                    newList.add(newData)
                                }
                                val request: DeletePrescriptionRequest = DeletePrescriptionRequest(newList)
                                // presenter is set in onActivityCreated, so this tap has to come
                                // after it.
                                presenter!!.deletePrescription(request)
                            }
                            .setNegativeButton(getString(R.string.no_label), null)
                            .show()

                } else {
                    CommonUtils.showToast(context, "Please select minimum 1 prescription to delete.")
                }
            }
        })

        (findViewCached(R.id.txt_next) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With nothing selected, only a toast is shown and the fragment stays on screen.
                if (selectedPrescriptions.size > 0) {
                    // The selected images are handed on in a PrescriptionImagesHolder before
                    // fragmentManager.popBackStack() is called.
                    NYBus.get().post(PrescriptionImagesHolder(selectedPrescriptions))
                    if (fragmentManager != null) {
                        fragmentManager?.popBackStack()
                    }
                } else {
                    CommonUtils.showToast(context, "Please select minimum 1 prescription.")
                }
            }
        })

        (findViewCached(R.id.img_default_back) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (fragmentManager != null) {
                    fragmentManager?.popBackStack()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created and attached before the first fetch. fetchPrescriptions reaches
        // it through presenter?., so without this step the load would silently do nothing.
        presenter = MyPrescriptionsPresenter()
        presenter!!.attachView(this)
        fetchPrescriptions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so without clearing, views from the old hierarchy
        // would be returned after the view is recreated.
        clearViewCache()
    }

    // Only the diagnostic and medicine sources filter by type; every other source loads all prescriptions
    private fun fetchPrescriptions() {
        // The current page and query are sent as strings; when page is 0, the response replaces
        // the list.
        when (source) {
            "diagnostic" -> {
                presenter?.fetchPrescriptions("diagnostic", page.toString(), query)
            }
            "medicine" -> {
                presenter?.fetchPrescriptions("medicine", page.toString(), query)
            }
            else -> {
                presenter?.fetchPrescriptions("", page.toString(), query)
            }
        }
    }

    override fun onPrescriptionsLoaded(response: MyPrescriptionsResponse) {
        // When page is 0, the old rows are dropped first, so a refresh or the reload after a
        // delete replaces the list: for example, 3 shown date groups and a response of 2 leave 2.
        // The !! below throws if the response carries no list.
        if (page == 0) {
            listPrescriptions.clear()
        }
        listPrescriptions.addAll(response.data.list!!)

        // The Next button appears only in the picking sources and only when there is data. An
        // empty result also hides the action icon, leaving nothing to delete.
        if (listPrescriptions.size > 0) {
            when (source) {
                "diagnostic",
                "medicine",
                "all" -> {
                    (findViewCached(R.id.txt_next) as TextView).visibility = View.VISIBLE
                }
                else -> {
                    (findViewCached(R.id.txt_next) as TextView).visibility = View.GONE
                }
            }
            (findViewCached(R.id.txt_nodata) as TextView).visibility = View.GONE
            (findViewCached(R.id.noData) as ImageView).visibility = View.GONE
        } else {
            (findViewCached(R.id.txt_next) as TextView).visibility = View.GONE
            (findViewCached(R.id.txt_nodata) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.noData) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.img_default_action) as ImageView).visibility = View.GONE
        }
        // One full refresh covers both cleared and appended rows, and each inner adapter is
        // rebuilt when its row rebinds.
        mAdapter.notifyDataSetChanged()

    }

    override fun onDeleteSuccess(data: ResponseWithoutData) {
        showMessageDialog(secondDialogType, getString(R.string.success_title), data.mobile_msg, null)
        // The selection is cleared before reloading, because the deleted images will not come back
        // and must not stay selected.
        selectedPrescriptions.clear()
        fetchPrescriptions()
    }

    override fun onError(msg: String) {
        CommonUtils.showErrorDialog(activity,"Message", msg)
    }

    /**
     * Adds image to or removes it from the selection, matching by image_url rather than by object
     * identity. Selecting a URL that is already present does nothing, and so does deselecting one
     * that is absent. For example, selecting a, b and then a again leaves [a, b], and deselecting
     * a then leaves [b]. image_url must not be null.
     */
    fun toggleSelection(image: ModelPrescriptionImage, select: Boolean) {
        val url: String = image.image_url!!
        if (select) {
            if (selectedPrescriptions.size > 0) {
                for (pres: ModelPrescriptionImage in selectedPrescriptions) {
                    if (pres.image_url == url) {
                        return
                    }
                }
            }
            selectedPrescriptions.add(image)
        } else {
            if (selectedPrescriptions.size > 0) {
                for (pres: ModelPrescriptionImage in selectedPrescriptions) {
                    if (pres.image_url == url) {
                        // The loop stops right after the removal, since iterating on after
                        // changing the list inside a for loop throws
                        // ConcurrentModificationException.
                        selectedPrescriptions.remove(pres)
                        break
                    }
                }
            }
        }
    }

    // Looks a view up in the fragment's root view once and caches it by id
    fun findViewCached(id:Int): View? {
        if(viewCache == null) viewCache = hashMapOf()

        var view: View? = viewCache!![id]
        if (view == null) {
            // With no root view, before the view is created or after it is destroyed, null is
            // returned and nothing is cached.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            // An id that is not found is stored as null, and the next call treats that as a miss
            // and looks it up again.
            viewCache?.put(id,view)
            return view
        } else {
            return view
        }
    }
}
