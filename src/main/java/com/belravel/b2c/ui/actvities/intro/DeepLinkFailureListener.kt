/*
 * Logs a failed dynamic-link lookup and saves an empty "deeplinkdocid", so no earlier doctor id is
 * kept.
 */
package com.belravel.b2c.ui.actvities.intro

import com.belravel.b2c.utils.DebugLog
import com.appizona.yehiahd.fastsave.FastSave
import com.google.android.gms.tasks.OnFailureListener

internal object DeepLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        DebugLog.log(e.getLocalizedMessage())
        FastSave.getInstance().saveString("deeplinkdocid", "")
    }
}
