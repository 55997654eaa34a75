/*
 * Builds per-date lists of time slots from a raw JSON response and reports them to a
 * SlotsCallback. Transport errors arrive through showError, which forwards the message and also
 * writes it to the Android log. handleSuccess walks data.list: each entry supplies a date and a
 * slots array, and each slot becomes one SlotTimeItem.
 */
package app.network.callbacks

import android.util.Log
import app.api.callback.SlotsCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotTimeItem
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem
import com.belravel.b2c.utils.DebugLog
import com.google.gson.JsonObject
import retrofit2.Response

class AvailableTimeSlotsCallback(private val listener: SlotsCallback) : ApiCallback<JsonObject>() {

    override fun showError(message: String) {
        listener.onError(message)
        Log.e("getAvailableTimeSlots", message)
    }

    /**
     * Only code() == 200 parses slots. Any other value hands the raw response to onSlotsUpdated.
     */
    override fun handleSuccess(response: Response<JsonObject>) {
        if (response.code() == 200) {
            // A null body(), a missing field (get returns null, so asString throws) or a wrong
            // JSON type all end up in the catch below, and the exception text goes to onError.
            try {

                val responseJsonObject = response.body()!!

                DebugLog.log("cart: $responseJsonObject")

                val statusObj = responseJsonObject.get("status")
                val statusStr = statusObj.asString
                // Gson's asString gives "1" for both a JSON string "1" and a number 1, so either
                // form counts as success.
                if (statusStr == "1") {

                    val dataObj = responseJsonObject.get("data")

                    val listObj = dataObj.asJsonObject.get("list")

                    val jaData = listObj.asJsonArray
                    val size = jaData.size()

                    val slotsList = ArrayList<SlotsListItem>()
                    // For example, [{date:"d1",slots:[a,b]},{date:"d2",slots:[]}] gives two
                    // SlotsListItem entries, and the second has an empty slot list; an empty
                    // data.list still calls onSlotsLoaded, with an empty list.
                    for (i in 0 until size) {

                        val joTimeslot = jaData.get(i).asJsonObject

                        val dateObj = joTimeslot.get("date")
                        val dateStr = dateObj.asString

                        val slotsObj = joTimeslot.get("slots")

                        val jaSlots = slotsObj.asJsonArray
                        val list = ArrayList<SlotTimeItem>()
                        for (j in 0 until jaSlots.size()) {
                            val joSlot = jaSlots.get(j).asJsonObject

                            val statusObj1 = joSlot.get("status")
                            val slotStatusStr = statusObj1.asString

                            val slotObj = joSlot.get("slot")
                            val slotStr = slotObj.asString

                            // Only the slot's status and slot text come from the JSON; the first
                            // argument is always "1" and the last always false.
                            list.add(SlotTimeItem("1", slotStatusStr, slotStr, false))
                        }

                        slotsList.add(SlotsListItem(dateStr, list))
                    }
                    listener.onSlotsLoaded(slotsList)
                } else {
                    // If mobile_msg is absent, asString throws, and the catch sends the exception
                    // text to onError.
                    val message1 = responseJsonObject.get("mobile_msg")
                    val str = message1.asString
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
