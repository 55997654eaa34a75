/*
 * Routes a relation list reply to its listener by HTTP code. A 200 with status 1 sends data.list
 * to onRelationsLoaded, and a 200 with another status sends mobile_msg to onError. A 401 calls
 * onRelationsLoading with no data, and other codes send the error body's text to onError.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import app.api.callback.RelationListCallback as RelationListListener
import com.belravel.b2c.data.network.models.other.relationlist.RelationList
import com.belravel.b2c.data.network.models.other.relationlist.RelationListResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class RelationListCallback(
    private val callback: RelationListListener
) :ApiCallback<RelationListResponse>(){
    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<RelationListResponse>) {
        when{
            response.code() == 200->{
                try{
                    if (response.body()!!.status == 1){
                        // A null body, data or list throws, and the catch below logs it and
                        // reports it to the listener.
                        val lis: ArrayList<RelationList> = response.body()!!.data!!.list!!
                        callback.onRelationsLoaded(lis)
                    }else{
                        callback.onError(response.body()!!.mobile_msg!!)
                    }
                } catch (Ex: Exception){
                    DebugLog.log(Ex.toString())
                    // The message is sent when it is present and toString is sent when it is null.
                    callback.onError(Ex.message ?: Ex.toString())

                }
            }
            response.code()==401->{
                callback.onRelationsLoading()

            }
            else->{
                // string() reads the error body's content. A missing error body throws here,
                // outside any catch.
                callback.onError(response.errorBody()!!.string())

            }
        }
    }
}
