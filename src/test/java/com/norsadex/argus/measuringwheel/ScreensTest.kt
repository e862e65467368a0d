/*
 * Checks the screens around measuring: the permission prompt, the Saved list, Help, Settings, the
 * bottom bar and the home banner. Rows are written straight into the database, either before
 * launch or between visits. Permission answers are played back through the activity's result path,
 * as the system dialog would deliver them. Bottom-bar items are picked by text and selectability,
 * since the same words also appear as screen titles.
 */
package com.norsadex.argus.measuringwheel

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.DatabaseUtils
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

class ScreensTest : AppTestBase() {
    /**
     * Matching only selectable nodes picks the bar item, not a title with the same text such as
     * the Help top bar.
     */
    private fun open(item: String) = compose.onNode(hasText(item) and isSelectable()).performClick().also { idle() }

    /**
     * Writes rows directly with the current time, in argument order, so the first value is the
     * oldest.
     */
    private fun store(vararg values: String) = values.forEach { value ->
        MerenjaDatabaseHelper.getInstance(app).writableDatabase.insert("merenja", null,
            ContentValues().apply { put("vremeCuvanja", System.currentTimeMillis()); put("vrednost", value) })
    }

    private fun rows() = DatabaseUtils.queryNumEntries(MerenjaDatabaseHelper.getInstance(app).readableDatabase, "merenja")

    /**
     * Returns the top edge in root coordinates; a smaller value is higher on screen, which the
     * sort checks compare.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * The text is found in the unmerged tree so that its own node is reached. The parent row must
     * then have exactly one clickable child, or filterToOne fails.
     */
    private fun deleteButtonOf(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).onParent().onChildren().filterToOne(hasClickAction())

    /** Answers the activity's last permission request as the system's dialog does, and returns the request. */
    private fun answer(scenario: ActivityScenario<MainActivity>, result: Int): ShadowActivity.PermissionsRequest {
        lateinit var request: ShadowActivity.PermissionsRequest
        scenario.onActivity { activity ->
            request = shadowOf(activity).lastRequestedPermission
            // Granting before the callback makes checkSelfPermission agree with the answer the
            // activity receives.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*request.requestedPermissions)
            // This who string and these two extras are how the framework routes a permission
            // answer back through the activity result path.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
        }
        idle()
        return request
    }

    @Test
    fun permissionAskedByNastaviAndGrantedStartsTheService() {
        val scenario = launch(granted = false)
        // Without the permission, the launch must not start the service.
        assertNull(shadowOf(app).nextStartedService)
        compose.onNodeWithText("Nastavi").performClick()
        val request = answer(scenario, PackageManager.PERMISSION_GRANTED)
        // Only the fine location permission is requested.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        compose.onNodeWithText("Nastavi").assertDoesNotExist()
    }

