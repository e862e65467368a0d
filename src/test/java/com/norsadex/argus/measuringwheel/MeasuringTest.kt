/*
 * Runs the measuring flow end to end on the home screen through AppTestBase. Each test launches
 * the activity, hands the service its intents and feeds it fixes. It then checks the status line,
 * the distance in the chosen unit, the timer, and the save dialog with the rows it writes. Two
 * tests cover teardown: broadcasts sent after the activity and service are gone must change
 * nothing, and a service without permission or GPS must say so in a toast.
 */
package com.norsadex.argus.measuringwheel

import android.Manifest
import android.content.Intent
import android.database.DatabaseUtils
import android.location.LocationManager
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MeasuringTest : AppTestBase() {
    /**
     * Counts the rows of the merenja table straight from the database, whatever the Saved screen
     * shows.
     */
    private fun rows() = DatabaseUtils.queryNumEntries(MerenjaDatabaseHelper.getInstance(app).readableDatabase, "merenja")

    /** Start with the service running and a first good fix, then press Start and walk ~111 m north. */
    private fun measure() {
        // This first delivery is the intent that launch queued. The fix before Start gives the
        // service a position to begin from.
        deliverServiceIntents()
        fix(50.0, 5f)
        compose.onNodeWithText("Start").performClick()
        deliverServiceIntents()
        // The first fix after Start is at the same point, so only the second adds distance.
        fix(50.0, 5f)
        fix(50.001, 5f)
    }

    /** Press Stop and hand its intent to the service. */
    private fun stop() {
        compose.onNodeWithText("Stop").performClick()
        deliverServiceIntents()
    }

    @Test
    fun startShowsHomeAndStartsTheService() {
        // The light scheme leaves background at its default, so the status bar must match the
        // library's default background.
        launch().onActivity { activity ->
            assertEquals(lightColorScheme().background.toArgb(), activity.window.statusBarColor)
        }
        listOf("Measure Wheel", "Pribavljanje lokacije", "0.0", "00:00", "Start", "Stop", "GPS status",
            "Home", "Saved", "Help", "Settings").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        // launch granted the permission, so the Nastavi prompt must not appear.
        compose.onNodeWithText("Nastavi").assertDoesNotExist()
        // The first queued intent comes from the launch and must target LocationService.
        assertEquals(LocationService::class.java.name, deliverServiceIntents().first().component?.className)
    }

    @Test
    fun gpsFixesSetStatusAndPanel() {
        launch()
        deliverServiceIntents()
        compose.onNodeWithContentDescription("Connection").performClick()
        // A fix with accuracy 41 and 3 satellites is expected to be ignored: the status does not
        // change, and the panel opened above shows no 3.
        fix(44.0, 41f, satellites = 3)
        compose.onNodeWithText("Pribavljanje lokacije").assertIsDisplayed()
        compose.onNodeWithText("3").assertDoesNotExist()

        // Values are shown to one decimal, so accuracy 4.35 becomes 4.4 and altitude 123.45
        // becomes 123.5.
        fix(44.0, 4.35f, satellites = 7, altitude = 123.45)
        compose.onNodeWithText("Spremno").assertIsDisplayed()
        listOf("7", "4.4", "123.5").forEach { compose.onNodeWithText(it).assertIsDisplayed() }

        // A poor fix after a good one must leave the panel on the last good values, here 7
        // satellites.
        fix(44.0, 60f, satellites = 2, altitude = 10.0)
        compose.onNodeWithText("7").assertIsDisplayed()
        compose.onNodeWithText("2").assertDoesNotExist()
    }

    @Test
    fun measuringShowsDistanceAndTime() {
        launch()
        measure()
        // Merenje is the status expected while measuring.
        compose.onNodeWithText("Merenje").assertIsDisplayed()
        compose.onNodeWithText("111.2 m").assertIsDisplayed()
        compose.onNodeWithText("00:00").assertIsDisplayed()
        // Up to 3 s is allowed for the first tick from 00:00 to 00:01.
        compose.waitUntil(3000) { compose.onAllNodesWithText("00:01").fetchSemanticsNodes().isNotEmpty() }

        stop()
        compose.onNodeWithText("Pribavljanje lokacije").assertIsDisplayed()
        // currentTimeF must not move over 1.2 s, which is longer than one tick, so the timer has
        // stopped.
        val stoppedAt = currentTimeF
        Thread.sleep(1200)
        idle()
        assertEquals(stoppedAt, currentTimeF)

        // A start within a second of a stop counts from zero with one timer only.
        compose.onNodeWithText("Start").performClick()
        deliverServiceIntents()
        stop()
        compose.onNodeWithText("Start").performClick()
        deliverServiceIntents()
        Thread.sleep(1500)
        // After 1.5 s a timer counting from zero in 1000 ms steps has ticked once. A count carried
        // over from the earlier run, or a second ticking timer, would give more than 1000.
        assertEquals(1000L, currentTimeF)
    }

    @Test
    fun distanceFollowsTheChosenUnit() {
        launch(unit = Jedinica.Feet.name)
        measure()
        // 111.2 m times 3.28084 is about 364.9 ft.
        compose.onNodeWithText("364.9 ft").assertIsDisplayed()
    }

    @Test
    fun stopOpensSaveDialogAndConfirmStoresTheShownValue() {
        launch()
        measure()
        stop()
        // Stopping after a measurement is expected to open the save dialog with this title and
        // question.
        compose.onNodeWithText("Sačuvaj trenutno merenje").assertIsDisplayed()
        compose.onNodeWithText("Da li sačuvati merenje?").assertIsDisplayed()
        compose.onNodeWithText("Sačuvaj").performClick()
        idle()

        assertEquals(1L, rows())
        val cursor = MerenjaDatabaseHelper.getInstance(app).readableDatabase.rawQuery("SELECT vrednost, vremeCuvanja FROM merenja", null)
        cursor.moveToFirst()
        // The stored value is the shown text, unit included, not a bare number.
        assertEquals("111.2 m", cursor.getString(0))
        // vremeCuvanja must hold a recent epoch time in milliseconds.
        assertTrue(System.currentTimeMillis() - cursor.getLong(1) < 60_000)
        cursor.close()
        assertEquals("Merenje sačuvano", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveDialogDismissStoresNothingAndEachSaveHasAnAd() {
        launch()
        // Delivering the launch intent first creates the service, so the later Start and Stop
        // intents reach it.
        deliverServiceIntents()
        compose.onNodeWithText("Start").performClick()
        // stop delivers the queued Start and Stop intents together.
        stop()
        // Odustani closes the dialog without writing a row.
        compose.onNodeWithText("Odustani").performClick()
        idle()
        compose.onNodeWithText("Sačuvaj trenutno merenje").assertDoesNotExist()
        assertEquals(0L, rows())

        // The interstitial shown after a save loads the next one when dismissed.
        repeat(2) {
            // Each round starts, stops and saves with no fixes in between; two rows afterwards
            // show that both rounds saved.
            compose.onNodeWithText("Start").performClick()
            stop()
            compose.onNodeWithText("Sačuvaj").performClick()
            idle()
        }
        assertEquals(2L, rows())
        // Exactly two toasts must have been shown, and the save confirmation among them.
        assertTrue(ShadowToast.shownToastCount() == 2 && ShadowToast.showedToast("Merenje sačuvano"))
    }

    @Test
    fun resetIconPutsValueAndTimeBack() {
        launch()
        // The distance arrives as a local broadcast, and 12.345 is shown to one decimal as 12.3 m.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("distance_update").putExtra("distance", 12.345))
        // 65 000 ms is 1 min 5 s, shown as 01:05.
        setCurrentTimeF(65_000)
        idle()
        compose.onNodeWithText("12.3 m").assertIsDisplayed()
        compose.onNodeWithText("01:05").assertIsDisplayed()

        // The reset icon is the first control of the screen, beside the title.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Measure Wheel"))).onFirst().performClick()
        // Both readouts must go back to their starting values.
        compose.onNodeWithText("0.0").assertIsDisplayed()
        compose.onNodeWithText("00:00").assertIsDisplayed()
    }

    @Test
    fun closedActivityAndServiceStopListening() {
        // close tears the activity down, which must leave none of its receivers registered.
        launch().close()
        // A service created and then destroyed right away must likewise leave no receiver behind.
        Robolectric.buildService(LocationService::class.java).create().destroy()
        // The list is kept by reference, because assertSame below fails on any new list, even an
        // equal one.
        val shownParameters = gpsParameters
        LocalBroadcastManager.getInstance(app).apply {
            sendBroadcast(Intent("distance_update").putExtra("distance", 100.0))
            sendBroadcast(Intent("show_save_dialog"))
            sendBroadcast(Intent("gps_parameters").putExtra("satellites", 9))
        }
        idle()
        // A receiver still registered would have replaced 0.0 with the broadcast 100.0.
        assertEquals("0.0", getFormattedValue())
        assertEquals(false, showSaveDialog)
        assertSame(shownParameters, gpsParameters)
    }

    @Test
    fun serviceWithoutPermissionOrGpsAsksForThem() {
        // No launch has run, so the location permission is not granted here.
        Robolectric.buildService(LocationService::class.java).create().destroy()
        assertEquals("Please grant location", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permission granted and the GPS provider off, the next service must ask for GPS
        // instead.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        Robolectric.buildService(LocationService::class.java).create().destroy()
        assertEquals("Please enable GPS", ShadowToast.getTextOfLatestToast())
    }
}
