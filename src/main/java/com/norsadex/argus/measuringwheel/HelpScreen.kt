package com.norsadex.argus.measuringwheel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun HelpScreen() {
    // Screen frame: HelpTopBar as the top bar and HelpContent as the body.
    Scaffold(
        topBar = { HelpTopBar() },
        content = { HelpContent() }
    )
}

@Composable
fun HelpCard(title: String, content: @Composable () -> Unit) {
    // Full-width card with an 8 dp outer margin, so cards stacked in a column sit 16 dp apart.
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
            // Fixed 8 dp gap between the bold title and whatever content() draws below it.
            Spacer(modifier = Modifier.height(8.dp))
            content()
        }
    }
}
