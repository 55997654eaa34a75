/*
 * Runs the account jobs end to end on ProfileScreens: adding, editing and deleting family members,
 * choosing a city, editing the profile and logging out. Each test opens a fresh ProfileScreens and
 * drives MainActivity as a user through tabs, rows and dialogs. It then checks both what is shown
 * and what the local server now holds for TOKEN. The opened screens are kept in screens so that
 * tearDown can stop the activity and the server.
 */
package com.mecure.smartbuy.profile

import android.view.View
import android.widget.TextView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.fragments.accountProfile.AccountProfileFragment
import com.belravel.b2c.ui.fragments.bookATest.addMember.AddFamilyFragment
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyFragment
import com.belravel.b2c.ui.fragments.dashboard.DashboardFragment
import com.belravel.b2c.ui.fragments.myProfile.ProfileFragment
import com.belravel.b2c.ui.fragments.youthberry.cityselect.CityListFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.profile.ProfileScreens.Companion.TOKEN
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.DoctorEndpoints
import com.mecure.smartbuy.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account jobs: family members, the city, the profile, logging out. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private var screens: ProfileScreens? = null

    private fun open() = ProfileScreens().also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    /**
     * Opens the account tab and waits until the menu is on top with the signed-in user's full name
     * loaded; several tests start from there.
     */
    private fun ProfileScreens.accountMenu() {
        activity.findViewById<View>(R.id.tab_account).performClick()
        settle()
        await("account menu") { top is AccountProfileFragment && text(R.id.txtname) == "Ada Obi" }
    }

    /** Picks the date the date picker opens on. */
    private fun ProfileScreens.pickDate() {
        click(R.id.txtDate)
        clickText("OK")
    }

    @Test
    fun familyMemberAddedThenDeleted() = with(open()) {
        accountMenu()
        clickText("Manage Patients")
        await("family list") { top is MyFamilyFragment }
        click(R.id.btn_add_family_member)
        // Waits until the relations spinner holds more than one item, so that setSelection(2)
        // below lands on a real entry.
        await("relations") { top is AddFamilyFragment && (view<Spinner>(R.id.spRelations).adapter?.count ?: 0) > 1 }
        type(R.id.edtFname, "Tobi")
        type(R.id.edtLname, "Obi")
        // Index 2 is the entry saved as "son" and shown as "(Son)", as the later checks confirm.
        view<Spinner>(R.id.spRelations).setSelection(2)
        click(R.id.rdMale)
        pickDate()
        click(R.id.btnsave)
        await("member listed") { top is MyFamilyFragment && shows("Tobi Obi") && shows("(Son)") }
        // single() also proves that the save added exactly one member.
        val saved = state.family(TOKEN).single()
        assertEquals("son", saved["relation"].asString)
        assertEquals("male", saved["gender"].asString)
        // the row's delete icon, confirmed
        view<RecyclerView>(R.id.rv_family).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_delete).performClick()
        settle()
        clickText("Yes")
        // Both the server list and the screen must drop the member; neither alone passes.
        await("deleted") { state.family(TOKEN).isEmpty() && !shows("Tobi Obi") }
    }

    @Test
    fun familyMemberEdited() = with(open()) {
        // Seeded on the server before the menu is opened, so the family list loads this member.
        DoctorEndpoints.current().addFamilyMember(TOKEN, 7, "Kemi", "Obi", "daughter", "female", "02-03-2012")
        accountMenu()
        clickText("Manage Patients")
        await("family list") { shows("Kemi Obi") }
        view<RecyclerView>(R.id.rv_family).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_next).performClick()
        settle()
        // The form is filled from the stored member, which shows in the relation spinner reading
        // Daughter.
        await("form filled") { top is AddFamilyFragment && view<Spinner>(R.id.spRelations).selectedItem == "Daughter" }
        type(R.id.edtLname, "Adeyemi")
        click(R.id.btnsave)
        await("edited") { top is MyFamilyFragment && shows("Kemi Adeyemi") }
        // Only the last name was typed, so the date of birth sent back must equal the seeded one;
        // single() shows that the edit replaced the member rather than adding one.
        assertEquals("02-03-2012", state.family(TOKEN).single()["dob"].asString)
    }

    @Test
    fun cityChosenFromDashboard() = with(open()) {
        await("dashboard") { top is DashboardFragment }
        click(R.id.rl_app_toolbar_title)
        await("cities") { top is CityListFragment }
        clickText("Abuja")
        await("label") { top is DashboardFragment && text(R.id.txt_city_name) == "Abuja" }
        assertEquals("Abuja", Backend.SESSIONS[TOKEN]!!.city_selected)
        // The stored user data changes too, to the id "2" that goes with Abuja here.
        assertEquals("2", FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java).city_id)
    }

    @Test
    fun cityNotServedShowsTheServersMessage() = with(open()) {
        // the list was read while Port Harcourt was still served; the server now refuses it
        server.route("GET v1/MS_cityListing") {
            // Lists Port Harcourt as active with id 3 so that it can be picked, while the server
            // still refuses it when chosen.
            LocalServer.ok(mapOf("city_list" to listOf(mapOf("id" to 3, "name" to "Port Harcourt", "is_active" to 1))), "1 cities")
        }
        await("dashboard") { top is DashboardFragment }
        click(R.id.rl_app_toolbar_title)
        await("cities") { top is CityListFragment }
        clickText("Port Harcourt")
        await("refusal") { dialog != null && shows("Port Harcourt is not served yet") }
        // After the refusal, the progress bar is hidden, the city list stays on top, and the
        // session keeps city_selected "0".
        assertEquals(View.GONE, view<ProgressBar>(R.id.progressbar).visibility)
        assertTrue(top is CityListFragment)
        assertEquals("0", Backend.SESSIONS[TOKEN]!!.city_selected)
    }

    @Test
    fun profileEditedFromAccountHeader() = with(open()) {
        accountMenu()
        click(R.id.rl_profileheader)
        await("profile") { top is ProfileFragment && text(R.id.edtFname) == "Ada" }
        type(R.id.edtLname, "Okafor")
        type(R.id.edtEmail, "ada.okafor@mail.example")
        pickDate()
        click(R.id.btnsave)
        // Waits on the server first and on the success text next, so both the request and the
        // dialog are checked.
        await("saved") { Backend.SESSIONS[TOKEN]!!.last_name == "Okafor" }
        assertEquals("ada.okafor@mail.example", Backend.SESSIONS[TOKEN]!!.email)
        await("success") { shows("Profile Updated Successfully") }
        // the account menu under the dialog shows the new name
        await("header") { activity.findViewById<TextView>(R.id.txtname).text.toString() == "Ada Okafor" }
    }

    @Test
    fun logoutEndsTheSession() = with(open()) {
        accountMenu()
        clickText("Logout")
        clickText("Yes")
        await("intro") { shadowOf(activity).peekNextStartedActivity() != null }
        // Logout hands on to IntroductionActivity, removes the session on the server, and leaves
        // an empty stored token.
        assertEquals(IntroductionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(Backend.SESSIONS.containsKey(TOKEN))
        assertEquals("", FastSave.getInstance().getString("token", ""))
    }
}
