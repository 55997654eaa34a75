/*
 * Carries a status code, two message strings and a nested three-string record, and parcels them in
 * that order with the record written inline after the messages. Reads in createFromParcel must
 * mirror the writes in writeToParcel field by field, since a Parcel stores values without names.
 */
package com.belravel.b2c.data.network.models.responses.eClinic

import android.os.Parcel
import android.os.Parcelable

class RetryPaymentResponse(
    val status : Int = 0,
    val msg : String? = "",
    val mobile_msg : String? = "",
    val data : Data = Data()
) :Parcelable {

  data class Data(
    val doc_charges : String? = "",
    val id : String? = "",
    val transaction_id : String? = ""
  ) :Parcelable {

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
        // Strings come back in doc_charges, id, transaction_id order, matching writeToParcel
        // above, and a null that was written is read back as null.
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
    // The flags argument is not passed on, but Data.writeToParcel never reads flags.
    this.data.writeToParcel(dest, 0)
  }

  override fun describeContents(): Int {
    return 0
  }


  companion object CREATOR : Parcelable.Creator<RetryPaymentResponse> {
    override fun createFromParcel(p: Parcel): RetryPaymentResponse {
      return RetryPaymentResponse(p.readInt(), p.readString(), p.readString(), Data.CREATOR.createFromParcel(p))
    }

    override fun newArray(size: Int): Array<RetryPaymentResponse?> {
      return arrayOfNulls(size)
    }


  }


}
