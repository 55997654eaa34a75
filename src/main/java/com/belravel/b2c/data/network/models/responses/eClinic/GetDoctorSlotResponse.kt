/*
 * Models a doctor-slot response (status, two messages, one doctor's details and a nested tree of
 * slots, time entries and minutes) and makes every level passable through an Android Parcel by
 * hand. Each writeToParcel writes its own fields in declaration order and hands children to their
 * own writeToParcel. Lists are written as a count followed by the elements. Each matching
 * CREATOR.createFromParcel reads the same values in the same order and rebuilds children through
 * their CREATORs, so a field added, removed or moved on one side must change on the other or every
 * later value is misread.
 */
package com.belravel.b2c.data.network.models.responses.eClinic

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults allow a no-argument instance with an empty Data tree; a null string written to the
 * parcel is read back as null, not as the default empty string.
 */
data class GetDoctorSlotResponse(
    val status: Int = 0,
    val msg: String? = "",
    val mobile_msg:String?="",
    val data: Data=Data()
):Parcelable{
    /**
     * Parcels as the doctor block first, then the slot count and each Slot in list order.
     */
    data class Data(val drInfo: DrInfo=DrInfo(), val slots: ArrayList<Slot> = ArrayList())
        :Parcelable {
        /**
         * Holds one date and day with its list of Time entries, each of which carries its own
         * Minute list.
         */
        data class Slot(
            val date: String? = "",
            val day: String? = "",
            val time: ArrayList<Time> = ArrayList()
        ):Parcelable {
            data class Time(
                val time: String? = "",
                val dayTime: String? = "",
                val minute: ArrayList<Minute> = ArrayList(),
                val day: String? = ""
            ):Parcelable {
                /**
                 * Leaf of the tree: time and isTaken are fixed, while the five var fields can
                 * change after construction and are parceled too, so those changes survive a round
                 * trip.
                 */
                data class Minute(
                    val time: String? = "",
                    val isTaken : Int = 0,
                    var date : String? = "",
                    var dateTime : String?="",
                    var meridies : String?="",
                    var appointment_date_time : String?="",
                    var isSelected : Boolean=false): Parcelable {
                     /**
                      * Zero means no special contents such as file descriptors; every level here
                      * returns the same.
                      */
                     override fun describeContents(): Int {
                         return 0
                     }

                     override fun writeToParcel(parcel: Parcel, flags: Int) {
                         parcel.run {
                             writeString(time)
                             writeInt(isTaken)
                             writeString(date)
                             writeString(dateTime)
                             writeString(meridies)
                             writeString(appointment_date_time)
                             // The Boolean travels as an int, 1 for true and 0 for false.
                             writeInt(if (isSelected) 1 else 0)
                         }
                     }

                     /**
                      * Naming the companion object CREATOR gives the class the static CREATOR
                      * field that Parcel lookup needs; every level follows the same pattern.
                      */
                     companion object CREATOR : Parcelable.Creator<Minute> {
                         override fun createFromParcel(parcel: Parcel): Minute {
                             // The arguments are positional and Kotlin evaluates them left to
                             // right, so the seven reads line up with the seven writes; any
                             // nonzero final int becomes isSelected = true.
                             return Minute(
                                 parcel.readString(),
                                 parcel.readInt(),
                                 parcel.readString(),
                                 parcel.readString(),
                                 parcel.readString(),
                                 parcel.readString(),
                                 parcel.readInt() != 0
                             )
                         }

                         override fun newArray(size: Int): Array<Minute?> {
                             return arrayOfNulls(size)
                         }
                     }

                }
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                   parcel.run{
                       writeString(time)
                       writeString(dayTime)
                       // The count comes before the elements so the reader knows how many Minute
                       // blocks follow; an empty list writes 0 and the reader then adds nothing.
                       writeInt(minute.size)
                       minute.forEach{
                           // Each Minute writes its seven values inline right after the count,
                           // with no separator, so the reader must consume exactly seven per
                           // entry.
                           it.writeToParcel(parcel,0)
                       }
                       // Because day comes after the minute block, the reader can reach it only
                       // after all minutes have been read.
                       writeString(day)
                   }
                }
                companion object CREATOR : Parcelable.Creator<Time> {
                    override fun createFromParcel(parcel: Parcel): Time{
                        val time = parcel.readString()
                        val dayTime = parcel.readString()
                        val size = parcel.readInt()
                        // For example, a count of 3 makes the loop read three Minute blocks of
                        // seven values each, 21 values in all, before it reads day.
                        val minute = ArrayList<Minute>(size)
                        repeat(size) {
                            minute.add(Minute.CREATOR.createFromParcel(parcel))
                        }
                        val day = parcel.readString()
                        return Time(time, dayTime, minute, day)
                    }

                    override fun newArray(size: Int): Array<Time?> {
                        return arrayOfNulls(size)
                    }
                }


        }
            override fun describeContents(): Int {
                return 0
            }

            /**
             * For example, a Slot with two Time entries writes date, day and 2, then for each Time
             * its time, dayTime, minute count, minutes and day.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.run{
                    writeString(date)
                    writeString(day)
                    writeInt(time.size)
                    time.forEach{
                        it.writeToParcel(parcel,0)
                    }
                }
            }
            companion object CREATOR : Parcelable.Creator<Slot> {
                override fun createFromParcel(parcel: Parcel): Slot {
                    val date = parcel.readString()
                    val day = parcel.readString()
                    // Read at the same point where writeToParcel wrote time.size; a wrong position
                    // here would misread every later value.
                    val size = parcel.readInt()
                    val time = ArrayList<Time>(size)
                    repeat(size) {
                        time.add(Time.CREATOR.createFromParcel(parcel))
                    }
                    return Slot(date, day, time)
                }

                override fun newArray(size: Int): Array<Slot?> {
                    return arrayOfNulls(size)
                }
            }
        }
       /**
        * Flat doctor record; is_available defaults to 1, while the other two numeric fields
        * default to 0.
        */
       data class DrInfo(
            val id: String? = "",
            val first_name: String? = "",
            val last_name: String? = "",
            val full_name: String? = "",
            val speciality: String? = "",
            val degree: String? = "",
            val experience: String? = "",
            val dob: String? = "",
            val gender: String? = "",
            val photo: String? = "",
            val doc_charges: String? = "",
            val start_date: String? = "",
            val is_available: Int = 1,
            val video_call_availability: Int = 0,
            val video_call_charges: Float = 0.0f
        ):Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * The write order (twelve strings, then is_available, video_call_availability and
             * video_call_charges) must match the positional arguments in createFromParcel.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.run{
                    writeString(id)
                    writeString(first_name)
                    writeString(last_name)
                    writeString(full_name)
                    writeString(speciality)
                    writeString(degree)
                    writeString(experience)
                    writeString(dob)
                    writeString(gender)
                    writeString(photo)
                    writeString(doc_charges)
                    writeString(start_date)
                    writeInt(is_available)
                    writeInt(video_call_availability)
                    writeFloat(video_call_charges)


                }
            }
            companion object CREATOR : Parcelable.Creator<DrInfo> {
                override fun createFromParcel(parcel: Parcel): DrInfo {
                    // The twelve readString calls fill id through start_date in declaration order,
                    // followed by the two ints and the float.
                    return DrInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readFloat()
                    )
                }

                override fun newArray(size: Int): Array<DrInfo?> {
                    return arrayOfNulls(size)
                }
            }


        }



            override fun describeContents(): Int {
                return 0
            }

    /**
     * drInfo is non-null, so it is written first with no presence marker, and the reader always
     * expects it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
       parcel.run{
           drInfo.writeToParcel(parcel,0)
           writeInt(slots.size)
           slots.forEach{
               it.writeToParcel(parcel,0)
           }

       }
    }
           companion object CREATOR : Parcelable.Creator<Data> {
               override fun createFromParcel(parcel: Parcel): Data {
                   // Read first because the doctor block was written before the slot count.
                   val drInfo = DrInfo.CREATOR.createFromParcel(parcel)
                   val size = parcel.readInt()
                   val slots = ArrayList<Slot>(size)
                   repeat(size) {
                       slots.add(Slot.CREATOR.createFromParcel(parcel))
                   }
                   return Data(drInfo, slots)
               }

                override fun newArray(size: Int): Array<Data?> {
                   return arrayOfNulls(size)
               }

            }
    }
    override fun describeContents(): Int {
      return 0
    }

    /**
     * Writes the header fields first and then the whole Data tree, which is nested directly in the
     * same parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            writeInt(status)
            writeString(msg)
            writeString(mobile_msg)
            data.writeToParcel(parcel,0)

        }
    }
    companion object CREATOR : Parcelable.Creator<GetDoctorSlotResponse> {
        override fun createFromParcel(parcel: Parcel): GetDoctorSlotResponse {
            // The three header values are read in write order before Data.CREATOR consumes the
            // rest of the tree.
            return GetDoctorSlotResponse(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                Data.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GetDoctorSlotResponse?> {
            return arrayOfNulls(size)
        }
    }

}
