/*
 * Builds a settings screen with a top bar whose back button finishes the hosting activity, above a
 * scrolling column with a measurement-unit picker, a location-permission row and an app-info block
 * that has a store button and a version label. The unit picker reads its starting value from the
 * private "settings" preferences file under KEY_SELECTED_UNIT and writes the chosen value's name
 * back on each pick. The permission row keeps its own remembered grant flag, taken from the
 * current permission state and replaced by the answer to the system request. openPlayStoreListing
 * runs from the store button and starts an activity only when one can handle the view intent.
 */
package com.norsadex.argus.measuringwheel

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

/**
 * Both the read and the write of the chosen unit use this key, so renaming it leaves previously
 * saved choices unread and the picker falls back to its default.
 */
val KEY_SELECTED_UNIT = "selected_unit"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(context: Context) {
    // The same private "settings" file is handed to SettingsOptions and used in its callback, so
    // every read and write of the unit goes to one store.
    val sharedPreferences by lazy { context.getSharedPreferences("settings", Context.MODE_PRIVATE) }

    // This literal is the only source of the version label at the bottom of the screen, so it
    // changes only when edited here.
    val versionName = "3.1.3"

    // The safe cast leaves activity null when the composition's context is not a
    // ComponentActivity, and in that case the back button does nothing.
    Scaffold( topBar = {
        val activity = LocalContext.current as? ComponentActivity
        TopAppBar(
            title = { },
            navigationIcon = {
                IconButton(onClick = { activity?.finish() }) {
                    // The tint matches the navigationIconContentColor set below, so the arrow
                    // stays visible on the primary-coloured bar.
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = stringResource(R.string.nazad),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                }
            },
            colors = TopAppBarDefaults.smallTopAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                titleContentColor = MaterialTheme.colorScheme.onPrimary,
                navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                actionIconContentColor = MaterialTheme.colorScheme.onPrimary
            )
        )
    }) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The outer column applies the scaffold padding, so content starts below the top bar,
            // and makes everything scroll; this inner column only adds a 16dp margin.
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                // Both this callback and the dialog rows inside SettingsOptions write the unit's
                // name under KEY_SELECTED_UNIT.
                SettingsOptions(
                    onSelectedUnitChange = { selectedUnit ->
                        sharedPreferences.edit().putString(KEY_SELECTED_UNIT, selectedUnit.name).apply()
                    },
                    sharedPreferences = sharedPreferences
                )
                Spacer(modifier = Modifier.height(8.dp))

                Divider(
                    modifier = Modifier.padding(vertical = 16.dp)
                )
                Text(text = stringResource(R.string.dozvole),  fontWeight = FontWeight.Bold, fontSize = 18.sp)
                // The section receives the same context that the settings file came from, and uses
                // it for its own permission check.
                LocationPermissionSection(context)
                Spacer(modifier = Modifier.height(24.dp))
                // App Info Section
                Text(text = stringResource(R.string.o_aplikaciji), fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Divider(modifier = Modifier.padding(vertical = 16.dp))
                Text(
                    text = stringResource(R.string.ova_aplikacija),
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                // Play Store Button
                OutlinedButton(
                    onClick = { openPlayStoreListing(context) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                ) {
                    // Tapping the button calls openPlayStoreListing, which may do nothing if no
                    // app can open the listing.
                    Text(stringResource(R.string.oceni_nas_na_playstore))
                }
                Text(
                    text = stringResource(R.string.recenzijaopis),
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 32.dp)
                )
                // The version is appended after a space, so a label "L" shows as "L 3.1.3".
                Text(
                    text = stringResource(R.string.verzija) + " $versionName",
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(bottom = 32.dp)
                )
            }
        }
    }
}

fun openPlayStoreListing(context: Context) {
    val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.norsadex.argus.measuringwheel")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // The new-task flag allows startActivity to work even when the given context is not an
    // activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // If no activity can handle the intent, startActivity would throw, so an empty result makes
    // the tap do nothing.
    val activities = context.packageManager.queryIntentActivities(intent, 0)
    if (activities.isNotEmpty()) {
        context.startActivity(intent)
    }
}

