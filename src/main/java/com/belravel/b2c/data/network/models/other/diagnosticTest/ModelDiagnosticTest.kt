/*
 * Holds one diagnostic test record and its list of investigations, and lets it travel between
 * Android components either as a Parcelable or through Java serialization. writeToParcel flattens
 * every field in a fixed order. CREATOR.createFromParcel rebuilds the object by passing reads, in
 * that same order, to the positional constructor, so the two sequences must stay aligned. Each
 * nested Investigation is written and read inline through its own writeToParcel and CREATOR rather
 * than as a separate parcelable entry.
 */
package com.belravel.b2c.data.network.models.other.diagnosticTest

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Every constructor parameter has a default, so an empty instance can be built; createFromParcel
 * relies on the parameter order here, not on the names.
 */
data class ModelDiagnosticTest constructor(
    var id: Int = 0,
    var name: String? = "",
    var description: String? = "",
    val home_blood_collection: Int = 0,
    var rate: String? = "",
    val discounted_rate: String? = "",
    val discounted_percentage: String? = "",
    var type: String? = "",
    var healthies: String? = "",
    var naira: String? = "",
    var is_fasting_required: Int = 0,
    var department_name: String? = "",
    var is_deleted: Int = 0,
    var tiles_name: String? = "",
    var investigation_names: String? = "",
    var gender: String? = "",
    var category_name: String? = "",
    var who_perform: String? = "",
    var who_interpret: String? = "",
    var test_duration: String? = "",
    var expect_result_time: Float = 0f,
    val investigation_count: Int = 0,
    val investigations: ArrayList<Investigation> = ArrayList<Investigation>(),
    val is_outside_lab: Int = 0,
    val outside_lab_rate: Int = 0,
    val outside_lab_id: Int = 0,
    val outside_lab_name: String? = "",
    val test_ids: String? = "",
    val technical_instruction: String? = "",
    var isSelected: Boolean = false,
    var itemPosition: Int = 0,
    var navigation_action: Int = 0
) : Parcelable, Serializable {

    /**
     * Each write has a matching read at the same position in createFromParcel; adding, removing or
     * reordering a field on only one side shifts every later read and yields wrong values or a
     * failed read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(home_blood_collection)
        parcel.writeString(rate)
        parcel.writeString(discounted_rate)
        parcel.writeString(discounted_percentage)
        parcel.writeString(type)
        parcel.writeString(healthies)
        parcel.writeString(naira)
        parcel.writeInt(is_fasting_required)
        parcel.writeString(department_name)
        parcel.writeInt(is_deleted)
        parcel.writeString(tiles_name)
        parcel.writeString(investigation_names)
        parcel.writeString(gender)
        parcel.writeString(category_name)
        parcel.writeString(who_perform)
        parcel.writeString(who_interpret)
        parcel.writeString(test_duration)
        // Stored as a float, so the reader must call readFloat at this slot.
        parcel.writeFloat(expect_result_time)
        parcel.writeInt(investigation_count)
        // List size followed by each item, without null markers
        parcel.writeInt(investigations.size)
        for (investigation in investigations) {
            // Items go inline, so a list of two leaves the count 2 followed by two groups of int,
            // int, string, string.
            investigation.writeToParcel(parcel, 0)
        }
        parcel.writeInt(is_outside_lab)
        parcel.writeInt(outside_lab_rate)
        parcel.writeInt(outside_lab_id)
        parcel.writeString(outside_lab_name)
        parcel.writeString(test_ids)
        parcel.writeString(technical_instruction)
        // The flag is stored as 1 or 0 and turned back into a boolean by the != 0 check on read.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(itemPosition)
        parcel.writeInt(navigation_action)
    }

    /**
     * Returns 0 because neither class writes file descriptors into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModelDiagnosticTest> = object : Parcelable.Creator<ModelDiagnosticTest> {
            override fun createFromParcel(parcel: Parcel): ModelDiagnosticTest {
                // readString gives back null for a field that was written as null, and the String?
                // types accept it, so a null survives the round trip instead of becoming the
                // empty-string default.
                return ModelDiagnosticTest(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    ArrayList<Investigation>().apply {
                        // The count written before the items sets how many Investigation reads
                        // happen; a count of 0 leaves the list empty and moves straight on to
                        // is_outside_lab.
                        repeat(parcel.readInt()) {
                            add(Investigation.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            // Creates an array for the Parcelable framework; all slots start as null.
            override fun newArray(size: Int): Array<ModelDiagnosticTest?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The nested record is also Serializable, which Java serialization of the outer object's
     * investigations list needs.
     */
    data class Investigation(
        val test_id: Int = 0,
        val id: Int = 0,
        val name: String? = "",
        val print_name: String? = "",
    ) : Parcelable, Serializable {

        /**
         * Writes the four fields in the order createFromParcel reads them; the outer writer calls
         * this directly for each list item.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(test_id)
            parcel.writeInt(id)
            parcel.writeString(name)
            parcel.writeString(print_name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Investigation> = object : Parcelable.Creator<Investigation> {
                // Reads test_id and then id, matching writeToParcel; both are Int, so swapping the
                // two readInt calls would silently exchange their values.
                override fun createFromParcel(parcel: Parcel): Investigation {
                    return Investigation(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Investigation?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
