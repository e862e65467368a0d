/*
 * Checks convertAltitudeToSelectedUnit against 100 m for every Jedinica value.
 */
package com.norsadex.argus.measuringwheel

import org.junit.Assert.assertEquals
import org.junit.Test

class ConversionTest {
    @Test
    fun altitudeConvertsToEachUnit() {
        val expected = mapOf(Jedinica.Meters to 100.0, Jedinica.Feet to 328.084, Jedinica.Kilometers to 0.1,
            Jedinica.Miles to 0.0621371, Jedinica.Yards to 109.361)
        // getValue throws for a unit missing from the map, so adding a Jedinica without an
        // expected value fails this test.
        Jedinica.values().forEach { assertEquals(it.name, expected.getValue(it), convertAltitudeToSelectedUnit(100.0, it), 1e-9) }
    }
}
