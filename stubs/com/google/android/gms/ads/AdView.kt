// Stand-in for Google Mobile Ads, which no registry here serves: a plain grey view of the banner's height
// that shows where the ad stands; loadAd fetches nothing.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View

class AdView(context: Context) : View(context) {
    private var adSize: AdSize? = null
    private var adUnitId: String? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdSize(size: AdSize) {
        adSize = size
        requestLayout()
    }

    fun setAdUnitId(id: String) {
        adUnitId = id
    }

    fun loadAd(request: AdRequest) {
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ((adSize?.height ?: 0) * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }
}