@Composable
private fun SettingsOptions(
    onSelectedUnitChange: (Jedinica) -> Unit,
    sharedPreferences: SharedPreferences
) {
    // The stored string (default "Meters") is compared with each value's name; a missing or
    // unmatched name, such as one left by a renamed value, falls back to Jedinica.Meters. Being
    // remembered, the read happens once per entry into composition.
    var selectedUnit by remember {
        mutableStateOf(
            Jedinica.values()
                .firstOrNull { it.name == sharedPreferences.getString(KEY_SELECTED_UNIT, "Meters") }
                ?: Jedinica.Meters
        )
    }

    // Only this flag controls whether the picker dialog is shown; each way out of the dialog sets
    // it back to false.
    var expanded by remember { mutableStateOf(false) }

    Text(
        text = stringResource(R.string.jedinica_za_merenje),
        modifier = Modifier.padding(bottom = 8.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )

    // The label is the raw name of the current value, the same string that gets stored.
    Button(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
        Text(selectedUnit.name)
    }

    if (expanded) {
        // There is no confirm step, because tapping a row applies and saves the choice at once;
        // dismissing or cancelling only closes the dialog and leaves the stored value unchanged.
        AlertDialog(
            onDismissRequest = { expanded = false },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { expanded = false }) {
                    Text(stringResource(R.string.odustani))
                }
            },
            text = {
                Column {
                    // Rows follow the declaration order of the values, one per value.
                    Jedinica.values().forEach { unit ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The in-memory state changes first so the button label
                                    // updates on the next recomposition; apply() updates the
                                    // preferences in memory at once and writes them to disk in the
                                    // background.
                                    selectedUnit = unit
                                    expanded = false
                                    sharedPreferences.edit().putString(KEY_SELECTED_UNIT, unit.name).apply()
                                }
                                .padding(vertical = 8.dp)
                                .height(IntrinsicSize.Min),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Selection is shown by comparing with the remembered state, so the
                            // mark moves when a row sets selectedUnit.
                            RadioButton(
                                selected = (selectedUnit == unit),
                                onClick = {}
                            )
                            Text(
                                text = unit.name,
                            )
                        }
                    }
                }
            }
        )
    }
}

@Composable
fun LocationPermissionSection(context: Context) {
    // Both painters are resolved on each composition, so switching between them needs no extra
    // lookup.
    val locationOnIcon = painterResource(R.drawable.round_location_on_24)
    val locationOffIcon = painterResource(R.drawable.round_location_off_24)
    // Provera da li je dozvola za lokaciju već data
    var hasLocationPermission by remember {
        // The check runs only when the section is first composed; a change made later in system
        // settings is not seen until the section is composed again.
        mutableStateOf(ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }
    // A denied request sets the flag to false, which keeps the row showing the off icon and the
    // error colour.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> hasLocationPermission = granted /* callback odgovora korisnika */ }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Taps are ignored once the permission is granted, because this row can only
                // request it and cannot revoke it.
                if (!hasLocationPermission) {
                    launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon, its description, the label and the label colour all depend on the same
        // remembered flag, which the permission answer updates, so they always agree.
        val icon = if (hasLocationPermission) locationOnIcon else locationOffIcon
        // The content description names a resource that matches the icon shown, so accessibility
        // services announce the same state the icon shows.
        val contentDescription =
            if (hasLocationPermission) R.string.location_on else R.string.location_off

        Icon(
            painter = icon,
            contentDescription = stringResource(contentDescription),
            tint = MaterialTheme.colorScheme.primary
        )

        Spacer(modifier = Modifier.width(16.dp))

        // The text resource and its colour both follow the flag, so the denied state is drawn in
        // the theme's error colour.
        val text =
            if (hasLocationPermission) R.string.dozvola_odobrena else R.string.dozvola_nije_odobrena
        Text(
            text = stringResource(id = text),
            color = if (hasLocationPermission) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.error
        )
    }
}
