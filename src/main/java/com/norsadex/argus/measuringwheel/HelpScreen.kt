/*
 * Builds the help screen as a Scaffold whose top bar shows the help title and whose body is a
 * scrolling column of cards. Each card pairs a bold title with lines of body text. The body text
 * is passed in as string resource ids and turned into one Text per id, in the order given. All
 * wording comes from string resources.
 */
package com.norsadex.argus.measuringwheel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun HelpScreen() {
    Scaffold(
        topBar = { HelpTopBar() },
        content = { HelpContent() }
    )
}

/**
 * Wraps any composable content in a full-width card with 8 dp around the card and 16 dp inside it.
 * The title is bold titleMedium, followed by an 8 dp gap before the content, all left-aligned and
 * stacked from the top.
 */
@Composable
fun HelpCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(8.dp))
            content()
        }
    }
}

@Composable
fun HelpTopBar() {
    TopAppBar(title = { Text(text = stringResource(R.string.help)) })
}

@Composable
fun HelpContent() {
    // The top padding keeps the cards below the 64 dp top bar.
    Column(
        modifier = Modifier
            .padding(top = 64.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // There are three cards in a fixed order, taking three, two and five lines, with one Text
        // per id.
        HelpCard(stringResource(R.string.pokretanje_merenja)) {
            HelpLines(R.string._1_sa_ekajte_da_aplikacija_pribavi_lokaciju, R.string._2_kada_se_pojavi_poruka, R.string._3_mo_ete_zapo_eti_kretanje)
        }
        HelpCard(stringResource(R.string.uvanje_merenja)) {
            HelpLines(R.string.kliknite_na_dugme, R.string.mo_ete_ih_pregledati)
        }
        HelpCard(stringResource(R.string.pristup_lokaciji)) {
            HelpLines(
                R.string.da_biste_koristili_aplikaciju, R.string._1_otvorite_postavke,
                R.string._2_idite_na_privatnost_lokacija, R.string._3_pronadjite_aplikaciju, R.string._4_proverite
            )
        }
    }
}

/**
 * Accepts any number of string resource ids; with none it emits nothing, and a repeated id shows
 * the same line twice.
 */
@Composable
private fun HelpLines(vararg texts: Int) {
    texts.forEach { Text(text = stringResource(it), style = MaterialTheme.typography.bodyMedium) }
}
