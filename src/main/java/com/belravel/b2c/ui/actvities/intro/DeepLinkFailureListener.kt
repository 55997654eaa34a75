package com.belravel.b2c.ui.actvities.intro

import com.belravel.b2c.utils.DebugLog
import g.a.a.a.FastSave
import g.f.a.b.j.d_2

internal object DeepLinkFailureListener : d_2 {
    override fun a(e: Exception) {
        DebugLog.log(e.getLocalizedMessage())
        FastSave.getInstance().m("deeplinkdocid", "")
    }
}
