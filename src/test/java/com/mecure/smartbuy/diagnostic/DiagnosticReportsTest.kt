/*
 * A Robolectric test goes from the account tab to the list of diagnostic records and opens one
 * booking's details and report. It checks the viewer intent the app starts and the PDF file it
 * writes to external storage. The field and tearDown close the activity and stop the local server
 * after the test, as in the other diagnostic tests.
 */
package com.mecure.smartbuy.diagnostic

import android.content.Intent
import android.os.Environment
import android.view.View
import com.belravel.b2c.ui.fragments.testReportDetails.TestReportDetailsFragment
import com.belravel.b2c.ui.fragments.testReports.TestReportsListFragment
import com.mecure.smartbuy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DiagnosticReportsTest {
    private var screens: DiagnosticScreens? = null

    @After
    fun tearDown() {
        screens?.stop()
    }

    /** Account menu → Diagnostic Records → a visit of an earlier booking → its report PDF opens in a viewer. */
    @Test
    fun reportOfAnEarlierBookingOpensAsPdf() = with(DiagnosticScreens().also { screens = it }) {
        // a blood count at Ikeja three days ago (its result is out), a lipid profile at Lekki today (not yet)
        state.seedOrder(DiagnosticScreens.TOKEN, 12, 3, 1)
        // The second seeded order has no result yet; both orders still appear in the list by
        // booking id.
        state.seedOrder(DiagnosticScreens.TOKEN, 11, 0, 7)
        // The account tab is found through the activity, outside the top fragment's view.
        activity.findViewById<View>(R.id.tab_account).performClick()
        clickText("Diagnostic Records")
        await("reports") { top is TestReportsListFragment && shows("(Booking ID : V7001)") && shows("(Booking ID : V7002)") }
        clickText("(Booking ID : V7001)")
        await("details") { top is TestReportDetailsFragment && shows("Complete Blood Count") }
        // The title, member name and fees come from the first booking, Ikeja's 1,800 for the blood
        // count.
        assertEquals("Booking ID : V7001", text(R.id.txt_default_title))
        assertEquals("Ada Obi", text(R.id.txtMemName))
        assertEquals("₦ 1,800.00", text(R.id.txtotalFees))
        click(R.id.btnViewReports)
        // Robolectric records the intent the app started instead of launching a viewer, and the
        // test reads it here.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The report is read back from the file the app wrote under external storage.
        val pdf = File(Environment.getExternalStorageDirectory(), "mecuresmartbuy/report.pdf").readText()
        // The file must begin with a PDF header and name the booking.
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.contains("Laboratory report V7001"))
        assertTrue(pdf.contains("Complete Blood Count: Haemoglobin, White Cell Count, Platelets - reported"))
    }
}
