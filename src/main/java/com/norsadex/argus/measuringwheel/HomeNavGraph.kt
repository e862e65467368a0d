/*
 * Registers the four bottom-bar destinations on the navigation graph, each drawn inside the
 * Scaffold's padding. The Home destination stacks the title section, the measure readout, a row of
 * Start and Stop buttons, the banner and the connection panel. The other three routes each wrap a
 * single screen in a padded Box. The readout takes formattedValue from the caller but reads
 * measurementStatus and currentTimeF from top-level state, so changing either of those recomposes
 * Home without passing through this function. The buttons never change that state themselves: they
 * only send an action intent to LocationService.
 */
package com.norsadex.argus.measuringwheel

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.norsadex.argus.measuringwheel.ui.screens.Screen

/**
 * One destination per Screen route, each inside the Scaffold padding that makes room for the bottom bar.
 */
fun NavGraphBuilder.HomeNavGraph(paddingValues: PaddingValues, formattedValue: String, context: Context) {
    composable(Screen.Home.route) {
        // Padding comes before fillMaxSize, so the column fills only the area left inside the
        // Scaffold padding.
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            TopSection()
            MeasureSection(measurementStatus, currentTimeF, formattedValue)
            // SpaceEvenly puts equal gaps before, between and after the two buttons, within the 16
            // dp side padding.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Start and Stop differ only in the action string, icon and label; what each
                // action does is decided by the service.
                MeasureControl(context, START_MEASUREMENT_ACTION, R.drawable.round_start_24, R.string.start)
                MeasureControl(context, STOP_MEASUREMENT_ACTION, R.drawable.round_stop_24, R.string.stop)
            }
            // The banner sits between the controls and the connection panel, and ScreensTest
            // expects it laid out with a non-zero height on launch.
            AdmobBanner()
            ConnectionSection()
        }
    }
    composable(Screen.Saved.route) {
        // Saved and Settings receive the Context; Help takes no arguments.
        Box(modifier = Modifier.padding(paddingValues)) { SavedScreen(context) }
    }
    composable(Screen.Help.route) {
        Box(modifier = Modifier.padding(paddingValues)) { HelpScreen() }
    }
    composable(Screen.Settings.route) {
        Box(modifier = Modifier.padding(paddingValues)) { SettingsScreen(context) }
    }
}

/**
 * Sends the given action to LocationService, which starts or stops the measurement.
 */
@Composable
private fun MeasureControl(context: Context, action: String, icon: Int, label: Int) {
    // Each press calls startService with an explicit intent, so the action reaches LocationService
    // as another onStartCommand, and Android creates the service first if it is not running;
    // nothing is returned to the button.
    Button(onClick = { context.startService(Intent(context, LocationService::class.java).setAction(action)) }) {
        // The icon has no content description because the text beside it already names the button.
        Icon(painter = painterResource(icon), contentDescription = null)
        Text(text = stringResource(label), modifier = Modifier.padding(start = 8.dp))
    }
}
