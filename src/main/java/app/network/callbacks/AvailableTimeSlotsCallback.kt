package app.network.callbacks

import android.util.Log
import app.api.callback.SlotsCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotTimeItem
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem
import com.belravel.b2c.utils.DebugLog
import g.f.e.o_2
import s.t_2

class AvailableTimeSlotsCallback(private val listener: SlotsCallback) : ApiCallback<o_2>() {

    override fun showError(message: String) {
        listener.onError(message)
        Log.e("getAvailableTimeSlots", message)
    }

    /**
     * Only b() == 200 parses slots. Any other value hands the raw response to onSlotsUpdated.
     */
    override fun handleSuccess(response: t_2<o_2>) {
        if (response.b() == 200) {
            try {

                val responseJsonObject = response.a()!!

                DebugLog.log("cart: $responseJsonObject")

                val statusObj = responseJsonObject.v("status")
                val statusStr = statusObj.k()
                // Status is compared as the text "1". Any failure while reading the tree is
                // caught, and its text goes to onError.
                if (statusStr == "1") {

                    val dataObj = responseJsonObject.v("data")

                    val listObj = dataObj.g().v("list")

                    val jaData = listObj.e()
                    val size = jaData.size()

                    val slotsList = ArrayList<SlotsListItem>()
                    // Each entry of data.list becomes one SlotsListItem with its date and slots,
                    // in the order received.
                    for (i in 0 until size) {

                        val joTimeslot = jaData.q(i).g()

                        val dateObj = joTimeslot.v("date")
                        val dateStr = dateObj.k()

                        val slotsObj = joTimeslot.v("slots")

                        val jaSlots = slotsObj.e()
                        val list = ArrayList<SlotTimeItem>()
                        for (j in 0 until jaSlots.size()) {
                            val joSlot = jaSlots.q(j).g()

                            val statusObj1 = joSlot.v("status")
                            val slotStatusStr = statusObj1.k()

                            val slotObj = joSlot.v("slot")
                            val slotStr = slotObj.k()

                            // Every slot gets "1" as its first value and false as its last. Only
                            // status and slot come from the item.
                            list.add(SlotTimeItem("1", slotStatusStr, slotStr, false))
                        }

                        slotsList.add(SlotsListItem(dateStr, list))
                    }
                    listener.onSlotsLoaded(slotsList)
                } else {
                    val message1 = responseJsonObject.v("mobile_msg")
                    val str = message1.k()
                    listener.onError(str)
                }
            } catch (e: Exception) {
                DebugLog.log("$e")
                listener.onError("$e")
            }
        } else {
            listener.onSlotsUpdated(response)
        }
    }
}
