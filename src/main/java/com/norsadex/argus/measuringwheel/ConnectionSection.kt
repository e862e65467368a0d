/*
 * Shows a collapsible bottom panel with live GPS readings that arrive as local broadcasts.
 * ConnectionSection keeps three GpsParameter rows in remembered state, registers a receiver for
 * the "gps_parameters" action while it is in composition, and replaces the whole list on each
 * broadcast with the satellite count and with accuracy and altitude rounded to one decimal. A
 * round button flips a visibility flag and the arrow icon together, and the rows are drawn through
 * GpsParameterItem only while the flag is true. convertAltitudeToSelectedUnit is a separate pure
 * helper that converts meters into a Jedinica unit.
 */
package com.norsadex.argus.measuringwheel

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.math.BigDecimal
import java.math.RoundingMode

var gpsParameters = listOf(
    GpsParameter("Broj povezanih satelita", 10),
    GpsParameter("Preciznost", 5.0),
    GpsParameter("Nadmorska visina", 120.00)
) // Parameteri

/**
 * Backed by snapshot state, so any composable that reads it recomposes when it is assigned.
 */
var formattedValueAltitude by mutableStateOf("0.0")

/**
 * Turns off the lint check that matches format strings against their arguments for the composable
 * below.
 */
@SuppressLint("StringFormatMatches")



