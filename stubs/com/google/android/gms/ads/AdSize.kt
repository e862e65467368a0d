// Stand-in for Google Mobile Ads, which no registry here serves: a banner's size in dp.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val FULL_BANNER = AdSize(468, 60)
    }
}
