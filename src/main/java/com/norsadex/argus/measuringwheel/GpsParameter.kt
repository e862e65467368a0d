package com.norsadex.argus.measuringwheel

/**
 * One row of the GPS panel; value is an Int, Double, Float or BigDecimal and is shown with toString.
 */
data class GpsParameter(
    val name: String,
    val value: Any
)