@Composable
fun ConnectionSection() {
    val context = LocalContext.current
    // remember keeps the same state object across recompositions, so the receiver below can write
    // to it and the list stays filled. Until the first broadcast, the rows show zeros. Labels come
    // from string resources, so they follow the device language.
    val gpsParametersState =  // Stanje za GPS parametre
        remember {
            mutableStateOf(
                listOf(
                    GpsParameter(context.getString(R.string.broj_povezanih_satelita), 0),
                    GpsParameter(context.getString(R.string.preciznost), 0.0),
                    GpsParameter(context.getString(R.string.nadmorska_visina), 0.0)
                )
            )
        }


    // Keyed on Unit, so the effect runs once when the composable enters composition and onDispose
    // runs once when it leaves. This gives exactly one registered receiver per composition.
    DisposableEffect(Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The getters fall back to 0 when an extra is missing. getFloatExtra also falls
                // back when the extra was stored with another type, so accuracy has to be sent as
                // a Float.
                val satellites = intent.getIntExtra("satellites", 0)
                val accuracy = intent.getFloatExtra("accuracy", 0.0f)
                // Bundle getters return the default when the stored extra has a different type, so
                // the altitude is read as the Double that the sender puts.
                val altitudeDouble: Double = intent.getDoubleExtra("altitude", 0.0)
                val altitudeF = altitudeDouble.toFloat()


                // Primer: prikaz s jednim decimalnim mestom
                val formattedValueAccuracy = BigDecimal(accuracy.toString()).setScale(1, RoundingMode.HALF_UP)
                // Building from the string form uses the value's shortest decimal text, not its
                // binary expansion, so HALF_UP rounds as printed. For example, 4.35f becomes
                // "4.35" and then 4.4, and altitude 123.45 becomes 123.5. This local shadows the
                // top-level formattedValueAltitude, which the receiver leaves unchanged.
                val formattedValueAltitude = BigDecimal(altitudeF.toString()).setScale(1, RoundingMode.HALF_UP)

                // Ažuriraj stanje
                gpsParametersState.value = listOf(
                    GpsParameter(context.getString(R.string.broj_povezanih_satelita), satellites),
                    GpsParameter(context.getString(R.string.preciznost), formattedValueAccuracy),
                    GpsParameter(context.getString(R.string.nadmorska_visina), formattedValueAltitude)
                )
            }
        }
        // Registriraj BroadcastReceiver
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("gps_parameters"))
        // Unregister kada se komponenta uništi
        onDispose {
            // Unregisters the same instance that was registered. Because LocalBroadcastManager
            // works only inside the process, only broadcasts sent through it in this app reach the
            // receiver.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }

    // Starts false, so the panel opens collapsed. Plain remember keeps it across recompositions
    // but not across activity recreation.
    val isVisible = remember { mutableStateOf(false) }
    val arrowUpIcon = painterResource(id = R.drawable.round_keyboard_arrow_up_24)
    val arrowDownIcon = painterResource(id = R.drawable.round_keyboard_arrow_down_24)
    // Holds the painter object itself. The click handler updates it together with isVisible, so
    // the two must always be changed as a pair.
    val iconState = remember { mutableStateOf(arrowUpIcon) } // Initially set to "up arrow"



    // Fills the screen and aligns its content to BottomCenter, which pins the panel to the bottom
    // edge.
    Box(
        modifier = Modifier.fillMaxSize().padding(top = 32.dp),
        contentAlignment = Alignment.BottomCenter
    ) {

        // Main container
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp)) // Prilagodba zaobljenosti
                .background(MaterialTheme.colorScheme.inverseOnSurface) // Background color of main container
                .animateContentSize() // Promjena veličine boxa
        ) {
            Row(
                Modifier
                    .padding(16.dp)
                    .animateContentSize()
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {


                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.secondary)
                        .clickable {
                            // The flag is flipped first, so the next line picks the icon from the
                            // new value. For example, collapsed (false) becomes true, which shows
                            // the down arrow.
                            isVisible.value = !isVisible.value
                            iconState.value = if (isVisible.value) arrowDownIcon else arrowUpIcon //Varijabla u konstruktoru, ako je true-> arrowDownIcon, ako je false arrowUpIcon
                        }
                ) {
                    Icon(
                        painter = iconState.value,
                        contentDescription = "Connection",
                        modifier = Modifier.size(25.dp),
                        tint = MaterialTheme.colorScheme.onSecondary
                    )
                }


                Spacer(modifier = Modifier.width(20.dp))
                Text(
                    text = stringResource(R.string.gps_status),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                )
            }

            // Linija ispod reda
            Spacer(
                modifier = Modifier
                    .height(0.dp) // Debljina linije
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.secondaryContainer) // Boja linije
            )

            // Dodavanje vidljivog dijela
            if (isVisible.value) {
                BoxWithConstraints(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .clip(RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp))
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    ) {
                        Spacer(modifier = Modifier.height(6.dp))
                        LazyColumn() {
                            // Rows are built by count and index from the current list. Each
                            // broadcast swaps in a new list of three items, so every row
                            // recomposes with the new values.
                            items(gpsParametersState.value.size) { index ->
                                GpsParameterItem (
                                    parameter = gpsParametersState.value[index])
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * The when is used as an expression with no else branch, so it must cover every Jedinica constant
 * and will not compile if one is added without a branch. For example, 100 m gives 100, 328.084 ft,
 * 0.1 km, 0.0621371 mi or 109.361 yd.
 */
fun convertAltitudeToSelectedUnit(altitudeInMeters: Double, selectedUnit: Jedinica): Double {
    return when (selectedUnit) {
        Jedinica.Meters -> altitudeInMeters
        Jedinica.Feet -> altitudeInMeters * 3.28084 // 1 meter = 3.28084 feet
        Jedinica.Kilometers -> altitudeInMeters / 1000.0 // 1 meter = 0.001 kilometers
        Jedinica.Miles -> altitudeInMeters * 0.000621371 // 1 meter = 0.000621371 miles
        Jedinica.Yards -> altitudeInMeters * 1.09361 // 1 meter = 1.09361 yards
    }
}



@Composable
fun GpsParameterItem(parameter: GpsParameter) {
    // Each row puts a label on the left and its value on the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name all the width left over after the value is measured, which
        // pushes the value to the end of the row.
        Text(
            text = parameter.name,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal // Normalna težina fonta
        )
        // Prints the value with toString. A BigDecimal set to scale 1 keeps its trailing digit, so
        // 5 shows as "5.0", while an Int such as the satellite count prints as a whole number.
        Text(
            text = parameter.value.toString(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold, // Podebljan font
            textAlign = TextAlign.End // Poravnavanje teksta na desno
        )
    }
}
