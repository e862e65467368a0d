package com.norsadex.argus.measuringwheel

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.norsadex.argus.measuringwheel.ui.screens.Screen

/**
 * Key and action for distance broadcasts, so sender and receiver must use these exact strings.
 */
const val DISTANCE_KEY = "distance"
const val DISTANCE_UPDATE_ACTION = "distance_update"
/**
 * Top-level Compose state shared by the whole process; any composable reading it recomposes when
 * it changes.
 */
var distance by mutableStateOf(0.0)
var measurementStatus by mutableStateOf("Pribavljanje lokacije")

var currentTimeF by mutableStateOf(0L)

var formattedValue by mutableStateOf("0.0")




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

    // Registrujte BroadcastReceiver za prikaz dijaloga
    val saveDialogReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "show_save_dialog") {
            }
        }
    }
    
    // LocalBroadcastManager delivers only broadcasts sent inside this app process.
    LocalBroadcastManager.getInstance(context).registerReceiver(saveDialogReceiver, IntentFilter("show_save_dialog"))

    Scaffold(
        bottomBar = { BottomNavigationBar(navController) }
    ) { paddingValues ->
        NavHost(navController, Screen.Home.route) {
            // The Scaffold padding includes the bottom bar's height, so screens must apply it to
            // avoid being covered.
            HomeNavGraph(paddingValues, formattedValue, context)
        }
    }
}


@Composable
fun AdmobBanner(modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.FULL_BANNER)
                setAdUnitId("ca-app-pub-0000000000000000/0000000000")  // Zamijenite sa vašim ID-em

                val adRequest = AdRequest.Builder().build()
                // The factory runs once when the view is created, so the ad is requested once, not
                // on every recomposition.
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
    // Starts visible; once it is hidden by either path, it stays hidden while this composition is
    // remembered.
    val openDialog = remember { mutableStateOf(true) }

    if (openDialog.value) {
        // With no dismiss button, closing by back or tapping outside goes through
        // onDismissRequest, not onContinueClicked.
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
