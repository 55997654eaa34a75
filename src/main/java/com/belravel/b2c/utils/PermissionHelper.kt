/*
 * Reports whether a runtime permission is held. Below API 23 (M) every permission counts as
 * granted, because permissions there are granted at install time.
 */
package com.belravel.b2c.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class PermissionHelper {

    companion object {
        fun isPermissionGranted(appContext: Context, permission : String) : Boolean {
            return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        }
    }

}
