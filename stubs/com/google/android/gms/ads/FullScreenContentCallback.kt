// Stand-in for Google Mobile Ads, which no registry here serves: what a full-screen ad reports while shown.
package com.google.android.gms.ads

open class FullScreenContentCallback {
    open fun onAdImpression() {
    }

    open fun onAdDismissedFullScreenContent() {
    }
}
