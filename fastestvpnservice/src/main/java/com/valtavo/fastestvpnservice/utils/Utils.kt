package com.valtavo.fastestvpnservice.utils

import android.content.Context
import android.content.res.Resources

object Utils {
    /** The flag drawable of a country code (drawable flag_<code>), 0 when there is none. */
    fun getDrawable(context: Context, iso: String?): Int =
        if (iso.isNullOrEmpty()) 0
        else context.resources.getIdentifier("flag_" + iso.lowercase(), "drawable", context.packageName)
}

/** True on a screen at least 600dp wide in its smallest dimension. */
fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