    @Test
    fun permissionRefusedShowsToastAndStartsNothing() {
        val scenario = launch(granted = false)
        compose.onNodeWithText("Nastavi").performClick()
        answer(scenario, PackageManager.PERMISSION_DENIED)
        // A refusal is expected to end in this toast, with no service started.
        assertEquals("Dozvola za lokaciju je neophodna", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun savedListShowsSortsAndDeletes() {
        store("1.0 m", "2.0 m")
        launch()
        open("Saved")
        compose.onNodeWithText("Sačuvana merenja").assertIsDisplayed()
        // Rows come oldest first by default; the Sortiranje button reverses the order.
        assertTrue(top("1.0 m") < top("2.0 m"))
        compose.onNodeWithContentDescription("Sortiranje").performClick()
        assertTrue(top("2.0 m") < top("1.0 m"))

        // Deleting asks first: the Brisanje dialog must appear, and only Obriši removes the row
        // from both the list and the table.
        deleteButtonOf("1.0 m").performClick()
        compose.onNodeWithText("Brisanje").assertIsDisplayed()
        compose.onNodeWithText("Obriši").performClick()
        compose.onNodeWithText("1.0 m").assertDoesNotExist()
        compose.onNodeWithText("2.0 m").assertIsDisplayed()
        assertEquals(1L, rows())
    }

    @Test
    fun savedListEmptyMessageAndCancelledDeleteKeepsTheRow() {
        launch()
        open("Saved")
        // With no rows, the screen shows its empty message in place of a list.
        compose.onNodeWithText("Nema sačuvanih merenja").assertIsDisplayed()

        // A row stored while Saved is open shows up only after leaving and coming back, so the
        // test goes Home and returns.
        store("3.0 m")
        open("Home")
        open("Saved")
        deleteButtonOf("3.0 m").performClick()
        // Otkaži closes the dialog and keeps the row in both the list and the table.
        compose.onNodeWithText("Otkaži").performClick()
        compose.onNodeWithText("Brisanje").assertDoesNotExist()
        compose.onNodeWithText("3.0 m").assertIsDisplayed()
        assertEquals(1L, rows())
    }

    @Test
    fun helpShowsTopBarAndCards() {
        launch()
        open("Help")
        // Help appears twice: once as the top bar title and once as the selected bar item.
        assertEquals(2, compose.onAllNodesWithText("Help").fetchSemanticsNodes().size)
        listOf("Pokretanje merenja", "1. Sačekajte da aplikacija pribavi lokaciju", "Čuvanje merenja",
            "Kliknite na dugme", "Pristup lokaciji", "4. Proverite").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
    }

    @Test
    fun settingsStoreUnitShowPermissionReviewVersionAndBack() {
        // With a ResolveInfo registered for this VIEW intent, the package manager reports a
        // handler, so the review button has an activity to start.
        val listing = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norsadex.argus.measuringwheel"))
        shadowOf(app.packageManager).addResolveInfoForIntent(listing, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Listing" }
        })
        val scenario = launch()
        open("Settings")
        // Clicking the current unit opens the menu, so every Jedinica name is then on screen.
        compose.onNodeWithText("Meters").performClick()
        Jedinica.values().forEach { compose.onAllNodesWithText(it.name).fetchSemanticsNodes().isNotEmpty().let(::assertTrue) }
        compose.onNodeWithText("Yards").performClick()
        // The choice is written at once under KEY_SELECTED_UNIT in the settings preferences.
        assertEquals("Yards", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(KEY_SELECTED_UNIT, null))
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("distance_update").putExtra("distance", 100.0))
        idle()
        compose.onNodeWithText("Dozvola odobrena").assertIsDisplayed()
        compose.onNodeWithText("Verzija 3.1.3").assertExists()

        compose.onNodeWithText("Oceni nas na Play Store").performClick()
        assertEquals(listing.data, shadowOf(app).nextStartedActivity.data)

        open("Home")
        // 100 m is 109.361 yd, shown as 109.4 yd, so Home follows the new unit.
        compose.onNodeWithText("109.4 yd").assertIsDisplayed()
        open("Settings")
        // Nazad on Settings finishes the activity rather than going back to Home.
        compose.onNodeWithContentDescription("Nazad").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun settingsFallBackToMetersAskPermissionAndIgnoreReviewWithoutStore() {
        // Inches is not a Jedinica value, so the unit is expected to fall back to Meters.
        val scenario = launch(granted = false, unit = "Inches")
        compose.onNodeWithText("Nastavi").performClick()
        val asked = answer(scenario, PackageManager.PERMISSION_DENIED)
        open("Settings")
        compose.onNodeWithText("Meters").assertIsDisplayed()
        // While the permission is refused, the Settings row offers to ask again; granting it here
        // changes the row's text.
        compose.onNodeWithText("Dozvola nije odobrena").performClick()
        val request = answer(scenario, PackageManager.PERMISSION_GRANTED)
        // A second, separate request shows that the Settings row asked again rather than reusing
        // the first answer.
        assertNotSame(asked, request)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        compose.onNodeWithText("Dozvola odobrena").assertIsDisplayed()

        // Earlier starts are cleared, so only the review click could leave an activity in the
        // queue.
        shadowOf(app).clearNextStartedActivities()
        compose.onNodeWithText("Oceni nas na Play Store").performClick()
        // No handler is registered for the listing in this test, so the click must start nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("distance_update").putExtra("distance", 100.0))
        idle()
        open("Home")
        // 100.0 m confirms that the fallback unit is meters.
        compose.onNodeWithText("100.0 m").assertIsDisplayed()
    }

    @Test
    fun bottomBarSwitchesAndHighlightsScreens() {
        launch()
        // Home comes last, so the loop ends on the screen where it started.
        mapOf("Saved" to "Nema sačuvanih merenja", "Help" to "Pokretanje merenja", "Settings" to "Jedinica za merenje",
            "Home" to "GPS status").forEach { (item, shown) ->
            open(item)
            // The clicked item must be selected, and its screen's text must be shown.
            compose.onNode(hasText(item) and isSelectable()).assertIsSelected()
            compose.onNodeWithText(shown).assertIsDisplayed()
        }
    }

    @Test
    fun homeShowsTheBanner() {
        launch().onActivity { activity ->
            fun find(view: View): AdView? = view as? AdView
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            // Searches the window's view tree depth first and returns the first AdView found.
            val banner = find(activity.window.decorView)!!
            // AdView measures its height as the AdSize height times the screen density, so a
            // height above 0 means a size was set before layout.
            assertTrue(banner.isShown && banner.height > 0)
        }
    }
}
