/*
 * Holds one measurement row: id, save date and value as text.
 */
package com.norsadex.argus.measuringwheel

import java.sql.Date

class Merenje(
    val id: Long,
    val vremeCuvanja: Date,
    val vrednost: String
)
