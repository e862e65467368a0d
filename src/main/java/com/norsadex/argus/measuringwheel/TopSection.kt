/*
 * Draws the measuring-wheel header, a full-width row with a bold title on the left and a refresh
 * button on the right. It also shows a save confirmation dialog whenever the showSaveDialog flag
 * is true. Confirming reads the current value through getFormattedValue and passes it to
 * sacuvajMerenjeUBazu. That function stores it in the merenja table with a timestamp, shows a
 * Toast and then asks MainActivity for an interstitial ad. The refresh button calls resetujsve,
 * which puts the value back to "0.0" and the time to 0.
 */
package com.norsadex.argus.measuringwheel

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TopSection() {
    val context = LocalContext.current
    // showSaveDialog is declared outside this function, so any code that sets it to true opens
    // this dialog, and every way out of the dialog sets it back to false.
    if (showSaveDialog) {
        // Tapping outside, pressing the dismiss button and pressing confirm all clear the flag.
        // Confirm clears it only after the save call returns, so the dialog closes on both the
        // success and the error path.
        AlertDialog(
            onDismissRequest = { showSaveDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        val formattedValue = getFormattedValue()
                        sacuvajMerenjeUBazu(context, formattedValue, context as MainActivity)
                        showSaveDialog = false
                    },

                    ) {
                    Text(stringResource(R.string.sacuvaj))
                }
            },
            dismissButton = {
                Button(
                    onClick = { showSaveDialog = false },
                    modifier = Modifier
                        .background(Color.Transparent),

                    colors = ButtonDefaults.textButtonColors(
                        contentColor = contentColorFor(MaterialTheme.colorScheme.surface)
                    ),


                    ) {
                    Text(stringResource(R.string.odustani))
                }
            },
            title = {
                Text(stringResource(R.string.sacuvaj_trenutno_merenje))
            },
            text = {
                Text(stringResource(R.string.da_li_sacuvati_merenje))
            }
        )
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.measure_wheel),
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        IconButton(onClick = { resetujsve() }) {
            Icon(painterResource(R.drawable.round_refresh_24), contentDescription = null)

        }
    }
}


/**
 * Writes one row with columns vremeCuvanja and vrednost. The success Toast and the ad request
 * follow the insert inside the try, so an exception skips both and shows the error Toast instead.
 */
fun sacuvajMerenjeUBazu(context: Context, vrednost: String, mainActivity: MainActivity) {
    val dbHelper = MerenjaDatabaseHelper.getInstance(context)
    val db = dbHelper.writableDatabase
    try {
        val values = android.content.ContentValues().apply {
            // The timestamp is wall-clock time in milliseconds since the Unix epoch.
            put("vremeCuvanja", System.currentTimeMillis())
            put("vrednost", vrednost)
        }

        db.insert("merenja", null, values)
        Toast.makeText(context, context.getString(R.string.merenje_sacuvano), Toast.LENGTH_SHORT).show()
        // Prikaži interstitial reklamu nakon čuvanja merenja
        mainActivity.showInterstitialAd()
    } catch (e: Exception) {
        Toast.makeText(context, context.getString(R.string.greska_pri_cuvanju), Toast.LENGTH_SHORT).show()
    } finally {
        // The database is closed in finally, so it closes whether the insert succeeded or threw.
        db.close()
    }
}


/**
 * Resets the displayed value to "0.0" and the time counter to 0.
 */
fun resetujsve() {
    setFormattedValue("0.0")
    setCurrentTimeF(0)
}
