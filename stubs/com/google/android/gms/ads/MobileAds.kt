// Stand-in for Google Mobile Ads, which no registry here serves: there is no ad network, nothing is fetched.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}
