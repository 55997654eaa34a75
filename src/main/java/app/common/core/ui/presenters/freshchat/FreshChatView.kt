package app.common.core.ui.presenters.freshchat

import app.mvp.base.BaseView
import com.belravel.b2c.data.network.models.responses.GetFreshChatIdResponse

/**
 * Screen fed by FreshChatPresenter: the user's stored Freshchat restore id, or none.
 */
interface FreshChatView : BaseView {
    fun onFreshChatIdLoaded(data: GetFreshChatIdResponse.Data)

    fun onNoFreshChatId()
}
