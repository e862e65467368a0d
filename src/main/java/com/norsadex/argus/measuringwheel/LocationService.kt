/*
 * Runs a started Android service that takes GPS fixes, measures straight-line distance from the
 * first accurate fix of a measurement, and counts elapsed time in whole seconds. START and STOP
 * intents toggle isMeasuring. While it is set, each accepted fix sends a local distance broadcast
 * and a coroutine loop publishes the time every second. Every accepted fix also goes out as a
 * "gps_parameters" broadcast that this same service receives and turns into named parameters.
 * Stopping resets the start point and the timer, then broadcasts "show_save_dialog".
 */
package com.norsadex.argus.measuringwheel

import android.Manifest
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * These are the intent actions read by onStartCommand; any other action, or a null intent, does
 * nothing there.
 */
const val START_MEASUREMENT_ACTION = "start_measurement"
const val STOP_MEASUREMENT_ACTION = "stop_measurement"

class LocationService : Service() {

    private lateinit var locationManager: LocationManager
    private lateinit var locationListener: LocationListener

    /**
     * Holds the first fix with accuracy of 40 or less since creation or since the last start or
     * stop; distances are measured from it.
     */
    private var startLocation: Location? = null
    private var isMeasuring = false
    var currentTime = 0L
    var isTimerRunning = false
    /**
     * Parent of every timer loop, so cancelling it in onDestroy ends any loop still running.
     */
    private val timerJob = Job()
    private var timerLoop: Job? = null
    private lateinit var timerScope: CoroutineScope

    /**
     * Receives the service's own "gps_parameters" broadcasts, so values sent by onLocationChanged
     * come back here; a missing extra reads as 0.
     */
    private val gpsParametersReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val satellites = intent.getIntExtra("satellites", 0)
            val accuracy = intent.getFloatExtra("accuracy", 0f)
            // Altitude is sent as a double
            val altitude = intent.getDoubleExtra("altitude", 0.0).toFloat()

            // Publish these values as GPS parameters
            val parameters = listOf(
                Pair(getString(R.string.broj_povezanih_satelita), satellites),
                Pair(getString(R.string.preciznost), accuracy),
                Pair(getString(R.string.nadmorska_visina), altitude)
            )

            val gpsParameters = parameters.map { (name, value) ->
                GpsParameter(name, value)
            }

            setGpsParameters(gpsParameters)
        }
    }

    fun isGpsEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * A repeated start while measuring is ignored, so the timer and start point are not reset
     * mid-measurement; stop goes through stopMeasurement, which does nothing when idle.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            START_MEASUREMENT_ACTION -> {
                if (!isMeasuring) {
                    isMeasuring = true
                    setMeasurementStatus(getString(R.string.merenje))
                    startLocation = null  // Reset the start location for new measurement
                    startTimer() // Start the timer
                }
            }
            STOP_MEASUREMENT_ACTION -> {
                stopMeasurement()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    // Start the timer
    fun startTimer() {
        isTimerRunning = true
        currentTime = 0L
        setCurrentTimeF(currentTime) // Reset the timer
        // Rebuilt on the shared timerJob so the loop is cancelled along with the service in
        // onDestroy.
        timerScope = CoroutineScope(timerJob + Dispatchers.Default)
        timerLoop = timerScope.launch {
            // The flag is checked after each delay, so a stop within a second publishes nothing more.
            while (isTimerRunning) {
                // The reset above shows 0; the first tick publishes 1000 a second later, then 2000,
                // and so on.
                kotlinx.coroutines.delay(1000) // Wait for 1 second
                if (!isTimerRunning) break
                currentTime += 1000 // Increment by 1 second
                setCurrentTimeF(currentTime) // Publish the elapsed time
            }
        }
    }

    // Stop the timer
    fun stopTimer() {
        isTimerRunning = false
        timerLoop?.cancel() // A start within the second must not find this loop still running
    }

    override fun onCreate() {
        super.onCreate()

        timerScope = CoroutineScope(timerJob + Dispatchers.Default)

        setMeasurementStatus(getString(R.string.pribavljanje_lokacije))

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationListener = object : LocationListener {
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}

            override fun onLocationChanged(location: Location) {
                // A fix without extras, or without that key, counts as 0 satellites.
                val satellites = location.extras?.getInt("satellites") ?: 0  // Get the number of satellites
                val accuracy = location.accuracy
                val altitude = location.altitude
                // Location.accuracy is in meters: a fix of 40 passes and 40.5 is dropped, and a
                // dropped fix sends neither a distance nor GPS parameters.
                if (location.accuracy > 40) {
                    return
                }
                // The first accepted fix after a start or stop becomes the origin and sends no
                // distance; the ready status is set only when idle.
                if (startLocation == null) {
                    startLocation = location
                    if (!isMeasuring) {
                        setMeasurementStatus(getString(R.string.spremno))  // Ready when measuring is not active
                    }
                } else if (isMeasuring) {
                    // This is straight-line distance from the start, not a running sum: walking 30
                    // m out and 30 m back reports about 0, not 60.
                    val distance = startLocation!!.distanceTo(location)
                    val distanceIntent = Intent(DISTANCE_UPDATE_ACTION)
                    distanceIntent.putExtra(DISTANCE_KEY, distance.toDouble())
                    LocalBroadcastManager.getInstance(this@LocationService).sendBroadcast(distanceIntent)

                }
                // Sent for every accepted fix, measuring or not; altitude goes as a Double and
                // accuracy as a Float, matching how the receiver reads them.
                val intent = Intent("gps_parameters")
                intent.putExtra("satellites", satellites)
                intent.putExtra("accuracy", accuracy)
                intent.putExtra("altitude", altitude)

                LocalBroadcastManager.getInstance(this@LocationService).sendBroadcast(intent)
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(
            gpsParametersReceiver,
            IntentFilter("gps_parameters")
        )

        // Without fine-location permission, or with GPS off, no updates are requested, so no fixes
        // arrive until onCreate runs again.
        if (!hasLocationPermission(this)) {
            Toast.makeText(this, getString(R.string.please_grant_location), Toast.LENGTH_SHORT).show()
        } else if (isGpsEnabled()) {
            // GPS is enabled, proceed with location updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)
        } else {
            // GPS is not enabled, ask the user to enable GPS
            Toast.makeText(this, getString(R.string.please_enable_gps), Toast.LENGTH_SHORT).show()
        }
    }

    private fun hasLocationPermission(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Acts only while measuring, so a second stop resets nothing and sends no second save-dialog
     * broadcast.
     */
    fun stopMeasurement() {
        if (isMeasuring) {
            isMeasuring = false
            startLocation = null  // Reset the start location
            setMeasurementStatus(getString(R.string.pribavljanje_lokacije))

            // Stop the timer
            isTimerRunning = false
            stopTimer()
            // Carries no extras; currentTime still holds the last published elapsed time.
            val intent = Intent("show_save_dialog")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    /**
     * Returning null means the service can only be started with intents, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Removes location updates and the receiver registered in onCreate, then cancels timerJob,
     * ending any timer loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationManager.removeUpdates(locationListener)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsParametersReceiver)
        timerJob.cancel()
    }
}
