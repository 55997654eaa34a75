/*
 * Holds one family member record that can travel either through Java serialization or as an
 * Android Parcel. writeToParcel writes the scalar fields in a fixed order, then the hmo count
 * followed by each entry. CREATOR reads them back in exactly that order, so any field added,
 * removed or reordered must change in both places. Defaults let a record be built with no
 * arguments.
 */
package com.belravel.b2c.data.network.models.other.myFamily

import android.os.Parcel
import android.os.Parcelable
import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected
import java.io.Serializable

data class MyFamily(
    var gender: String? = "",
    var is_self: Int = 1,
    var dob: String? = null,
    val mobile: String? = "",
    val name: String? = "",
    var last_name: String? = "",
    val photo: String? = null,
    var id: Int = 0,
    var first_name: String? = "",
    val relation: String? = "",
    val lims_user_id: String? = "",
    val lims_visit_id: String? = "",
    val hmo: ArrayList<HMODataSelected>? = ArrayList()
) : Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyFamily> {
            override fun createFromParcel(parcel: Parcel): MyFamily {
                // Each read must match the write order in writeToParcel; one read out of place
                // shifts every later value.
                val gender = parcel.readString()
                val is_self = parcel.readInt()
                val dob = parcel.readString()
                val mobile = parcel.readString()
                val name = parcel.readString()
                val last_name = parcel.readString()
                val photo = parcel.readString()
                val id = parcel.readInt()
                val first_name = parcel.readString()
                val relation = parcel.readString()
                val lims_user_id = parcel.readString()
                val lims_visit_id = parcel.readString()
                // hmo is written as its size followed by each entry
                var hmoCount = parcel.readInt()
                // A count of 0 gives an empty list and skips the loop; a count of 2 reads two
                // entries.
                val hmo = ArrayList<HMODataSelected>(hmoCount)
                while (hmoCount != 0) {
                    // Each entry's own CREATOR must consume exactly the bytes its writeToParcel
                    // produced, or the next entry is misread.
                    hmo.add(HMODataSelected.CREATOR.createFromParcel(parcel) as HMODataSelected)
                    hmoCount--
                }
                // The restored hmo is never null here, even if other string fields come back null.
                return MyFamily(gender, is_self, dob, mobile, name, last_name, photo, id, first_name, relation, lims_user_id, lims_visit_id, hmo)
            }

            // The array comes back filled with nulls, for Parcel to fill.
            override fun newArray(size: Int): Array<MyFamily?> {
                return arrayOfNulls<MyFamily>(size)
            }
        }
    }

    /**
     * A value of 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gender)
        parcel.writeInt(is_self)
        parcel.writeString(dob)
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(last_name)
        parcel.writeString(photo)
        parcel.writeInt(id)
        parcel.writeString(first_name)
        parcel.writeString(relation)
        parcel.writeString(lims_user_id)
        parcel.writeString(lims_visit_id)
        // A null hmo throws here, so it must stay non-null before parcelling; an empty list writes
        // a count of 0.
        val hmo = hmo!!
        parcel.writeInt(hmo.size)
        for (selected in hmo) {
            // Each entry is written with flags 0 rather than the incoming flags.
            selected.writeToParcel(parcel, 0)
        }
    }
}
