package com.norsadex.argus.measuringwheel

/**
 * Accessors of the top-level state in MainActivity.kt and ConnectionSection.kt, kept in this file so
 * that their JVM names do not clash with the properties' own accessors.
 */
fun getFormattedValue(): String = formattedValue

fun setFormattedValue(value: String) {
    formattedValue = value
}

fun setCurrentTimeF(time: Long) {
    currentTimeF = time
}

fun setMeasurementStatus(status: String) {
    measurementStatus = status
}

fun setGpsParameters(parameters: List<GpsParameter>) {
    gpsParameters = parameters
}
