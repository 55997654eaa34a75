/*
 * Fetches the user's Freshchat restore id through the repository and turns the result into one of
 * two view calls. A non-null Data goes to onFreshChatIdLoaded. A null Data or any error both end
 * in onNoFreshChatId, so the screen needs no separate error path.
 */
package app.common.core.ui.presenters.freshchat

import app.api.callback.FreshChatIdCallback
import app.mvp.base.BasePresenter
import app.network.callbacks.ApiRepository
import com.belravel.b2c.data.network.models.responses.GetFreshChatIdResponse

/**
 * Asks the server for the user's Freshchat restore id (GET v1/MS_getFreshChatId).
 */
class FreshChatPresenter<V : FreshChatView> : BasePresenter<V>() {
    /**
     * Each presenter builds its own repository when it is created.
     */
    private val repository = ApiRepository()

    fun fetchFreshChatId() {
        repository.fetchProfileSettings(object : FreshChatIdCallback {
            override fun onFreshChatIdLoaded(freshChatID: GetFreshChatIdResponse.Data?) {
                if (freshChatID != null) view.onFreshChatIdLoaded(freshChatID) else view.onNoFreshChatId()
            }

            override fun onError(message: String?) {
                view.onNoFreshChatId()
            }
        })
    }
}
