/*
 * Shows the details of one visit's report. The visit and booking ids come from the fragment
 * arguments, and the presenter loads the report details, which then fill the test list, total
 * cost, member name and visit date. A view-reports button appears only when a report URL exists.
 * Pressing it downloads the file through a Retrofit call, writes it as a PDF on external storage
 * and opens it in a PDF viewer through a FileProvider URI. Without storage permission, it requests
 * permission with code 1002 and retries the download from the permission callback. The
 * swipe-refresh spinner serves both as the loading indicator and as the pull-to-refresh trigger.
 */
package com.belravel.b2c.ui.fragments.testReportDetails

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.callback.ApiClient
import app.network.callback.ApiService
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.reportDetails.ReportDetails
import com.belravel.b2c.data.network.models.other.reportDetails.TestDetailsItem
import com.belravel.b2c.ui.fragments.testReportDetails.adapter.TestDetailsAdapter
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragement_reports_details.*
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TestReportDetailsFragment : BaseFragment(), TestReportDetailsView {

    companion object {

        /**
         * The keys "visit_id" and "booking_id" must match the ones read back in onCreate.
         */
        fun newInstance(visitId: String?, bookingId: String?): TestReportDetailsFragment {
            val fragment = TestReportDetailsFragment()
            val bundle = Bundle()
            bundle.putString("visit_id", visitId)
            bundle.putString("booking_id", bookingId)
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var presenter: TestReportDetailsPresenter<TestReportDetailsView>
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: TestDetailsAdapter
    private lateinit var visitId: String
    private lateinit var bookingId: String
    /**
     * Stays null until the presenter delivers details, and both download paths skip the download
     * while it is null.
     */
    private var reportDetails: ReportDetails? = null

    /**
     * The adapter shares this one list instance, so showReportDetails changes its contents in
     * place instead of replacing it.
     */
    private val testDetails: java.util.ArrayList<TestDetailsItem> = java.util.ArrayList()


    /**
     * Turns the spinner on and queues the call asynchronously. Both callbacks check isAdded first,
     * because the reply can arrive after the fragment has been detached, and touching the views or
     * context then would fail.
     */
    private fun downloadReport(reportUrl: String?) {

        swipe?.isRefreshing = true;
        val apiService = ApiClient.getStagingClient().create(ApiService::class.java)
        val call: Call<ResponseBody> = apiService.getRawResponse(reportUrl)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                throwable: Throwable
            ) {
                if (isAdded) {
                    swipe?.isRefreshing = false;
                    Toast.makeText(context, "Error - " + throwable.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (isAdded) {
                    swipe?.isRefreshing = false;
                    try {

                        // The folder and the file name are fixed, so each download overwrites the
                        // previous report.pdf.
                        val root = Environment.getExternalStorageDirectory()
                        val path = root.path + "/mecuresmartbuy/"
                        val myDir = File(path)
                        myDir.mkdirs()
                        val file = File(myDir, "report.pdf")
                        // The nested use blocks close both streams even if the copy throws. A null
                        // body throws from the !! operator, and that error is caught below and
                        // shown as a toast.
                        FileOutputStream(file).use { fileOutputStream ->
                            response.body()!!.byteStream().use { IOUtils.copy(it, fileOutputStream) }
                        }
                        openPdfFile(file)
                    } catch (e: Exception) {
                        CommonUtils.showToast(activity, e.toString())
                    }
                }
            }

        })

    }

    fun openPdfFile(file: File) {
        // The authority is the package name plus ".myfileprovider" and has to match a FileProvider
        // the app declares; otherwise getUriForFile throws.
        val path: Uri = FileProvider.getUriForFile(
            context!!,
            context?.applicationContext?.packageName.toString() + ".myfileprovider",
            file
        )
        Log.d("PATH", "openPDFFile: " + path.toString())
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The read grant lets the viewer app open the content URI without holding any storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(path, "application/pdf")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CommonUtils.showToast(activity, "PDF file viewer not available")
            DebugLog.log("Err " + e.message)
        }
    }

    private fun fetchReportDetails() {
        presenter.getReportDetails(visitId)
    }

    private fun setupRecyclerView() {
        linearLayoutManager = LinearLayoutManager(activity)
        rvBookedTests.layoutManager = linearLayoutManager
        adapter = TestDetailsAdapter(
            context!!,
            testDetails
        )
        rvBookedTests.setHasFixedSize(true)
        rvBookedTests.adapter = adapter
    }

    private fun setBookingTitle() {
        val title = "Booking ID : $bookingId"
        txt_default_title.text = title
    }

    override fun showReportDetails(reportDetails: ReportDetails) {
        this.reportDetails = reportDetails
        testDetails.clear()
        // A null test list from the server becomes an empty list, which clears the rows.
        testDetails.addAll(reportDetails.testDetails.orEmpty())
        adapter.notifyDataSetChanged()
        txtotalFees.text = CommonUtils.formatCurrency(context?.resources, reportDetails.totalCost, true)
        txtMemName.text = reportDetails.name
        // The visit date is parsed from the server's "yyyy-MM-dd HH:mm:ss" form and redisplayed as
        // month abbreviation, day, year and 12-hour time with AM/PM. Text that does not parse is
        // shown unchanged in the catch block.
        val df =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        try {
            var date: Date = df.parse(reportDetails.visitDate)
            val oldFormat =
                SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.ENGLISH)
            txtDate.text = oldFormat.format(date)
            println(date)
        } catch (pe: ParseException) {
            pe.printStackTrace()
            txtDate.text = reportDetails.visitDate
        }

        // A null or whitespace-only report URL hides the button, so a download is offered only
        // when a URL is present.
        btnViewReports.visibility =
            if (reportDetails.reportUrl.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        swipe?.isRefreshing = false
    }

    override fun showLoading() {
        super.showLoading()
        swipe?.isRefreshing = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragement_reports_details
    }

    /**
     * The order matters: bookingId is set in onCreate before the title uses it, and the presenter
     * is attached and the adapter built before fetching, because showReportDetails writes into the
     * adapter.
     */
    override fun initViews() {
        setBookingTitle()
        presenter = TestReportDetailsPresenter<TestReportDetailsView>()
        presenter.attachView(this)
        setupRecyclerView()
        fetchReportDetails()
    }


    override fun onViewReady() {
        super.onViewReady()
        // Pull-to-refresh reloads the details, and the presenter's loading callbacks stop the
        // spinner.
        swipe?.setOnRefreshListener {
            fetchReportDetails()
        }

        img_default_back.setOnClickListener {
            (fragmentManager)?.popBackStack()
        }

        // With permission, the download starts only once details have loaded; before that, the tap
        // does nothing.
        btnViewReports.setOnClickListener {
            if (PermissionHelper.isPermissionGranted(
                    context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                reportDetails?.let {
                    downloadReport(it.reportUrl)
                }
            } else {
                // Requests both storage permissions, and the answer arrives in
                // onRequestPermissionsResult under code 1002.
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    , 1002
                )

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes the text "null" here, because toString is applied to a
        // nullable value.
        bookingId = arguments?.getString("booking_id").toString()
        visitId = arguments?.getString("visit_id").toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The dialog is shown only while the fragment is attached, but the back stack is popped either
     * way, so any load error leaves this screen.
     */
    override fun onError(msg: String) {
        if (isAdded) {
            CommonUtils.showErrorDialog(activity, "Message", msg)
        }
        (fragmentManager)?.popBackStack()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1002) {
            // Only the first result is checked, and it belongs to WRITE_EXTERNAL_STORAGE, the
            // first entry in the request array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // details may not be loaded yet, e.g. after the fragment was recreated
                if (reportDetails != null && reportDetails!!.reportUrl != "")
                    downloadReport(reportDetails!!.reportUrl)
            } else {
                // On denial the download is not attempted, and a notice explains why the report
                // cannot be saved.
                CommonUtils.showErrorDialog(
                    context,
                    getString(R.string.notice_title),
                    getString(R.string.storage_write_document_download_report_permission_deny_message)
                )
            }
        }
    }
}
