/*
 * Carries a status code, two message strings and a nested record of three strings, and flattens
 * the whole tree into an Android Parcel. The outer writeToParcel writes its own fields and then
 * hands the same Parcel to Data.writeToParcel. The outer CREATOR reads them back in that exact
 * order and calls Data.CREATOR for the last three strings.
 */
package com.belravel.b2c.data.network.models.responses.eClinic

import android.os.Parcel
import android.os.Parcelable

class BookEClinicDoctorAppointmentResponse(
  val status : Int = 0,
  val msg : String? = "",
  val mobile_msg : String? = "",
  val data : Data = Data()
) : Parcelable {

  data class Data(
    val doc_charges : String? = "",
    val id : String? = "",
    val transaction_id : String? = ""
  ) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(this.doc_charges)
      dest.writeString(this.id)
      dest.writeString(this.transaction_id)
    }

    override fun describeContents(): Int {
      return 0
    }


    companion object CREATOR : Parcelable.Creator<Data> {
      override fun createFromParcel(p: Parcel): Data {
        return Data(p.readString(), p.readString(), p.readString())
      }

      override fun newArray(size: Int): Array<Data?> {
        return arrayOfNulls(size)
      }
    }

  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(this.status)
    dest.writeString(this.msg)
    dest.writeString(this.mobile_msg)
    // Data is written inline with no presence marker, so the reader must call Data.CREATOR
    // directly after the two message strings.
    this.data.writeToParcel(dest, 0)
  }

  override fun describeContents(): Int {
    return 0
  }


  companion object CREATOR : Parcelable.Creator<BookEClinicDoctorAppointmentResponse> {
    override fun createFromParcel(p: Parcel): BookEClinicDoctorAppointmentResponse {
      return BookEClinicDoctorAppointmentResponse(p.readInt(), p.readString(), p.readString(), Data.CREATOR.createFromParcel(p))
    }

    override fun newArray(size: Int): Array<BookEClinicDoctorAppointmentResponse?> {
      return arrayOfNulls(size)
    }
  }

}
