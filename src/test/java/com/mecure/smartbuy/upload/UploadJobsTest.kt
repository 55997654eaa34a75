/*
 * Checks that each job's photo or report is uploaded to the CDN path of the local server and that
 * the URL the job finally stores is served there. Each test builds its screens helper inside with,
 * so helper methods act on it, and registers its stop in the stop field before acting, so tearDown
 * releases the server even when a step fails. Pictures come from two sources: photo writes a small
 * JPEG to the cache, which the camera library hands back after setNextCapture, or pickPhoto
 * returns as the system picker's result. assertServed then checks the stored URL's prefix and
 * fetches it.
 */
package com.mecure.smartbuy.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.ui.fragments.accountProfile.AccountProfileFragment
import com.belravel.b2c.ui.fragments.bookATest.addMember.AddFamilyFragment
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotConfirmationFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.PatientMedicalDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectSpecialty.SpecialtyListingFragment
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorFragment
import com.belravel.b2c.ui.fragments.myProfile.ProfileFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.doctor.DoctorScreens
import com.mecure.smartbuy.profile.ProfileScreens
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import com.mecure.smartbuy.shop.ShopScreens
import com.sandrios.sandriosCamera.internal.SandriosCamera
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Photos and reports uploaded to the CDN (the local server) on the way to each job's result. */
@RunWith(RobolectricTestRunner::class)
class UploadJobsTest {
    /**
     * Set to the helper's stop before each test body runs; it stays null when the helper never
     * finished building, and tearDown then does nothing.
     */
    private var stop: (() -> Unit)? = null

    @After
    fun tearDown() {
        stop?.invoke()
    }

    /** A photo on the phone. */
    private fun photo() = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        .apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", this) }

    /** The system picker the screen opened hands back the photo. */
    private fun pickPhoto(activity: Activity) {
        // Takes the intent the screen started for a result, so its request code can be answered.
        val asked = shadowOf(activity).nextStartedActivityForResult
        // Delivers RESULT_OK with the photo's file Uri to the screen's onActivityResult under the
        // request code it used.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
    }

    /** The URL is the CDN's, and the CDN serves the uploaded file there. */
    private fun assertServed(server: LocalServer, path: String, url: String) {
        // The server's base URL, then "cdn", then the job's folder; the URL is passed as the
        // message, so a failure shows it.
        assertTrue(url, url.startsWith(server.baseUrl() + "cdn" + path))
        // Downloads the file from the URL and requires a non-empty body, so the upload actually
        // stored data.
        assertTrue(URL(url).readBytes().isNotEmpty())
    }

    /**
     * The seed adds one delivery address for the user's token before the activity starts, so the
     * address screen has an entry to pick.
     */
    @Test
    fun prescriptionPhotoFromTheCameraForANewOrder() = with(ShopScreens("medcategories", { seedAddress(it, "Ada", "Obi", "12 Allen Avenue", 1) }) {
        MedCategoriesFragment().apply { arguments = Bundle().apply { putString("category_id", "1") } }
    }.also { stop = it::stop }) {
        // Opens the upload screen; its source dialog is the latest dialog afterwards.
        click(R.id.cvPrescriptionUpload)
        await("upload screen") { top is PrescriptionUploadFragment }
        // The next capture the camera library makes returns this file's path.
        SandriosCamera.setNextCapture(photo().path)
        dialogView().findViewById<View>(R.id.llCamera).performClick()
        // The button's label changes once the photo is attached, which marks the end of the
        // capture step.
        await("photo attached") { text(R.id.txt_next) == "PROCEED TO CHECKOUT" }
        click(R.id.txt_next)
        await("addresses") { top is DeliveryAddressFragment && shows("Ada Obi") }
        clickText("Ada Obi")
        click(R.id.txtContinue)
        await("next steps") { top is OrdersFragment && dialogShows("Our pharmacist will review your prescription") }
        // The path contains 9, the id of the user ShopScreens signs in, and single() requires
        // exactly one stored prescription.
        assertServed(server, "/msb/prescription_image/9/", shop.prescriptions(token).single()["image_url"].asString)
    }

