/*
 * Lists five length units, each carrying the short symbol shown beside it.
 */
package com.norsadex.argus.measuringwheel

enum class Jedinica(val symbol: String) {
    Meters("m"),
    Feet("ft"),
    Kilometers("km"),
    Miles("mi"),
    Yards("yd")
}
