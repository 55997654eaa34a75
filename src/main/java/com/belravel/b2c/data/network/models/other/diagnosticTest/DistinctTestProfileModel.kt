/*
 * Groups diagnostic tests under one profile id and name, and passes them between Android
 * components as a Parcelable. writeToParcel writes the id, the name, the test count and then each
 * test, and createFromParcel must read them back in that same order because a Parcel holds no
 * field names.
 */
package com.belravel.b2c.data.network.models.other.diagnosticTest

import android.os.Parcel
import android.os.Parcelable

data class DistinctTestProfileModel(
    var id: Int = 0,
    var name: String? = "",
    var tests: ArrayList<ModelDiagnosticTest> = ArrayList()
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // Size first, then each test written in place
        parcel.writeInt(tests.size)
        for (test in tests) {
            test.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DistinctTestProfileModel> {
        override fun createFromParcel(parcel: Parcel): DistinctTestProfileModel {
            val id = parcel.readInt()
            val name = parcel.readString()
            // This count decides how many tests are read next, so a count of zero gives an empty
            // list.
            var count = parcel.readInt()
            val tests = ArrayList<ModelDiagnosticTest>(count)
            while (count != 0) {
                tests.add(ModelDiagnosticTest.CREATOR.createFromParcel(parcel) as ModelDiagnosticTest)
                count--
            }
            return DistinctTestProfileModel(id, name, tests)
        }

        override fun newArray(size: Int): Array<DistinctTestProfileModel?> {
            return arrayOfNulls(size)
        }
    }
}