    @Test
    fun profilePhotoSavedWithTheProfile() = with(ProfileScreens().also { stop = it::stop }) {
        // The account tab of the bottom bar, the entry to the account menu.
        activity.findViewById<View>(R.id.tab_account).performClick()
        await("account menu") { top is AccountProfileFragment }
        click(R.id.rl_profileheader)
        await("profile") { top is ProfileFragment && text(R.id.edtFname) == "Ada" }
        click(R.id.txt_profile_pic_update)
        // The picker was opened by the tap on the photo update control; its result carries the
        // photo into the profile form.
        pickPhoto(activity)
        type(R.id.edtEmail, "ada.okafor@mail.example")
        // The date field opens a picker, and OK keeps the date it shows.
        click(R.id.txtDate)
        clickText("OK")
        click(R.id.btnsave)
        await("success") { shows("Profile Updated Successfully") }
        // The user behind ProfileScreens' token, whose stored email and photo were set by the
        // save.
        val user = Backend.SESSIONS[ProfileScreens.TOKEN]!!
        assertEquals("ada.okafor@mail.example", user.email)
        assertServed(server, "/msb/profile_image/5/", user.photo)
    }

    @Test
    fun familyMemberPhoto() = with(ProfileScreens().also { stop = it::stop }) {
        activity.findViewById<View>(R.id.tab_account).performClick()
        clickText("Manage Patients")
        await("family list") { top is MyFamilyFragment }
        click(R.id.btn_add_family_member)
        // The relation spinner fills from the server; more than one entry marks the list as
        // loaded.
        await("relations") { top is AddFamilyFragment && (view<android.widget.Spinner>(R.id.spRelations).adapter?.count ?: 0) > 1 }
        click(R.id.img_profilePic)
        pickPhoto(activity)
        type(R.id.edtFname, "Tobi")
        type(R.id.edtLname, "Obi")
        view<android.widget.Spinner>(R.id.spRelations).setSelection(2)
        click(R.id.rdMale)
        click(R.id.txtDate)
        clickText("OK")
        click(R.id.btnsave)
        await("member listed") { top is MyFamilyFragment && shows("Tobi Obi") }
        // single() requires exactly one family member stored for the token, and its photo URL is
        // checked.
        assertServed(server, "/msb/profile_image/", state.family(ProfileScreens.TOKEN).single()["photo"].asString)
    }

    @Test
    fun reportAddedToTheConsultationsMedicalDetails() = with(DoctorScreens().also { stop = it::stop }) {
        // The patient is the user's own family record, passed to the specialty list for booking.
        val ada = MyFamily(gender = "female", dob = "05-03-1990", id = 5, first_name = "Ada", last_name = "Obi", relation = "self")
        open(SpecialtyListingFragment.getInstance("familyMember", "edit", ada), "selectSpeciality")
        clickText("General Physician")
        await("doctors") { top is SelectDoctorFragment && shows("Dr. Ngozi Eze") }
        clickText("Book now")
        await("slots") { top is DoctorSlotsBaseFragment && shows("09:30 AM") }
        clickText("09:30 AM")
        click(R.id.btnConfirm)
        await("medical details") { top is PatientMedicalDetailsFragment }
        // the add tile, then the camera
        val reports = view<RecyclerView>(R.id.rvReports)
        // Only the add tile is present before the capture.
        reports.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        SandriosCamera.setNextCapture(photo().path)
        click(R.id.llCamera)
        // Two items: the add tile and the one report just captured.
        await("report listed") { top is PatientMedicalDetailsFragment && reports.adapter!!.itemCount == 2 }
        type(R.id.etConfirmationDescription, "Dry cough for a week")
        click(R.id.txtConfirm)
        await("confirmation") { top is DoctorSlotConfirmationFragment }
        click(R.id.rlPayable)
        clickText("PayStack Pay")
        // The booking is done once the server holds exactly one appointment for the token.
        await("booked") { state.appointments(DoctorScreens.TOKEN).size == 1 }
        // The appointment's reports field holds a JSON array as a string; it is parsed, and its
        // single entry must be a served CDN URL.
        val sent = com.google.gson.JsonParser.parseString(state.appointments(DoctorScreens.TOKEN).single()["reports"].asString).asJsonArray
        assertServed(server, "/hello_doc/consultation/5/", sent.single().asString)
    }
}
