/*
 * Shows the measurements stored in the SQLite table "merenja" as a list and lets the user delete
 * them one at a time. SavedScreen loads the rows once through dohvatiSvaMerenja into a state list.
 * Every later change, reversal or deletion, is applied to that in-memory list instead of reloading
 * from the database. Deletion takes two steps: a row's delete button records the item in
 * itemToDelete and opens a dialog, and only confirming the dialog removes the row from both the
 * database and the list.
 */
package com.norsadex.argus.measuringwheel

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.sql.Date

@Composable
fun SavedScreen(context: Context) {
    // Set by a row's delete button and cleared by either dialog button or by dismissing the
    // dialog.
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Not cleared when the dialog closes, but each row's delete button overwrites it before the
    // dialog opens again.
    val itemToDelete = remember { mutableStateOf<Merenje?>(null)}
    val sortIcon = painterResource(R.drawable.round_sort_24)
    val deleteIcon = painterResource(R.drawable.round_delete_24)

    // Starts empty, so the no-measurements message shows until the load below finishes.
    val merenja = remember { mutableStateOf<List<Merenje>>(emptyList()) }

    // Keyed on Unit, so the load runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        merenja.value = dohvatiSvaMerenja(context)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.sacuvana_merenja)) },
                actions = {
                    // Reverses the current order of the saved measurements
                    IconButton(onClick = { merenja.value = merenja.value.reversed() }) {
                        Icon(
                            painter = sortIcon,
                            contentDescription = stringResource(R.string.sortiranje)
                        )
                    }
                }
            )
        },
        content = {
            Column(
                modifier = Modifier.padding(it).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Also reached after the user deletes the last remaining item, because deletion
                // shrinks this same list.
                if (merenja.value.isEmpty()) {
                    Text(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp).align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center,
                        text = stringResource(R.string.nema_sacuvanih_merenja),
                        style = MaterialTheme.typography.headlineMedium
                    )
                } else {
                    LazyColumn(modifier = Modifier.navigationBarsPadding()) {
                        // Each row shows only vrednost, and its delete button stores that row's
                        // Merenje for the dialog without deleting it yet.
                        items(merenja.value) { merenje ->
                            ListItem(
                                headlineContent = { Text(text = merenje.vrednost) },
                                trailingContent = {
                                    IconButton(onClick = {
                                        itemToDelete.value = merenje
                                        showDeleteDialog.value = true
                                    }) {
                                        Icon(painter = deleteIcon, contentDescription = null)
                                    }
                                }
                            )
                        }
                    }
                }
            }
            if (showDeleteDialog.value) {
                // The dialog body repeats the chosen item's vrednost and falls back to an empty
                // string when no item is set.
                AlertDialog(
                    onDismissRequest = { showDeleteDialog.value = false },
                    confirmButton = {
                        TextButton(onClick = {
                            itemToDelete.value?.let { merenje ->
                                MerenjaDatabaseHelper.getInstance(context).writableDatabase
                                    .delete("merenja", "id = ?", arrayOf(merenje.id.toString()))
                                // Removes the first element equal to merenje and keeps the order
                                // of the rest. For example, reversed [C, B, A] minus B gives [C,
                                // A], so the list stays reversed.
                                merenja.value = merenja.value - merenje
                            }
                            showDeleteDialog.value = false
                        }) {
                            Text(text = stringResource(R.string.obrisi))
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { showDeleteDialog.value = false }) {
                            Text(text = stringResource(R.string.otkazi))
                        }
                    },
                    title = { Text(text = stringResource(R.string.brisanje)) },
                    text = { Text(text = itemToDelete.value?.vrednost.orEmpty()) }
                )
            }
        }
    )
}

/**
 * Reads every row of "merenja" in the order the query returns them, because no sort order is
 * passed, and turns each row into a Merenje.
 */
suspend fun dohvatiSvaMerenja(context: Context): List<Merenje> {
    val db = MerenjaDatabaseHelper.getInstance(context).readableDatabase
    // The null arguments select all columns and all rows, with no filtering, grouping or ordering.
    val cursor = db.query("merenja", null, null, null, null, null, null)
    val merenja = mutableListOf<Merenje>()

    while (cursor.moveToNext()) {
        val id = cursor.getLong(cursor.getColumnIndex("id"))
        // The stored vremeCuvanja long is wrapped in java.sql.Date, so it is taken as milliseconds
        // since the epoch. For example, 0 becomes the epoch start.
        val vremeMerenja = cursor.getLong(cursor.getColumnIndex("vremeCuvanja"))
        val vrednost = cursor.getString(cursor.getColumnIndex("vrednost"))
        merenja.add(
            Merenje(
                id = id,
                vremeCuvanja = Date(vremeMerenja),
                vrednost = vrednost
            )
        )
    }
    // Releases the cursor once every row has been copied into the list.
    cursor.close()
    return merenja
}
