/*
 * Gives each UI test a reset process state, a launched MainActivity and helpers that act for the
 * system. launch sets the permission, the unit and GPS before starting the activity.
 * deliverServiceIntents drains the intents queued by startService into one LocationService
 * controller. fix pushes a GPS location through the shadow LocationManager. Every helper ends by
 * idling, so assertions see the main looper drained and Compose settled.
 */
package com.norsadex.argus.measuringwheel

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/**
 * Starts MainActivity as a user does and plays only the system's part: it hands the intents that the
 * app passes to startService to LocationService, and feeds GPS fixes to the LocationManager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTestBase {
    /**
     * An empty rule launches nothing; ActivityScenario in launch starts the activity, and the rule
     * only finds nodes and waits for idle.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One controller serves the whole test. It is built from the first intent, so later intents
     * reach the same service instance through startCommand, and it stays null until then.
     */
    private var service: ServiceController<LocationService>? = null
    /**
     * Incremented before each delivery, so the first start id is 1 and no two deliveries share an
     * id.
     */
    private var startId = 0

    @Before
    fun resetProcessState() {
        // Top-level and static state outlives one test's application in this JVM.
        MerenjaDatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The singleton keeps the context and receivers of the previous test's application;
        // clearing it makes getInstance build a new one for this app.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        resetujsve()
        // This is the status the home screen is expected to show before any measuring starts.
        setMeasurementStatus("Pribavljanje lokacije")
        // Without this, a save dialog left open by the previous test would show on launch.
        showSaveDialog = false
    }

    @After
    fun stopService() {
        // This is null when no intent was delivered, and then no service was created.
        service?.destroy()
    }

    fun launch(granted: Boolean = true, unit: String? = null): ActivityScenario<MainActivity> {
        // Granting before launch lets the activity start the service at once, with no permission
        // prompt.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // commit writes synchronously, so the unit is stored before the activity reads it; a null
        // unit leaves the preference unset.
        unit?.let { app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(KEY_SELECTED_UNIT, it).commit() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Waits for the first composition, so callers can look up nodes straight away.
        return ActivityScenario.launch(MainActivity::class.java).also { compose.waitForIdle() }
    }

    /** Hands every intent the app started a service with to LocationService, as the system would. */
    fun deliverServiceIntents(): List<Intent> {
        // nextStartedService removes each intent it returns and gives null once the queue is
        // empty, which ends the sequence.
        val intents = generateSequence { shadowOf(app).nextStartedService }.toList()
        intents.forEach { intent ->
            val controller = service ?: Robolectric.buildService(LocationService::class.java, intent).create().also { service = it }
            // withIntent swaps in this intent, so onStartCommand sees its action and not the one
            // the controller was built with.
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        idle()
        return intents
    }

    /**
     * Longitude stays at 20.0, so the distance between two fixes comes from latitude alone: 0.001
     * degrees is about 111.2 m.
     */
    fun fix(latitude: Double, accuracy: Float, satellites: Int = 8, altitude: Double = 100.0) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 20.0
            this.accuracy = accuracy
            this.altitude = altitude
            time = System.currentTimeMillis()
            // The satellite count travels as the "satellites" extra; the GPS panel tests expect
            // that number on screen.
            extras = Bundle().apply { putInt("satellites", satellites) }
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        idle()
    }

    fun idle() {
        // The looper runs first, so posted broadcasts and callbacks change state before Compose
        // waits for the recomposition they cause.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }
}
