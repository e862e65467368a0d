/*
 * Keeps a running distance display and starts location tracking. Distance updates arrive in meters
 * as local broadcasts; the activity converts each one to the unit stored in preferences and passes
 * the formatted text to setFormattedValue, which feeds the Compose UI. During composition the
 * location permission is checked: if it is granted, LocationService starts; if not, a dialog leads
 * to the runtime request, whose result either starts the service or shows a toast. Top-level
 * Compose state is shared by composables, and a second local receiver in HomeScreen sets
 * showSaveDialog. Ad loading and display also run from the activity.
 */
package com.norsadex.argus.measuringwheel

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.norsadex.argus.measuringwheel.ui.screens.Screen
import com.norsadex.argus.measuringwheel.ui.theme.AppUITheme

class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before the receiver is registered, so getSelectedUnit can read it
     * safely; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private var adId : String =  "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    /**
     * Null until a load succeeds, after a failed load, and after a dismissal until the next load
     * completes.
     */
    private var mInterstitialAd : InterstitialAd? = null

    /**
     * Reads the stored name on every call and falls back to Meters when nothing is saved or the
     * name matches no constant.
     */
    private fun getSelectedUnit(): Jedinica {
        return Jedinica.values().firstOrNull {
            it.name == sharedPreferences.getString(KEY_SELECTED_UNIT, Jedinica.Meters.name)
        } ?: Jedinica.Meters
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so the state write in setFormattedValue
     * happens there.
     */
    private val distanceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == DISTANCE_UPDATE_ACTION) {
                var distanceInMeters = intent.getDoubleExtra(DISTANCE_KEY, 0.0)

                // Convert distanceInMeters to the user's preferred unit
                distanceInMeters = when (getSelectedUnit()) {
                    Jedinica.Meters -> distanceInMeters
                    Jedinica.Kilometers -> distanceInMeters / 1000
                    Jedinica.Miles -> distanceInMeters * 0.000621371
                    Jedinica.Feet -> distanceInMeters * 3.28084
                    Jedinica.Yards ->  distanceInMeters * 1.09361
                }
                // Reads the preference a second time to get the symbol, so 0.93 miles becomes
                // "0.9" plus that symbol. String.format uses the default locale, so the decimal
                // separator may be a comma.
                val formattedDistance = String.format("%.1f ${getSelectedUnit().symbol}", distanceInMeters)
                setFormattedValue(formattedDistance)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before registration, because the receiver reads these preferences.
        sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE)
        getUnitFromSharedPreferences()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            distanceReceiver,
            IntentFilter(DISTANCE_UPDATE_ACTION)
        )
        // Shown until the first broadcast arrives.
        setFormattedValue("0.0")

        setContent {
            MobileAds.initialize(this)
            loadInterstitialAd()

            AppUITheme {
                SetBarColor(MaterialTheme.colorScheme.background)

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The formatted value is read here during composition, and HomeScreen passes
                    // it on to the navigation graph.
                    HomeScreen(this, getFormattedValue())
                }
                // Composed after the Surface, so the permission dialog appears above the home
                // screen.
                CheckLocationPermission()
            }
        }

    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate; without it, the manager would keep the receiver
        // and the activity it captures.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(distanceReceiver)
        super.onDestroy()
    }

    /**
     * Loading runs asynchronously, and only the callback updates mInterstitialAd.
     */
    private fun loadInterstitialAd() {
        val adRequest =  AdRequest.Builder().build()

        InterstitialAd.load(this, adId, adRequest, object: InterstitialAdLoadCallback()  {
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                mInterstitialAd = interstitialAd
            }
        })
    }

    fun showInterstitialAd() {
        if (mInterstitialAd != null) {
            // The callback is attached before show, so dismissing the ad clears the field and
            // starts loading the next one.
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback()  {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    mInterstitialAd = null
                    loadInterstitialAd()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }
            }
            mInterstitialAd?.show(this)
        } else {
            Toast.makeText(this, "Ad is null", Toast.LENGTH_SHORT).show()
        }
    }


    private fun getUnitFromSharedPreferences(): Jedinica {
        val unitName = sharedPreferences.getString(KEY_SELECTED_UNIT, Jedinica.Meters.name)
        return Jedinica.values().find { it.name == unitName } ?: Jedinica.Meters
    }

    /**
     * Registered as a property initializer, which runs during construction and so satisfies the
     * rule that registration happens before the activity is started.
     */
    private val requestMultiplePermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[android.Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            val serviceIntent = Intent(this, LocationService::class.java)
            startService(serviceIntent)
        } else {
            Toast.makeText(
                this,
                getString(R.string.dozvola_za_lokaciju_je_neophodna),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Runs on every composition of this function, so with permission granted, startService is
     * called each time; a running service receives another onStartCommand.
     */
    @Composable
    fun CheckLocationPermission() {
        val context = LocalContext.current

        if (hasLocationPermission(context)) {
            startService(Intent(this, LocationService::class.java))
        } else {
            // onDismissed does nothing, so dismissing the dialog leaves the permission unrequested
            // until the dialog's state is reset.
            LocationPermissionDialog(
                onContinueClicked = { requestLocationPermission() },
                onDismissed = {}
            )
        }
    }

    private fun hasLocationPermission(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestLocationPermission() {
        requestMultiplePermissions.launch(
            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
        )
    }


    /**
     * SideEffect applies the color to both the status bar and the navigation bar after each
     * successful composition.
     */
    @Composable
    private fun SetBarColor(color: Color) {
        val systemUiController = rememberSystemUiController()

        SideEffect {
            systemUiController.run {
                setSystemBarsColor(
                    color = color,
                )
            }
        }
    }
}


const val DISTANCE_KEY = "distance"
const val DISTANCE_UPDATE_ACTION = "distance_update"
/**
 * Top-level snapshot state: composables that read these values recompose when any code writes
 * them.
 */
var distance by mutableStateOf(0.0)
var measurementStatus by mutableStateOf("Pribavljanje lokacije")

var currentTimeF by mutableStateOf(0L)

var formattedValue by mutableStateOf("0.0")

// Opens TopSection's save dialog.
var showSaveDialog by mutableStateOf(false)




@Preview(showBackground = true)
@Composable
fun HomeScreenPreview() {
    val context = LocalContext.current
    HomeScreen(context, "0.0")
}
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun HomeScreen(context: Context, formattedValue: String) {
    val navController = rememberNavController()

    // Keyed on Unit, so the receiver registers once when this enters composition and unregisters
    // when it leaves, keeping the first context it was given.
    DisposableEffect(Unit) {
        // Registrujte BroadcastReceiver za prikaz dijaloga
        val saveDialogReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The action must match the sender's literal exactly, because it is not shared
                // through a constant.
                if (intent?.action == "show_save_dialog") {
                    showSaveDialog = true
                }
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(saveDialogReceiver, IntentFilter("show_save_dialog"))
        onDispose { LocalBroadcastManager.getInstance(context).unregisterReceiver(saveDialogReceiver) }
    }

    Scaffold(
        bottomBar = { BottomNavigationBar(navController) }
    ) { paddingValues ->
        NavHost(navController, Screen.Home.route) {
            HomeNavGraph(paddingValues, formattedValue, context)
        }
    }
}


/**
 * The factory runs only when the view is created, so an ad is requested once per banner instance,
 * not on every recomposition.
 */
@Composable
fun AdmobBanner(modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.FULL_BANNER)
                setAdUnitId("ca-app-pub-0000000000000000/0000000000")  // Zamijenite sa vašim ID-em

                val adRequest = AdRequest.Builder().build()
                loadAd(adRequest)
            }
        },
        modifier = Modifier.fillMaxWidth()    )
}


@Composable
fun LocationPermissionDialog(
    onContinueClicked: () -> Unit,
    onDismissed: () -> Unit
) {
    // Remembered across recompositions. Either button path sets it to false, and it resets to true
    // only if the dialog leaves composition and comes back.
    val openDialog = remember { mutableStateOf(true) }

    if (openDialog.value) {
        AlertDialog(
            onDismissRequest = {
                openDialog.value = false
                onDismissed() // Pozovite povratak kada se dijalog zatvori
            },
            title = { Text("Dozvola za lokaciju") },
            text = { Text("Ova aplikacija koristi dozvolu pristupa lokaciji samo za merenje i čuvanje neophodnih podataka. Vaša lokacija nikada nije zapisana ili poslata nikome.") },
            confirmButton = {
                Button(
                    onClick = {
                        openDialog.value = false
                        onContinueClicked() // Pozovite pravila za kliknuto dugme
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text("Nastavi")
                }
            },
            dismissButton = null
        )
    }
}
